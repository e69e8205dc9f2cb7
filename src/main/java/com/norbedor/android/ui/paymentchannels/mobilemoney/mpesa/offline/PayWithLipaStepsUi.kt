/*
 * Shows a fixed, read-only list of steps with a heading above it and a back button below, all
 * stacked in one centered column. The step text comes entirely from a string-array resource, so
 * changing the steps means editing that array rather than this code. The only interaction is the
 * button, which hands control back to the caller through its callback. No state is held here, so
 * the screen recomposes the same way every time.
 */
package com.norbedor.android.ui.paymentchannels.mobilemoney.mpesa.offline

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * The caller's modifier applies only to the outer column; every child builds its own fresh
 * Modifier, so outside padding or sizing never reaches the heading, panel or button.
 */
@Composable
internal fun PayWithLipaSteps(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Entries keep their resource order, one row each. An empty array leaves the panel showing
    // only its inner padding.
    val lipaSteps = stringArrayResource(id = R.array.pstk_lipa_steps)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.pstk_how_to_lipa_steps),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = PaystackTheme.dimensions.spacing.triple
                ),
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M
        )
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = ShapeDefaults.Large,
            color = PaystackTheme.colors.primaryColors.navy06
        ) {
            // Rows are separated both by spacedBy and by each row's own bottom padding. With
            // single = s, consecutive rows are 2s apart, and the last row adds an extra s before
            // the panel's bottom padding.
            Column(
                Modifier
                    .padding(
                        PaystackTheme.dimensions.spacing.double
                    ),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.single)
            ) {
                lipaSteps.forEach { step ->
                    Row(
                        modifier = Modifier
                            .padding(
                                bottom = PaystackTheme.dimensions.spacing.single
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The modifier order matters here: the end padding is applied first, then
                        // size and background paint only the inner half-spacing circle. This
                        // leaves a single-spacing gap between the dot and the text.
                        Box(
                            modifier = Modifier
                                .padding(end = PaystackTheme.dimensions.spacing.single)
                                .size(PaystackTheme.dimensions.spacing.half)
                                .background(
                                    PaystackTheme.colors.secondaryColors.stackGreen,
                                    shape = CircleShape
                                )
                        )
                        Text(
                            step,
                            color = PaystackTheme.colors.primaryColors.stackBlue,
                            style = PaystackTheme.typography.body.body14R
                        )
                    }

                }
            }
        }
        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))
        // The button is always enabled and calls onBackClick directly, with no confirmation or
        // state change in between.
        SecondaryButton(
            stringResource(R.string.pstk_from_lipa_steps_back_to_payment),
            onClick = onBackClick,
            modifier = Modifier
                .fillMaxWidth(),
            enabled = true,
            contentColor = PaystackTheme.colors.primaryColors.navy01,
        )
    }
}

/**
 * The two Preview annotations render the same layout in light and night mode, and the back
 * callback is a no-op.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun PayWithLipaPreview() {
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        PayWithLipaSteps(onBackClick = { })
    }
}

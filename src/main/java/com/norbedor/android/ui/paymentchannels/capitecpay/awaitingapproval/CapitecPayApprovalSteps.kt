/*
 * Lists, numbered, the steps the payer takes in the banking app to approve a Capitec Pay request.
 * The step text comes from a string-array resource.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.awaitingapproval

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Draws every entry of the string array, in resource order, on one rounded surface in the theme's
 * navy06 colour that fills the width. It takes no state, so its content changes only with the
 * resource.
 */
@Composable
internal fun CapitecPayApprovalSteps(modifier: Modifier = Modifier) {
    // Resolved for the current configuration, so the steps follow the device language. An empty
    // array leaves an empty padded surface.
    val steps = stringArrayResource(R.array.pstk_capitec_pay_approval_steps)
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = ShapeDefaults.Large,
        color = PaystackTheme.colors.primaryColors.navy06,
    ) {
        Column(
            modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
            verticalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.single),
        ) {
            // Numbers come from the index, not from the strings, so a number written into an array
            // entry would show twice. Index 0 shows "1." and index 2 shows "3.".
            steps.forEachIndexed { index, step ->
                Row {
                    // The number is a separate Text with end padding, so a step that wraps keeps
                    // its lines beside the number rather than under it.
                    Text(
                        text = "${index + 1}.",
                        modifier = Modifier.padding(end = PaystackTheme.dimensions.spacing.single),
                        color = PaystackTheme.colors.secondaryColors.stackGreen,
                        style = PaystackTheme.typography.body.body14M,
                    )
                    Text(
                        text = step,
                        color = PaystackTheme.colors.primaryColors.stackBlue,
                        style = PaystackTheme.typography.body.body14R,
                    )
                }
            }
        }
    }
}

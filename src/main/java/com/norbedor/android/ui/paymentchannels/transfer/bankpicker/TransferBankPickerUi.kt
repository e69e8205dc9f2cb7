/*
 * Shows a title, one tappable row per bank slug and a back button, reporting choices only through
 * the onSelect and onBack callbacks. The function holds no state of its own, so the green
 * highlight moves only when the caller passes a new currentBankSlug after handling onSelect.
 */
package com.norbedor.android.ui.paymentchannels.transfer.bankpicker

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.StackTextButton
import com.norbedor.android.ui.paymentchannels.transfer.TransferProviderCatalog
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun TransferBankPickerUi(
    availableBanks: List<String>,
    currentBankSlug: String?,
    onSelect: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.pstk_transfer_select_bank_title),
            style = PaystackTheme.typography.heading.heading3,
            color = PaystackTheme.colors.primaryColors.stackBlue,
        )

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

        // Rows follow the order of availableBanks. An empty list leaves only the title and back
        // button. A null currentBankSlug highlights no row, since equals against null is false.
        availableBanks.forEach { slug ->
            val isSelected = slug.equals(currentBankSlug, ignoreCase = true)
            // Each slug is shown through TransferProviderCatalog.displayName. Because padding
            // comes after clickable, the vertical padding lies inside the tap area, so the whole
            // full-width row responds.
            Text(
                text = TransferProviderCatalog.displayName(slug),
                style = PaystackTheme.typography.body.body16M,
                color = if (isSelected) {
                    PaystackTheme.colors.secondaryColors.green02
                } else {
                    PaystackTheme.colors.primaryColors.navy01
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(slug) }
                    .padding(vertical = PaystackTheme.dimensions.spacing.double),
            )
        }

        Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.single))

        // Tapping this only calls onBack; any navigation is left to the caller.
        StackTextButton(
            text = stringResource(R.string.pstk_transfer_back_to_account),
            onClick = onBack,
        )
    }
}

/*
 * Shows a modal dialog with a message and two text actions, dismiss and confirm. Back press, a tap
 * outside and the dismiss button all call onDismissOptionSelected, so the caller handles every way
 * of backing out in one place. The dialog stays on screen while it is composed, so callers hide it
 * by no longer composing it once a callback fires.
 */
package com.norbedor.android.ui.components.views.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.norbedor.android.ui.theme.PaystackTheme

@Composable
internal fun PaymentDialog(
    dialogText: String,
    dismissText: String,
    confirmText: String,
    onDismissOptionSelected: () -> Unit,
    onPositiveOptionSelected: () -> Unit,
) {
    // Neither callback closes the dialog by itself; onDismissRequest only reports the back press
    // or outside tap to the caller.
    Dialog(
        onDismissRequest = onDismissOptionSelected,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        // Wrapping width and height sizes the surface to its content instead of filling the dialog
        // window.
        Surface(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp,
        ) {
            Column(
                modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
            ) {
                // This padding adds to the column's own, so the message sits twice the spacing in
                // from the surface edge while the buttons sit once.
                Text(
                    text = dialogText,
                    modifier = Modifier.padding(PaystackTheme.dimensions.spacing.double),
                    style = PaystackTheme.typography.body.body14R,
                )
                Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))
                // Arrangement.End packs both buttons at the right edge, and because dismiss is
                // placed first, confirm ends up rightmost.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    TextButton(onClick = onDismissOptionSelected) {
                        Text(
                            text = dismissText,
                            color = PaystackTheme.colors.primaryColors.stackBlue,
                            style = PaystackTheme.typography.body.body14M,
                        )
                    }
                    TextButton(onClick = onPositiveOptionSelected) {
                        // Both labels use the same color and style, so neither action is styled
                        // more strongly than the other.
                        Text(
                            text = confirmText,
                            color = PaystackTheme.colors.primaryColors.stackBlue,
                            style = PaystackTheme.typography.body.body14M,
                        )
                    }
                }
            }
        }
    }
}

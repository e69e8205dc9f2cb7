/*
 * Shows a payment prompt as a dialog with a message above a row of two text buttons. Each button
 * forwards its click straight to the caller's callback. The dialog holds no state of its own, so
 * the caller closes it by no longer composing it.
 */
package com.norbedor.android_sdk.ui.components.views.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentDialog(
    dialogText: String,
    dismissText: String,
    confirmText: String,
    onDismissOptionSelected: () -> Unit,
    onPositiveOptionSelected: () -> Unit
) {
    // Tapping outside does not close the dialog; only the two buttons act on it.
    AlertDialog(
        onDismissRequest = {}
    ) {
        Surface(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight(),
            shape = MaterialTheme.shapes.large,
            tonalElevation = AlertDialogDefaults.TonalElevation
        ) {
            // Arguments are passed by position. The two strings share a type, and so do the two
            // callbacks, so a swap here would still compile and quietly exchange labels or
            // actions.
            PaymentDialogSurfaceContent(
                dialogText,
                onDismissOptionSelected,
                onPositiveOptionSelected,
                dismissText,
                confirmText
            )
        }
    }
}

@Composable
private fun PaymentDialogSurfaceContent(
    dialogText: String,
    onDismissOptionSelected: () -> Unit,
    onPositiveOptionSelected: () -> Unit,
    dismissText: String,
    confirmText: String
) {
    // The message sits above the button row. The dismiss button comes first in the row, so it
    // appears before confirm.
    Column {
        Text(text = dialogText)
        Row {
            TextButton(onClick = onDismissOptionSelected) {
                // TextButton's content lambda is a RowScope. Inside with, the label object is the
                // dispatch receiver and that RowScope is the extension receiver, which together
                // allow the member extension invoke to be called.
                with(PaymentDialogDismissLabel(dismissText)) { invoke() }
            }
            TextButton(onClick = onPositiveOptionSelected) {
                with(PaymentDialogConfirmLabel(confirmText)) { invoke() }
            }
        }
    }
}

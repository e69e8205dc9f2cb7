/*
 * Composable icon button that puts the given string on the system clipboard when tapped, showing a
 * copy icon with a "Copy" content description.
 */
package com.norbedor.android.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString

@Composable
fun CopyButton(
    textToCopy: String,
    modifier: Modifier = Modifier,
) {
    // The clipboard manager is read from the composition local during composition, so the click
    // lambda uses whichever one is provided where the button sits.
    val clipboardManager = LocalClipboardManager.current
    IconButton(
        onClick = { clipboardManager.setText(AnnotatedString(textToCopy)) },
        modifier = modifier,
    ) {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = "Copy",
        )
    }
}

/*
 * Renders a read-only text field that shows the chosen option and, when tapped, opens a modal
 * dialog listing every option. PrimaryDropDownMenu holds the only UI state, an expanded flag. A
 * transparent overlay sets it, and ItemListDialog clears it through onDismissDialog on an outside
 * dismissal or after a pick. A click on a SelectableMenuItem travels up through ItemList and
 * ItemListDialog to the caller's onItemSelected as an index into menuItems. Nothing here stores
 * the choice, so the caller must pass that index back as selectedItemIndex for the field text and
 * the checkmark to change.
 */
package com.norbedor.android.ui.components.views.inputs

import android.content.res.Configuration
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog

import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.shapes

/**
 * A drop down menu composable that displays a list of items.
 *
 * @param menuItems The list of menu items to display.
 * @param onItemSelected A unit function called when item is selected.
 * @param modifier The modifier applied to the composable.
 * @param selectedItemIndex The index of the selected item.
 * @param label The label for the drop down menu item.
 */
@Composable
fun PrimaryDropDownMenu(
    menuItems: List<String>,
    onItemSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    selectedItemIndex: Int? = null,
    label: String? = null,
) {
    // Remembered, so it survives recomposition but resets to false whenever this composable leaves
    // and re-enters composition; false keeps the dialog hidden on first display.
    var expanded by remember { mutableStateOf(false) }
    // Animates the arrow between 0 and 180 degrees, so it points up while the dialog is open and
    // turns back when it closes.
    val iconDirection by animateFloatAsState(
        if (expanded) 180f else 0f,
    )
    Box {
        // A null or out-of-range index shows an empty field instead of throwing, for example index
        // 5 with three items gives "". The change callback does nothing because the field is
        // read-only and is only ever filled from selectedItemIndex.
        StackTextField(
            value = if (selectedItemIndex != null) menuItems.getOrNull(selectedItemIndex) ?: ""
            else "",
            onValueChange = { },
            modifier = modifier,
            readOnly = true,
            trailingIcon = {
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.rotate(iconDirection),
                )
            },
            label = label?.let { { Text(label) } },
        )
        // Transparent overlay that opens the dialog when the field is tapped
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(PaystackTheme.shapes.textField)
                .clickable { expanded = true },
        )
    }
    // The dialog exists in composition only while expanded is true; setting it to false removes
    // the dialog.
    if (expanded) {
        ItemListDialog(
            selectedItemIndex = selectedItemIndex,
            menuItems = menuItems,
            onItemSelected = onItemSelected,
            onDismissDialog = { expanded = false },
        )
    }
}

/**
 * A composable that displays a list of items within a dialog.
 *
 * @param selectedItemIndex The index of the selected item.
 * @param menuItems The list of menu items to display.
 * @param onItemSelected A unit function called when item is selected.
 * @param onDismissDialog A unit function called when the dialog is dismissed.
 */
@Composable
private fun ItemListDialog(
    selectedItemIndex: Int?,
    menuItems: List<String>,
    onItemSelected: (Int) -> Unit,
    onDismissDialog: () -> Unit,
) {
    // onDismissRequest handles back presses and taps outside the dialog, closing it without
    // calling onItemSelected, so the selection stays as it was.
    Dialog(
        onDismissRequest = onDismissDialog,
    ) {
        PaystackTheme {
            Surface(
                shape = PaystackTheme.shapes.modal,
                color = PaystackTheme.colors.neutralColors.white,
            ) {
                // Reports the picked index first and then dismisses, so a single tap both selects
                // and closes the dialog.
                ItemList(
                    selectedItemIndex = selectedItemIndex,
                    menuItems = menuItems,
                    onItemSelected = {
                        onItemSelected(it)
                        onDismissDialog()
                    },
                )
            }
        }
    }
}

/**
 * A composable that displays a list of items.
 *
 * @param selectedItemIndex The index of the selected item.
 * @param menuItems The list of menu items to display.
 * @param onItemSelected A unit function called when item is selected.
 */
@Composable
internal fun ItemList(
    selectedItemIndex: Int?,
    menuItems: List<String>,
    onItemSelected: (Int) -> Unit,
) {
    val listState = rememberLazyListState()
    // Only indexes above 1 cause a scroll, so for 0 or 1 the list stays at its top; for index 7
    // the list starts with item 7 at its first visible position.
    if (selectedItemIndex != null && selectedItemIndex > 1) {
        // Because the key is a constant, the scroll runs once when the effect enters composition;
        // a later change of selectedItemIndex while the list is showing does not scroll again.
        LaunchedEffect("ScrollState") {
            listState.scrollToItem(selectedItemIndex)
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(
            vertical = PaystackTheme.dimensions.spacing.single,
        ),
    ) {
        // Each row is followed by a divider except the last, so three items produce two dividers.
        itemsIndexed(
            items = menuItems,
            itemContent = { index, item ->
                SelectableMenuItem(
                    text = item,
                    isSelected = index == selectedItemIndex,
                    onClick = { onItemSelected(index) },
                )
                if (index < menuItems.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(
                            horizontal = PaystackTheme.dimensions.spacing.double,
                        ),
                        color = PaystackTheme.colors.neutralColors.silver,
                    )
                }
            },
        )
    }
}

/**
 * selectable menu item.
 *
 * @param text The text displayed in the menu item.
 * @param isSelected Is the menu item selected.
 * @param onClick A unit function called when item is selected.
 */
@Composable
internal fun SelectableMenuItem(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The selected row gets a tinted background; all other rows stay transparent and show the
    // surface colour behind them.
    val backgroundColor = if (isSelected) {
        PaystackTheme.colors.primaryColors.blue06
    } else {
        Color.Transparent
    }

    // Background and selectable come before padding, so the colour and the tappable area cover the
    // whole padded row. selectable also exposes the selected state to accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .selectable(
                selected = isSelected,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(PaystackTheme.dimensions.spacing.double),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all the width left over, which pushes the check icon to the
        // right edge.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = PaystackTheme.typography.body.body16M,
        )
        // The checkmark appears only on the selected row and has no content description;
        // selectable already reports that row's selected state.
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                tint = PaystackTheme.colors.primaryColors.ceruleanBlue,
            )
        }
    }
}

/**
 * Two previews render the same content, one in light mode and one in night UI mode.
 */
@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ItemListPreview() {
    PaystackTheme {
    }
}

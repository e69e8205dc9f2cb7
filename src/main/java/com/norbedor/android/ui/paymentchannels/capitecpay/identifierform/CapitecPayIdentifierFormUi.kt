/*
 * Renders the Capitec Pay identifier entry screen from an IdentifierEntry state and reports each
 * user action through callbacks without changing any state itself. The private fieldSpec extension
 * maps each CapitecPayIdentifier to string resources and a keyboard type. The dropdown labels,
 * prompt, field label and keyboard therefore all follow the selected identifier. A selection or an
 * edit takes effect only when the caller passes back a new IdentifierEntry. The previews wrap the
 * form in the theme with fixed sample states.
 */
package com.norbedor.android.ui.paymentchannels.capitecpay.identifierform

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbedor.android.core.api.models.CapitecPayIdentifier
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.InfoBanner
import com.norbedor.android.ui.components.buttons.PrimaryButton
import com.norbedor.android.ui.components.views.inputs.PrimaryDropDownMenu
import com.norbedor.android.ui.components.views.inputs.textfield.StackTextField
import com.norbedor.android.ui.paymentchannels.capitecpay.CapitecPayPaymentState
import com.norbedor.android.ui.paymentchannels.transfer.components.ChangePaymentMethodFooter
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * Identifier entry step of the Capitec Pay flow: a dropdown to pick the
 * identifier type (cellphone, ID number or account number) and a text field
 * for its value.
 */
@Composable
internal fun CapitecPayIdentifierFormUi(
  state: CapitecPayPaymentState.IdentifierEntry,
  amountText: String,
  onIdentifierSelected: (CapitecPayIdentifier) -> Unit,
  onIdentifierValueChanged: (String) -> Unit,
  onSubmit: () -> Unit,
  onChangePaymentMethod: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The labels are built from this same list in the same order, so the index passed to
  // onItemSelected maps straight back to identifiers[index], whatever order the enum declares.
  val identifiers = CapitecPayIdentifier.entries
  // stringResource is composable, so the labels are resolved during composition and rebuilt on
  // each recomposition.
  val labels = identifiers.map { stringResource(it.fieldSpec().titleRes) }
  // This single spec supplies the prompt text, the field label and the keyboard type for the
  // current identifier.
  val fieldSpec = state.identifier.fieldSpec()

  // This can be null when no software keyboard controller is available, which is why the submit
  // handler calls hide() with a safe call.
  val keyboardController = LocalSoftwareKeyboardController.current
  // Focus the entry field on first composition and whenever the selected
  // identifier changes.
  val focusRequester = remember { FocusRequester() }
  // Keyed only on the identifier, so typing into the field, which changes identifierValue, does
  // not restart the effect or request focus again. The effect runs after composition, by which
  // time the requester has been attached to the text field's modifier.
  LaunchedEffect(state.identifier) {
    focusRequester.requestFocus()
  }

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // Payment brand header.
    Image(
      modifier = Modifier
        .fillMaxWidth()
        .height(PaystackTheme.dimensions.spacing.quad),
      painter = painterResource(R.drawable.pstk_ic_capitec_pay),
      contentDescription = stringResource(R.string.pstk_capitec_pay),
      contentScale = ContentScale.Fit,
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    // Prompt copy for the selected identifier.
    Text(
      text = stringResource(fieldSpec.promptRes),
      modifier = Modifier
        .fillMaxWidth()
        .padding(
          horizontal = PaystackTheme.dimensions.spacing.triple,
          vertical = 0.dp,
        ),
      textAlign = TextAlign.Center,
      style = PaystackTheme.typography.body.body16M,
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.triple))

    // state.identifier is always one of the entries, so indexOf here never returns -1.
    PrimaryDropDownMenu(
      menuItems = labels,
      onItemSelected = { index -> onIdentifierSelected(identifiers[index]) },
      modifier = Modifier.fillMaxWidth(),
      selectedItemIndex = identifiers.indexOf(state.identifier),
      label = stringResource(R.string.pstk_capitec_pay_identifier_label),
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    // The field is controlled: typed text appears only after the caller stores it and passes it
    // back as identifierValue. The "+27" leading text is display only and is not part of that
    // value.
    StackTextField(
      value = state.identifierValue,
      onValueChange = onIdentifierValueChanged,
      modifier = Modifier
        .fillMaxWidth()
        .focusRequester(focusRequester),
      label = { Text(stringResource(fieldSpec.placeholderRes)) },
      // Only the cellphone identifier shows a leading element.
      leadingIcon = if (state.identifier == CapitecPayIdentifier.CELLPHONE) {
        { Text(text = "+27") }
      } else {
        null
      },
      keyboardOptions = KeyboardOptions(keyboardType = fieldSpec.keyboardType),
      singleLine = true,
    )

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    // The button stays disabled until the state reports a valid identifier, and it shows a loading
    // state while isProcessing is true. A click hides the keyboard before submitting; if there is
    // no controller, only onSubmit runs.
    PrimaryButton(
      buttonText = stringResource(R.string.pstk_component_pay_button_pay_amount, amountText),
      onClick = {
        keyboardController?.hide()
        onSubmit()
      },
      isEnabled = state.isIdentifierValid(),
      isLoading = state.isProcessing,
    )

    ChangePaymentMethodFooter(onClick = onChangePaymentMethod)

    Spacer(modifier = Modifier.height(PaystackTheme.dimensions.spacing.double))

    InfoBanner(
      text = stringResource(R.string.pstk_capitec_pay_info_banner),
    )
  }
}

/**
 * The when has no else branch, so adding a CapitecPayIdentifier entry breaks compilation until a
 * spec is added here.
 */
private fun CapitecPayIdentifier.fieldSpec(): IdentifierFieldSpec = when (this) {
  CapitecPayIdentifier.CELLPHONE -> IdentifierFieldSpec(
      titleRes = R.string.pstk_capitec_pay_cellphone,
      promptRes = R.string.pstk_capitec_pay_cellphone_prompt,
      placeholderRes = R.string.pstk_capitec_pay_cellphone_placeholder,
      keyboardType = KeyboardType.Phone,
  )

  // The ID number and account number both use KeyboardType.Number, while the cellphone uses
  // KeyboardType.Phone.
  CapitecPayIdentifier.ID_NUMBER -> IdentifierFieldSpec(
      titleRes = R.string.pstk_capitec_pay_id_number,
      promptRes = R.string.pstk_capitec_pay_id_number_prompt,
      placeholderRes = R.string.pstk_capitec_pay_id_number_placeholder,
      keyboardType = KeyboardType.Number,
  )

  CapitecPayIdentifier.ACCOUNT_NUMBER -> IdentifierFieldSpec(
      titleRes = R.string.pstk_capitec_pay_account_number,
      promptRes = R.string.pstk_capitec_pay_account_number_prompt,
      placeholderRes = R.string.pstk_capitec_pay_account_number_placeholder,
      keyboardType = KeyboardType.Number,
  )
}

/**
 * Uses a fixed amount and no-op callbacks, so each preview stays static: selecting an item or
 * typing does not change the shown state.
 */
@Composable
private fun IdentifierFormPreviewScaffold(state: CapitecPayPaymentState.IdentifierEntry) {
  PaystackTheme {
    Surface(color = Color.White) {
      Column(
        modifier = Modifier
          .fillMaxSize()
          .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        CapitecPayIdentifierFormUi(
          state = state,
          amountText = "R 100.00",
          onIdentifierSelected = {},
          onIdentifierValueChanged = {},
          onSubmit = {},
          onChangePaymentMethod = {},
        )
      }
    }
  }
}

@Preview
@Composable
private fun CapitecPayCellphoneFormPreview() {
  // Shows the "+27" leading text next to a sample value.
  IdentifierFormPreviewScaffold(
    state = CapitecPayPaymentState.IdentifierEntry(
        identifier = CapitecPayIdentifier.CELLPHONE,
        identifierValue = "0821234567",
    ),
  )
}

@Preview
@Composable
private fun CapitecPayIdNumberFormPreview() {
  IdentifierFormPreviewScaffold(
    state = CapitecPayPaymentState.IdentifierEntry(
        identifier = CapitecPayIdentifier.ID_NUMBER,
        identifierValue = "920220",
    ),
  )
}

@Preview
@Composable
private fun CapitecPayAccountNumberFormProcessingPreview() {
  // isProcessing is true, so this preview shows the pay button in its loading state.
  IdentifierFormPreviewScaffold(
    state = CapitecPayPaymentState.IdentifierEntry(
        identifier = CapitecPayIdentifier.ACCOUNT_NUMBER,
        identifierValue = "1234567890",
        isProcessing = true,
    ),
  )
}

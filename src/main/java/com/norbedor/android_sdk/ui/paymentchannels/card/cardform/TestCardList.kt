package com.norbedor.android_sdk.ui.paymentchannels.card.cardform

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norbedor.android.ui.components.views.inputs.validators.CardType
import com.norbedor.android.ui.paymentchannels.card.cardform.models.TestCard
import com.norbedor.android.ui.theme.PaystackTheme

/**
 * A component that displays a list of test cards.
 *
 * @param testCards The list of test cards to display.
 * @param selectedIndex The index of the currently selected test card.
 * @param onCardSelected Callback when a card is selected.
 * @param modifier Modifier for the component.
 */
@Composable
fun TestCardList(
    testCards: List<TestCard>,
    selectedIndex: Int?,
    onCardSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(space = PaystackTheme.dimensions.spacing.double),
        horizontalAlignment = Alignment.Start
    ) {
        // Each card's list index is what goes back to onCardSelected, so selectedIndex must use
        // the same order as testCards.
        testCards.forEachIndexed { index, card ->
            TestCardItem(
                testCard = card,
                isSelected = selectedIndex != null && index == selectedIndex,
                modifier = Modifier.clickable { onCardSelected(index) },
            )
        }
    }
}

/**
 * A component that displays a single test card.
 *
 * @param testCard The test card to display.
 * @param isSelected Whether this card is currently selected.
 * @param modifier Modifier for the component.
 */
@Composable
private fun TestCardItem(
    testCard: TestCard,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {

    // One shape serves the border and the clip, so their corners line up.
    val shape = RoundedCornerShape(PaystackTheme.dimensions.borderRadius.large)

    // Border and clip come before the caller's modifier, so the clickable ripple stays inside the
    // rounded shape; padding comes last, so the whole padded area responds to taps.
    Row(
        modifier = Modifier
            .border(1.dp, PaystackTheme.colors.neutralColors.silver, shape)
            .clip(shape)
            .then(modifier)
            .padding(PaystackTheme.dimensions.spacing.double),
        horizontalArrangement = Arrangement.spacedBy(
            PaystackTheme.dimensions.spacing.single
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick is null so the radio button takes no clicks of its own; selection comes only
        // from the Row's clickable modifier, and the whole row is one tap target.
        RadioButton(
            selected = isSelected,
            onClick = null, // Handled by the parent Row's clickable modifier
            colors = RadioButtonDefaults.colors(
                selectedColor = PaystackTheme.colors.secondaryColors.stackGreen,
                unselectedColor = PaystackTheme.colors.primaryColors.navy01
            )
        )

        // Weight 1 lets the name take the leftover width, which pushes the logo to the end of the
        // row.
        Text(
            text = stringResource(testCard.nameRes),
            modifier = Modifier.weight(1f),
            style = PaystackTheme.typography.body.body14R
        )

        // The scheme logo shows only for the selected card, and never when its scheme is UNKNOWN,
        // since that scheme has no logo to draw.
        AnimatedVisibility(
            visible = isSelected && testCard.cardScheme != CardType.UNKNOWN,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Image(
                painter = painterResource(testCard.cardScheme.logoRes),
                contentDescription = stringResource(testCard.cardScheme.nameRes),
                modifier = Modifier.width(PaystackTheme.dimensions.spacing.quad)
            )
        }
    }
}

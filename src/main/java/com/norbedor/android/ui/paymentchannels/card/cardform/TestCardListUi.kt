/*
 * Renders test cards as a vertical list of bordered rows, each with a radio button, a name and,
 * for the selected card, a scheme logo. The list holds no selection state: the caller passes
 * selectedIndex and gets the tapped card's index back through onCardSelected. Each row works out
 * its own selected state by comparing that index with its position.
 */
package com.norbedor.android.ui.paymentchannels.card.cardform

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
 * A null selectedIndex leaves every row unselected. The index sent to onCardSelected is the card's
 * position in testCards, so it only makes sense against that same list order.
 */
@Composable
internal fun TestCardList(
    testCards: List<TestCard>,
    selectedIndex: Int?,
    onCardSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double),
        horizontalAlignment = Alignment.Start,
    ) {
        // The click modifier is built here and handed to the item, which chains it after the
        // border and clip. This means the whole padded row reacts to taps.
        testCards.forEachIndexed { index, card ->
            TestCardItem(
                testCard = card,
                isSelected = selectedIndex == index,
                modifier =
                    Modifier.clickable { onCardSelected(index) },
            )
        }
    }
}

@Composable
private fun TestCardItem(
    testCard: TestCard,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
) {
    // The border and the clip share one shape so the click ripple stays inside the rounded
    // outline.
    val shape =
        RoundedCornerShape(PaystackTheme.dimensions.borderRadius.large)
    Row(
        modifier =
            Modifier
                .border(
                    width = 1.dp,
                    color = PaystackTheme.colors.neutralColors.silver,
                    shape = shape,
                ).clip(shape)
                .then(modifier)
                .padding(PaystackTheme.dimensions.spacing.double),
        horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.single),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null so the radio button takes no taps of its own. Selection comes only from
        // the row's click.
        RadioButton(
            selected = isSelected,
            onClick = null,
            colors =
                RadioButtonDefaults.colors(
                    selectedColor = PaystackTheme.colors.secondaryColors.stackGreen,
                    unselectedColor = PaystackTheme.colors.primaryColors.navy01,
                ),
        )

        // weight(1f) lets the name take the leftover width, which pushes the logo to the row's
        // end.
        Text(
            stringResource(testCard.nameRes),
            modifier = Modifier.weight(1f),
            style = PaystackTheme.typography.body.body14R,
        )

        // The logo fades in only for the selected card and only when its scheme is known. A
        // selected card with CardType.UNKNOWN shows no logo.
        AnimatedVisibility(
            visible = isSelected && testCard.cardScheme != CardType.UNKNOWN,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Image(
                painter = painterResource(testCard.cardScheme.logoRes),
                contentDescription = stringResource(testCard.cardScheme.nameRes),
                modifier =
                    Modifier
                        .width(PaystackTheme.dimensions.spacing.quad),
            )
        }
    }
}

/*
 * Shows a payment-method picker: a centered title, a gap, then a lazily laid-out list in which
 * each channel becomes a bordered, clickable row with its icon and name. The public composable
 * owns the list and passes each row's click back as the same item object the row was built from,
 * so callers get the whole channel rather than an index. Row styling comes from the theme plus the
 * three fixed sizes declared first. The previews render two sample channels in light and dark
 * mode.
 */
package com.norbedor.android.ui.paymentchannels

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norbedor.android.core.api.models.PaymentChannel
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.models.PaymentChannelMenuItem
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.shapes

/**
 * Fixed row sizes. The icon box is always 52 by 20 dp, so logos with different aspect ratios share
 * one slot and every row keeps the same text start.
 */
private val MenuItemBorderWidth = 1.dp
private val MenuItemIconWidth = 52.dp
private val MenuItemIconHeight = 20.dp

@Composable
fun PaymentChannelUi(
    channels: List<PaymentChannelMenuItem>,
    onChannelClick: (PaymentChannelMenuItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.pstk_choose_payment_method_title),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )

        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.single),
        ) {
            // Rows are keyed by methodKey, so Compose keeps each row's state tied to its channel
            // when the list changes. Keys must be unique, because LazyColumn throws when two items
            // share a key.
            items(channels, key = { it.methodKey }) { channelOption ->
                PaymentChannelMenuItem(
                    channelOption = channelOption,
                    onClick = { onChannelClick(channelOption) },
                )
            }
        }
    }
}

@Composable
private fun PaymentChannelMenuItem(
    channelOption: PaymentChannelMenuItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Accessibility services announce this as the click action, with the channel name put into the
    // string resource's format argument.
    val actionName =
        stringResource(R.string.pstk_action_pay_with_channel, channelOption.displayName)

    // Modifier order matters here. The border is drawn on the full bounds. Clip comes before
    // clickable so the press ripple stays inside the rounded shape. Padding comes after clickable,
    // so the padded area is part of the touch target.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .border(
                    width = MenuItemBorderWidth,
                    color = PaystackTheme.colors.primaryColors.navy05,
                    shape = PaystackTheme.shapes.large,
                )
                .clip(PaystackTheme.shapes.large)
                .clickable(onClickLabel = actionName, onClick = onClick)
                .padding(PaystackTheme.dimensions.spacing.double),
        horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.width(MenuItemIconWidth).height(MenuItemIconHeight),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the name text next to it already names the channel.
            // Fit scales the icon to fit inside 52 by 20 dp without cropping or distorting it.
            Image(
                painter = painterResource(id = channelOption.logoRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )
        }
        // The name is kept to one line and ellipsized, so a long name cannot wrap and make its row
        // taller than the others.
        Text(
            text = channelOption.displayName,
            color = PaystackTheme.colors.primaryColors.stackBlue,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = PaystackTheme.typography.body.body16M,
        )
        // This spacer takes whatever width is left after the icon and text, which leaves the text
        // at its natural width.
        Spacer(Modifier.weight(1F))
    }
}

@Preview
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun PaymentChannelUiPreview() {
    // Two sample channels with distinct provider keys, so the list's key rule holds in the
    // preview.
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        PaymentChannelUi(
            channels =
                listOf(
                    PaymentChannelMenuItem(
                        channel = PaymentChannel.UNKNOWN,
                        methodKey = PaystackPaymentProviderKeys.PAYSTACK,
                        displayName = "Paystack",
                        logoRes = R.drawable.paystack_ic_logo_full,
                    ),
                    PaymentChannelMenuItem(
                        channel = PaymentChannel.UNKNOWN,
                        methodKey = PaystackPaymentProviderKeys.BTCPAY,
                        displayName = "Bitcoin",
                        logoRes = R.drawable.paystack_ic_payment_channel_btcpay,
                    ),
                ),
            onChannelClick = {},
        )
    }
}

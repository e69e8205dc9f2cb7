/*
 * Draws one timeline step as a round dot with its label below. A single flag, `complete`, sets the
 * dot's color, whether the dot is filled, and which navy the label uses.
 */
package com.norbedor.android.ui.paymentchannels.transfer.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.timelineNodeBorderWidth
import com.norbedor.android.ui.theme.timelineNodeSize

/**
 * One step of [TransferTimeline]: a dot, filled green once [complete], above its label.
 */
@Composable
internal fun TimelineNode(label: String, complete: Boolean, modifier: Modifier = Modifier) {
    // The ring and the fill share this one color. A complete step is therefore a solid green disc,
    // and an incomplete step is a gray outline with an empty centre.
    val color =
        if (complete) PaystackTheme.colors.secondaryColors.stackGreen
        else PaystackTheme.colors.neutralColors.gray01
    // Centring the column keeps the dot over the middle of the label, whatever width the label
    // text has.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // `then` with a bare Modifier adds nothing. So the background fill is applied only when
        // the step is complete, and an incomplete step keeps just its border.
        Box(
            modifier = Modifier
                .size(PaystackTheme.dimensions.timelineNodeSize)
                .border(PaystackTheme.dimensions.timelineNodeBorderWidth, color, CircleShape)
                .then(if (complete) Modifier.background(color, CircleShape) else Modifier),
        )
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.half))
        // A complete step's label uses the darker navy01, and a pending step's label uses the
        // lighter navy03.
        Text(
            text = label,
            color = if (complete) PaystackTheme.colors.primaryColors.navy01 else PaystackTheme.colors.primaryColors.navy03,
            style = PaystackTheme.typography.body.body12R,
        )
    }
}

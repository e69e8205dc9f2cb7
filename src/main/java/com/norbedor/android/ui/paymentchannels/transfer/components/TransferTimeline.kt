/*
 * Lays out a two-node transfer progress row: a node that is always marked complete, a weighted
 * connector bar that fills the space between, and a second node whose completion and the bar's
 * colour both follow receivedComplete.
 */
package com.norbedor.android.ui.paymentchannels.transfer.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.norbedor.android.ui.R
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.timelineConnectorThickness
import com.norbedor.android.ui.theme.timelineConnectorTopPadding

/**
 * Horizontal "Sent → Received" progress timeline. The connector turns green and the
 * received node is marked complete while [receivedComplete] is true.
 */
@Composable
internal fun TransferTimeline(receivedComplete: Boolean, modifier: Modifier = Modifier) {
  Row(
    modifier = modifier.fillMaxWidth().padding(horizontal = PaystackTheme.dimensions.spacing.triple),
    verticalAlignment = Alignment.Top,
  ) {
    // The first node is passed complete = true unconditionally, so only the second node changes
    // state.
    TimelineNode(stringResource(R.string.pstk_transfer_timeline_sent), complete = true)
    // This top inset moves the bar down from the top edge of the Top-aligned row.
    val nodeInset = PaystackTheme.dimensions.timelineConnectorTopPadding
    val lineColor =
      if (receivedComplete) PaystackTheme.colors.secondaryColors.stackGreen
      else PaystackTheme.colors.neutralColors.gray01
    // weight(1f) gives the bar all the width left over after both nodes, and the single-spacing
    // start and end padding keep a gap between the bar and each node.
    Box(
      modifier =
        Modifier
          .weight(1f)
          .padding(
            top = nodeInset,
            start = PaystackTheme.dimensions.spacing.single,
            end = PaystackTheme.dimensions.spacing.single,
          )
          .height(PaystackTheme.dimensions.timelineConnectorThickness)
          .background(lineColor),
    )
    TimelineNode(stringResource(R.string.pstk_transfer_timeline_received), receivedComplete)
  }
}

/*
 * Shows a picker that lets the payer choose which payment app should receive a QR string. The
 * public composable stacks a title, an optional warning banner, a grid with one cell per
 * ScanToPayApp entry, and a Back button. Tapping a cell calls a Context extension that starts a
 * VIEW intent on that app's deeplink. Its Boolean result sets or clears one saved state value,
 * which decides whether the banner shows. The system back gesture and the Back button both call
 * the same onBack callback.
 */
package com.norbedor.android.ui.paymentchannels.qr.awaitingscan

import android.content.Context
import android.content.Intent
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.PaystackPreviewScaffold
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.paymentchannels.qr.ScanToPayApp
import com.norbedor.android.ui.theme.PaystackTheme

/** Number of app cells per row in the picker. */
private const val ColumnCount = 3

/** Side length of each app's icon tile. */
private val IconSize = 64.dp

/**
 * The app picker: a "Choose your app" title, a warning banner when the last chosen app could not be opened,
 * a fixed [ColumnCount]-column grid of [ScanToPayApp] cells, and a secondary **Back** button.
 *
 * Tapping a cell hands the [qrCode] to that app ([openScanToPayApp]); a failed open is shown inline.
 *
 * @param qrCode The raw QR string handed to each app when opened.
 * @param onBack Called on the Back button and on the system back gesture.
 * @param modifier Modifier applied to the root [Column].
 */
@Composable
fun ScanToPayAppPickerUi(qrCode: String, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The context is read during composition so the click lambdas below can start activities from
    // it.
    val context = LocalContext.current
    // The app we last failed to open — drives the warning banner.
    var failedApp by rememberSaveable { mutableStateOf<ScanToPayApp?>(null) }

    // While this composable is in composition, system back is routed to onBack instead of the
    // default back behaviour.
    BackHandler(onBack = onBack)

    // The column scrolls vertically, so a long grid stays reachable on short screens.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.pstk_scan_to_pay_choose_app),
            modifier = Modifier.fillMaxWidth(),
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            style = PaystackTheme.typography.body.body16M,
        )

        // Open-failure warning — stays until an app opens successfully.
        val failed = failedApp
        // failedApp is copied into a local val so the compiler can smart-cast it to non-null
        // inside the branch.
        if (failed != null) {
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.double))
            // The name of the app that failed to open is inserted into the warning string.
            QRWarningBanner(stringResource(R.string.pstk_scan_to_pay_open_failed, failed.displayName))
        }

        // The gap above the grid is always present, whether or not the banner is shown.
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))

        // A fixed ColumnCount-column grid, built from weighted cells in each Row; the last row is padded with
        // empty cells so a partial row keeps the same column widths as the full rows above it.
        ScanToPayApp.entries.chunked(ColumnCount).forEach { rowApps ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(PaystackTheme.dimensions.spacing.double),
                verticalAlignment = Alignment.Top,
            ) {
                // Every cell gets weight 1, so the row's width, minus the spacing, is split
                // equally among the ColumnCount slots.
                rowApps.forEach { app ->
                    ScanToPayAppCell(
                        app = app,
                        onClick = {
                            // Tap opens the app with the QR code; a failed open shows the warning.
                            val opened = context.openScanToPayApp(app, qrCode)
                            failedApp = if (opened) null else app
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                // For example, seven entries are chunked into rows of 3, 3 and 1. The last row
                // then adds 3 - 1 = 2 weighted spacers, and full rows add none.
                repeat(ColumnCount - rowApps.size) { Spacer(modifier = Modifier.weight(1f)) }
            }
            // Each row, including the last, is followed by the same triple gap, which also
            // separates the grid from the Back button.
            Spacer(Modifier.height(PaystackTheme.dimensions.spacing.triple))
        }

        // This calls the same onBack as the BackHandler, so both exits behave the same way.
        SecondaryButton(
            text = stringResource(R.string.pstk_scan_to_pay_back),
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** A single tappable cell: the app's icon above its name. [modifier] controls how the cell shares the row width. */
@Composable
private fun ScanToPayAppCell(app: ScanToPayApp, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The incoming modifier, which carries the row weight, is applied before clickable, so the
    // whole weighted cell is the tap target.
    Column(
        modifier = modifier.clickable(role = Role.Button, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The app's drawable icon, bundled as a resource.
        Image(
            painter = painterResource(app.iconRes),
            contentDescription = null,
            modifier = Modifier.size(IconSize).clip(RoundedCornerShape(PaystackTheme.dimensions.borderRadius.large)),
        )
        // A single-spacing gap separates the icon from its label.
        Spacer(Modifier.height(PaystackTheme.dimensions.spacing.single))
        // The label is limited to two lines, so a long name wraps once and cannot push the cell
        // taller than that.
        Text(
            text = app.displayName,
            style = PaystackTheme.typography.body.body14R,
            color = PaystackTheme.colors.primaryColors.stackBlue,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}

/**
 * Hands [qrCode] to [app] by starting a VIEW intent on its deeplink.
 * Returns `true` if the activity was started, `false` if starting it threw.
 */
private fun Context.openScanToPayApp(app: ScanToPayApp, qrCode: String): Boolean = runCatching {
    // If no activity handles the deeplink URI, startActivity throws. runCatching catches the
    // exception, and getOrDefault turns it into false.
    startActivity(Intent(Intent.ACTION_VIEW, app.deeplink(qrCode).toUri()))
    // This is reached only when startActivity returns without throwing.
    true
}.getOrDefault(false)

/**
 * The two annotations render the same preview in light mode and in night mode.
 */
@Preview
@Preview(uiMode = UI_MODE_NIGHT_YES)
@Composable
private fun ScanToPayAppPickerPreview() {
    PaystackPreviewScaffold(contentPadding = 16.dp) {
        // The fixed QR string only feeds the click handler. The preview itself draws the same grid
        // whatever the string is.
        ScanToPayAppPickerUi(qrCode = "TESTQRDATA", onBack = {})
    }
}

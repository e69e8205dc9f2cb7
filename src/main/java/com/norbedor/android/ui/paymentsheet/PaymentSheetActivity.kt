/*
 * Hosts the payment sheet in a fading, edge-to-edge activity. The activity reads the launch Args
 * from the intent, builds PaymentSheetViewModel with its Factory and shows PaymentSheetScaffold in
 * the theme the host asked for. Every PaymentSheetResult, including a confirmed cancel, is set as
 * the activity result and ends the activity.
 */
package com.norbedor.android.ui.paymentsheet

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import com.norbedor.android.ui.PaymentSheetViewModel
import com.norbedor.android.ui.displayaudience.LocalDisplayAudience
import com.norbedor.android.ui.theme.PaystackTheme

class PaymentSheetActivity : ComponentActivity() {

    private val args: PaymentSheetResultContract.Args by lazy {
        checkNotNull(
            IntentCompat.getParcelableExtra(
                intent,
                PaymentSheetResultContract.EXTRA_ARGS,
                PaymentSheetResultContract.Args::class.java
            )
        ) { "PaymentSheetActivity needs PaymentSheetResultContract.Args" }
    }

    // The viewModels delegate is lazy, so this factory runs on first access during composition,
    // after the intent is available. A blank access code counts as missing.
    private val paymentSheetViewModel: PaymentSheetViewModel by viewModels {
        PaymentSheetViewModel.Factory(
            args.config,
            args.accessCode.ifBlank { null },
            applicationContext
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fades in on entry, matching the fade that the finish() override applies on exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        window.apply {
            // Content draws behind the system bars; the sheet pads itself by the navigation-bar
            // insets instead.
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
        setContent {
            PaystackTheme(HostNightMode.isDarkTheme(args.themeMode)) {
                CompositionLocalProvider(LocalDisplayAudience provides args.displayAudience) {
                    PaymentSheetScaffold(paymentSheetViewModel) { result ->
                        setResult(
                            RESULT_OK,
                            Intent().putExtras(PaymentSheetResultContract.Result(result).toBundle())
                        )
                        finish()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sessions waiting on another app (Zap, QR, transfer) check their charge again.
        paymentSheetViewModel.onResumed()
    }

    override fun finish() {
        super.finish()
        // Runs on every finish path, so each exit fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}

/*
 * Describes how the payment sheet is launched and how its outcome is read back through the
 * activity result API. createIntent records the requested theme mode and the host's current night
 * bits in HostNightMode, then puts the Args in the launch intent. On return, parseResult unwraps a
 * parcelled Result from the returned intent. Each result is wrapped in Result.toBundle under a
 * private key, and parseResult reads it back with that same key.
 */
package com.norbedor.android.ui.paymentsheet

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import com.norbedor.android.core.PaystackConfig
import kotlinx.parcelize.Parcelize

class PaymentSheetResultContract :
    ActivityResultContract<PaymentSheetResultContract.Args, PaymentSheetResult>() {

    /**
     * Parcelable so the whole argument set travels as one intent extra under EXTRA_ARGS.
     */
    @Parcelize
    data class Args(
        val accessCode: String,
        val config: PaystackConfig,
        val themeMode: PaymentSheetConfig.ThemeMode,
        val displayAudience: PaymentSheetConfig.DisplayAudience,
    ) : Parcelable {
        /**
         * Copies only the theme mode and display audience out of a PaymentSheetConfig, so Args
         * never holds the config object itself.
         */
        constructor(
            accessCode: String,
            config: PaystackConfig,
            sheetConfig: PaymentSheetConfig,
        ) : this(
            accessCode = accessCode,
            config = config,
            themeMode = sheetConfig.themeMode,
            displayAudience = sheetConfig.displayAudience,
        )
    }

    @Parcelize
    data class Result(
        val paymentResult: PaymentSheetResult,
    ) : Parcelable {
        fun toBundle(): Bundle = bundleOf(EXTRA_RESULT to this)
    }

    override fun createIntent(context: Context, input: Args): Intent {
        // HostNightMode is set before the intent is built, so these values are recorded before the
        // launch.
        HostNightMode.setThemeMode(input.themeMode)
        // Masking keeps only the night bits: a uiMode of 0x21 (normal type plus night yes) becomes
        // 0x20.
        HostNightMode.nightBits = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return Intent(context, PaymentSheetActivity::class.java)
            .putExtra(EXTRA_ARGS, input)
    }

    /**
     * resultCode is ignored; a null intent (for example, a cancelled activity with no data) or a
     * missing extra becomes Failed with an IllegalArgumentException.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PaymentSheetResult {
        return intent
            ?.let { IntentCompat.getParcelableExtra(it, EXTRA_RESULT, Result::class.java) }
            ?.paymentResult
            ?: PaymentSheetResult.Failed(
                IllegalArgumentException("Failed to retrieve a PaymentResult."),
                null,
            )
    }

    companion object {
        const val EXTRA_ARGS = "com.norbedor.android.ui.PaymentSheetContract.extra_args"
        private const val EXTRA_RESULT = "com.norbedor.android.ui.PaymentSheetContract.extra_result"
    }
}

/*
 * Opens the 3-D Secure page outside the sheet and brings the sheet back once the result is in.
 * The page opens in a Custom Tab with the given toolbar colour, or in a browser that has none.
 */
package com.norbedor.android.ui.paymentchannels.card.auth.redirect

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.norbedor.android.core.logging.Logger

/** Opens [url]; false when no app can open it. */
internal fun launchAuthTab(context: Context, url: String, toolbarColor: Int): Boolean {
    val tab = CustomTabsIntent.Builder()
        .setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(toolbarColor).build())
        .build()
    return try {
        tab.launchUrl(context, Uri.parse(url))
        true
    } catch (e: ActivityNotFoundException) {
        Logger.error(e, "No app can open the authentication page")
        false
    }
}

/** Brings the sheet's activity back in front of the auth page, unless it is already resumed. */
internal fun reforegroundHost(context: Context) {
    val activity = context.findActivity() ?: return
    val resumed = (activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED)
    if (resumed == true) return
    activity.startActivity(
        Intent(activity, activity.javaClass)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP),
    )
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

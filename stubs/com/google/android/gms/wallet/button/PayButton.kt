// Stand-in for the wallet library's PayButton view: a plain labelled button that the compose
// pay-button library places in the layout and gives a click listener.
package com.google.android.gms.wallet.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class PayButton(context: Context) : FrameLayout(context) {
    fun initialize(options: ButtonOptions) {
        removeAllViews()
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            setColor(Color.BLACK)
            cornerRadius = options.cornerRadius.toFloat()
        }
        minimumHeight = (MIN_HEIGHT_DP * density).toInt()
        contentDescription = LABEL
        isClickable = true
        addView(
            TextView(context).apply {
                text = LABEL
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER),
        )
    }

    private companion object {
        const val LABEL = "Pay with Google Pay"
        const val MIN_HEIGHT_DP = 48
    }
}

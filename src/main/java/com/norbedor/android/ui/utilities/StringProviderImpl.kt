/*
 * Forwards each StringProvider lookup to Context.getString, and the format overload spreads its
 * arguments back into a vararg.
 */
package com.norbedor.android.ui.utilities

import android.content.Context

/**
 * Reads strings from the resources of [context].
 */
class StringProviderImpl(private val context: Context) : StringProvider {
    override fun getString(resId: Int): String = context.getString(resId)

    override fun getString(resId: Int, vararg formatArgs: Any): String =
        context.getString(resId, *formatArgs)
}

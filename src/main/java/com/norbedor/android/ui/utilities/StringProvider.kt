package com.norbedor.android.ui.utilities

import androidx.annotation.StringRes

/**
 * Provides strings of resource ids from [getString]
 * */

interface StringProvider {
    /**
     * Resource ids must refer to string resources.
     */
    fun getString(@StringRes resId: Int): String

    /** Formats the string resource with [formatArgs], as Context.getString does. */
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String
}

package com.norbedor.android_sdk.ui.utilities

import androidx.annotation.StringRes

/**
 * Provides strings of resource ids from [getString]
 * */

interface StringProvider {
    /**
     * Resource ids must refer to string resources.
     */
    fun getString(@StringRes resId: Int): String
}

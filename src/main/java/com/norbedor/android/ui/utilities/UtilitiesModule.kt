/*
 * Implements UtilitiesComponent over a Context; each stringProvider read builds a new
 * StringProviderImpl.
 */
package com.norbedor.android.ui.utilities

import android.content.Context

class UtilitiesModule(private val context: Context) : UtilitiesComponent {
    override val stringProvider: StringProvider
        get() = StringProviderImpl(context)
}

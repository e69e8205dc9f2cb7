/*
 * Wraps a Context in a new UtilitiesModule; Java sees it as UtilitiesComponentKt.
 */
@file:JvmName("UtilitiesComponentKt")

package com.norbedor.android.ui.utilities

import android.content.Context

internal fun utilitiesComponent(context: Context): UtilitiesModule {
    return UtilitiesModule(context)
}

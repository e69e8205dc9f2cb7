/*
 * Declares the one StringProvider dependency that UtilitiesModule implements for its callers.
 */
package com.norbedor.android.ui.utilities

interface UtilitiesComponent {
    val stringProvider: StringProvider
}

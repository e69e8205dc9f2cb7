package com.norbedor.android_sdk.ui.utilities

interface UtilitiesComponent {
    /**
     * A getter may hand back a new provider on each read.
     */
    val stringProvider: StringProvider
}

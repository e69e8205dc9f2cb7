package com.norbedor.android.ui.paymentchannels.card

/**
 * A constant that defines a simulation delay time in milliseconds for requests.
 * */
const val REQUEST_SIMULATION_DELAY_TEMP = 2000L

package com.norbedor.android_sdk.ui.utilities

import com.norbedor.android_sdk.core.api.models.PaystackError

import retrofit2.HttpException

/**
 * Extensions
 * */

/**
 * Checks whether the error is fatal
 *
 * @return true if the error has a cause that is not an [HttpException], false if it has no cause or came from an api call
 * */
fun PaystackError.isFatal(): Boolean =
    this.cause != null && this.cause !is HttpException

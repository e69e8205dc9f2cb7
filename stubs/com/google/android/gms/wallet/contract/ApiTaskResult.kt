// Stand-in for the wallet library's ApiTaskResult: a finished task's result with its status.
package com.google.android.gms.wallet.contract

import com.google.android.gms.common.api.Status

class ApiTaskResult<T>(val result: T?, val status: Status)

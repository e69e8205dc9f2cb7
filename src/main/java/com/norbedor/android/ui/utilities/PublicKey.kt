package com.norbedor.android.ui.utilities

/** A public key is "pk_test_" or "pk_live_" followed by letters, digits or underscores. */
private val PublicKeyPattern = Regex("pk_(test|live)_\\w+")

fun isPublicKey(key: String): Boolean = PublicKeyPattern.matches(key)

/** Thrown when the sheet is started with a key that is not a public key. */
class InvalidPublicKeyException :
    IllegalArgumentException("Invalid public key: it must start with pk_test_ or pk_live_")

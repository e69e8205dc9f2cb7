package com.norbedor.android.ui.utilities

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.flow.StateFlow

/**
 * A [ViewModelStoreOwner] that keeps one [ViewModelStore] per key derived from [state] via
 * [keyOf]; the default keys on the state's fully-qualified class name.
 *
 * Accessing [viewModelStore] clears and drops the stores of every other key. When the key is
 * null, a fresh store that is not retained is returned.
 */
class PaymentStepViewModelStoreOwner<S : Any>(
    private val state: StateFlow<S>,
    private val keyOf: (S) -> String? = { it::class.qualifiedName }
) : ViewModelStoreOwner {

    // After any read of viewModelStore, this map holds at most one entry: the store for the
    // current key.
    private val stores = mutableMapOf<String, ViewModelStore>()

    override val viewModelStore: ViewModelStore
        get() {
            // A null key yields a new store on every access, so ViewModels created there are never
            // shared or kept.
            val key = keyOf(state.value) ?: return ViewModelStore()

            // Clear the stores of every other key.
            stores.keys.filter { it != key }.forEach { stores.remove(it)?.clear() }

            // The same key returns the same store, so its ViewModels survive until the key changes
            // and the store is cleared.
            return stores.getOrPut(key) { ViewModelStore() }
        }
}

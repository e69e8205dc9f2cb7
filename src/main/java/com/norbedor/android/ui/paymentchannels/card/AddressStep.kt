/*
 * Collects the billing address for a card charge and sends it to the transaction repository for
 * address authentication. All form input goes into one immutable AddressFormState held in a state
 * flow, which the UI observes through `state`. `loadStateList` fills the list of states for a
 * country. `submit` reads the current snapshot and sends the outcome to `host.onChargeResult`.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.core.logging.Logger
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.paymentchannels.card.auth.address.AddressFormState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("LongParameterList")
internal class AddressStep(
    countryCode: String,
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    /**
     * The initial state sets only the country code. Every other field keeps the defaults of
     * AddressFormState.
     */
    private val _state = MutableStateFlow(
        AddressFormState(
            countryCode = countryCode,
        ),
    )
    val state: StateFlow<AddressFormState> = _state.asStateFlow()

    /**
     * This only changes the stored code. It does not reload the states, so `loadStateList` must be
     * called separately. A new country clears the picked state, whose index points into the old
     * country's list.
     */
    fun updateCountryCode(countryCode: String) {
        _state.update {
            if (it.countryCode == countryCode) it else it.copy(countryCode = countryCode, selectedStateIndex = null)
        }
    }

    fun setStreetAddress(addressText: String) {
        _state.update { it.copy(streetAddress = addressText) }
    }

    fun setZipCode(zipCode: String) {
        _state.update { it.copy(zipCode = zipCode) }
    }

    fun setSelectedState(index: Int) {
        _state.update { it.copy(selectedStateIndex = index) }
    }

    fun setCity(city: String) {
        _state.update { it.copy(city = city) }
    }

    /**
     * The submitting flag is set before the snapshot is read. If no state code is selected, the
     * flag is cleared and a failure is reported without calling the repository. Otherwise the
     * repository result, success or failure, goes to the host, and the flag is cleared only after
     * that.
     */
    fun submit() {
        // Raised before the launch, so a repeat call made before the request finishes is ignored.
        if (_state.value.isSubmitting) return
        _state.update { it.copy(isSubmitting = true) }
        scope.launch {
            val currentState = state.value
            val stateCode = currentState.selectedStateCode
            if (stateCode == null) {
                _state.update { it.copy(isSubmitting = false) }
                val errorMessage = "Unable to verify address because state is null"
                Logger.error(errorMessage)
                host.onChargeResult(Result.failure(IllegalStateException(errorMessage)))
                return@launch
            }
            val result =
                transactionRepository.authenticateWithAddress(
                    transactionAccessData.accessCode,
                    currentState.streetAddress,
                    currentState.city,
                    stateCode,
                    currentState.zipCode,
                )
            host.onChargeResult(result)
            _state.update { it.copy(isSubmitting = false) }
        }
    }

    fun loadStateList(countryCode: String) {
        scope.launch {
            _state.update { it.copy(isLoadingStates = true) }
            val statesResult = transactionRepository.getAddressStateList(countryCode)
            statesResult.onSuccess { states ->
                _state.update { it.copy(stateList = states) }
            }
            // On failure the previous states list is kept, and the error reaches the host as a
            // charge failure.
            statesResult.onFailure { error ->
                Logger.error(error, "Failed to load state list for address verification")
                host.onChargeResult(Result.failure(error))
            }
            // The loading flag is cleared in both the success and failure branches.
            _state.update { it.copy(isLoadingStates = false) }
        }
    }
}

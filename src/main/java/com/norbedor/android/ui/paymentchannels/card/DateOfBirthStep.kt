/*
 * Gathers a card holder's date of birth as a chosen month plus typed day and year, each exposed as
 * a StateFlow for the UI. Every setter stores its value and then re-runs validateDateInfo, so the
 * authorize-button flag always tracks the latest inputs. submitData sends the parts with the
 * access code through the repository in the given scope and passes the result to the host.
 */
package com.norbedor.android.ui.paymentchannels.card

import com.norbedor.android.core.api.models.AccessCodeData
import com.norbedor.android.ui.data.transaction.TransactionRepository
import com.norbedor.android.ui.utilities.capitaliseFirst
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Month

internal class DateOfBirthStep(
    private val transactionAccessData: AccessCodeData,
    private val transactionRepository: TransactionRepository,
    private val host: CardStepHost,
    private val scope: CoroutineScope,
) : CardStep {
    /**
     * Zero-based position in monthList. It stays null until the user picks a month, which keeps
     * the button disabled.
     */
    private val _selectedMonthIndex = MutableStateFlow<Int?>(null)
    val selectedMonthIndex: StateFlow<Int?> = _selectedMonthIndex.asStateFlow()

    /**
     * Holds a single empty entry only until init replaces it with the twelve month names.
     */
    private val _monthList = MutableStateFlow(listOf(""))
    val monthList: StateFlow<List<String>> = _monthList.asStateFlow()

    private val _dayText = MutableStateFlow("")
    val dayText: StateFlow<String> = _dayText.asStateFlow()

    private val _yearText = MutableStateFlow("")
    val yearText: StateFlow<String> = _yearText.asStateFlow()

    private val _isAuthorizeButtonEnabled = MutableStateFlow(false)
    val isAuthorizationButtonEnabled: StateFlow<Boolean> = _isAuthorizeButtonEnabled.asStateFlow()

    private val _isSubmitting = MutableStateFlow(false)
    val isSubmitting: StateFlow<Boolean> = _isSubmitting.asStateFlow()

    init {
        populateMonthList()
    }

    fun setSelectedMonthIndex(index: Int) {
        _selectedMonthIndex.value = index
        validateDateInfo()
    }

    fun setDay(dayText: String) {
        this._dayText.value = dayText
        validateDateInfo()
    }

    fun submitData() {
        // With no month chosen, nothing is sent.
        val monthIndex = selectedMonthIndex.value ?: return
        // Raised before the launch, so a repeat call made before the request finishes is ignored.
        if (_isSubmitting.value) return
        _isSubmitting.value = true
        scope.launch {
            val result =
                transactionRepository.authenticateWithBirthday(
                    transactionAccessData.accessCode,
                    dayText.value,
                    (monthIndex + 1).toString().padStart(MONTH_DIGITS, '0'),
                    yearText.value,
                )
            host.onChargeResult(result)
            // Cleared only after the host has handled the result.
            _isSubmitting.value = false
        }
    }

    fun setBirthYear(yearText: String) {
        this._yearText.value = yearText
        validateDateInfo()
    }

    private fun populateMonthList() {
        // Month.entries runs from January to December, so list position i matches month number i +
        // 1 in submitData.
        _monthList.value = Month.entries.map { it.name.capitaliseFirst() }
    }

    private fun validateDateInfo() {
        // Only lengths are checked: "07" and "1990" enable the button, but "7" does not. The
        // characters are not checked to be digits.
        _isAuthorizeButtonEnabled.value =
            selectedMonthIndex.value != null &&
            dayText.value.length == DAY_INPUT_LENGTH &&
            yearText.value.length == YEAR_INPUT_LENGTH
    }

    companion object {
        private const val DAY_INPUT_LENGTH = 2
        private const val YEAR_INPUT_LENGTH = 4
        private const val MONTH_DIGITS = 2
    }
}

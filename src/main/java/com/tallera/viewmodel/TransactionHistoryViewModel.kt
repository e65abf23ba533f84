package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.Transaction
import com.tallera.data.repository.TransactionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The user's payment history for the transaction history screen. A failed load keeps the list
 * already shown and sets the error.
 */
@HiltViewModel
class TransactionHistoryViewModel @Inject constructor(
    private val transactionRepository: TransactionRepository
) : ViewModel() {

    private val _transactions = MutableStateFlow<List<Transaction>>(emptyList())
    val transactions: StateFlow<List<Transaction>> = _transactions.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init {
        // Loading starts at construction, so the screen needs no first call.
        loadTransactions()
    }

    fun loadTransactions() {
        viewModelScope.launch {
            _isLoading.value = true
            // Only the error resets on retry; the old list stays until a successful load replaces
            // it.
            _error.value = null
            transactionRepository.getTransactions()
                .onSuccess { _transactions.value = it }
                .onFailure { _error.value = it.message ?: "Erro ao carregar transações" }
            // This line is reached after success or failure alike. Overlapping calls each launch a
            // coroutine, and the first one to finish clears the flag.
            _isLoading.value = false
        }
    }
}

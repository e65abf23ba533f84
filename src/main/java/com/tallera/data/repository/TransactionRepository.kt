/*
 * Fetches transactions through the API and reports the outcome as a Result instead of throwing.
 */
package com.tallera.data.repository

import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.Transaction
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TransactionRepository @Inject constructor(private val api: TalleRaApi) {

    suspend fun getTransactions(): Result<List<Transaction>> = try {
        val r = api.getTransactions(0L)
        // A successful response with a null body yields an empty list, not a failure.
        if (r.isSuccessful) Result.success(r.body() ?: emptyList())
        else Result.failure(Exception("Erro ao carregar transações"))
    } catch (e: Exception) { Result.failure(e) }
}

/*
 * Holds one payment record; amount is a Double, while status and createdAt are plain strings.
 */
package com.tallera.data.model

data class Transaction(
    val id: Long,
    val userId: Long,
    val type: String,
    val amount: Double,
    val currency: String,
    val status: String,
    val paymentMethod: String?,
    val createdAt: String
)

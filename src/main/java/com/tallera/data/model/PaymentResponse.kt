/*
 * Pairs a checkout URL with a transaction id, both required non-null strings.
 */
package com.tallera.data.model

data class PaymentResponse(val checkoutUrl: String, val transactionId: String)

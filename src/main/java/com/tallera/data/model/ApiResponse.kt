/*
 * Generic envelope holding a success flag, an optional payload of type T and an optional message.
 */
package com.tallera.data.model

data class ApiResponse<T>(
    val success: Boolean,
    val data: T?,
    val message: String?
)

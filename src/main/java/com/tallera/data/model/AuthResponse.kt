/*
 * Login result carrying the access and refresh tokens, user id, email and role. The SerializedName
 * keys equal the property names, so JSON fields map one-to-one.
 */
package com.tallera.data.model

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("refreshToken")
    val refreshToken: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("email")
    val email: String,
    @SerializedName("role")
    val role: String,
    @SerializedName("isNewUser")
    val isNewUser: Boolean = false
)

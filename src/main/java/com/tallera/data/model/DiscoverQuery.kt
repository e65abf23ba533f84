/*
 * Holds age, distance, gender, goal, verified and online criteria; every field is nullable and
 * defaults to null.
 */
package com.tallera.data.model

data class DiscoverQuery(
    val minAge: Int? = null,
    val maxAge: Int? = null,
    val maxDistanceKm: Int? = null,
    val gender: String? = null,
    val goal: String? = null,
    val onlyVerified: Boolean? = null,
    val onlyOnline: Boolean? = null
)

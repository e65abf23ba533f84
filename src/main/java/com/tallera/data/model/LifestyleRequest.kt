/*
 * Carries six optional lifestyle answers as strings; each defaults to null when unset.
 */
package com.tallera.data.model

data class LifestyleRequest(
    val drinking: String? = null,
    val smoking: String? = null,
    val exercise: String? = null,
    val diet: String? = null,
    val petsPreference: String? = null,
    val wantChildren: String? = null
)

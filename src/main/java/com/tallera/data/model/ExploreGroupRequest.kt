/*
 * Describes a new group; allowedGenders defaults to MALE and FEMALE, maxAge to null.
 */
package com.tallera.data.model

data class ExploreGroupRequest(
    val name: String,
    val handle: String,
    val coverUrl: String? = null,
    val description: String? = null,
    val allowedGenders: List<String> = listOf("MALE", "FEMALE"),
    val maxAge: Int? = null
)

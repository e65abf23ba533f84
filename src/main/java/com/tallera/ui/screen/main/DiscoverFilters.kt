/*
 * Holds one immutable set of discover-screen filter choices. As a data class it gets copy, equals
 * and hashCode, so a changed filter is built with copy from an existing value.
 */
package com.tallera.ui.screen.main

/**
 * With no arguments it gives ages 18 to 55, a 50 km distance, an empty seeking set, every string
 * field "ANY", every flag false and both height bounds null.
 */
data class DiscoverFilters(
    val ageMin: Int = 18,
    val ageMax: Int = 55,
    val distanceKm: Int = 50,
    val seeking: Set<String> = emptySet(),
    val goal: String = "ANY",
    val onlyVerified: Boolean = false,
    val onlyOnline: Boolean = false,
    val onlyWithBio: Boolean = false,
    val onlyWithInterests: Boolean = false,
    val sexuality: String = "ANY",
    val relationshipStatus: String = "ANY",
    val bodyType: String = "ANY",
    val tattoos: String = "ANY",
    val religion: String = "ANY",
    val ethnicity: String = "ANY",
    val nationality: String = "ANY",
    val politics: String = "ANY",
    val personality: String = "ANY",
    val partyStyle: String = "ANY",
    val favoriteMusic: String = "ANY",
    val education: String = "ANY",
    val drinking: String = "ANY",
    val smoking: String = "ANY",
    val exercise: String = "ANY",
    val diet: String = "ANY",
    val petsPreference: String = "ANY",
    val wantChildren: String = "ANY",
    val heightMin: Int? = null,
    val heightMax: Int? = null,
)

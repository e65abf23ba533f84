/*
 * One perk level with display text and icon, locked and at level 1 by default.
 */
package com.tallera.data.model

data class BoostPerk(
    val level: Int = 1,
    val name: String = "",
    val description: String = "",
    val icon: String = "",
    val unlocked: Boolean = false
)

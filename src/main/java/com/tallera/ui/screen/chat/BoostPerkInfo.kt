/*
 * Immutable value holding a level together with a name and a description.
 */
package com.tallera.ui.screen.chat

internal data class BoostPerkInfo(val level: Int, val name: String, val description: String)

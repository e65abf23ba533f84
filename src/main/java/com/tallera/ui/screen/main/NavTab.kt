/*
 * Describes one navigation tab: label, outline and filled resources, selected colour, and tint
 * flag.
 */
package com.tallera.ui.screen.main

import androidx.compose.ui.graphics.Color

/**
 * Its useTint flag defaults to true unless a caller passes false.
 */
internal data class NavTab(
    val label: String,
    val outlineRes: Int,
    val filledRes: Int,
    val selectedColor: Color,
    val useTint: Boolean = true
)

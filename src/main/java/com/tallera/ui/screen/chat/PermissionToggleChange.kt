/*
 * Ignores the new checked value and calls onToggle whatever it is.
 */
package com.tallera.ui.screen.chat

internal class PermissionToggleChange(private val onToggle: () -> Unit) : (Boolean) -> Unit { override fun invoke(it: Boolean) = onToggle() }

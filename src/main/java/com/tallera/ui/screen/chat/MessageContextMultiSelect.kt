/*
 * Wraps a multi-select callback as a function object that forwards each call.
 */
package com.tallera.ui.screen.chat

internal class MessageContextMultiSelect(private val onMultiSelect: () -> Unit) : () -> Unit { override fun invoke() = onMultiSelect() }

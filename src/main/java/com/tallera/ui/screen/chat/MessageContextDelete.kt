/*
 * Wraps a delete callback as a function object that forwards each call.
 */
package com.tallera.ui.screen.chat

internal class MessageContextDelete(private val onDelete: () -> Unit) : () -> Unit { override fun invoke() = onDelete() }

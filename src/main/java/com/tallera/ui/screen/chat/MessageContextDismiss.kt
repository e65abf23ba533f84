/*
 * Wraps a dismiss callback as a function object that forwards each call.
 */
package com.tallera.ui.screen.chat

internal class MessageContextDismiss(private val onDismiss: () -> Unit) : () -> Unit { override fun invoke() = onDismiss() }

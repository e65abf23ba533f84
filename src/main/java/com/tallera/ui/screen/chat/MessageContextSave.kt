/*
 * Wraps a save callback as a function object that forwards each call.
 */
package com.tallera.ui.screen.chat

internal class MessageContextSave(private val onSave: () -> Unit) : () -> Unit { override fun invoke() = onSave() }

/*
 * Wraps a read-receipts callback as a function object that forwards each call.
 */
package com.tallera.ui.screen.chat

internal class MessageContextReadReceipts(private val onReadReceipts: () -> Unit) : () -> Unit { override fun invoke() = onReadReceipts() }

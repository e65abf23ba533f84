/*
 * Immutable value pairing a label and hint text with a done flag, compared by field values.
 */
package com.tallera.ui.screen.main

internal data class CompletionItem(val label: String, val hint: String, val done: Boolean)

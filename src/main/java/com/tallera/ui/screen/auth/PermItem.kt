/*
 * Immutable value holding a key, display strings and a required flag, compared field by field.
 */
package com.tallera.ui.screen.auth

internal data class PermItem(
    val key: String, val emoji: String,
    val title: String, val subtitle: String,
    val required: Boolean,
)

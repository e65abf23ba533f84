/*
 * Holds a label string with a nullable value; generated equality and hashing compare both fields.
 */
package com.tallera.ui.screen.chat

data class FilterChip(val label: String, val value: String?)

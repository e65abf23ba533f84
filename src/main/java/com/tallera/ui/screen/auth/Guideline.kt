/*
 * Immutable pair of a text and its subtitle, equal when both strings match.
 */
package com.tallera.ui.screen.auth

internal data class Guideline(val text: String, val subtitle: String)

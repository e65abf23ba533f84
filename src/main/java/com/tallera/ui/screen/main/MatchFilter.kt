/*
 * Names two match-list filter choices: every match, or favorites only.
 */
package com.tallera.ui.screen.main

internal enum class MatchFilter { ALL, FAVORITES }

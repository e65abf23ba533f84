package com.tallera.ui.screen.profile

/**
 * Private to this file, so only code in this file can choose between the two add targets.
 */
private enum class AddTarget { Main, Gallery }

package com.tallera.ui.screen.onboarding

/** Toggles the orientation [value] whenever the checked state changes. */
internal class OrientationToggle(
    private val onToggleOrientation: (String) -> Unit,
    private val value: String,
) : (Boolean) -> Unit {
    /**
     * The checked state is ignored; every change flips the same value through onToggleOrientation.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") any: Boolean) = onToggleOrientation(value)
}

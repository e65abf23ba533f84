package com.tallera.ui.screen.onboarding

/** Toggles the "ALL" orientation whenever the checked state changes. */
internal class OrientationToggleAll(
    private val onToggleOrientation: (String) -> Unit,
) : (Boolean) -> Unit {
    /**
     * The checked state is ignored; every change passes the fixed key "ALL" to
     * onToggleOrientation.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") any: Boolean) = onToggleOrientation("ALL")
}

package com.tallera.ui.screen.auth

internal object CommunityGuidelinesScreenCommunityGuidelinesScreenClosure2x1x2 : (Int) -> Int {
    /**
     * Identity mapping that returns the input unchanged.
     */
    override fun invoke(raw: Int): Int = raw
}

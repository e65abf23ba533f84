/*
 * Enter offset equal to the full height, so the button starts one height below.
 */
package com.tallera.ui.screen.auth

internal object GuidelinesFooterEnterOffset : (Int) -> Int {
    override fun invoke(raw: Int): Int = raw
}

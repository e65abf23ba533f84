/*
 * Enter offset at half the height: an 80px item starts 40px below.
 */
package com.tallera.ui.screen.auth

internal object GuidelineItemEnterOffset : (Int) -> Int {
    override fun invoke(raw: Int): Int = raw / 2
}

/*
 * Negates the given size, so an input of 48 yields an enter offset of -48.
 */
package com.tallera.ui.screen.chat

internal object MultiSelectToolbarEnterOffset : (Int) -> Int { override fun invoke(it: Int): Int = -it }

/*
 * Acts as a DisposableEffect result: when disposed, it unsubscribes the given observer from the
 * owner's lifecycle, so no further events reach it.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ProfileTabRemoveLifecycleObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

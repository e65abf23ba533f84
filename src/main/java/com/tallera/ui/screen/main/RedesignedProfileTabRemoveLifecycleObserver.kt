/*
 * Returned from a DisposableEffect. When the effect leaves composition or restarts, it removes
 * observer from lifecycleOwner's lifecycle, so the observer stops receiving events.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class RedesignedProfileTabRemoveLifecycleObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

/** The horizontal part of the RIGHT exit: 1.6 screen widths to the right, mirroring LEFT. */
internal class SwipeCardExitRightX(
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val screenWidthPx: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This mirrors the LEFT target, e.g. a 1080 px screen ends at +1728 px, with the same 320
        // ms and easing.
        offsetX.animateTo(screenWidthPx * 1.6f, tween(durationMillis = 320, delayMillis = 0, easing = FastOutLinearInEasing))
    }
}

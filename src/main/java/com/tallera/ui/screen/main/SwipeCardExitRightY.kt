package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

/** The vertical part of the RIGHT exit: a slight drop, as in the LEFT exit. */
internal class SwipeCardExitRightY(
    private val offsetY: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The target is relative: y moves 80 px down from its current value, e.g. 30 px becomes
        // 110 px, over 320 ms.
        offsetY.animateTo(offsetY.value + 80f, tween(durationMillis = 320))
    }
}

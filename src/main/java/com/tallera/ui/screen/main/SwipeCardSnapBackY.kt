/*
 * Animates offsetY back to 0 with stiffness 400. A damping ratio of 1f equals
 * Spring.DampingRatioNoBouncy, so this matches SwipeCardSnapBackX.
 */
package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

import kotlinx.coroutines.CoroutineScope

internal class SwipeCardSnapBackY(
    private val offsetY: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        offsetY.animateTo(0f, spring(dampingRatio = 1f, stiffness = 400f))
    }
}

/*
 * Animates offsetX back to 0 on a no-bounce spring with stiffness 400 and suspends until it
 * settles. Its suspend (CoroutineScope) -> Unit shape lets it be passed as a scope.async block, as
 * the exit parts are.
 */
package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

import kotlinx.coroutines.CoroutineScope

internal class SwipeCardSnapBackX(
    private val offsetX: Animatable<Float, AnimationVector1D>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        offsetX.animateTo(
            targetValue = 0f,
            animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = 400f),
        )
    }
}

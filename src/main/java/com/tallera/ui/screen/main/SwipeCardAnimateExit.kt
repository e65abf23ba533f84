/*
 * Suspends until the exit animation for dir has finished. RIGHT and LEFT start an X and a Y
 * animation with async in the given scope and wait for both with awaitAll. UP animates only Y. The
 * branches return different values, so the result is typed Any and carries no useful data for the
 * caller.
 */
package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween

import com.tallera.viewmodel.SwipeDirection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

// Moves the top card off screen in the direction it was swiped.
internal class SwipeCardAnimateExit(
    private val dir: SwipeDirection,
    private val offsetY: Animatable<Float, AnimationVector1D>,
    private val screenHeightPx: Float,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val screenWidthPx: Float,
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(scope: CoroutineScope): Any =
        when (dir) {
            // RIGHT mirrors LEFT through two separate blocks. X goes to +1.6 screen widths in 320
            // ms with FastOutLinearIn, and Y drops 80 px. For example, with screenWidthPx 1080 the
            // X target is 1728 px.
            SwipeDirection.RIGHT -> awaitAll(
                scope.async(block = SwipeCardExitRightX(offsetX, screenWidthPx)),
                scope.async(block = SwipeCardExitRightY(offsetY)),
            )

            // X and Y start together, so the card slides sideways while dropping. Both use 320 ms
            // and end together.
            SwipeDirection.LEFT -> awaitAll(
                scope.async {
                    // With screenWidthPx 1080, the target is -1728 px. FastOutLinearIn starts
                    // slowly and speeds up toward the edge.
                    offsetX.animateTo(
                        targetValue   = -screenWidthPx * 1.6f,
                        animationSpec = tween(
                            durationMillis = 320,
                            delayMillis    = 0,
                            easing         = FastOutLinearInEasing,
                        ),
                    )
                },
                scope.async { offsetY.animateTo(offsetY.value + 80f, tween(durationMillis = 320)) },
            )

            // UP animates only Y, over a longer 360 ms, to -1.2 screen heights, and X stays where
            // the drag left it. For example, with screenHeightPx 2400 the target is -2880 px.
            SwipeDirection.UP -> offsetY.animateTo(
                targetValue   = -screenHeightPx * 1.2f,
                animationSpec = tween(
                    durationMillis = 360,
                    delayMillis    = 0,
                    easing         = FastOutLinearInEasing,
                ),
            )
        }
}

/*
 * Compose building blocks for a branded loading or search screen. TalleRaSearchState is the main
 * entry point. It places HeartRingLoader, a title, a subtitle, optional pulsing dots and an
 * optional button inside a white rounded card. Its single loading flag decides whether the ring
 * spins, whether the heart beats and whether the dots appear. TalleRaBrandMark is a separate
 * composable that shows the brand image with a pulsing opacity. Each composable creates its own
 * infinite transition every time it is composed. The animated flags only decide whether the
 * animated values are applied.
 */
package com.tallera.ui.component

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.R
import com.tallera.ui.theme.TalleRaColors

/**
 * Shows the brand image with a height of 56% of the width, so the default 210dp gives a box of 210
 * by 117.6dp. The image is fitted inside that box. The shadow uses clip = false, so only the
 * shadow takes the 30dp rounded shape and the image is not cropped. The pulse value is read inside
 * the graphicsLayer block, so its changes update the layer rather than recomposing the Image. When
 * animated is false, alpha stays at 1.
 */
@Composable
fun TalleRaBrandMark(
    modifier: Modifier = Modifier,
    animated: Boolean = true,
    width: Dp = 210.dp
) {
    val infinite = rememberInfiniteTransition(label = "brand-mark")
    // Alpha moves from 0.82 to 1 over 1400ms, then back, so one full pulse takes 2800ms.
    val pulse by infinite.animateFloat(
        initialValue = 0.82f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "brand-glow"
    )

    Image(
        painter = painterResource(R.drawable.love_match_intro),
        contentDescription = "Love Match",
        modifier = modifier
            .width(width)
            .height(width * 0.56f)
            .shadow(18.dp, RoundedCornerShape(30.dp), clip = false, spotColor = TalleRaColors.primary.copy(alpha = 0.22f))
            .graphicsLayer { alpha = if (animated) pulse else 1f },
        contentScale = ContentScale.Fit
    )
}

/**
 * Draws a rotating gradient arc over a faint full ring, with a beating heart image in the centre.
 * When animated is false, neither ring is drawn and the heart stays at its natural scale.
 */
@Composable
fun HeartRingLoader(
    modifier: Modifier = Modifier,
    size: Dp = 168.dp,
    animated: Boolean = true
) {
    val infinite = rememberInfiniteTransition(label = "heart-ring")
    // Linear and restarting, so the arc turns at a steady 0.2 degrees per millisecond and a full
    // turn takes 1800ms.
    val rotation by infinite.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1800, easing = LinearEasing)),
        label = "ring-rotation"
    )
    // Reverse mode takes the heart from 94% to 106% and back, so one beat takes 1280ms.
    val scale by infinite.animateFloat(
        initialValue = 0.94f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(640, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "heartbeat"
    )

    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        if (animated) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Here the bare name size is the Dp parameter, while this.size is the canvas size
                // in pixels. The stroke is 3.2% of the size, with a floor of 5px. For example,
                // 168dp at density 2 gives 336px × 0.032 = 10.75px. A 100dp loader at density 1
                // would give 3.2px, which is raised to 5px.
                val stroke = (size.toPx() * 0.032f).coerceAtLeast(5f)
                // A stroke is centred on its path, so insetting by a full stroke width keeps the
                // outer half of the stroke inside the canvas with a margin of half a stroke. With
                // a 10.75px stroke, the arc's rectangle starts at 10.75px and the painted edge
                // starts at 5.375px.
                val inset = stroke
                // Static track ring behind the rotating gradient arc
                drawArc(
                    color = TalleRaColors.primary.copy(alpha = 0.12f),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(inset, inset),
                    size = Size(this.size.width - inset * 2, this.size.height - inset * 2),
                    style = Stroke(width = stroke, cap = StrokeCap.Round)
                )
                // The arc covers 270 of 360 degrees and leaves a 90-degree gap. The sweep gradient
                // runs from 0 to 1 around the full circle, starting at three o'clock, so the arc
                // uses stops 0 through 0.75. The arc fades in from transparent and reaches
                // gradientEnd at its leading end. The final transparent stop falls inside the gap.
                // The gradient is drawn inside rotate, so it turns together with the arc.
                rotate(rotation) {
                    drawArc(
                        brush = Brush.sweepGradient(
                            0f to Color.Transparent,
                            0.15f to TalleRaColors.gradientStart.copy(alpha = 0f),
                            0.45f to TalleRaColors.gradientStart,
                            0.75f to TalleRaColors.gradientEnd,
                            1f to Color.Transparent
                        ),
                        startAngle = 0f,
                        sweepAngle = 270f,
                        useCenter = false,
                        topLeft = Offset(inset, inset),
                        size = Size(this.size.width - inset * 2, this.size.height - inset * 2),
                        style = Stroke(width = stroke, cap = StrokeCap.Round)
                    )
                }
            }
        }

        // The heart is 68% of the loader size, for example 168dp × 0.68 = 114.24dp. When not
        // animating, the scale properties of the graphicsLayer are left unset and stay at 1.
        Image(
            painter = painterResource(R.drawable.love_match_heart),
            contentDescription = null,
            modifier = Modifier
                .size(size * 0.68f)
                .graphicsLayer {
                    if (animated) {
                        scaleX = scale
                        scaleY = scale
                    }
                }
        )
    }
}

/**
 * The card fills whatever bounds the caller's modifier gives it. The button appears only when both
 * buttonText and onButtonClick are non-null, so passing just one of them shows no button.
 */
@Composable
fun TalleRaSearchState(
    title: String,
    subtitle: String,
    loading: Boolean,
    modifier: Modifier = Modifier,
    buttonText: String? = null,
    onButtonClick: (() -> Unit)? = null
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp, vertical = 4.dp),
            shape = RoundedCornerShape(28.dp),
            color = Color.White,
            tonalElevation = 1.dp,
            shadowElevation = 2.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 28.dp, vertical = 26.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // When loading is false, only the static heart is shown and no ring is drawn.
                HeartRingLoader(size = 164.dp, animated = loading)
                Spacer(Modifier.height(24.dp))
                Text(
                    text = title,
                    color = TalleRaColors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = subtitle,
                    color = TalleRaColors.textSecondary,
                    fontSize = 15.sp,
                    lineHeight = 21.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(22.dp))
                if (loading) TinderLikeDots()
                if (buttonText != null && onButtonClick != null) {
                    // The extra 18dp gap is added only when the dots sit above the button. When
                    // not loading, the button sits directly below the 22dp spacer.
                    if (loading) Spacer(Modifier.height(18.dp))
                    Button(
                        onClick = onButtonClick,
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary)
                    ) {
                        // The null check above smart-casts buttonText to a non-null String here.
                        Text(text = buttonText)
                    }
                }
            }
        }
    }
}

/**
 * Three dots with alpha moving between 0.35 and 1 over 650ms in each direction. The second and
 * third dots are delayed by 120ms and 240ms, so each dot's brightness trails the one before it and
 * forms a wave.
 */
@Composable
private fun TinderLikeDots() {
    val infinite = rememberInfiniteTransition(label = "search-dots")
    val a by infinite.animateFloat(0.35f, 1f, infiniteRepeatable(tween(650), RepeatMode.Reverse), label = "dot-a")
    val b by infinite.animateFloat(0.35f, 1f, infiniteRepeatable(tween(650), RepeatMode.Reverse, StartOffset(120)), label = "dot-b")
    val c by infinite.animateFloat(0.35f, 1f, infiniteRepeatable(tween(650), RepeatMode.Reverse, StartOffset(240)), label = "dot-c")
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        listOf(a, b, c).forEach { alpha ->
            Box(
                modifier = Modifier
                    .size(9.dp)
                    .clip(CircleShape)
                    .background(TalleRaColors.primary.copy(alpha = alpha))
            )
        }
    }
}

/*
 * Shows a full-screen match dialog with a dimmed backdrop, two initial-letter avatars on either
 * side of a pulsing heart, and two action buttons. On first composition, one effect scales the
 * content from 0 to 1 with a bouncy spring and then loops a heart pulse for as long as the dialog
 * stays composed. A back press or a tap outside calls the same callback as the "Continuar" button.
 * A confetti layer of randomly sized, coloured and shaped pieces is drawn last in the same box, so
 * it sits on top of the content.
 */
package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallera.ui.theme.TalleRaColors
import kotlin.random.Random

/**
 * The caller decides when the popup is shown, and the two callbacks report which way the user left
 * it.
 */
@Composable
fun MatchPopup(
    yourName: String,
    yourPhoto: String,
    theirName: String,
    theirPhoto: String,
    onSendMessage: () -> Unit,
    onKeepSwiping: () -> Unit
) {
    // Starting at 0 keeps the content invisible until the effect runs, and remember keeps the same
    // Animatable across recompositions so the animation is not restarted.
    val scaleAnim = remember { Animatable(0f) }
    val heartScale = remember { Animatable(1f) }
    
    // Keyed on Unit, the effect runs once when the popup enters composition and is cancelled when
    // it leaves, which is the only way the endless pulse loop stops.
    LaunchedEffect(Unit) {
        // A damping ratio of 0.5 makes the scale overshoot past 1 before settling. Because
        // animateTo suspends, the heart pulse begins only after this spring finishes.
        scaleAnim.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
        
        // Heart pulse animation
        while (true) {
            // Each cycle takes 500 ms up to 1.2 and 500 ms back, so the heart pulses once per
            // second.
            heartScale.animateTo(1.2f, tween(500))
            heartScale.animateTo(1f, tween(500))
        }
    }
    
    // Passing onKeepSwiping as the dismiss handler means a back press or a tap outside behaves
    // exactly like the "Continuar" button.
    Dialog(
        onDismissRequest = onKeepSwiping,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xCC000000)),
            contentAlignment = Alignment.Center
        ) {
            // Reading scaleAnim.value here makes every animation frame recompose and rescale the
            // whole column.
            Column(
                modifier = Modifier
                    .scale(scaleAnim.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "É um Match!",
                    color = TalleRaColors.primary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(bottom = 24.dp)
                )
                
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Your avatar
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(
                                TalleRaColors.primary.copy(alpha = 0.3f),
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // first() throws on an empty string, so yourName must have at least one
                        // character.
                        Text(
                            text = yourName.first().toString(),
                            color = TalleRaColors.primary,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    
                    // Heart icon
                    Text(
                        text = "💕",
                        fontSize = 40.sp,
                        color = Color.Unspecified,
                        modifier = Modifier.scale(heartScale.value)
                    )
                    
                    // Their avatar
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(
                                TalleRaColors.primary.copy(alpha = 0.3f),
                                CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Same precondition as the other avatar: theirName must not be empty, or
                        // first() throws.
                        Text(
                            text = theirName.first().toString(),
                            color = TalleRaColors.primary,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                
                Spacer(modifier = Modifier.height(32.dp))
                
                Button(
                    onClick = onSendMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = TalleRaColors.primary
                    )
                ) {
                    Text("Enviar mensagem", color = Color.White)
                }
                
                Spacer(modifier = Modifier.height(12.dp))
                
                // Setting contentColor to white colours the outline button's content, and the
                // label below also sets white explicitly.
                OutlinedButton(
                    onClick = onKeepSwiping,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Color.White
                    )
                ) {
                    Text("Continuar", color = Color.White)
                }
            }
            
            // Confetti effect
            ConfettiOverlay()
        }
    }
}

@Composable
private fun ConfettiOverlay() {
    val confettiCount = 40
    val colors = listOf(
        Color(0xFFFE3C72),
        Color(0xFF28D0FE),
        Color(0xFF21E78B),
        Color(0xFFFFD700),
        Color(0xFF9B6DFF)
    )
    
    // remember draws the random values once per composition of the overlay, so the pieces do not
    // reshuffle on every frame of the parent's scale animation.
    val particles = remember {
        List(confettiCount) {
            // Arguments in order: a horizontal position in [0, 100), a value in [0, 2), one of the
            // five colours, a size of 6 to 14 dp (nextFloat in [0, 1) times 8 plus 6), and whether
            // the piece is a circle.
            Confetti(
                Random.nextFloat() * 100f,
                2f * Random.nextFloat(),
                colors[Random.nextInt(colors.size)],
                (Random.nextFloat() * 8f + 6f).dp,
                Random.nextBoolean()
            )
        }
    }
    
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        particles.forEach { particle ->
            Box(
                modifier = Modifier
                    .offset(
                        x = (particle.x / 100 * 100).dp,
                        y = (-10).dp
                    )
                    .size(particle.size)
                    .background(particle.color, if (particle.isCircle) CircleShape else RoundedCornerShape(2.dp))
            )
        }
    }
}

/*
 * Shows the four fixed community rules and an accept button, all sliding in together when the
 * screen first appears. A single visible flag starts false and a launched effect sets it true, so
 * every AnimatedVisibility goes from hidden to shown and plays its enter animation; if the flag
 * started true, nothing would animate. The rules start half their height below their place and the
 * button starts a full height below. Accepting only calls onAccept.
 */
package com.tallera.ui.screen.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallera.ui.theme.TalleRaColors

/**
 * Each Guideline pairs a bold title, read as text, with a secondary line, read as subtitle; the
 * order here is the order on screen.
 */
private val guidelines = listOf(
    Guideline("Seja você mesmo", "Use fotos e informações verdadeiras."),
    Guideline("Respeite as pessoas", "Nada de assédio, ofensas ou discriminação."),
    Guideline("Cuide da sua segurança", "Não compartilhe dados pessoais cedo demais e encontre-se em lugares públicos."),
    Guideline("Denuncie comportamentos ruins", "Use denunciar e bloquear quando algo não estiver certo.")
)

/**
 * The community rules, shown one after another; accepting them is the way on, to onboarding.
 */
@Composable
fun CommunityGuidelinesScreen(onAccept: () -> Unit) {
    var visible by remember { mutableStateOf(false) }
    // Runs after the first composition, which is what turns the flag change into an enter
    // animation.
    LaunchedEffect(Unit) { visible = true }
    Column(
        modifier = Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("Diretrizes da comunidade", style = MaterialTheme.typography.headlineMedium)
        guidelines.forEach { guideline ->
            AnimatedVisibility(visible, enter = fadeIn() + slideInVertically(initialOffsetY = GuidelineItemEnterOffset)) {
                Column {
                    Text(guideline.text, fontWeight = FontWeight.Bold, color = TalleRaColors.textPrimary)
                    Text(guideline.subtitle, color = TalleRaColors.textSecondary)
                }
            }
        }
        // The button has its own AnimatedVisibility with a larger offset, so it travels farther
        // than the rules while sharing their flag.
        AnimatedVisibility(visible, enter = fadeIn() + slideInVertically(initialOffsetY = GuidelinesFooterEnterOffset)) {
            Button(
                onClick = onAccept,
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) { Text("Eu concordo") }
        }
    }
}

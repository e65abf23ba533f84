package com.tallera.ui.screen.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.UserProfile
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ProfileViewModel

/** The reasons a report offers, as the backend takes them, with their labels. */
private val REPORT_REASONS = listOf(
    "INAPPROPRIATE" to "Conteúdo impróprio",
    "FAKE_PROFILE" to "Perfil falso",
    "HARASSMENT" to "Assédio",
    "SPAM" to "Spam"
)

/**
 * A user's profile: photos, name, age, bio, profession, interests, prompts and lifestyle, with
 * follow, report and block for another user's profile. [userId] 0 is the signed-in user.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(userId: Long, onBack: () -> Unit, viewModel: ProfileViewModel = hiltViewModel()) {
    val profile by viewModel.profile.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isMyProfile by viewModel.isMyProfile.collectAsState()
    val followStatus by viewModel.followStatus.collectAsState()
    val reportResult by viewModel.reportResult.collectAsState()
    var showReport by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    LaunchedEffect(userId) { viewModel.loadProfile(userId) }
    LaunchedEffect(reportResult) {
        reportResult?.let {
            snackbar.showSnackbar(it)
            viewModel.clearReportResult()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(profile?.name ?: "Perfil") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        val shown = profile
        when {
            shown == null && isLoading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = TalleRaColors.primary)
            }
            shown == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Perfil não encontrado", color = TalleRaColors.textSecondary)
            }
            else -> Column(
                Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                ProfileDetails(shown)
                if (!isMyProfile) {
                    val following = followStatus?.following == true
                    followStatus?.let { Text("${it.followersCount} seguidores · ${it.followingCount} seguindo", color = TalleRaColors.textSecondary) }
                    Button(
                        onClick = { viewModel.toggleFollow() },
                        colors = ButtonDefaults.buttonColors(containerColor = if (following) TalleRaColors.surfaceMuted else TalleRaColors.primary),
                        modifier = Modifier.fillMaxWidth()
                    ) { Text(if (following) "Deixar de seguir" else "Seguir", color = if (following) TalleRaColors.textPrimary else TalleRaColors.onPrimaryLight) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { showReport = true }, modifier = Modifier.weight(1f)) { Text("Denunciar", color = TalleRaColors.errorLight) }
                        OutlinedButton(onClick = { viewModel.blockUser(shown.id) }, modifier = Modifier.weight(1f)) { Text("Bloquear", color = TalleRaColors.errorLight) }
                    }
                }
            }
        }
    }
    val reported = profile
    if (showReport && reported != null) {
        ReportDialog(onDismiss = { showReport = false }) { reason ->
            viewModel.reportUser(reported.id, reason)
            showReport = false
        }
    }
}

@Composable
private fun ProfileDetails(profile: UserProfile) {
    profile.photos.forEach { url ->
        AsyncImage(url, contentDescription = "Foto de ${profile.name}", contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(300.dp).clip(RoundedCornerShape(16.dp)))
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(listOfNotNull(profile.name, profile.age?.toString()).joinToString(", "), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        if (profile.verified) Icon(Icons.Default.Verified, "Verificado", tint = TalleRaColors.superLikeBlue, modifier = Modifier.padding(start = 6.dp))
    }
    listOfNotNull(profile.profession, profile.city).takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · "), color = TalleRaColors.textSecondary) }
    profile.bio?.takeIf { it.isNotBlank() }?.let { Text(it, color = TalleRaColors.textPrimary) }
    if (profile.interests.isNotEmpty()) Text("Interesses: " + profile.interests.joinToString(", "), color = TalleRaColors.textSecondary)
    profile.prompts.orEmpty().sortedBy { it.position }.forEach {
        Column(Modifier.padding(vertical = 4.dp)) {
            Text(it.promptText, fontWeight = FontWeight.SemiBold)
            Text(it.answerText, color = TalleRaColors.textPrimary)
        }
    }
    listOfNotNull(
        profile.drinking?.let { "Bebida: $it" }, profile.smoking?.let { "Fumo: $it" },
        profile.exercise?.let { "Exercícios: $it" }, profile.diet?.let { "Dieta: $it" },
        profile.petsPreference?.let { "Pets: $it" }, profile.wantChildren?.let { "Quer filhos: " + if (it) "sim" else "não" }
    ).forEach { Text(it, color = TalleRaColors.textSecondary) }
}

@Composable
private fun ReportDialog(onDismiss: () -> Unit, onReport: (String) -> Unit) {
    var reason by remember { mutableStateOf(REPORT_REASONS.first().first) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Denunciar perfil") },
        text = {
            Column {
                REPORT_REASONS.forEach { (value, label) ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clickable { reason = value }) {
                        RadioButton(selected = reason == value, onClick = { reason = value })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onReport(reason) }) { Text("Enviar denúncia") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } }
    )
}

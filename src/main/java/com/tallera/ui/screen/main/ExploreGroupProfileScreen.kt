/*
 * Shows one group's profile from the flows of ExploreGroupsViewModel: the selected group, its
 * members, common and top members, stats, similar groups and join/leave events. On each new
 * groupId the screen asks the view model for all of these, while joining or leaving reloads only
 * the group, its members and the events through reload(). Content waits until the selected group's
 * id matches groupId, so a group left in the flow by an earlier screen is not shown. The owner
 * gets a delete button behind a confirmation dialog, and everyone else gets join or leave.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * A group's profile: cover, name, @handle, description and members; common and top members,
 * stats, similar groups and who joined or left; join or leave, and delete for its owner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreGroupProfileScreen(
    groupId: String,
    onBack: () -> Unit,
    onOpenGroupProfile: (String) -> Unit,
    onOpenProfile: (Long) -> Unit,
    viewModel: ExploreGroupsViewModel = hiltViewModel()
) {
    // These flows can still hold an earlier group's data while loading, which is why group and
    // stats are checked against groupId below.
    val group by viewModel.selectedGroup.collectAsState()
    val members by viewModel.groupMembers.collectAsState()
    val common by viewModel.commonMembers.collectAsState()
    val topMembers by viewModel.topMembers.collectAsState()
    val stats by viewModel.groupStats.collectAsState()
    val similar by viewModel.similarGroups.collectAsState()
    val events by viewModel.joinLeaveEvents.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    var confirmDelete by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    // Reloads only what a membership change affects, and is passed as the completion callback of
    // both join and leave.
    fun reload() {
        viewModel.loadGroupById(groupId)
        viewModel.loadMembers(groupId)
        viewModel.loadJoinLeaveEvents(groupId)
    }
    // Keyed on groupId, so a new id loads everything again. Common members are looked up for the
    // signed-in user's id.
    LaunchedEffect(groupId) {
        reload()
        viewModel.loadCommonMembers(groupId, viewModel.currentUserId)
        viewModel.loadTopMembers(groupId)
        viewModel.loadGroupStats(groupId)
        viewModel.loadSimilarGroups(groupId)
    }
    // Shows each error once, then clears it after the snackbar is dismissed or times out.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearError()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(group?.name ?: "Comunidade") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        val shown = group?.takeIf { it.id == groupId }
        // return@Scaffold ends only the content lambda, so the top bar and the snackbar host stay
        // in place.
        if (shown == null) {
            Text("Carregando…", color = TalleRaColors.textSecondary, modifier = Modifier.padding(padding).padding(16.dp))
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            shown.coverUrl?.let {
                AsyncImage(it, contentDescription = "Capa de ${shown.name}", contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp)))
            }
            Text(shown.name, style = MaterialTheme.typography.headlineSmall)
            // For example, "@handle · 42 membros · privada" for a private group with 42 members.
            Text("@${shown.handle} · ${shown.memberCount} membros" + if (shown.privateGroup) " · privada" else "", color = TalleRaColors.textSecondary)
            shown.description?.let { Text(it) }
            val isOwner = shown.ownerId == viewModel.currentUserId
            // Ownership is checked first, so the owner always gets delete and never join or leave.
            // For other users, the join label becomes a request when the group requires approval
            // or is private.
            when {
                isOwner -> OutlinedButton(onClick = { confirmDelete = true }, modifier = Modifier.fillMaxWidth()) {
                    Text("Excluir comunidade", color = TalleRaColors.errorLight)
                }
                shown.joined -> OutlinedButton(onClick = { viewModel.leaveGroup(groupId) { reload() } }, modifier = Modifier.fillMaxWidth()) {
                    Text("Sair da comunidade")
                }
                else -> Button(
                    onClick = { viewModel.joinGroup(shown) { reload() } },
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.likeGreen),
                    modifier = Modifier.fillMaxWidth()
                ) { Text(if (shown.requiresApproval || shown.privateGroup) "Pedir para entrar" else "Entrar na comunidade") }
            }

            Section("Membros")
            // Roles other than OWNER and MODERATOR map to null through roleLabel, which leaves the
            // row without a detail text.
            members.forEach { member ->
                PersonRow(member.name, member.photoUrl, member.role?.let { roleLabel(it) }) { onOpenProfile(member.userId) }
            }
            // The section appears only when the result exists and lists at least one member.
            common?.members?.takeIf { it.isNotEmpty() }?.let { list ->
                Section("Membros que você conhece")
                list.forEach { PersonRow(it.name, it.photoUrl, null) { onOpenProfile(it.userId) } }
            }
            if (topMembers.isNotEmpty()) {
                Section("Mais ativos")
                topMembers.forEach { PersonRow(it.name, it.photoUrl, "${it.messagesCount} mensagens") { onOpenProfile(it.userId) } }
            }
            // Stats that belong to a different group are ignored.
            stats?.takeIf { it.groupId == groupId }?.let {
                Section("Estatísticas")
                Text("${it.totalMessages} mensagens · ${it.messagesToday} hoje · ${it.activeMembersToday} ativos hoje · nível de boost ${it.boostLevel}",
                    color = TalleRaColors.textSecondary)
            }
            if (similar.isNotEmpty()) {
                Section("Comunidades parecidas")
                // A tap passes the other group's id to onOpenGroupProfile.
                similar.forEach { other ->
                    Text("${other.name} · ${other.memberCount} membros", modifier = Modifier.fillMaxWidth().clickable { onOpenGroupProfile(other.id) }.padding(vertical = 6.dp))
                }
            }
            if (events.isNotEmpty()) {
                Section("Entradas e saídas")
                // Events are listed in the reverse of the order the view model holds them.
                events.asReversed().forEach { Text(it.content, color = TalleRaColors.textSecondary, fontSize = 13.sp) }
            }
        }
    }
    // The dialog closes itself before deleteGroup runs, and onBack is passed to deleteGroup as its
    // callback.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Excluir comunidade?") },
            text = { Text("As mensagens e os membros serão removidos.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    viewModel.deleteGroup(groupId, onBack)
                }) { Text("Excluir", color = TalleRaColors.errorLight) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancelar") } }
        )
    }
}

internal fun roleLabel(role: String) = when (role) {
    "OWNER" -> "Dono"
    "MODERATOR" -> "Moderador"
    else -> null
}

@Composable
private fun Section(title: String) {
    Text(title, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
}

@Composable
private fun PersonRow(name: String, photoUrl: String?, detail: String?, onClick: () -> Unit) {
    // The whole row is clickable. The photo is a 40 dp circle whose muted background shows while
    // the image loads or when photoUrl is null.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(photoUrl, contentDescription = "Foto de $name", contentScale = ContentScale.Crop,
            modifier = Modifier.size(40.dp).clip(CircleShape).background(TalleRaColors.surfaceMuted))
        Text(name, modifier = Modifier.weight(1f).padding(horizontal = 12.dp))
        detail?.let { Text(it, color = TalleRaColors.textSecondary, fontSize = 13.sp) }
    }
}

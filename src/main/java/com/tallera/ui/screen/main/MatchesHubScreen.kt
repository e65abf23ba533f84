/*
 * Renders the matches hub and the inbox of direct messages sent before a match. Both screens read
 * state flows from MatchesViewModel and send user actions back to it as calls. The hub loads
 * matches and the inbox once on entry, hides archived matches and narrows the rest by the chip
 * filter. It also keeps two nullable Match states that open the archive and unmatch confirmation
 * dialogs. MatchRow only reports taps through callbacks, and the hub decides what each tap does.
 * DmRequestRow loads each sender's profile through its own keyed ProfileViewModel, because a
 * DirectMessage carries only the sender id.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.DirectMessage
import com.tallera.data.model.Match
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.AppMessageUiState
import com.tallera.viewmodel.MatchesViewModel
import com.tallera.viewmodel.ProfileViewModel

/**
 * The matches, newest conversation first, with the favourites filter, unread marks, archive and
 * unmatch, and the way to the direct messages received before a match.
 */
@Composable
fun MatchesHubScreen(
    onOpenChat: (Long) -> Unit,
    onOpenProfile: (Long) -> Unit,
    onOpenDmInbox: () -> Unit,
    viewModel: MatchesViewModel = hiltViewModel()
) {
    // Each collectAsState here recomposes the screen when its flow emits. unread comes from the
    // app-wide AppMessageUiState, not the view model, and holds chat ids as strings, so it is
    // matched below with match.id.toString().
    val matches by viewModel.matches.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val favorites by viewModel.favoriteMatchIds.collectAsState()
    val unmatchResult by viewModel.unmatchResult.collectAsState()
    val dmInbox by viewModel.dmInbox.collectAsState()
    val unread by AppMessageUiState.unreadChatIds.collectAsState()
    // The state survives recomposition but not leaving composition, so a new composition of this
    // screen starts again on ALL.
    val selectedFilter = remember(MatchesHubInitialFilter)
    // Each state holds the match whose confirmation dialog is open, or null while that dialog is
    // closed. A row sets it to open the matching dialog at the end of this function.
    val confirmArchive = remember { mutableStateOf<Match?>(null) }
    val confirmUnmatch = remember { mutableStateOf<Match?>(null) }

    // Keyed on Unit, so both loads run once when the screen enters composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadMatches()
        viewModel.loadDmInbox()
    }

    // An archived match stays on the server's list, marked ARCHIVED for whoever archived it.
    val shown = matches.filter { it.status != "ARCHIVED" }.filter { selectedFilter.value == MatchFilter.ALL || it.id in favorites }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Matches", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The chips exclude each other: each click writes the filter, and shown is rebuilt on
            // the next recomposition. Example: visible matches 1 and 3 with favourites {3} leave
            // only 3 under Favoritos, while an archived favourite stays hidden under either chip.
            FilterChip(selectedFilter.value == MatchFilter.ALL, { selectedFilter.value = MatchFilter.ALL }, label = { Text("Todos") })
            FilterChip(selectedFilter.value == MatchFilter.FAVORITES, { selectedFilter.value = MatchFilter.FAVORITES }, label = { Text("Favoritos") })
            Box(Modifier.weight(1f))
            OutlinedButton(onClick = onOpenDmInbox) {
                // Only entries with status PENDING are counted. Two pending and one accepted gives
                // "Mensagens (2)", and zero pending drops the count from the label.
                val pending = dmInbox.count { it.status == "PENDING" }
                Text(if (pending > 0) "Mensagens ($pending)" else "Mensagens")
            }
        }
        // Only a failed unmatch result shows text here; a success or a null result renders
        // nothing.
        unmatchResult?.exceptionOrNull()?.let { error ->
            Text(error.message ?: "Erro", color = TalleRaColors.errorLight)
            // Keyed on the error object, so a new failure restarts the three-second wait before
            // the result is cleared. If the message leaves composition first, the effect is
            // cancelled and does not clear it.
            LaunchedEffect(error) {
                kotlinx.coroutines.delay(3_000)
                viewModel.clearUnmatchResult()
            }
        }
        when {
            // A placeholder appears only when no row is shown: it reads as loading while isLoading
            // is true, and otherwise as an empty message that depends on the filter. When rows
            // exist, no loading text appears, even during a reload.
            shown.isEmpty() && isLoading -> Text("Carregando…", color = TalleRaColors.textSecondary)
            shown.isEmpty() -> Text(
                if (selectedFilter.value == MatchFilter.FAVORITES) "Nenhum favorito ainda" else "Nenhum match ainda. Continue curtindo!",
                color = TalleRaColors.textSecondary
            )
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Keying rows by match id keeps each row's remembered menu state with its match when
            // the list is filtered or reordered. LazyColumn rejects duplicate keys, so ids in
            // shown must be unique.
            items(shown, key = { it.id }) { match ->
                MatchRow(
                    match = match,
                    isFavorite = match.id in favorites,
                    isUnread = match.id.toString() in unread,
                    onOpenChat = { onOpenChat(match.id) },
                    onOpenProfile = { match.otherUserProfile?.let { onOpenProfile(it.id) } },
                    onToggleFavorite = { viewModel.toggleFavorite(match.id) },
                    onArchive = { confirmArchive.value = match },
                    onUnmatch = { confirmUnmatch.value = match }
                )
            }
        }
    }

    // The dialog exists only while confirmArchive holds a match. Confirming archives by id and
    // then sets the state to null, which removes the dialog on the next recomposition. Dismissal
    // and Cancelar both use a MatchesHubCancelArchive built around the same state.
    confirmArchive.value?.let { match ->
        AlertDialog(
            onDismissRequest = MatchesHubCancelArchive(confirmArchive),
            title = { Text("Arquivar conversa?") },
            text = { Text("A conversa com ${match.otherUserProfile?.name ?: "este match"} sai da sua lista.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.archiveMatch(match.id)
                    confirmArchive.value = null
                }) { Text("Arquivar") }
            },
            dismissButton = { TextButton(onClick = MatchesHubCancelArchive(confirmArchive)) { Text("Cancelar") } }
        )
    }
    // Same pattern as the archive dialog, but confirming goes through a MatchesHubConfirmUnmatch
    // that receives the view model, the match and the dialog state.
    confirmUnmatch.value?.let { match ->
        AlertDialog(
            onDismissRequest = MatchesHubCancelUnmatch(confirmUnmatch),
            title = { Text("Desfazer match?") },
            text = { Text("Você e ${match.otherUserProfile?.name ?: "este match"} não poderão mais conversar.") },
            confirmButton = { TextButton(onClick = MatchesHubConfirmUnmatch(viewModel, match, confirmUnmatch)) { Text("Desfazer", color = TalleRaColors.errorLight) } },
            dismissButton = { TextButton(onClick = MatchesHubCancelUnmatch(confirmUnmatch)) { Text("Cancelar") } }
        )
    }
}

/**
 * One match row. It holds only its own menu state and reports every action through the callbacks,
 * so it never touches the view model.
 */
@Composable
private fun MatchRow(
    match: Match,
    isFavorite: Boolean,
    isUnread: Boolean,
    onOpenChat: () -> Unit,
    onOpenProfile: () -> Unit,
    onToggleFavorite: () -> Unit,
    onArchive: () -> Unit,
    onUnmatch: () -> Unit
) {
    // Remembered inside the lazy item, so it belongs to this row and follows the row's key.
    var showMenu by remember { mutableStateOf(false) }
    val name = match.otherUserProfile?.name ?: "Match"
    // The whole row opens the chat. The avatar and the icon buttons have their own click handlers,
    // so a tap on them goes to those handlers instead of the row.
    Row(Modifier.fillMaxWidth().clickable(onClick = onOpenChat).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // The model is the profile's first photo. With no profile or no photos it is null, leaving
        // only the muted circle background.
        AsyncImage(
            match.otherUserProfile?.photos?.firstOrNull(), contentDescription = "Foto de $name", contentScale = ContentScale.Crop,
            modifier = Modifier.size(56.dp).clip(CircleShape).background(TalleRaColors.surfaceMuted).clickable(onClick = onOpenProfile)
        )
        // weight(1f) gives the text column all the width left after the avatar and the trailing
        // buttons, so a long preview is cut to one line with an ellipsis.
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            // An unread row stands out three ways: a bold name, a primary-coloured preview and the
            // dot below.
            Text(name, fontWeight = if (isUnread) FontWeight.Bold else FontWeight.SemiBold)
            Text(match.lastMsgPreview ?: "Diga oi!", color = if (isUnread) TalleRaColors.textPrimary else TalleRaColors.textSecondary,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The dot has no text, so its content description is what screen readers announce.
        if (isUnread) Box(Modifier.size(10.dp).clip(CircleShape).background(TalleRaColors.primary).semantics { contentDescription = "Não lida" })
        // The icon and its description both change with isFavorite, so the spoken label names the
        // action a tap will take.
        IconButton(onClick = onToggleFavorite) {
            Icon(if (isFavorite) Icons.Default.Star else Icons.Default.StarBorder, if (isFavorite) "Remover dos favoritos" else "Favoritar",
                tint = if (isFavorite) TalleRaColors.Gold else TalleRaColors.textHint)
        }
        Box {
            // The menu is anchored inside this Box, so it opens at the overflow button.
            IconButton(onClick = { showMenu = true }) { Icon(Icons.Default.MoreVert, "Opções de $name") }
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                // Each item closes the menu before calling its callback, so the menu is gone when
                // the confirmation dialog opens.
                DropdownMenuItem(text = { Text("Arquivar") }, onClick = { showMenu = false; onArchive() })
                DropdownMenuItem(text = { Text("Desfazer match") }, onClick = { showMenu = false; onUnmatch() })
            }
        }
    }
}

/** The direct messages received before a match: accept makes the match and opens its chat, reject drops it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DmInboxScreen(
    onBack: () -> Unit,
    onOpenChat: (Long) -> Unit,
    onOpenProfile: (Long) -> Unit,
    viewModel: MatchesViewModel = hiltViewModel()
) {
    // The inbox is loaded on entry and then filtered to PENDING entries; entries with any other
    // status are not listed.
    val inbox by viewModel.dmInbox.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadDmInbox() }
    val pending = inbox.filter { it.status == "PENDING" }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Mensagens recebidas") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The empty message is a list item, so it gets the same padding and spacing as the
            // rows.
            if (pending.isEmpty()) item { Text("Nenhuma mensagem nova", color = TalleRaColors.textSecondary) }
            // Accept passes onOpenChat to acceptDm instead of calling it here, so opening the chat
            // is left to the view model. Reject passes only the message id.
            items(pending, key = { it.id }) { dm -> DmRequestRow(dm, onOpenProfile, onAccept = { viewModel.acceptDm(dm.id, onOpenChat) }, onReject = { viewModel.rejectDm(dm.id) }) }
        }
    }
}

@Composable
private fun DmRequestRow(dm: DirectMessage, onOpenProfile: (Long) -> Unit, onAccept: () -> Unit, onReject: () -> Unit) {
    // The message carries only its sender's id: the sender's profile is loaded beside it.
    val senderViewModel: ProfileViewModel = hiltViewModel(key = "dm-sender-${dm.senderId}")
    // The key creates one ProfileViewModel per sender id in the current owner. Two messages from
    // one sender share a profile, and different senders never overwrite each other's profile.
    // While sender is null, the name reads "…" and the photo description carries an empty name.
    val sender by senderViewModel.profile.collectAsState()
    // Keyed on senderId, so the load reruns only if this row's sender id changes.
    LaunchedEffect(dm.senderId) { senderViewModel.loadProfile(dm.senderId) }
    Column(Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).background(TalleRaColors.surfaceMuted).padding(12.dp)) {
        // The header opens the profile by senderId, which works even before the sender's profile
        // has loaded.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { onOpenProfile(dm.senderId) }) {
            AsyncImage(sender?.photos?.firstOrNull(), contentDescription = "Foto de ${sender?.name.orEmpty()}", contentScale = ContentScale.Crop,
                modifier = Modifier.size(40.dp).clip(CircleShape).background(TalleRaColors.surfaceLight))
            Text(sender?.name ?: "…", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 8.dp))
        }
        Text(dm.text, modifier = Modifier.padding(vertical = 8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons take weight 1f, so they split the row's width equally.
            Button(onClick = onAccept, colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary), modifier = Modifier.weight(1f)) { Text("Aceitar") }
            OutlinedButton(onClick = onReject, modifier = Modifier.weight(1f)) { Text("Recusar") }
        }
    }
}

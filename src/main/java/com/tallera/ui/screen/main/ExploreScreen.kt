package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.ExploreGroup
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/** The list's header, with the button that opens the create dialog. */
internal fun ExploreListHeader(showCreate: MutableState<Boolean>, groups: State<List<ExploreGroup>>): @Composable LazyItemScope.() -> Unit = {
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("Explorar", style = MaterialTheme.typography.headlineSmall)
            Text("${groups.value.size} comunidades", color = TalleRaColors.textSecondary, fontSize = 13.sp)
        }
        Button(onClick = { showCreate.value = true }, colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.likeGreen)) { Text("Criar grupo") }
    }
}

/** The search field: each change searches the groups by name, @handle or description. */
internal fun ExploreSearchField(query: MutableState<String>, viewModel: ExploreGroupsViewModel): @Composable LazyItemScope.() -> Unit = {
    OutlinedTextField(
        value = query.value,
        onValueChange = {
            query.value = it
            viewModel.loadGroups(it.trim())
        },
        label = { Text("Buscar comunidades") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
    )
}

/** A group's list key: its id. */
internal object ExploreGroupKey : (ExploreGroup) -> Any {
    override fun invoke(group: ExploreGroup): Any = group.id
}

/** Every group row has the same content type (none). */
internal object ExploreGroupsContentType : (ExploreGroup) -> Any? {
    override fun invoke(group: ExploreGroup): Any? = null
}

/** Maps a list index to its group's key. */
internal class ExploreGroupsKeyAt(
    private val key: (ExploreGroup) -> Any,
    private val items: List<ExploreGroup>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/** Maps a list index to its group's content type. */
internal class ExploreGroupsContentTypeAt(
    private val contentType: (ExploreGroup) -> Any?,
    private val items: List<ExploreGroup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/** One group's row; a tap hands its id and whether the user is in it to [onOpenGroup]. */
internal fun ExploreGroupRow(
    items: List<ExploreGroup>,
    onOpenGroup: (String, Boolean) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val group = items[index]
    Row(
        Modifier.fillMaxWidth().clickable { onOpenGroup(group.id, group.joined) }.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(group.coverUrl, contentDescription = "Capa de ${group.name}", contentScale = ContentScale.Crop,
            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp)).background(TalleRaColors.surfaceMuted))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(group.name, fontWeight = FontWeight.SemiBold)
            Text("@${group.handle} · ${group.memberCount} membros", color = TalleRaColors.textSecondary, fontSize = 13.sp)
            group.description?.let { Text(it, color = TalleRaColors.textSecondary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
        Text(
            when {
                group.joined -> "Membro"
                group.requiresApproval || group.privateGroup -> "Pedir"
                else -> "Entrar"
            },
            color = if (group.joined) TalleRaColors.textSecondary else TalleRaColors.likeGreen,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
internal fun EmptyGroupsMessage() {
    Text("Nenhuma comunidade encontrada", color = TalleRaColors.textSecondary, modifier = Modifier.padding(vertical = 24.dp))
}

/**
 * The public groups with their search, the create dialog and joining by invite code. A tap on a
 * group the user is in opens it; on another one it joins first (or asks to, where the group
 * approves its members).
 */
@Composable
fun ExploreScreen(onOpenGroup: (groupId: String, joined: Boolean) -> Unit, viewModel: ExploreGroupsViewModel = hiltViewModel()) {
    val groups = viewModel.groups.collectAsState()
    val isLoading = viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val showCreate = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    var inviteCode by remember { mutableStateOf("") }
    var createdHandle by remember { mutableStateOf<String?>(null) }
    var createdPrivate by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    var info by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) { viewModel.loadGroups(query.value.trim()) }
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearError()
        }
    }
    LaunchedEffect(info) {
        info?.let {
            snackbar.showSnackbar(it)
            info = null
        }
    }
    // A group just created comes first in the list: it opens, made private first if so chosen.
    LaunchedEffect(groups.value, createdHandle) {
        val handle = createdHandle ?: return@LaunchedEffect
        val created = groups.value.firstOrNull { it.handle.equals(handle, ignoreCase = true) && it.ownerId == viewModel.currentUserId }
            ?: return@LaunchedEffect
        createdHandle = null
        showCreate.value = false
        if (createdPrivate) viewModel.updateGroup(created.id, privateGroup = true)
        onOpenGroup(created.id, true)
    }

    val openOrJoin: (String, Boolean) -> Unit = { groupId, joined ->
        val group = groups.value.firstOrNull { it.id == groupId }
        if (joined || group == null) onOpenGroup(groupId, joined)
        else viewModel.joinGroup(group) { updated ->
            if (updated.joined) onOpenGroup(updated.id, true) else info = "Pedido enviado: aguarde a aprovação dos administradores"
        }
    }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            LazyColumn(
                Modifier.weight(1f),
                content = ExploreListContent(showCreate, groups, query, viewModel, isLoading, openOrJoin)
            )
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(inviteCode, { inviteCode = it }, label = { Text("Código de convite") }, singleLine = true, modifier = Modifier.weight(1f))
                OutlinedButton(onClick = { viewModel.joinByInvite(inviteCode.trim()) { onOpenGroup(it, true) } }, enabled = inviteCode.isNotBlank()) { Text("Usar") }
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    if (showCreate.value) {
        CreateGroupDialog(viewModel, onDismiss = { showCreate.value = false }) { name, handle, description, coverUrl, private ->
            createdHandle = handle.trim().removePrefix("@")
            createdPrivate = private
            viewModel.createGroup(name.trim(), handle, coverUrl, description.trim().ifBlank { null })
        }
    }
}

/** Name, @handle (checked as it is typed), description, private or open, and a banner. */
@Composable
private fun CreateGroupDialog(
    viewModel: ExploreGroupsViewModel,
    onDismiss: () -> Unit,
    onCreate: (name: String, handle: String, description: String, coverUrl: String?, private: Boolean) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var handle by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var private by remember { mutableStateOf(false) }
    var bannerUrl by remember { mutableStateOf<String?>(null) }
    var handleStatus by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    val bannerPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        uri?.let { viewModel.uploadBanner(it) { url -> bannerUrl = url } }
    }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.clip(RoundedCornerShape(20.dp)).background(TalleRaColors.surfaceLight).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Nova comunidade", style = MaterialTheme.typography.titleLarge)
            OutlinedTextField(name, { name = it }, label = { Text("Nome") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(
                value = handle,
                onValueChange = {
                    handle = it
                    handleStatus = null
                    if (it.isNotBlank()) viewModel.checkHandleAvailability(it.trim().removePrefix("@")) { checked, available ->
                        if (checked.equals(handle.trim().removePrefix("@"), ignoreCase = true)) handleStatus = checked to available
                    }
                },
                label = { Text("@handle") },
                singleLine = true,
                supportingText = {
                    handleStatus?.let { (checked, available) ->
                        Text(if (available) "@$checked disponível" else "@$checked já está em uso",
                            color = if (available) TalleRaColors.likeGreen else TalleRaColors.errorLight)
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(description, { description = it }, label = { Text("Descrição") }, modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Comunidade privada", modifier = Modifier.weight(1f))
                Switch(checked = private, onCheckedChange = { private = it })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                bannerUrl?.let { AsyncImage(it, contentDescription = "Banner", modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp))) }
                TextButton(onClick = { bannerPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                    Text(if (bannerUrl == null) "Escolher banner" else "Trocar banner")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancelar") }
                Button(
                    onClick = { onCreate(name, handle, description, bannerUrl, private) },
                    enabled = name.isNotBlank() && handle.isNotBlank() && handleStatus?.second != false,
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.likeGreen),
                    modifier = Modifier.weight(1f)
                ) { Text("Criar") }
            }
        }
    }
}

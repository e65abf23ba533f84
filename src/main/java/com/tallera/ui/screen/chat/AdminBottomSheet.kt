/*
 * Builds the community administration sheet: AdminBottomSheet asks ExploreGroupsViewModel to load
 * permissions, members, join requests, invites, bans, the admin log and stats for groupId, then
 * renders one card per area from those values and its parameters. Small callable classes such as
 * AdminToggleEditing, AdminSetNameDraft and AdminSaveGroupDrafts hold the MutableState objects the
 * sheet remembers, so the edit card and the sheet share one set of drafts and one editing flag.
 * Most actions call a view model method directly, while saving name and description and picking a
 * cover go to the caller's callbacks. Member actions open MemberActionDialog through actionMember,
 * and deleting the group is offered only to the owner and needs a confirmation dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/** The edit toggle: entering edit mode seeds the drafts from the group. */
internal class AdminToggleEditing(
    private val group: ExploreGroup,
    private val editingState: MutableState<Boolean>,
    private val nameDraftState: MutableState<String>,
    private val descDraftState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The flag is read before it flips, so drafts are reseeded only when the form opens;
        // closing keeps the typed text, and reopening replaces unsaved text with the group's
        // current values. A null description seeds an empty draft.
        if (!editingState.value) {
            nameDraftState.value = group.name
            descDraftState.value = group.description.orEmpty()
        }
        editingState.value = !editingState.value
    }
}

/** The edit toggle's label. */
internal fun AdminEditToggleLabel(editingState: MutableState<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (editingState.value) "Fechar" else "Editar")
}

/** The name draft's setter. */
internal class AdminSetNameDraft(private val nameDraftState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { nameDraftState.value = text }
}

/** The description draft's setter. */
internal class AdminSetDescriptionDraft(private val descDraftState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { descDraftState.value = text }
}

/** Saves the drafts through onSaveGroup, then leaves edit mode. */
internal class AdminSaveGroupDrafts(
    private val onSaveGroup: (String, String) -> Unit,
    private val nameDraftState: MutableState<String>,
    private val group: ExploreGroup,
    private val descDraftState: MutableState<String>,
    private val editingState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A name that trims to empty falls back to group.name, e.g. "   " keeps the old name; the
        // description is only trimmed, so an all-space description is sent as an empty string.
        onSaveGroup(nameDraftState.value.trim().ifEmpty { group.name }, descDraftState.value.trim())
        // Edit mode closes as soon as onSaveGroup returns; nothing here waits for a result, and
        // the drafts keep the text just sent.
        editingState.value = false
    }
}

/** One permission with its switch. */
@Composable
internal fun PermissionToggleRow(label: String, checked: Boolean, onToggle: () -> Unit) {
    // Tapping anywhere on the row runs onToggle directly, and the switch hands the same onToggle
    // to PermissionToggleChange, so both routes lead to one callback.
    Row(Modifier.fillMaxWidth().clickable(onClick = onToggle), verticalAlignment = Alignment.CenterVertically) {
        // The weight lets the label take the free width and keeps the switch at the row's end.
        Text(label, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = PermissionToggleChange(onToggle))
    }
}

/** What members may do, one switch a permission, and the banned words. */
@Composable
internal fun PermissionsEditor(perms: GroupPermissionSettings, vm: ExploreGroupsViewModel, groupId: String) {
    // update builds the new settings from the perms this composition received and sends the whole
    // object to updateGroupPermissions; the switches move only when the caller passes new perms
    // back in.
    fun update(change: (GroupPermissionSettings) -> GroupPermissionSettings) = vm.updateGroupPermissions(groupId, change(perms))
    // newWord survives recomposition but starts empty again whenever this editor leaves and
    // reenters composition, e.g. when perms turns null and the card is dropped.
    var newWord by remember { mutableStateOf("") }
    Column(Modifier.padding(12.dp)) {
        Text("Permissões dos membros", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp)
        // Each row flips one boolean on a copy and keeps every other field, e.g. tapping "Enviar
        // links" while membersCanSendLinks is true sends a copy with it false.
        PermissionToggleRow("Enviar mensagens", perms.membersCanSendMessages) { update { it.copy(membersCanSendMessages = !it.membersCanSendMessages) } }
        PermissionToggleRow("Enviar fotos e vídeos", perms.membersCanSendMedia) { update { it.copy(membersCanSendMedia = !it.membersCanSendMedia) } }
        PermissionToggleRow("Enviar stickers e GIFs", perms.membersCanSendStickers) { update { it.copy(membersCanSendStickers = !it.membersCanSendStickers) } }
        PermissionToggleRow("Criar enquetes", perms.membersCanSendPolls) { update { it.copy(membersCanSendPolls = !it.membersCanSendPolls) } }
        PermissionToggleRow("Enviar links", perms.membersCanSendLinks) { update { it.copy(membersCanSendLinks = !it.membersCanSendLinks) } }
        PermissionToggleRow("Enviar arquivos", perms.membersCanSendFiles) { update { it.copy(membersCanSendFiles = !it.membersCanSendFiles) } }
        PermissionToggleRow("Enviar áudios", perms.membersCanSendVoice) { update { it.copy(membersCanSendVoice = !it.membersCanSendVoice) } }
        PermissionToggleRow("Adicionar membros", perms.membersCanAddMembers) { update { it.copy(membersCanAddMembers = !it.membersCanAddMembers) } }
        PermissionToggleRow("Fixar mensagens", perms.membersCanPinMessages) { update { it.copy(membersCanPinMessages = !it.membersCanPinMessages) } }
        PermissionToggleRow("Editar dados da comunidade", perms.membersCanChangeInfo) { update { it.copy(membersCanChangeInfo = !it.membersCanChangeInfo) } }
        Text("Palavras proibidas", fontWeight = FontWeight.SemiBold, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.fillMaxWidth()) {
            // One chip per banned word; tapping it hands the word, perms, view model and group id
            // to PermissionsRemoveBannedWord.
            perms.bannedWords.forEach { word ->
                Surface(shape = RoundedCornerShape(12.dp), color = TalleRaColors.surfaceMuted,
                    onClick = PermissionsRemoveBannedWord(perms, word, vm, groupId)) {
                    Text("$word ✕", fontSize = 12.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(newWord, { newWord = it }, label = { Text("Nova palavra") }, singleLine = true, modifier = Modifier.weight(1f))
            // Words are stored trimmed and lowercased; the button is enabled only when the input
            // isn't blank and its normalized form isn't listed yet, e.g. " Spam " is refused when
            // "spam" exists. The field clears right after sending.
            TextButton(onClick = {
                update { it.copy(bannedWords = it.bannedWords + newWord.trim().lowercase()) }
                newWord = ""
            }, enabled = newWord.isNotBlank() && newWord.trim().lowercase() !in perms.bannedWords) { Text("Adicionar") }
        }
    }
}

/** The group's admin log, newest first. */
@Composable
internal fun AdminLogPanel(adminLog: List<AdminLogEntry>) {
    Column(Modifier.padding(12.dp)) {
        Text("Registro de administração", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp)
        // With no entries the placeholder shows and the list below renders nothing.
        if (adminLog.isEmpty()) Text("Nada registrado", fontSize = 12.sp, color = TalleRaColors.textSecondary)
        // The sheet scrolls vertically, and Compose can't measure a lazy list under unbounded
        // height, so the 280dp cap bounds it and the log scrolls inside that box.
        LazyColumn(Modifier.heightIn(max = 280.dp)) {
            // Items go by index: the key lambda given to AdminLogKeyAt uses the entry id and falls
            // back to its hashCode when id is null, and AdminLogContentType gives null for every
            // entry.
            items(
                count = adminLog.size,
                key = AdminLogKeyAt({ (it as AdminLogEntry).id ?: it.hashCode() }, adminLog),
                contentType = AdminLogContentTypeAt(AdminLogContentType, adminLog)
            ) { index ->
                Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceMuted), modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                    // A new AdminLogEntryCard is built per entry and invoked at once with the
                    // Card's ColumnScope.
                    AdminLogEntryCard(adminLog[index])(this)
                }
            }
        }
    }
}

/**
 * Shared frame for every section: full width, light surface, 4dp vertical gap between sections.
 */
@Composable
private fun AdminCard(content: @Composable ColumnScope.() -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceLight), modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), content = content)
}

/**
 * The owner's and moderators' tools: edit the group and its cover, limits and anti-spam,
 * permissions and banned words, members and bans, join requests, invites, the admin log, boost
 * and stats, and deleting the group (owner).
 */
@Composable
internal fun AdminBottomSheet(
    group: ExploreGroup,
    groupId: String,
    vm: ExploreGroupsViewModel,
    perms: GroupPermissionSettings?,
    members: List<ExploreGroupMemberSummary>,
    pendingRequests: List<Map<String, Any?>>,
    invites: List<ExploreGroupInvite>,
    onPickCover: () -> Unit,
    onSaveGroup: (String, String) -> Unit,
    onDismiss: () -> Unit,
    onDeleted: () -> Unit
) {
    // These three come from view model flows, so the sheet recomposes when they publish new
    // values; members, requests, invites and perms arrive as parameters instead.
    val banned by vm.bannedUsers.collectAsState()
    val adminLog by vm.adminLog.collectAsState()
    val stats by vm.groupStats.collectAsState()
    // Drafts are remembered without keys, so they are seeded from group only on first composition;
    // later reseeding happens in AdminToggleEditing when edit mode opens.
    val nameDraft = remember { mutableStateOf(group.name) }
    val descDraft = remember { mutableStateOf(group.description.orEmpty()) }
    val editing = remember { mutableStateOf(false) }
    // Flags for the collapsible parts; anti-spam, requests and invites all start closed.
    val showAntiSpam = remember { mutableStateOf(false) }
    // Non-null while MemberActionDialog at the end of this function is shown; its dismissal sets
    // it back to null.
    val actionMember = remember { mutableStateOf<ExploreGroupMemberSummary?>(null) }
    val showRequests = remember { mutableStateOf(false) }
    val showInvites = remember { mutableStateOf(false) }
    var inviteUserId by remember { mutableStateOf("") }
    // Guards the delete confirmation dialog below.
    var confirmDelete by remember { mutableStateOf(false) }
    // Only the delete button checks ownership; the other sections don't.
    val isOwner = group.ownerId == vm.currentUserId

    // Keyed on groupId: runs when the sheet enters composition and again only if groupId changes,
    // calling the seven loaders one after another.
    LaunchedEffect(groupId) {
        vm.loadGroupPermissions(groupId)
        vm.loadMembers(groupId)
        vm.loadPendingRequests(groupId)
        vm.loadInviteLinks(groupId)
        vm.loadBannedUsers(groupId)
        vm.loadAdminLog(groupId)
        vm.loadGroupStats(groupId)
    }
    // Each action is logged: the log follows them.
    LaunchedEffect(members, banned, invites, perms, group) { vm.loadAdminLog(groupId) }

    ChatSheet("Administração", onDismiss) {
        // One scroll for the whole sheet; the admin log's lazy list inside it is why AdminLogPanel
        // caps its height.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            // A new AdminEditGroupCard is built and invoked on each recomposition; it keeps no
            // state of its own, only the remembered drafts and flag passed in.
            AdminCard { AdminEditGroupCard(nameDraft, descDraft, onPickCover, group, editing, onSaveGroup)() }

            // Limits, anti-spam and permissions need the loaded settings, so while perms is null
            // these cards are left out.
            perms?.let { p ->
                AdminCard {
                    AntiSpamSettingsContent(p, showAntiSpam, vm, groupId)
                    Column(Modifier.padding(horizontal = 12.dp)) {
                        // A null limit reads "sem limite" here, while the slider below shows it at
                        // the top of its range.
                        Text("Máx. membros: ${p.maxMembers ?: "sem limite"}", fontSize = 13.sp)
                        // Range 1..30 with 28 steps gives 30 stops, one per whole number; a null
                        // maxMembers puts the thumb at 30.
                        Slider(value = (p.maxMembers ?: 30).toFloat(), onValueChange = AdminMaxMembersChange(vm, groupId, p),
                            valueRange = 1f..30f, steps = 28)
                        Text("Máx. administradores: ${p.maxAdmins ?: "sem limite"}", fontSize = 13.sp)
                        // Same scheme: 1..10 with 8 steps gives 10 whole-number stops, and a null
                        // maxAdmins shows at 10.
                        Slider(value = (p.maxAdmins ?: 10).toFloat(), onValueChange = AdminMaxAdminsChange(vm, groupId, p),
                            valueRange = 1f..10f, steps = 8)
                    }
                }
                AdminCard { PermissionsEditor(p, vm, groupId) }
            }

            AdminCard {
                Column(Modifier.padding(12.dp)) {
                    Text("Membros (${members.size})", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp)
                    // Clicking a row gives the member to AdminSetActionMember together with
                    // actionMember, whose non-null value opens MemberActionDialog.
                    members.forEach { member ->
                        Row(Modifier.fillMaxWidth().clickable(onClick = AdminSetActionMember(member, actionMember)).padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            SenderAvatarWithPhoto(member.userId, member.photoUrl, 28.dp)
                            Text(member.name, modifier = Modifier.weight(1f).padding(horizontal = 8.dp))
                            // adminTitles is keyed by the user id as a string, so the id is
                            // converted before the lookup.
                            val title = perms?.adminTitles?.get(member.userId.toString())
                            // Role label and title are joined with nulls dropped: a moderator
                            // titled "Guia" shows "Moderador · Guia", an owner with no title
                            // "Dono", and an ordinary member without one an empty string.
                            Text(listOfNotNull(when (member.role) { "OWNER" -> "Dono"; "MODERATOR" -> "Moderador"; else -> null }, title).joinToString(" · "),
                                fontSize = 12.sp, color = TalleRaColors.textSecondary)
                        }
                    }
                    // The banned section appears only when at least one ban is loaded.
                    if (banned.isNotEmpty()) {
                        Text("Banidos", fontWeight = FontWeight.SemiBold, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                        // Ban entries are untyped maps: any Number userId is widened to Long, an
                        // entry without one is skipped, and a missing name becomes "Usuário
                        // #<id>".
                        banned.forEach { ban ->
                            val userId = (ban["userId"] as? Number)?.toLong() ?: return@forEach
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(ban["name"] as? String ?: "Usuário #$userId", modifier = Modifier.weight(1f))
                                // Unbanning only calls the view model; this list changes only when
                                // bannedUsers emits again.
                                TextButton(onClick = { vm.unbanUser(groupId, userId) }) { Text("Desbanir") }
                            }
                        }
                    }
                }
            }

            AdminCard {
                Column(Modifier.padding(12.dp)) {
                    // The whole header row toggles the list, and the count badge stays visible
                    // while it is collapsed.
                    Row(Modifier.fillMaxWidth().clickable(onClick = AdminToggleShowRequests(showRequests)), verticalAlignment = Alignment.CenterVertically) {
                        Text("Pedidos para entrar", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        Surface(shape = RoundedCornerShape(10.dp), color = TalleRaColors.primary) { AdminPendingRequestsCount(pendingRequests)() }
                    }
                    // Requests are listed only when expanded; entries without a String requestId
                    // are skipped, since approving and rejecting need it.
                    if (showRequests.value) pendingRequests.forEach { request ->
                        val requestId = request["requestId"] as? String ?: return@forEach
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(request["name"] as? String ?: "Usuário", modifier = Modifier.weight(1f))
                            // true approves and false rejects the same request.
                            TextButton(onClick = { vm.decideJoinRequest(groupId, requestId, true) }) { Text("Aprovar") }
                            TextButton(onClick = { vm.decideJoinRequest(groupId, requestId, false) }) { Text("Recusar") }
                        }
                    }
                }
            }

            AdminCard {
                Column(Modifier.padding(12.dp)) {
                    Row(Modifier.fillMaxWidth().clickable(onClick = AdminToggleShowInvites(showInvites)), verticalAlignment = Alignment.CenterVertically) {
                        Text("Convites (${invites.size})", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                        TextButton(onClick = { vm.createInviteLink(groupId) }) { Text("Criar convite") }
                    }
                    if (showInvites.value) {
                        invites.forEach { invite ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Usage reads usedCount plus "/maxUses" when a cap exists: 3 uses
                                // of 10 shows "3/10 usos", an uncapped one "3 usos".
                                Text("Código ${invite.token} · ${invite.usedCount}${invite.maxUses?.let { "/$it" } ?: ""} usos", fontSize = 13.sp, modifier = Modifier.weight(1f))
                                TextButton(onClick = { vm.revokeInviteLink(groupId, invite.token) }) { Text("Revogar") }
                            }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The field keeps digits only, so toLongOrNull on press fails only for
                            // numbers past the Long range, and then nothing is sent.
                            OutlinedTextField(inviteUserId, { inviteUserId = it.filter(Char::isDigit) }, label = { Text("ID do usuário") }, singleLine = true, modifier = Modifier.weight(1f))
                            // The field is cleared only when inviteUser calls the lambda it is
                            // given.
                            TextButton(onClick = { inviteUserId.toLongOrNull()?.let { vm.inviteUser(groupId, it) { inviteUserId = "" } } }, enabled = inviteUserId.isNotBlank()) { Text("Convidar") }
                        }
                    }
                }
            }

            AdminCard {
                Column(Modifier.padding(12.dp)) {
                    Text("Boost e estatísticas", fontWeight = FontWeight.SemiBold, color = TalleRaColors.primary, fontSize = 13.sp)
                    // Stats show only when they carry this groupId, so a value loaded for another
                    // group isn't displayed.
                    stats?.takeIf { it.groupId == groupId }?.let { s ->
                        Text("${s.totalMessages} mensagens · ${s.messagesToday} hoje · ${s.activeMembersToday} ativos hoje · ${s.totalMembers} membros", fontSize = 13.sp)
                        Text("Nível de boost: ${s.boostLevel}", fontSize = 13.sp)
                        // Unlocked perks get a check mark in green, locked ones a lock in the
                        // secondary text color.
                        s.boostPerks.forEach { perk ->
                            val info = BoostPerkInfo(perk.level, perk.name, perk.description)
                            Text("${if (perk.unlocked) "✓" else "🔒"} Nível ${info.level}: ${info.name} — ${info.description}", fontSize = 12.sp,
                                color = if (perk.unlocked) TalleRaColors.likeGreen else TalleRaColors.textSecondary)
                        }
                    }
                    // The boost button shows even before any stats have loaded.
                    TextButton(onClick = { vm.boostGroup(groupId) }) { Text("Impulsionar comunidade") }
                }
            }

            AdminCard { AdminLogPanel(adminLog) }

            // Only the owner sees this button, and it only opens the confirmation dialog.
            if (isOwner) {
                TextButton(onClick = { confirmDelete = true }) { Text("Excluir comunidade", color = TalleRaColors.errorLight) }
            }
        }
    }

    // Both dialogs sit outside ChatSheet's content and draw over it.
    actionMember.value?.let { member ->
        MemberActionDialog(member, groupId, vm, onDismiss = { actionMember.value = null })
    }
    // Confirming first closes the dialog, then calls deleteGroup and passes onDeleted along to it.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Excluir comunidade?") },
            confirmButton = { TextButton(onClick = { confirmDelete = false; vm.deleteGroup(groupId, onDeleted) }) { Text("Excluir", color = TalleRaColors.errorLight) } },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancelar") } }
        )
    }
}

/** What an admin can do to one member: moderator, title, mute, restrict, remove, ban. */
@Composable
private fun MemberActionDialog(member: ExploreGroupMemberSummary, groupId: String, vm: ExploreGroupsViewModel, onDismiss: () -> Unit) {
    // The title field starts empty each time the dialog opens; it doesn't show the member's
    // current title.
    var title by remember { mutableStateOf("") }
    // Every action runs and then closes the dialog, so one tap applies one action.
    fun act(action: () -> Unit) { action(); onDismiss() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(member.name) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Moderators get "remove moderator", the owner gets neither button, and anyone
                // else gets "make moderator".
                if (member.role == "MODERATOR") TextButton(onClick = { act { vm.revokeModerator(groupId, member.userId) } }) { Text("Remover moderador") }
                else if (member.role != "OWNER") TextButton(onClick = { act { vm.grantModerator(groupId, member.userId) } }) { Text("Tornar moderador") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Input is cut to 16 characters, e.g. pasting 20 keeps the first 16.
                    OutlinedTextField(title, { title = it.take(16) }, label = { Text("Título") }, singleLine = true, modifier = Modifier.weight(1f))
                    // The title is trimmed before sending; a blank field sends an empty string.
                    TextButton(onClick = { act { vm.setAdminTitle(groupId, member.userId, title.trim()) } }) { Text("Definir") }
                }
                // 60 and 1440 pair with the one-hour and one-day labels (1440 = 24 × 60).
                TextButton(onClick = { act { vm.muteMember(groupId, member.userId, 60) } }) { Text("Silenciar por 1 hora") }
                TextButton(onClick = { act { vm.muteMember(groupId, member.userId, 1440) } }) { Text("Silenciar por 1 dia") }
                // Text only keeps messages on and turns media and stickers off; "Tirar restrições"
                // sets all three back on.
                TextButton(onClick = { act { vm.restrictUser(groupId, member.userId, canSendMessages = true, canSendMedia = false, canSendStickers = false) } }) { Text("Só texto (sem mídia e stickers)") }
                TextButton(onClick = { act { vm.restrictUser(groupId, member.userId, canSendMessages = true, canSendMedia = true, canSendStickers = true) } }) { Text("Tirar restrições") }
                // Removing and banning are hidden for the owner, while mute and restrict are
                // offered for every member, the owner included.
                if (member.role != "OWNER") {
                    TextButton(onClick = { act { vm.removeMember(groupId, member.userId) } }) { Text("Remover do grupo", color = TalleRaColors.errorLight) }
                    TextButton(onClick = { act { vm.banUser(groupId, member.userId) } }) { Text("Banir", color = TalleRaColors.errorLight) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } }
    )
}

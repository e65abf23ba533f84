/*
 * Holds the chat's modal panels, each built on ChatSheet, a dialog that stacks a title, a
 * height-capped content column and a close button. The message actions sheet only forwards taps to
 * callbacks. The poll and schedule forms keep their drafts in remembered state and pass the
 * results to callbacks on submit. The saved, posts and members sheets start a view-model load when
 * shown for a group and then collect its flows; the scheduled sheet only collects.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** A sheet: a titled panel over the screen, with a close row at its foot. */
@Composable
internal fun ChatSheet(title: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Turning off the platform default width lets the surface span the screen width, less 12 dp of
    // padding on each side.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(shape = RoundedCornerShape(20.dp), modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Column(Modifier.padding(16.dp)) {
                Text(title, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                // Content height is capped at 520 dp, so long content needs its own scrolling, as
                // the poll form and the lazy lists provide.
                Column(Modifier.heightIn(max = 520.dp), content = content)
                // Fechar calls the same onDismiss as a dismiss request on the dialog.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) { Text("Fechar") }
            }
        }
    }
}

/** A message's actions: reactions, reply, copy, edit, pin, save, read receipts, select, delete, block. */
@Composable
internal fun MessageContextSheet(
    message: ExploreGroupMessage,
    isMine: Boolean,
    canModerate: Boolean,
    onReact: (String) -> Unit,
    onReply: () -> Unit,
    onCopy: () -> Unit,
    onEdit: () -> Unit,
    onPin: () -> Unit,
    onSave: () -> Unit,
    onReadReceipts: () -> Unit,
    onMultiSelect: () -> Unit,
    onDelete: () -> Unit,
    onBlockSender: () -> Unit,
    onDismiss: () -> Unit
) {
    ChatSheet("Mensagem", onDismiss) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(vertical = 8.dp)) {
            // Tapping a reaction only calls onReact; closing the sheet is up to that callback.
            QUICK_REACTIONS.forEach { emoji -> Text(emoji, fontSize = 24.sp, modifier = Modifier.clickable { onReact(emoji) }) }
        }
        TextButton(onClick = onReply) { Text("Responder") }
        TextButton(onClick = onCopy) { Text("Copiar") }
        // Edit appears only for the user's own text messages. A null or empty messageType counts
        // as "TEXT": null becomes "" then "TEXT", so untyped messages can be edited.
        if (isMine && message.messageType.orEmpty().ifEmpty { "TEXT" } == "TEXT") TextButton(onClick = onEdit) { Text("Editar") }
        // The same onPin runs for both pin and unpin; only the label reads pinnedAt.
        TextButton(onClick = onPin) { Text(if (message.pinnedAt != null) "Desafixar" else "Fixar") }
        TextButton(onClick = MessageContextSave(onSave)) { Text("Salvar") }
        TextButton(onClick = MessageContextReadReceipts(onReadReceipts)) { Text("Quem leu") }
        TextButton(onClick = MessageContextMultiSelect(onMultiSelect)) { Text("Selecionar") }
        // Delete is offered to the message's author or to anyone who can moderate.
        if (isMine || canModerate) TextButton(onClick = MessageContextDelete(onDelete)) { Text("Apagar", color = TalleRaColors.errorLight) }
        // Blocking is offered only for other members' messages; a null senderName is shown as
        // "membro".
        if (!isMine) TextButton(onClick = onBlockSender) { Text("Bloquear ${message.senderName ?: "membro"}", color = TalleRaColors.errorLight) }
        TextButton(onClick = MessageContextDismiss(onDismiss)) { Text("Cancelar") }
    }
}

/** Who read a message. */
@Composable
internal fun ReadReceiptsSheet(readers: List<ExploreGroupMemberSummary>, onDismiss: () -> Unit) {
    // The title shows readers.size; with no readers it reads 0, and the empty notice appears above
    // an empty list.
    ChatSheet("Lida por ${readers.size}", onDismiss) {
        if (readers.isEmpty()) Text("Ninguém leu ainda", color = TalleRaColors.textSecondary, modifier = Modifier.padding(vertical = 8.dp))
        LazyColumn(content = ReadReceiptsMembersContent(readers))
    }
}

/** A poll (several options, one or many answers) or a quiz (one right option and its explanation). */
@Composable
internal fun PollCreatorSheet(
    onDismiss: () -> Unit,
    onCreatePoll: (question: String, options: List<String>, multipleChoice: Boolean) -> Unit,
    onCreateQuiz: (question: String, options: List<String>, correctOption: Int, explanation: String) -> Unit
) {
    // Question and options are kept as MutableState objects, not delegates, so they can be handed
    // to PollSetQuestion and PollSetOption.
    val questionState = remember { mutableStateOf("") }
    // A poll starts with two empty options, the same minimum that the Remover button leaves.
    val optionsState = remember { mutableStateOf(listOf("", "")) }
    var multipleChoice by remember { mutableStateOf(false) }
    var quiz by remember { mutableStateOf(false) }
    var correctOption by remember { mutableStateOf(0) }
    var explanation by remember { mutableStateOf("") }
    val options = optionsState.value
    // filled trims each option and drops the blank ones; for example, "Yes ", " ", "No" gives
    // "Yes", "No", which is enough for a poll.
    val filled = options.map { it.trim() }.filter { it.isNotEmpty() }
    ChatSheet("Nova enquete", onDismiss) {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The counter shows the untrimmed question length beside 200.
            OutlinedTextField(questionState.value, PollSetQuestion(questionState),
                label = { Text("Pergunta") }, supportingText = { Text("${questionState.value.length}/200") }, modifier = Modifier.fillMaxWidth())
            options.forEachIndexed { index, option ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // In quiz mode each row gets a radio button, and correctOption stores the
                    // index of the chosen row.
                    if (quiz) RadioButton(selected = correctOption == index, onClick = { correctOption = index })
                    OutlinedTextField(option, PollSetOption(optionsState, index),
                        label = { Text("Opção ${index + 1}") }, singleLine = true, modifier = Modifier.weight(1f))
                    // Remover appears only when there are more than two options. After a removal,
                    // a correctOption past the new end resets to 0. For example, with a, b, c and
                    // correctOption 2, removing c leaves two options; since 2 >= 2, correctOption
                    // becomes 0.
                    if (options.size > 2) TextButton(onClick = {
                        optionsState.value = options.filterIndexed { i, _ -> i != index }
                        if (correctOption >= optionsState.value.size) correctOption = 0
                    }) { Text("Remover") }
                }
            }
            // The add button shows while there are fewer than ten options, so at most ten can
            // exist.
            if (options.size < 10) TextButton(onClick = { optionsState.value = options + "" }) { Text("Adicionar opção") }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Quiz (uma resposta certa)", modifier = Modifier.weight(1f))
                Switch(checked = quiz, onCheckedChange = { quiz = it })
            }
            // Quiz mode swaps the multiple-choice switch for an explanation field. multipleChoice
            // keeps its value while hidden, but it is sent only for polls.
            if (quiz) {
                OutlinedTextField(explanation, { explanation = it }, label = { Text("Explicação") }, modifier = Modifier.fillMaxWidth())
            } else Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Várias respostas", modifier = Modifier.weight(1f))
                Switch(checked = multipleChoice, onCheckedChange = { multipleChoice = it })
            }
            // Enabling needs a non-blank question. A quiz also needs no blank option, and a poll
            // needs at least two filled ones; "A", "", "B" allows a poll but not a quiz. A quiz
            // sends all options trimmed, so correctOption indexes them directly. A poll sends only
            // filled, with blanks removed.
            TextButton(
                onClick = {
                    val question = questionState.value.trim()
                    if (quiz) onCreateQuiz(question, options.map { it.trim() }, correctOption, explanation.trim())
                    else onCreatePoll(question, filled, multipleChoice)
                },
                enabled = questionState.value.isNotBlank() && if (quiz) options.all { it.isNotBlank() } else filled.size >= 2
            ) { Text("Criar enquete") }
        }
    }
}

/** The user's saved messages of the group; each can be unsaved. */
@Composable
internal fun SavedMessagesSheet(vm: ExploreGroupsViewModel, groupId: String, onDismiss: () -> Unit) {
    // The State object itself, not its current value, goes to SavedMessagesSheetItems.
    val saved = vm.savedMessages.collectAsState()
    // Loading runs when the sheet first appears and again only when groupId changes.
    LaunchedEffect(groupId) { vm.loadSavedMessages(groupId) }
    ChatSheet("Mensagens salvas", onDismiss) {
        // The empty notice sits above the list and shows whenever the collected list is empty.
        if (saved.value.isEmpty()) Text("Nenhuma mensagem salva", color = TalleRaColors.textSecondary, modifier = Modifier.padding(vertical = 8.dp))
        LazyColumn(content = SavedMessagesSheetItems(saved, vm, groupId))
    }
}

/** The messages that the user scheduled in this session; each can be deleted. */
@Composable
internal fun ScheduledMessagesSheet(vm: ExploreGroupsViewModel, groupId: String, onDismiss: () -> Unit) {
    // No load is started here; the sheet shows whatever scheduledMessages already holds.
    val scheduled by vm.scheduledMessages.collectAsState()
    ChatSheet("Mensagens agendadas", onDismiss) {
        if (scheduled.isEmpty()) Text("Nenhuma mensagem agendada", color = TalleRaColors.textSecondary, modifier = Modifier.padding(vertical = 8.dp))
        LazyColumn {
            // Reading scheduled once into list keeps the count, the key lookups and the rows on
            // the same list.
            val list = scheduled
            // Items are addressed by index. The key lambda passed in uses the message id, falling
            // back to the message's hashCode when the id is null. Each row object is built and
            // invoked at once inside its item.
            items(
                count = list.size,
                key = ScheduledMessageKeyAt({ it.id ?: it.hashCode() }, list),
                contentType = ScheduledMessageContentTypeAt(ScheduledMessageContentType, list)
            ) { index -> ScheduledMessageRowContent(list[index], vm, groupId)() }
        }
    }
}

/**
 * Day/month/year with 24-hour time. The same formatter writes the default text and parses the
 * input, so the default always parses.
 */
private val SCHEDULE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")

/** The text and the date and time (dd/MM/yyyy HH:mm) that a scheduled message goes out at. */
@Composable
internal fun ScheduleMessageDialog(draft: String, onDismiss: () -> Unit, onSchedule: (content: String, scheduledAt: String) -> Unit) {
    // content takes draft only once; later changes to draft do not reach the field, because
    // remember has no key.
    var content by remember { mutableStateOf(draft) }
    // The default time is one hour ahead with seconds and nanoseconds zeroed, so it fits the
    // minute-only pattern.
    var at by remember { mutableStateOf(LocalDateTime.now().plusHours(1).withSecond(0).withNano(0).format(SCHEDULE_FORMAT)) }
    // parsed is null for any text that does not match the pattern, which marks the field as an
    // error and disables the button.
    val parsed = runCatching { LocalDateTime.parse(at.trim(), SCHEDULE_FORMAT) }.getOrNull()
    ChatSheet("Agendar mensagem", onDismiss) {
        OutlinedTextField(content, { content = it }, label = { Text("Mensagem") }, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(at, { at = it }, label = { Text("Enviar em (dd/mm/aaaa hh:mm)") }, singleLine = true, isError = parsed == null, modifier = Modifier.fillMaxWidth())
        // The time goes out as LocalDateTime.toString(), the ISO local form yyyy-MM-ddTHH:mm
        // without a zone, not in the dialog's pattern. A time at or before now, checked on
        // recomposition, leaves the button disabled.
        TextButton(
            onClick = { parsed?.let { onSchedule(content.trim(), it.toString()) } },
            enabled = content.isNotBlank() && parsed != null && parsed.isAfter(LocalDateTime.now())
        ) { Text("Agendar") }
    }
}

/** The group's posts with their comments and reactions; a new post is written at the top. */
@Composable
internal fun PostsBottomSheet(vm: ExploreGroupsViewModel, groupId: String, onOpenProfile: (Long) -> Unit, onDismiss: () -> Unit) {
    // Posts and members are both collected, so author names resolve from the member list.
    val posts by vm.posts.collectAsState()
    val members by vm.groupMembers.collectAsState()
    val postDraftState = remember { mutableStateOf("") }
    // Only posts are loaded here; members come from whatever groupMembers already holds, for
    // example after MembersSheet has loaded them.
    LaunchedEffect(groupId) { vm.loadPosts(groupId) }
    // An author missing from members shows as "Membro #" plus the id, so user 42 becomes "Membro
    // #42".
    fun nameOf(userId: Long) = members.firstOrNull { it.userId == userId }?.name ?: "Membro #$userId"
    ChatSheet("Publicações", onDismiss) {
        // The composer is built and invoked inline; createPost receives the group id and whatever
        // text the composer passes.
        PostsSheetComposer({ vm.createPost(groupId, it) }, postDraftState)()
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Here the empty notice is an item inside the list, whereas the read-receipts, saved
            // and scheduled sheets put it above their lists.
            if (posts.isEmpty()) item { Text("Nenhuma publicação ainda", color = TalleRaColors.textSecondary) }
            // Post ids serve as lazy-list keys, so they must be unique within the list.
            items(posts, key = { it.id }) { post ->
                var comment by remember(post.id) { mutableStateOf("") }
                Column(Modifier.fillMaxWidth().background(TalleRaColors.surfaceMuted, RoundedCornerShape(12.dp)).padding(10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(nameOf(post.authorId), fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f).clickable { onOpenProfile(post.authorId) })
                        // Seguir shows for other members' posts whose author the viewer does not
                        // follow yet; the callback passed to followAuthor reloads the posts.
                        if (!post.mine && !post.viewerFollowsAuthor) TextButton(onClick = { vm.followAuthor(post.authorId) { vm.loadPosts(groupId) } }) { Text("Seguir") }
                    }
                    post.content?.let { Text(it) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Only these three emojis are counted, so reactions with any other emoji
                        // are never shown. For example, reactions ❤️, ❤️, 👍 display as "❤️ 2", "👍
                        // 1" and "😂 0".
                        listOf("❤️", "👍", "😂").forEach { emoji ->
                            val count = post.reactions.count { it.emoji == emoji }
                            Text("$emoji $count", modifier = Modifier.clickable { vm.reactPost(groupId, post.id, emoji) })
                        }
                    }
                    post.comments.forEach { Text("${nameOf(it.authorId)}: ${it.content}", fontSize = 13.sp) }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(comment, { comment = it }, placeholder = { Text("Comentar") }, singleLine = true, modifier = Modifier.weight(1f))
                        // The comment is trimmed before sending, and the field is cleared right
                        // away without waiting for the call's result.
                        TextButton(onClick = { vm.commentPost(groupId, post.id, comment.trim()); comment = "" }, enabled = comment.isNotBlank()) { Text("Enviar") }
                    }
                }
            }
        }
    }
}

/** The group's members; a tap opens the member's profile. */
@Composable
internal fun MembersSheet(vm: ExploreGroupsViewModel, groupId: String, onOpenProfile: (Long) -> Unit, onDismiss: () -> Unit) {
    val members by vm.groupMembers.collectAsState()
    // Members load when the sheet first shows for a group; the title count follows the collected
    // list.
    LaunchedEffect(groupId) { vm.loadMembers(groupId) }
    ChatSheet("Membros (${members.size})", onDismiss) {
        LazyColumn {
            items(members, key = { it.userId }) { member ->
                Row(Modifier.fillMaxWidth().clickable { onDismiss(); onOpenProfile(member.userId) }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    SenderAvatarWithPhoto(member.userId, member.photoUrl, 36.dp)
                    Text(member.name, modifier = Modifier.weight(1f).padding(horizontal = 10.dp))
                    // Only OWNER and MODERATOR get a label; any other role shows none.
                    when (member.role) {
                        "OWNER" -> Text("Dono", fontSize = 12.sp, color = TalleRaColors.textSecondary)
                        "MODERATOR" -> Text("Moderador", fontSize = 12.sp, color = TalleRaColors.textSecondary)
                    }
                }
            }
        }
    }
}

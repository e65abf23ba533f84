/*
 * Builds the one-to-one chat screen from the chat view model's flows and a set of local states.
 * Selection, reply and context-sheet states are kept as MutableState objects so the handler
 * classes can read and write them, while dialog and input states use local delegates. Messages
 * flow from the view model into a keyed lazy list of bubbles. Taps either open the context sheet
 * or change the selection, and the sheet's actions write back into those same states. The bottom
 * bars send text, media, voice, GIFs and stickers through the view model, and the dialogs composed
 * after the scaffold appear when their state is set.
 */
package com.tallera.ui.screen.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.TextFormat
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.ChatMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.AppMessageUiState
import com.tallera.util.VoicePlayer
import com.tallera.util.VoiceRecorder
import com.tallera.viewmodel.ChatViewModel
import com.tallera.viewmodel.TextFormattingState
import kotlinx.coroutines.launch

/** The reactions that a message's context sheet offers. */
internal val QUICK_REACTIONS = listOf("❤️", "😂", "😮", "😢", "👍", "🔥")

/**
 * Reading .value inside a composable subscribes that composition to the state, so the bubbles and
 * the bar count recompose when the selection changes.
 */
internal fun readSelectedIds(selectedMessageIds: MutableState<Set<String>>): Set<String> = selectedMessageIds.value
/**
 * Called from the tap handler at click time, so it sees the current mode, not the mode at the time
 * the bubble composed.
 */
internal fun readMultiSelect(isMultiSelectMode: MutableState<Boolean>): Boolean = isMultiSelectMode.value

/** The icons of the multi-select bar: exit, select all, copy and delete. */
internal object ChatMultiSelectIcons {
    /**
     * Kept as fixed lambdas, so each IconButton gets the same content instance on every
     * recomposition.
     */
    val exitSelectionIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, "Sair da seleção", tint = Color.White) }
    val selectAllIcon: @Composable () -> Unit = { Icon(Icons.Default.SelectAll, "Selecionar tudo", tint = Color.White) }
    val copySelectedIcon: @Composable () -> Unit = { Icon(Icons.Default.ContentCopy, "Copiar selecionadas", tint = Color.White) }
    val deleteSelectedIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, "Apagar selecionadas", tint = Color.White) }
}

/** Leaves multi-select with nothing selected. */
internal class ChatExitMultiSelect(
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedMessageIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        // Copy and delete also exit through this class, so those exits leave the selection empty
        // as well.
        selectedMessageIds.value = emptySet()
        isMultiSelectMode.value = false
    }
}

/** Selects every message that has an id. */
internal class ChatSelectAllMessages(
    private val messages: State<List<ChatMessage>>,
    private val selectedMessageIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        // Messages with neither id are skipped, and the set drops duplicates; for example, ids a
        // and b plus one message without ids give {a, b}.
        selectedMessageIds.value = messages.value.mapNotNull { it.id ?: it._id }.toSet()
    }
}

/** Copies the selected messages' texts, one a line, to the clipboard, then leaves multi-select. */
internal class ChatCopySelectedMessages(
    private val context: Context,
    private val messages: State<List<ChatMessage>>,
    private val selectedMessageIds: MutableState<Set<String>>,
    private val isMultiSelectMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val selected = selectedMessageIds.value
        // Texts follow the message list order, not the order of selection, and a message with no
        // content adds an empty line.
        copyToClipboard(context, messages.value.filter { (it.id ?: it._id) in selected }.joinToString("\n") { it.content.orEmpty() })
        // A new exit handler is built and called at once, working on the same two states.
        ChatExitMultiSelect(isMultiSelectMode, selectedMessageIds)()
    }
}

/** Deletes each selected message, then leaves multi-select. */
internal class ChatDeleteSelectedMessages(
    private val viewModel: ChatViewModel,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedMessageIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        // Makes one view model call per id, before the selection is cleared.
        selectedMessageIds.value.forEach { viewModel.deleteMessage(it) }
        ChatExitMultiSelect(isMultiSelectMode, selectedMessageIds)()
    }
}

/**
 * The 1:1 chat of [matchId]: its messages live over STOMP, the input bar with formatting, media,
 * voice, GIFs and stickers, the message context sheet and multi-select.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(matchId: String, onBack: () -> Unit, onOpenProfile: (Long) -> Unit = {}, viewModel: ChatViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val messages = viewModel.messages.collectAsState()
    // Each collectAsState makes the screen recompose when its flow emits.
    val otherUser by viewModel.otherUser.collectAsState()
    val isTyping by viewModel.isOtherUserTyping.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()
    // send compares this with a default TextFormattingState to choose how to send.
    val formatting by viewModel.textFormatting.collectAsState()
    val showFormatting by viewModel.isFormattingBarVisible.collectAsState()
    val gifResults by viewModel.gifResults.collectAsState()
    val stickerPacks by viewModel.stickerPacks.collectAsState()
    val showStickers by viewModel.isStickerPickerVisible.collectAsState()
    val canSendImages by viewModel.canSendImages.collectAsState()
    val canSendAudio by viewModel.canSendAudio.collectAsState()
    // These are MutableState objects, not delegates, because the handler classes and the
    // multi-select bar hold the state holders themselves.
    val isMultiSelectMode = remember { mutableStateOf(false) }
    val selectedMessageIds = remember { mutableStateOf(emptySet<String>()) }
    val contextMessage = remember { mutableStateOf<ChatMessage?>(null) }
    val replyingTo = remember { mutableStateOf<ChatMessage?>(null) }
    val pendingPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val pendingVideoUri = remember { mutableStateOf<Uri?>(null) }
    // Screen-local state, read and written only inside this function.
    var editing by remember { mutableStateOf<ChatMessage?>(null) }
    // URL of the view-once image being shown; null hides its dialog.
    var viewOnceImage by remember { mutableStateOf<String?>(null) }
    var text by remember { mutableStateOf("") }
    var showGifs by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    var showCameraChooser by remember { mutableStateOf(false) }
    var isRecording by remember { mutableStateOf(false) }
    // One recorder survives recompositions, and the disposal below cancels it when the chat is
    // left or the match changes.
    val voiceRecorder = remember { VoiceRecorder(context) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Keyed on matchId: a new match first disposes the old effect, which clears the active chat
    // and cancels any recording, then loads and marks the new match as read.
    DisposableEffect(matchId) {
        viewModel.loadMessages(matchId)
        viewModel.markAsRead(matchId)
        AppMessageUiState.setActiveChat(matchId)
        onDispose {
            AppMessageUiState.setActiveChat(null)
            voiceRecorder.cancel()
        }
    }
    // Keyed on the count, so adding or removing messages scrolls to the last one (12 messages
    // scroll to index 11). Edits or reactions that keep the count do not scroll.
    LaunchedEffect(messages.value.size) {
        if (messages.value.isNotEmpty()) listState.scrollToItem(messages.value.size - 1)
    }
    // showSnackbar suspends until the snackbar leaves, and only then is the error cleared in the
    // view model. If the value changes while a snackbar is shown, the effect restarts and the old
    // wait is cancelled.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearError()
        }
    }
    // Follows the same pattern for action messages, with their own clear call.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearActionMessage()
        }
    }

    fun sendMedia(uri: Uri) {
        // Anything whose MIME type does not start with video, including an unknown type, is sent
        // as IMAGE.
        val type = if (context.contentResolver.getType(uri)?.startsWith("video") == true) "VIDEO" else "IMAGE"
        viewModel.sendMediaMessage(matchId, uri, type, context)
    }
    // A cancelled pick gives a null Uri, and nothing is sent.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(::sendMedia) }
    // TakePicture only reports success, so the file comes from the Uri that launchCamera stored; a
    // cancelled capture sends nothing.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        pendingPhotoUri.value?.takeIf { taken }?.let { viewModel.sendMediaMessage(matchId, it, "IMAGE", context) }
    }
    // Works the same way for video, reading the pending video Uri.
    val videoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { taken ->
        pendingVideoUri.value?.takeIf { taken }?.let { viewModel.sendMediaMessage(matchId, it, "VIDEO", context) }
    }
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // With the permission granted, the chooser opens again for the user's pick.
        if (granted) showCameraChooser = true
    }
    // After a grant, recording starts only if start returns non-null; a denial leaves the button
    // idle.
    val audioPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted && voiceRecorder.start() != null) isRecording = true
    }

    // One button both starts and stops: stopping sends the recording, and starting asks for the
    // microphone permission when it is missing.
    fun toggleRecording() {
        if (isRecording) {
            // The flag drops before stop is called, so the icon shows the mic again even when no
            // audio is sent.
            isRecording = false
            val result = voiceRecorder.stop()
            // stop yields the recorded Uri and a length, which is converted with toInt for the
            // duration in seconds; a null result shows the too-short snackbar instead.
            if (result != null) viewModel.sendMediaMessage(matchId, result.first, "AUDIO", context, audioDurationSec = result.second.toInt())
            else scope.launch { snackbar.showSnackbar("Áudio muito curto") }
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // With the permission already held, recording starts at once if start returns
            // non-null.
            if (voiceRecorder.start() != null) isRecording = true
        } else {
            // Otherwise the permission is requested, and the grant callback starts recording.
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // Whitespace-only text is not sent. After sending, both the input and the reply target are
    // cleared.
    fun send() {
        val content = text.trim()
        if (content.isEmpty()) return
        val reply = replyingTo.value
        // The reply form also carries the formatting bar's styles; a plain message goes the short way.
        if (reply != null || formatting != TextFormattingState()) {
            // The reply id uses id, then _id, and is null when not replying.
            viewModel.sendMessage(matchId, content, reply?.let { it.id ?: it._id }, false)
        } else {
            viewModel.sendMessage(matchId, content)
        }
        text = ""
        replyingTo.value = null
    }

    Scaffold(
        topBar = {
            Column {
                // Remembered without keys, so the bar keeps the context and view model from its
                // first composition.
                val multiSelectBar = remember { ChatMultiSelectTopBar(messages, isMultiSelectMode, selectedMessageIds, context, viewModel) }
                // The selection bar animates in while the mode is on, while the normal top bar
                // below is removed at once.
                AnimatedVisibility(visible = isMultiSelectMode.value) { multiSelectBar(this) }
                if (!isMultiSelectMode.value) {
                    // The title opens the profile only once the other user is loaded.
                    TopAppBar(
                        title = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.clickable(enabled = otherUser != null) { otherUser?.let { onOpenProfile(it.id) } }
                            ) {
                                // Shows the first photo, or null when there are no photos or the
                                // user is not loaded.
                                AsyncImage(otherUser?.photos?.firstOrNull(), contentDescription = "Foto de ${otherUser?.name.orEmpty()}",
                                    modifier = Modifier.size(36.dp).clip(CircleShape).background(TalleRaColors.surfaceMuted))
                                Column(Modifier.padding(start = 8.dp)) {
                                    // Falls back to a default title until the user is loaded.
                                    Text(otherUser?.name ?: "Conversa", fontWeight = FontWeight.SemiBold)
                                    // The subtitle shows while the other user is typing, alongside
                                    // the line under the list.
                                    if (isTyping) Text("digitando…", fontSize = 12.sp, color = TalleRaColors.likeGreen)
                                }
                            }
                        },
                        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } },
                        actions = {
                            IconButton(onClick = { showMenu = true }) { Icon(Icons.Default.MoreVert, "Mais opções") }
                            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                                // Each item closes the menu first; with no other user loaded, it
                                // does nothing else.
                                DropdownMenuItem(text = { Text("Denunciar") }, onClick = {
                                    showMenu = false
                                    otherUser?.let { viewModel.reportUser(it.id) }
                                })
                                DropdownMenuItem(text = { Text("Bloquear") }, onClick = {
                                    showMenu = false
                                    otherUser?.let { viewModel.blockUser(it.id) }
                                })
                            }
                        }
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The list is read once per composition, and the keys, content types and bubbles all
            // index into this same snapshot.
            val list = messages.value
            // Keys fall back to a position string found by identity; for example, the third
            // message with no ids gets pos_2. That key changes if messages before it are added or
            // removed.
            val key: (Any?) -> Any = { item ->
                val message = item as ChatMessage
                message.id ?: message._id ?: ("pos_" + list.indexOfFirst { it === message })
            }
            LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(8.dp)) {
                // Index-based key and content-type adapters wrap the per-item functions over this
                // list.
                items(
                    count = list.size,
                    key = ChatMessagesKeyAt(key, list),
                    contentType = ChatMessagesContentTypeAt(ChatMessagesContentType, list)
                ) { index ->
                    val message = list[index]
                    // Messages with no id use an empty string here.
                    val msgId = message.id ?: message._id ?: ""
                    // Membership is checked now and captured by this bubble's tap handler.
                    val isSelected = msgId in readSelectedIds(selectedMessageIds)
                    // The reply quote is looked up only among loaded messages, so a target outside
                    // the list shows no quote. Opening a view-once message marks it opened, then
                    // shows its media in a dialog.
                    ChatBubble(
                        message = message,
                        isMine = message.senderId == viewModel.currentUserId,
                        isSelected = isSelected,
                        replyTo = message.replyToId?.let { replyId -> list.firstOrNull { (it.id ?: it._id) == replyId } },
                        onTap = ChatMessageTap(isSelected, msgId, message, isMultiSelectMode, selectedMessageIds, contextMessage),
                        onReact = ChatReactToMessage(viewModel, message),
                        onRetry = ChatRetryFailedMessage(viewModel, message, context),
                        onOpenViewOnce = {
                            ChatMarkViewOnceOpened(message, viewModel)()
                            viewOnceImage = message.mediaUrl
                        }
                    )
                }
            }
            // Shown under the list, in addition to the subtitle in the top bar.
            if (isTyping) {
                Text("${otherUser?.name ?: "Match"} está digitando…", color = TalleRaColors.textSecondary, fontSize = 13.sp,
                    modifier = Modifier.padding(horizontal = 12.dp))
            }
            // While replying, a bar shows the target's preview and a button that drops the reply.
            replyingTo.value?.let { reply ->
                Row(
                    Modifier.fillMaxWidth().background(TalleRaColors.surfaceMuted).padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Respondendo: " + messagePreview(reply), modifier = Modifier.weight(1f), maxLines = 1, color = TalleRaColors.textSecondary)
                    // Cancelling only clears the reply target; the typed text stays.
                    IconButton(onClick = { replyingTo.value = null }) { Icon(Icons.Default.Close, "Cancelar resposta") }
                }
            }
            // Each chip shows and toggles one view model flag; with any flag on, send uses the
            // reply form.
            if (showFormatting) {
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    FilterChip(formatting.bold, { viewModel.toggleBold() }, label = { Text("Negrito") })
                    FilterChip(formatting.italic, { viewModel.toggleItalic() }, label = { Text("Itálico") })
                    FilterChip(formatting.underline, { viewModel.toggleUnderline() }, label = { Text("Sublinhado") })
                    FilterChip(formatting.strikethrough, { viewModel.toggleStrikethrough() }, label = { Text("Riscado") })
                    FilterChip(formatting.monospace, { viewModel.toggleMonospace() }, label = { Text("Código") })
                    FilterChip(formatting.spoiler, { viewModel.toggleSpoilerTag() }, label = { Text("Spoiler") })
                }
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                // Gallery and camera buttons follow canSendImages, and the picker allows both
                // images and videos.
                IconButton(onClick = { galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) }, enabled = canSendImages) {
                    Icon(Icons.Default.Image, "Enviar foto da galeria")
                }
                // Opens the photo-or-video chooser, not the camera directly.
                IconButton(onClick = { showCameraChooser = true }, enabled = canSendImages) { Icon(Icons.Default.PhotoCamera, "Câmera") }
                // Enabled by canSendAudio; the icon and its label switch while recording.
                IconButton(onClick = ::toggleRecording, enabled = canSendAudio) {
                    Icon(if (isRecording) Icons.Default.Stop else Icons.Default.Mic, if (isRecording) "Parar e enviar áudio" else "Gravar áudio")
                }
                // Opens the GIF dialog, which shows whatever gifResults the view model holds.
                TextButton(onClick = { showGifs = true }) { Text("GIF") }
                // Packs are requested each time this button is pressed, then the picker flag is
                // toggled.
                IconButton(onClick = { viewModel.loadStickerPacks(); viewModel.toggleStickerPicker() }) { Icon(Icons.Default.EmojiEmotions, "Stickers") }
                IconButton(onClick = { viewModel.toggleFormattingBar() }) { Icon(Icons.Default.TextFormat, "Formatação") }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Every non-blank change sends a typing indicator.
                OutlinedTextField(
                    value = text,
                    onValueChange = {
                        text = it
                        if (it.isNotBlank()) viewModel.sendTypingIndicator(matchId)
                    },
                    placeholder = { Text("Mensagem") },
                    modifier = Modifier.weight(1f)
                )
                // Disabled for blank text, and send checks the trimmed text again.
                IconButton(onClick = ::send, enabled = text.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Enviar", tint = if (text.isNotBlank()) TalleRaColors.primary else TalleRaColors.textHint)
                }
            }
        }
    }

    // The context sheet shows while a message is set, and every action clears it to close the
    // sheet.
    contextMessage.value?.let { message ->
        val isMine = message.senderId == viewModel.currentUserId
        val id = message.id ?: message._id
        AlertDialog(
            onDismissRequest = { contextMessage.value = null },
            title = { Text("Mensagem") },
            text = {
                Column {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        QUICK_REACTIONS.forEach { emoji ->
                            Text(emoji, fontSize = 24.sp, modifier = Modifier.clickable {
                                // Reacting also closes the sheet.
                                ChatReactToMessage(viewModel, message)(emoji)
                                contextMessage.value = null
                            })
                        }
                    }
                    // The reply handler sets the target and closes the sheet in one call.
                    TextButton(onClick = ChatReplyToMessage(message, replyingTo, contextMessage)) { Text("Responder") }
                    // Copies the raw content, formatting marks included, or an empty string when
                    // there is none.
                    TextButton(onClick = { copyToClipboard(context, message.content.orEmpty()); contextMessage.value = null }) { Text("Copiar") }
                    // Editing is offered only for the user's own TEXT messages that have an id.
                    if (isMine && message.type == "TEXT" && id != null) {
                        TextButton(onClick = { editing = message; contextMessage.value = null }) { Text("Editar") }
                    }
                    // Deleting needs the user's own message and an id; other people's messages can
                    // only be reacted to, replied to, copied or selected.
                    if (isMine && id != null) {
                        TextButton(onClick = { viewModel.deleteMessage(id); contextMessage.value = null }) { Text("Apagar", color = TalleRaColors.errorLight) }
                    }
                    // Selecting starts multi-select with just this message.
                    if (id != null) {
                        TextButton(onClick = {
                            selectedMessageIds.value = setOf(id)
                            isMultiSelectMode.value = true
                            contextMessage.value = null
                        }) { Text("Selecionar") }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { contextMessage.value = null }) { Text("Fechar") } }
        )
    }
    // The draft is remembered per message and starts from its current text.
    editing?.let { message ->
        var draft by remember(message) { mutableStateOf(message.content.orEmpty()) }
        // Saving sends the trimmed draft under id or _id and closes the dialog; blank drafts
        // cannot be saved.
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text("Editar mensagem") },
            text = { OutlinedTextField(draft, { draft = it }, modifier = Modifier.fillMaxWidth()) },
            confirmButton = {
                TextButton(onClick = {
                    (message.id ?: message._id)?.let { viewModel.editMessage(it, draft.trim()) }
                    editing = null
                }, enabled = draft.isNotBlank()) { Text("Salvar") }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text("Cancelar") } }
        )
    }
    // The confirm button takes a photo and the dismiss button records video. Both close the
    // chooser before launching, and a missing permission reopens the chooser after the grant.
    if (showCameraChooser) {
        AlertDialog(
            onDismissRequest = { showCameraChooser = false },
            title = { Text("Câmera") },
            confirmButton = {
                TextButton(onClick = {
                    showCameraChooser = false
                    launchCamera(context, cameraPermissionLauncher, takePictureLauncher, videoLauncher, pendingPhotoUri, pendingVideoUri, "PHOTO")
                }) { Text("Foto") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showCameraChooser = false
                    launchCamera(context, cameraPermissionLauncher, takePictureLauncher, videoLauncher, pendingPhotoUri, pendingVideoUri, "VIDEO")
                }) { Text("Vídeo") }
            }
        )
    }
    // Searches go straight to the view model, and a pick sends the GIF and closes the dialog.
    if (showGifs) {
        GifPickerDialog(gifResults, onSearch = viewModel::searchGifs, onPick = { url ->
            viewModel.sendGif(matchId, url)
            showGifs = false
        }, onDismiss = { showGifs = false })
    }
    // Visibility is the view model's flag, so dismissing toggles it, and a pick sends without
    // closing. The animated URL is preferred when present, and the last argument tells the view
    // model which one was sent.
    if (showStickers) {
        StickerPickerDialog(stickerPacks, onPick = { pack, sticker ->
            viewModel.sendSticker(matchId, sticker.id, pack.id, sticker.animatedUrl ?: sticker.url, sticker.animatedUrl != null)
        }, onDismiss = { viewModel.toggleStickerPicker() })
    }
    // Shows the view-once image set by onOpenViewOnce; a null media URL shows nothing.
    viewOnceImage?.let { url ->
        AlertDialog(
            onDismissRequest = { viewOnceImage = null },
            text = { AsyncImage(url, contentDescription = "Foto de visualização única", modifier = Modifier.fillMaxWidth()) },
            confirmButton = { TextButton(onClick = { viewOnceImage = null }) { Text("Fechar") } }
        )
    }
}

/** One line that stands for a message: its text, or the kind of media it carries. */
internal fun messagePreview(message: ChatMessage): String = when (message.type ?: message.messageType) {
    "IMAGE" -> "📷 Foto"
    "VIDEO" -> "🎥 Vídeo"
    "AUDIO" -> "🎤 Áudio"
    "GIF" -> "GIF"
    "STICKER" -> "Sticker"
    else -> message.content.orEmpty()
}

/** One message: its reply quote, content by type, reactions and, for own messages, the send status. */
@Composable
private fun ChatBubble(
    message: ChatMessage,
    isMine: Boolean,
    isSelected: Boolean,
    replyTo: ChatMessage?,
    onTap: () -> Unit,
    onReact: (String) -> Unit,
    onRetry: () -> Unit,
    onOpenViewOnce: () -> Unit
) {
    // Own bubbles use white text on the primary colour; others use the primary text colour on the
    // muted surface.
    val textColor = if (isMine) Color.White else TalleRaColors.textPrimary
    // The full-width row carries the selection highlight and pushes own bubbles to the end.
    Box(
        Modifier.fillMaxWidth().background(if (isSelected) TalleRaColors.PrimaryLight else Color.Transparent).padding(vertical = 3.dp),
        contentAlignment = if (isMine) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        // Capped at 280 dp wide; a tap anywhere on the bubble goes to onTap.
        Column(
            Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(16.dp))
                .background(if (isMine) TalleRaColors.primary else TalleRaColors.surfaceMuted)
                .clickable(onClick = onTap).padding(10.dp)
        ) {
            // Quote line of the message being replied to, when that message is loaded.
            replyTo?.let {
                Text("↪ " + messagePreview(it), color = textColor.copy(alpha = 0.75f), fontSize = 12.sp, maxLines = 1)
            }
            // type wins and messageType is the fallback, as in messagePreview.
            val type = message.type ?: message.messageType
            // Cases are tried in order: a deleted view-once message shows as deleted, and a
            // view-once message never reaches the image case.
            when {
                message.deletedAt != null -> Text("Mensagem apagada", color = textColor.copy(alpha = 0.7f))
                // Own view-once messages do not open here; the other side opens one once, after
                // which it shows as viewed.
                message.isViewOnce == true -> when {
                    isMine -> Text("📷 Visualização única", color = textColor)
                    message.viewOnceOpenedAt != null -> Text("📷 Visualizada", color = textColor.copy(alpha = 0.7f))
                    else -> Text("📷 Toque para ver (uma vez)", color = textColor, modifier = Modifier.clickable(onClick = onOpenViewOnce))
                }
                // Stickers draw at 96 dp, while images and GIFs draw at 200 dp.
                type == "IMAGE" || type == "GIF" || type == "STICKER" ->
                    AsyncImage(message.mediaUrl, contentDescription = if (type == "IMAGE") "Foto" else type, modifier = Modifier.size(if (type == "STICKER") 96.dp else 200.dp))
                // The duration shows when known; for example, 7 gives "▶ Áudio · 7s". A tap
                // toggles playback of the media URL, if there is one.
                type == "AUDIO" -> Text(
                    "▶ Áudio" + (message.audioDurationSec?.let { " · ${it}s" } ?: ""),
                    color = textColor,
                    modifier = Modifier.clickable { message.mediaUrl?.let { VoicePlayer.toggle(it) } }
                )
                type == "VIDEO" -> Text("🎥 Vídeo", color = textColor)
                else -> FormattedMessageText(message.content.orEmpty(), textColor)
            }
            // Deleted messages hide the edited label.
            if (message.editedAt != null && message.deletedAt == null) Text("editada", color = textColor.copy(alpha = 0.7f), fontSize = 11.sp)
            // Emojis whose user list is empty are dropped, and the row is hidden when none remain.
            // Tapping a count reacts with that emoji.
            message.reactions.orEmpty().filterValues { it.isNotEmpty() }.takeIf { it.isNotEmpty() }?.let { reactions ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    reactions.forEach { (emoji, users) ->
                        Text("$emoji ${users.size}", fontSize = 13.sp, color = textColor, modifier = Modifier.clickable { onReact(emoji) })
                    }
                }
            }
            // Status shows only on own messages. FAILED is checked first, READ counts from either
            // status field, and anything else, null included, shows as sent.
            if (isMine) {
                when {
                    message.status == "FAILED" -> Text("Falhou · Tocar para reenviar", color = Color.White, fontSize = 11.sp,
                        fontWeight = FontWeight.Bold, modifier = Modifier.clickable(onClick = onRetry))
                    message.status == "SENDING" -> Text("Enviando…", color = textColor.copy(alpha = 0.8f), fontSize = 11.sp)
                    message.status == "READ" || message.deliveryStatus == "READ" -> Text("✓✓ Lida", color = textColor.copy(alpha = 0.8f), fontSize = 11.sp)
                    else -> Text("✓ Enviada", color = textColor.copy(alpha = 0.8f), fontSize = 11.sp)
                }
            }
        }
    }
}

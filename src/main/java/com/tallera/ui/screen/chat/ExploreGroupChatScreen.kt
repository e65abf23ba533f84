/*
 * Builds the chat screen for one explore group in Compose and hands user actions to an
 * ExploreGroupsViewModel. ExploreGroupChatScreen collects the view model's flows as state and
 * keeps its own UI state in remembered MutableState holders. It passes those holders to small
 * handler classes that implement function types, so a click handler reads and writes the same
 * state the composable draws from. Opening the screen connects the socket and loads messages,
 * group, pins and members, keyed on the group id. Picked, shot or recorded media goes through
 * activity-result launchers into pending state; that state opens a preview dialog whose send calls
 * the view model and then clears it.
 */
package com.tallera.ui.screen.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.TextFormat
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.ui.screen.chat.FilterChip as MessageTypeChip
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.AppMessageUiState
import com.tallera.util.VoiceRecorder
import com.tallera.viewmodel.ExploreGroupsViewModel
import androidx.compose.material3.FilterChip as Material3FilterChip
import kotlinx.coroutines.launch

// The screen's state accessors, as its handler classes call them.
internal fun setShowMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * These accessors only read or write the given holder's value. Passing the MutableState itself
 * rather than its value is what lets a handler change the state the screen later recomposes from.
 */
internal fun getShowMenu(state: MutableState<Boolean>) = state.value
internal fun setIsSearchMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getIsSearchMode(state: MutableState<Boolean>) = state.value
internal fun setSearchQuery(state: MutableState<String>, value: String) { state.value = value }
internal fun setShowAdminSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowPostsSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowMembersSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowMuteDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * pendingDelete holds the message awaiting confirmation. A non-null value is what makes the delete
 * dialog appear in the screen, and null closes it.
 */
internal fun setPendingDelete(state: MutableState<ExploreGroupMessage?>, value: ExploreGroupMessage?) { state.value = value }

/** A search type chip: filters the search by that message type (all types for "Tudo"). */
internal class GroupChatSearchByType(
    private val chip: MessageTypeChip,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val searchTypeFilter: MutableState<String?>,
    private val searchQuery: MutableState<String>
) : () -> Unit {
    /**
     * The chip's value is stored first, so the query effect in the screen keeps using this type as
     * the user goes on typing. A null chip value means no type filter, and the plain server search
     * runs with the query as typed. Otherwise the advanced search gets the type, and a blank query
     * becomes null so that only the type filters; an empty box with a typed chip sends a null
     * query.
     */
    override fun invoke() {
        searchTypeFilter.value = chip.value
        if (chip.value == null) viewModel.searchMessagesServer(groupId, searchQuery.value)
        else viewModel.searchMessagesAdvanced(groupId, searchQuery.value.ifBlank { null }, type = chip.value)
    }
}

/** The photo preview's caption setter. */
internal class GroupChatSetPhotoCaption(private val captionDraft: MutableState<String>) : (String) -> Unit {
    /**
     * captionDraft is the same holder the gallery preview and both send handlers use, so a caption
     * typed here is what the photo send reads.
     */
    override fun invoke(text: String) { captionDraft.value = text }
}

/** The photo preview's cancel: the picked photo is dropped. */
internal class GroupChatCancelPhoto(private val pendingImageUri: MutableState<Uri?>) : () -> Unit {
    /**
     * Only the URI is cleared, and that alone closes the preview dialog, which shows while it is
     * non-null. The caption and view-once flag stay as they were.
     */
    override fun invoke() { pendingImageUri.value = null }
}

/** The photo preview's send: uploads and sends the photo with its caption, then closes. */
internal class GroupChatSendPhoto(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val uri: Uri,
    private val captionDraft: MutableState<String>,
    private val isViewOnce: MutableState<Boolean>,
    private val pendingImageUri: MutableState<Uri?>
) : () -> Unit {
    override fun invoke() {
        // The caption is trimmed and view-once is read at send time. The resets after the call put
        // the input back to its defaults, so the next photo or message is not sent view-once by
        // carry-over. Clearing pendingImageUri last closes the preview dialog.
        viewModel.uploadAndSendImage(groupId, uri, captionDraft.value.trim(), isViewOnce = isViewOnce.value)
        captionDraft.value = ""
        isViewOnce.value = false
        pendingImageUri.value = null
    }
}

/** The gallery sheet's thumbnails. */
internal class GroupChatGalleryThumbnails(private val pendingGalleryUris: MutableState<List<Uri>>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read when the LazyColumn content runs, giving one 100 dp thumbnail per
        // picked URI in pick order.
        scope.items(pendingGalleryUris.value) { uri ->
            AsyncImage(uri, contentDescription = "Foto escolhida", modifier = Modifier.size(100.dp))
        }
    }
}

/** The gallery sheet's caption setter. */
internal class GroupChatSetGalleryCaption(private val captionDraft: MutableState<String>) : (String) -> Unit {
    /**
     * This is the same captionDraft holder the single-photo preview uses, so both previews edit
     * one shared caption.
     */
    override fun invoke(text: String) { captionDraft.value = text }
}

/** The gallery sheet's cancel. */
internal class GroupChatCancelGallery(private val pendingGalleryUris: MutableState<List<Uri>>) : () -> Unit {
    /**
     * Emptying the list is what closes the gallery dialog, which shows only while the list is
     * non-empty. The caption and view-once flag are kept.
     */
    override fun invoke() { pendingGalleryUris.value = emptyList() }
}

/** The gallery sheet's send: the photos go as one album with the caption. */
internal class GroupChatSendGallery(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val pendingGalleryUris: MutableState<List<Uri>>,
    private val captionDraft: MutableState<String>,
    private val isViewOnce: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The whole list goes in one call, so the photos are sent as one album sharing a single
        // trimmed caption. It then resets caption and view-once as the single-photo send does, and
        // empties the list, which closes the dialog.
        viewModel.uploadAndSendGallery(groupId, pendingGalleryUris.value, captionDraft.value.trim(), isViewOnce = isViewOnce.value)
        captionDraft.value = ""
        isViewOnce.value = false
        pendingGalleryUris.value = emptyList()
    }
}

/** Slides the multi-select bar in and out over the top bar. */
@Composable
internal fun MultiSelectToolbar(isMultiSelectMode: Boolean, viewModel: ExploreGroupsViewModel, selectedIds: State<Set<String>>, groupId: String) {
    // While isMultiSelectMode is false, only the exit slide runs and then the bar is gone. The row
    // comes from MultiSelectToolbarRow, invoked here with the live selectedIds State, so the bar
    // reads the current selection.
    AnimatedVisibility(
        visible = isMultiSelectMode,
        enter = slideInVertically(initialOffsetY = MultiSelectToolbarEnterOffset),
        exit = slideOutVertically(targetOffsetY = MultiSelectToolbarExitOffset)
    ) {
        // The primary-colour surface sits above the row so the bar stands out from the TopAppBar
        // it replaces.
        Surface(color = TalleRaColors.primary) { MultiSelectToolbarRow(viewModel, selectedIds, groupId)() }
    }
}

/**
 * A group's chat: live messages over STOMP, the input bar (text with formatting, photos and
 * albums, camera, voice, files, stickers, GIFs, view-once and spoilers, scheduling), the message
 * context sheet, search, polls, saved and scheduled messages, read receipts, multi-select, mute,
 * leave, posts, members and, for its admins, the admin sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreGroupChatScreen(
    groupId: String,
    onBack: () -> Unit,
    onOpenProfile: (Long) -> Unit,
    onOpenGroupProfile: (String) -> Unit,
    vm: ExploreGroupsViewModel = hiltViewModel()
) {
    // Each view-model flow becomes Compose state. messages, selectedGroup and selectedIds are kept
    // as State objects, not delegated values, because they are passed on to helpers that read them
    // later; the rest are read only inside this function.
    val context = LocalContext.current
    val messages = vm.messages.collectAsState()
    val selectedGroup = vm.selectedGroup.collectAsState()
    val pinned by vm.pinnedMessages.collectAsState()
    val typingUsers by vm.typingUsers.collectAsState()
    val errorMessage by vm.errorMessage.collectAsState()
    val searchResults by vm.searchResults.collectAsState()
    val trendingHashtags by vm.trendingHashtags.collectAsState()
    val selectedIds = vm.selectedMessageIds.collectAsState()
    val isMultiSelectMode by vm.isMultiSelectMode.collectAsState()
    val clipboardText by vm.clipboardText.collectAsState()
    val formatting by vm.textFormatting.collectAsState()
    val isMediaSpoiler by vm.isMediaSpoiler.collectAsState()
    val isUploading by vm.isUploadingMedia.collectAsState()
    val stickerPacks by vm.stickerPacks.collectAsState()
    val showStickers by vm.isStickerPickerVisible.collectAsState()
    val gifResults by vm.gifResults.collectAsState()
    val showGifs by vm.isGifPickerVisible.collectAsState()
    val members by vm.groupMembers.collectAsState()
    val readBy by vm.messageReadBy.collectAsState()

    // The holders handed to handler classes are kept as MutableState objects so those classes can
    // write them. The var-delegated ones further down are changed only by lambdas in this
    // function. All are remembered, so they survive recomposition but start fresh when the screen
    // is composed again.
    val showMenu = remember { mutableStateOf(false) }
    val isSearchMode = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val searchTypeFilter = remember { mutableStateOf<String?>(null) }
    val showMuteDialog = remember { mutableStateOf(false) }
    val showAdminSheet = remember { mutableStateOf(false) }
    val showPostsSheet = remember { mutableStateOf(false) }
    val showMembersSheet = remember { mutableStateOf(false) }
    val captionDraft = remember { mutableStateOf("") }
    val showCameraChooser = remember { mutableStateOf(false) }
    val isViewOnce = remember { mutableStateOf(false) }
    val showFormattingBar = remember { mutableStateOf(false) }
    val isRecording = remember { mutableStateOf(false) }
    val recordStartMs = remember { mutableStateOf(0L) }
    val pendingDelete = remember { mutableStateOf<ExploreGroupMessage?>(null) }
    val contextMessage = remember { mutableStateOf<ExploreGroupMessage?>(null) }
    val replyTo = remember { mutableStateOf<ExploreGroupMessage?>(null) }
    // Holds a message id to scroll to once that message is in the list. The scroll effect clears
    // it only after a successful scroll.
    val scrollToMessageId = remember { mutableStateOf<String?>(null) }
    val fullScreenImage = remember { mutableStateOf<String?>(null) }
    // Holds an emoji paired with the ids of the users who reacted with it. A non-null value opens
    // the reaction detail dialog.
    val reactionDetail = remember { mutableStateOf<Pair<String, List<Long>>?>(null) }
    val pendingImageUri = remember { mutableStateOf<Uri?>(null) }
    // pendingPhotoUri and pendingVideoUri are the output targets handed to the camera launchers.
    // pendingImageUri is what the photo preview dialog shows.
    val pendingPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val pendingVideoUri = remember { mutableStateOf<Uri?>(null) }
    val pendingGalleryUris = remember { mutableStateOf<List<Uri>>(emptyList()) }
    // This is the input box text. Sending and scheduling both reset it to empty.
    var text by remember { mutableStateOf("") }
    var editing by remember { mutableStateOf<ExploreGroupMessage?>(null) }
    var readReceiptsFor by remember { mutableStateOf<String?>(null) }
    var showPollCreator by remember { mutableStateOf(false) }
    var showSaved by remember { mutableStateOf(false) }
    var showScheduled by remember { mutableStateOf(false) }
    var showSchedule by remember { mutableStateOf(false) }
    var showContactPicker by remember { mutableStateOf(false) }
    // One recorder is built per screen instance from the current context and kept across
    // recompositions.
    val voiceRecorder = remember { VoiceRecorder(context) }
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Keyed on groupId, so opening a different group disposes this effect and reruns these calls
    // for the new id. The socket connects and the group is marked as the active chat before the
    // loads start. The last expression, GroupChatOnDispose(vm), is the DisposableEffectResult
    // whose cleanup runs on that key change or when the screen leaves composition.
    DisposableEffect(groupId) {
        vm.connectWebSocket(groupId)
        AppMessageUiState.setActiveGroupChat(groupId)
        vm.loadMessages(groupId)
        vm.loadGroupById(groupId)
        vm.loadPinnedMessages(groupId)
        vm.loadMembers(groupId)
        GroupChatOnDispose(vm)
    }
    // showSnackbar suspends until the snackbar is gone, so clearError runs only after the message
    // was shown. Clearing sets the key back to null, so the same text can show again later. A new
    // error arriving meanwhile restarts the effect and cancels the running snackbar.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            snackbarHostState.showSnackbar(it)
            vm.clearError()
        }
    }
    // A null or empty value is ignored. Any other new value is copied to the system clipboard and
    // confirmed with a "Copiado" snackbar. The effect runs only when the value changes.
    LaunchedEffect(clipboardText) {
        clipboardText?.takeIf { it.isNotEmpty() }?.let {
            copyToClipboard(context, it)
            snackbarHostState.showSnackbar("Copiado")
        }
    }
    // Trending hashtags load each time search mode turns on. Nothing runs when it turns off.
    LaunchedEffect(isSearchMode.value) { if (isSearchMode.value) vm.loadTrendingHashtags(groupId) }
    // Runs on each change of the query. With search off, the first branch does nothing. A trimmed
    // query that starts with "#" and is longer than one character, such as "#kotlin", goes to the
    // hashtag search; a lone "#" falls through. With a type chip chosen, the advanced search gets
    // that type and a null query when blank. Otherwise the plain server search runs, also for an
    // empty query.
    LaunchedEffect(searchQuery.value) {
        val query = searchQuery.value.trim()
        when {
            !isSearchMode.value -> Unit
            query.startsWith("#") && query.length > 1 -> vm.searchHashtag(groupId, query)
            searchTypeFilter.value != null -> vm.searchMessagesAdvanced(groupId, query.ifBlank { null }, type = searchTypeFilter.value)
            else -> vm.searchMessagesServer(groupId, query)
        }
    }
    // Reruns when either the target or the message list changes, so a target not yet loaded stays
    // pending and is retried as new messages arrive. The message's position in messages.value is
    // used as the lazy-list item index. The target is cleared only after the animated scroll
    // completes.
    LaunchedEffect(scrollToMessageId.value, messages.value) {
        val target = scrollToMessageId.value ?: return@LaunchedEffect
        val index = messages.value.indexOfFirst { it.id == target }
        if (index >= 0) {
            listState.animateScrollToItem(index)
            scrollToMessageId.value = null
        }
    }

    // The picker allows at most 10 items. An empty result, as on cancel, does nothing. One URI
    // opens the single-photo preview, and two or more open the album preview; for 3 picks,
    // pendingGalleryUris gets all 3.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(10)) { uris ->
        when (uris.size) {
            0 -> Unit
            1 -> pendingImageUri.value = uris.first()
            else -> pendingGalleryUris.value = uris
        }
    }
    // Any MIME type can be picked. The file is sent at once, without a preview, as a reply when
    // one is set and with the current view-once flag. The reply draft is cleared whether or not a
    // file was chosen.
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { vm.uploadAndSendFile(groupId, it, null, replyTo.value?.id, isViewOnce.value) }
        replyTo.value = null
    }
    // TakePicture writes into the URI it was launched with. On success, pendingPhotoUri already
    // holds the photo and is copied into pendingImageUri, which opens the same preview as a
    // gallery pick. On cancel or failure, nothing opens.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) pendingImageUri.value = pendingPhotoUri.value
    }
    // A recorded video skips the preview and is uploaded at once, with the reply id and view-once
    // flag. A failed or cancelled capture sends nothing.
    val videoCaptureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { taken ->
        pendingVideoUri.value?.takeIf { taken }?.let { vm.uploadAndSendFile(groupId, it, null, replyTo.value?.id, isViewOnce.value) }
    }
    // A grant reopens the camera chooser so the user picks photo or video again. A denial leaves
    // it closed.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) showCameraChooser.value = true
    }
    // The permission result is not acted on here. The launcher is passed to the voice recording
    // toggle.
    val audioPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // Used only by the admin sheet's cover action. The chosen image is uploaded and applied to the
    // group, and a cancelled pick does nothing.
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { vm.uploadCoverAndUpdate(groupId, it) }
    }

    // Whitespace-only text sends nothing. The trimmed text goes with the reply id and view-once
    // flag. Then the draft, reply and view-once are reset so none of them carries over to the next
    // message.
    fun send() {
        val content = text.trim()
        if (content.isEmpty()) return
        vm.sendMessage(groupId, content, replyToId = replyTo.value?.id, isViewOnce = isViewOnce.value)
        text = ""
        replyTo.value = null
        isViewOnce.value = false
    }

    // Stays null until the view model's selected group has this id, so data from a previously
    // opened group is not drawn for this chat.
    val group = selectedGroup.value?.takeIf { it.id == groupId }
    Scaffold(
        topBar = {
            Column {
                // In multi-select, the animated toolbar takes the top bar's place and the
                // TopAppBar is not composed at all.
                MultiSelectToolbar(isMultiSelectMode, vm, selectedIds, groupId)
                if (!isMultiSelectMode) TopAppBar(
                    title = {
                        if (isSearchMode.value) {
                            OutlinedTextField(
                                value = searchQuery.value,
                                onValueChange = GroupChatSetSearchQuery(searchQuery),
                                placeholder = { Text("Buscar mensagens ou #hashtag") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                        } else {
                            // Tapping the title opens the group profile. The subtitle lists who is
                            // typing, names joined with commas; otherwise it shows the member
                            // count, which reads 0 while the group is not loaded.
                            Column(Modifier.clickable(onClick = GroupChatOpenGroupProfile(onOpenGroupProfile, groupId))) {
                                Text(group?.name ?: "Comunidade", fontWeight = FontWeight.SemiBold)
                                Text(
                                    if (typingUsers.isNotEmpty()) typingUsers.values.joinToString() + " digitando…" else "${group?.memberCount ?: 0} membros",
                                    fontSize = 12.sp, color = TalleRaColors.textSecondary
                                )
                            }
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = {
                            GroupChatBack(onBack, isSearchMode, searchQuery)()
                            vm.clearSearchResults()
                            searchTypeFilter.value = null
                        }) { Icon(Icons.Default.ArrowBack, "Voltar") }
                    },
                    actions = {
                        val isMuted = group?.notificationsMuted == true
                        IconButton(onClick = GroupChatToggleMute(isMuted, vm, groupId, showMuteDialog)) {
                            // The icon and its description follow the group's notificationsMuted
                            // flag. The toggle handler gets that same flag plus the mute dialog
                            // holder.
                            Icon(if (isMuted) Icons.Default.NotificationsOff else Icons.Default.Notifications, if (isMuted) "Notificações silenciadas" else "Silenciar notificações")
                        }
                        Box {
                            IconButton(onClick = GroupChatToggleMenu(showMenu)) { Icon(Icons.Default.MoreVert, "Menu do grupo") }
                            // The menu's open state lives in showMenu. The inline items call
                            // setShowMenu(false) before opening their own sheet or dialog, so the
                            // menu never stays open behind them.
                            DropdownMenu(expanded = getShowMenu(showMenu), onDismissRequest = GroupChatCloseMenu(showMenu)) {
                                DropdownMenuItem(text = { Text("Buscar") }, onClick = GroupChatEnterSearch(isSearchMode, showMenu))
                                DropdownMenuItem(text = { Text("Publicações") }, onClick = GroupChatOpenPostsSheet(showMenu, showPostsSheet))
                                DropdownMenuItem(text = { Text("Membros") }, onClick = GroupChatOpenMembersSheet(showMenu, showMembersSheet))
                                DropdownMenuItem(text = { Text("Mensagens salvas") }, onClick = { setShowMenu(showMenu, false); showSaved = true })
                                DropdownMenuItem(text = { Text("Mensagens agendadas") }, onClick = { setShowMenu(showMenu, false); showScheduled = true })
                                DropdownMenuItem(text = { Text("Criar enquete") }, onClick = { setShowMenu(showMenu, false); showPollCreator = true })
                                // Administration is offered to moderators and to the owner, the
                                // owner being matched by id against the current user. The same
                                // rule sets canModerate for the message context sheet.
                                if (group?.moderator == true || group?.ownerId == vm.currentUserId) {
                                    DropdownMenuItem(text = { Text("Administração") }, onClick = GroupChatOpenAdminSheet(showMenu, showAdminSheet))
                                }
                                // The menu closes first. The snackbar block runs in the remembered
                                // coroutine scope because showing a snackbar suspends and cannot
                                // run in a click callback.
                                DropdownMenuItem(text = { Text("Denunciar") }, onClick = {
                                    setShowMenu(showMenu, false)
                                    coroutineScope.launch(block = GroupChatReportSentSnackbar(snackbarHostState))
                                })
                                // The owner is not offered the option to leave.
                                if (group?.ownerId != vm.currentUserId) {
                                    DropdownMenuItem(text = { Text("Sair do grupo") }, onClick = GroupChatLeaveGroup(vm, groupId, onBack, showMenu))
                                }
                            }
                        }
                    }
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Search mode takes over the whole content area with chips, trending tags and results.
            // The return@Column at its end skips the pinned bar, message list and input rows.
            if (isSearchMode.value) {
                GroupChatSearchFilterChips(searchTypeFilter, vm, groupId, searchQuery)()
                if (trendingHashtags.isNotEmpty()) {
                    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each tag is normalized to a single leading "#", so "kotlin" and
                        // "#kotlin" both become "#kotlin". Writing it into the query triggers the
                        // hashtag branch of the search effect.
                        trendingHashtags.forEach { tag ->
                            Material3FilterChip(false, { searchQuery.value = "#" + tag.removePrefix("#") }, label = { Text("#" + tag.removePrefix("#")) })
                        }
                    }
                }
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    if (searchResults.isEmpty()) item {
                        // The text depends on whether a search was asked for. An empty box with no
                        // type chip shows the typing prompt; anything else with no results shows
                        // the "not found" text.
                        Text(if (searchQuery.value.isBlank() && searchTypeFilter.value == null) "Digite para buscar" else "Nenhuma mensagem encontrada",
                            color = TalleRaColors.textSecondary, modifier = Modifier.padding(16.dp))
                    }
                    // Results without an id fall back to their hash code as the item key.
                    items(searchResults, key = { it.id ?: it.hashCode() }) { result ->
                        Column(Modifier.fillMaxWidth().clickable {
                            // Picking a result leaves search and clears the query, filter and
                            // results, then sets the scroll target. The scroll effect waits until
                            // that id is among the loaded messages.
                            setIsSearchMode(isSearchMode, false)
                            setSearchQuery(searchQuery, "")
                            searchTypeFilter.value = null
                            vm.clearSearchResults()
                            scrollToMessageId.value = result.id
                        }.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            Text(result.senderName ?: "Membro", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                            Text(result.content, maxLines = 2)
                        }
                    }
                }
                return@Column
            }
            // Only the first pinned message is shown, with a count of the others; 3 pins show
            // "+2". Tapping it scrolls to that message through scrollToMessageId.
            pinned.firstOrNull()?.let { pin ->
                Row(
                    Modifier.fillMaxWidth().background(TalleRaColors.surfaceWarm).clickable { scrollToMessageId.value = pin.id }.padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("📌 ", fontSize = 13.sp)
                    Text(pin.content, maxLines = 1, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    if (pinned.size > 1) Text("+${pinned.size - 1}", fontSize = 12.sp, color = TalleRaColors.textSecondary)
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // With reverseLayout, item 0 sits at the bottom and the list grows upward. The
                // content builder gets both the current message snapshot and its State.
                LazyColumn(
                    state = listState,
                    reverseLayout = true,
                    modifier = Modifier.fillMaxSize(),
                    content = GroupChatMessageList(
                        messages.value, messages, vm.currentUserId, selectedGroup, contextMessage, vm, groupId, onOpenProfile,
                        scrollToMessageId, replyTo, fullScreenImage, reactionDetail, selectedIds.value, isMultiSelectMode
                    )
                )
                // In the reversed list, firstVisibleItemIndex counts items scrolled past from the
                // bottom. Past 3, the jump-down button appears.
                if (listState.firstVisibleItemIndex > 3) {
                    SmallFloatingActionButton(
                        onClick = GroupChatScrollToNewest(coroutineScope, listState),
                        modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)
                    ) { Icon(Icons.Default.KeyboardArrowDown, "Ir para o fim") }
                }
            }
            if (typingUsers.isNotEmpty()) {
                // The verb form is picked by the number of typers: one name takes "está", and
                // several take "estão".
                Text(typingUsers.values.joinToString() + if (typingUsers.size > 1) " estão digitando…" else " está digitando…",
                    fontSize = 12.sp, color = TalleRaColors.textSecondary, modifier = Modifier.padding(horizontal = 12.dp))
            }
            if (isUploading) Text("Enviando mídia…", fontSize = 12.sp, color = TalleRaColors.textSecondary, modifier = Modifier.padding(horizontal = 12.dp))
            // The reply banner shows while a reply is set. Its close button clears only the reply
            // and leaves the typed text alone.
            replyTo.value?.let { reply ->
                Row(Modifier.fillMaxWidth().background(TalleRaColors.surfaceMuted).padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Respondendo a ${reply.senderName ?: "mensagem"}: ${reply.content}", maxLines = 1, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    IconButton(onClick = { replyTo.value = null }) { Icon(Icons.Default.Close, "Cancelar resposta") }
                }
            }
            if (showFormattingBar.value) {
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each chip shows one flag of the view model's formatting state and toggles it
                    // there. Limpar replaces the whole state with a default TextFormattingState.
                    Material3FilterChip(formatting.bold, vm::toggleBold, label = { Text("Negrito") })
                    Material3FilterChip(formatting.italic, vm::toggleItalic, label = { Text("Itálico") })
                    Material3FilterChip(formatting.underline, vm::toggleUnderline, label = { Text("Sublinhado") })
                    Material3FilterChip(formatting.strikethrough, vm::toggleStrikethrough, label = { Text("Riscado") })
                    Material3FilterChip(formatting.monospace, vm::toggleMonospace, label = { Text("Código") })
                    Material3FilterChip(formatting.spoiler, vm::toggleSpoilerTag, label = { Text("Spoiler") })
                    TextButton(onClick = { vm.setTextFormatting(com.tallera.viewmodel.TextFormattingState()) }) { Text("Limpar") }
                }
            }
            // This row scrolls sideways so that all the attachment and option buttons fit on
            // narrow screens.
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
                // The picker is limited to images, and its result goes to galleryLauncher.
                IconButton(onClick = { galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) { Icon(Icons.Default.Image, "Fotos da galeria") }
                IconButton(onClick = GroupChatOpenCameraChooser(showCameraChooser)) { Icon(Icons.Default.PhotoCamera, "Câmera") }
                IconButton(onClick = { fileLauncher.launch(arrayOf("*/*")) }) { Icon(Icons.Default.AttachFile, "Enviar arquivo") }
                // The same button starts and stops recording. Its icon and description follow
                // isRecording, which the handler updates.
                IconButton(onClick = GroupChatToggleVoiceRecording(
                    voiceRecorder, vm, groupId, coroutineScope, context, audioPermissionLauncher, isRecording, isViewOnce, snackbarHostState, recordStartMs, replyTo
                )) { Icon(if (isRecording.value) Icons.Default.Stop else Icons.Default.Mic, if (isRecording.value) "Parar e enviar áudio" else "Gravar áudio") }
                // Cancel is offered only while a recording is running.
                if (isRecording.value) {
                    TextButton(onClick = GroupChatCancelVoiceRecording(voiceRecorder, isRecording)) { Text("Cancelar áudio") }
                }
                // Sticker packs are requested on each toggle. The picker dialog shows while the
                // view model's visibility flag is true.
                IconButton(onClick = { vm.loadStickerPacks(); vm.toggleStickerPicker() }) { Icon(Icons.Default.EmojiEmotions, "Stickers") }
                TextButton(onClick = { vm.loadTrendingGifs(); vm.toggleGifPicker() }) { Text("GIF") }
                IconButton(onClick = GroupChatToggleFormattingBar(showFormattingBar)) { Icon(Icons.Default.TextFormat, "Formatação") }
                // View-once is local state that the text, photo, album, file and video send paths
                // read at send time.
                IconButton(onClick = GroupChatToggleViewOnce(isViewOnce)) {
                    Icon(if (isViewOnce.value) Icons.Default.Visibility else Icons.Default.VisibilityOff, if (isViewOnce.value) "Visualização única ligada" else "Visualização única",
                        tint = if (isViewOnce.value) TalleRaColors.primary else TalleRaColors.textSecondary)
                }
                // Unlike view-once, the media spoiler flag lives in the view model, and only its
                // label and colour are drawn here.
                TextButton(onClick = GroupChatToggleMediaSpoiler(vm)) {
                    Text(if (isMediaSpoiler) "Spoiler ligado" else "Spoiler", color = if (isMediaSpoiler) TalleRaColors.primary else TalleRaColors.textSecondary)
                }
                IconButton(onClick = { showSchedule = true }) { Icon(Icons.Default.Schedule, "Agendar mensagem") }
                TextButton(onClick = { showContactPicker = true }) { Text("Contato") }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each non-blank edit sends a typing signal. Clearing the box sends none.
                OutlinedTextField(
                    value = text,
                    onValueChange = {
                        text = it
                        if (it.isNotBlank()) vm.sendTyping(groupId)
                    },
                    placeholder = { Text("Mensagem") },
                    modifier = Modifier.weight(1f)
                )
                // The button is enabled only for non-blank text, and send() also returns early on
                // a trimmed empty draft.
                IconButton(onClick = ::send, enabled = text.isNotBlank()) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Enviar", tint = if (text.isNotBlank()) TalleRaColors.primary else TalleRaColors.textHint)
                }
            }
        }
    }

    // ── dialogs and sheets ──
    contextMessage.value?.let { msg ->
        val isMe = msg.senderId == vm.currentUserId
        val canModerate = group?.moderator == true || group?.ownerId == vm.currentUserId
        // Every action ends by setting contextMessage to null, which closes the sheet. Actions
        // that need an id do nothing for a message that has none. Reply both quotes through the
        // view model and sets the reply banner, and delete only hands off to the confirmation
        // dialog.
        MessageContextSheet(
            message = msg,
            isMine = isMe,
            canModerate = canModerate,
            onReact = { emoji -> msg.id?.let { vm.reactMessage(groupId, it, emoji) }; contextMessage.value = null },
            onReply = { vm.replyToMessageWithQuote(msg, msg.content); replyTo.value = msg; contextMessage.value = null },
            onCopy = { copyToClipboard(context, msg.content); contextMessage.value = null },
            onEdit = { editing = msg; contextMessage.value = null },
            onPin = { msg.id?.let { vm.pinMessage(groupId, it) }; contextMessage.value = null },
            onSave = { msg.id?.let { vm.saveMessage(groupId, it) }; contextMessage.value = null },
            onReadReceipts = { msg.id?.let { vm.loadMessageReadBy(groupId, it); readReceiptsFor = it }; contextMessage.value = null },
            onMultiSelect = { msg.id?.let(vm::toggleMessageSelection); contextMessage.value = null },
            onDelete = { setPendingDelete(pendingDelete, msg); contextMessage.value = null },
            onBlockSender = { vm.blockUserFromGroup(msg.senderId); contextMessage.value = null },
            onDismiss = { contextMessage.value = null }
        )
    }
    // Both buttons and dismissal get the pendingDelete holder, and the confirm handler also
    // receives the message captured here.
    pendingDelete.value?.let { msg ->
        AlertDialog(
            onDismissRequest = GroupChatCancelDelete(pendingDelete),
            title = { Text("Apagar mensagem?") },
            confirmButton = { TextButton(onClick = GroupChatConfirmDelete(msg, vm, groupId, pendingDelete)) { Text("Apagar", color = TalleRaColors.errorLight) } },
            dismissButton = { TextButton(onClick = GroupChatCancelDelete(pendingDelete)) { Text("Cancelar") } }
        )
    }
    // remember(msg) resets the draft when a different message is edited. Save sends the trimmed
    // draft and is disabled while it is blank; either button closes the dialog.
    editing?.let { msg ->
        var draft by remember(msg) { mutableStateOf(msg.content) }
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text("Editar mensagem") },
            text = { OutlinedTextField(draft, { draft = it }, modifier = Modifier.fillMaxWidth()) },
            confirmButton = {
                TextButton(onClick = { msg.id?.let { vm.editMessage(groupId, it, draft.trim()) }; editing = null }, enabled = draft.isNotBlank()) { Text("Salvar") }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text("Cancelar") } }
        )
    }
    // Names are looked up among the loaded members. An id not found falls back to "Membro #" plus
    // the id, so user 42 shows as "Membro #42".
    reactionDetail.value?.let { (emoji, userIds) ->
        AlertDialog(
            onDismissRequest = GroupChatCloseReactionDetail(reactionDetail),
            title = { Text("$emoji · ${userIds.size}") },
            text = {
                Column {
                    userIds.forEach { id -> Text(members.firstOrNull { it.userId == id }?.name ?: "Membro #$id", modifier = Modifier.padding(vertical = 2.dp)) }
                }
            },
            confirmButton = { TextButton(onClick = GroupChatCloseReactionDetail(reactionDetail)) { Text("Fechar") } }
        )
    }
    // Tapping the image or outside the dialog dismisses it, and the corner button closes it
    // through its own handler.
    fullScreenImage.value?.let { url ->
        Dialog(onDismissRequest = GroupChatDismissFullScreenImage(fullScreenImage)) {
            Box(Modifier.fillMaxWidth().background(Color.Black)) {
                AsyncImage(url, contentDescription = "Imagem em tela cheia", modifier = Modifier.fillMaxWidth().clickable(onClick = GroupChatDismissFullScreenImage(fullScreenImage)))
                IconButton(onClick = GroupChatCloseFullScreenImage(fullScreenImage), modifier = Modifier.align(Alignment.TopEnd)) {
                    Icon(Icons.Default.Close, "Fechar imagem", tint = Color.White)
                }
            }
        }
    }
    // The preview dialog exists while pendingImageUri is set. Dismissing it goes through the
    // cancel handler, which keeps the caption.
    pendingImageUri.value?.let { uri ->
        Dialog(onDismissRequest = GroupChatCancelPhoto(pendingImageUri)) {
            Surface(shape = RoundedCornerShape(20.dp)) {
                GroupChatPhotoPreview(uri, captionDraft, pendingImageUri, vm, groupId, isViewOnce)()
            }
        }
    }
    // The album dialog shows while the list is non-empty. It shares captionDraft and isViewOnce
    // with the single-photo preview.
    if (pendingGalleryUris.value.isNotEmpty()) {
        Dialog(onDismissRequest = GroupChatCancelGallery(pendingGalleryUris)) {
            Surface(shape = RoundedCornerShape(20.dp)) {
                GroupChatGalleryPreview(captionDraft, pendingGalleryUris, vm, groupId, isViewOnce)()
            }
        }
    }
    if (showCameraChooser.value) {
        AlertDialog(
            onDismissRequest = GroupChatCloseCameraChooser(showCameraChooser),
            title = { Text("Câmera") },
            text = {
                Column {
                    // Both choices close the chooser. The video choice calls launchCamera directly
                    // with "VIDEO" as its mode, using the same permission launcher and pending
                    // URIs.
                    TextButton(onClick = GroupChatLaunchPhotoCamera(
                        showCameraChooser, context, cameraPermissionLauncher, takePictureLauncher, videoCaptureLauncher, pendingPhotoUri, pendingVideoUri
                    )) { Text("Tirar foto") }
                    TextButton(onClick = {
                        showCameraChooser.value = false
                        launchCamera(context, cameraPermissionLauncher, takePictureLauncher, videoCaptureLauncher, pendingPhotoUri, pendingVideoUri, "VIDEO")
                    }) { Text("Gravar vídeo") }
                }
            },
            confirmButton = { TextButton(onClick = GroupChatCloseCameraChooser(showCameraChooser)) { Text("Cancelar") } }
        )
    }
    if (showMuteDialog.value) {
        AlertDialog(
            onDismissRequest = GroupChatCloseMuteDialog(showMuteDialog),
            title = { Text("Silenciar notificações") },
            text = {
                Column {
                    // Each duration has its own handler class, given the view model, group id and
                    // the dialog holder.
                    TextButton(onClick = GroupChatMuteOneHour(vm, groupId, showMuteDialog)) { Text("Por 1 hora") }
                    TextButton(onClick = GroupChatMuteEightHours(vm, groupId, showMuteDialog)) { Text("Por 8 horas") }
                    TextButton(onClick = GroupChatMuteOneDay(vm, groupId, showMuteDialog)) { Text("Por 1 dia") }
                    TextButton(onClick = GroupChatMuteOneWeek(vm, groupId, showMuteDialog)) { Text("Por 1 semana") }
                    TextButton(onClick = GroupChatMuteOneYear(vm, groupId, showMuteDialog)) { Text("Por 1 ano") }
                }
            },
            confirmButton = { TextButton(onClick = GroupChatCloseMuteDialog(showMuteDialog)) { Text("Cancelar") } }
        )
    }
    if (showStickers) {
        // A sticker with an animated URL is sent as animated with that URL; otherwise the static
        // URL is used.
        StickerPickerDialog(stickerPacks, onPick = { pack, sticker ->
            vm.sendSticker(groupId, pack.id, sticker.id, sticker.animatedUrl != null, sticker.animatedUrl ?: sticker.url)
        }, onDismiss = vm::toggleStickerPicker)
    }
    if (showGifs) {
        GifPickerDialog(gifResults, onSearch = vm::searchGifs, onPick = { vm.sendGif(groupId, it) }, onDismiss = vm::toggleGifPicker)
    }
    // readBy is keyed by message id, and the sheet gets an empty list until that message's
    // receipts have loaded.
    readReceiptsFor?.let { messageId ->
        ReadReceiptsSheet(readBy[messageId].orEmpty(), onDismiss = { readReceiptsFor = null })
    }
    // Creating either a poll or a quiz closes the creator.
    if (showPollCreator) {
        PollCreatorSheet(
            onDismiss = { showPollCreator = false },
            onCreatePoll = { question, options, multiple -> vm.createPoll(groupId, question, options, multiple); showPollCreator = false },
            onCreateQuiz = { question, options, correct, explanation -> vm.createQuizPoll(groupId, question, options, correct, explanation); showPollCreator = false }
        )
    }
    if (showSaved) SavedMessagesSheet(vm, groupId, onDismiss = { showSaved = false })
    if (showScheduled) ScheduledMessagesSheet(vm, groupId, onDismiss = { showScheduled = false })
    if (showSchedule) {
        // The dialog starts from the current draft. Scheduling clears the draft just as sending
        // does.
        ScheduleMessageDialog(text, onDismiss = { showSchedule = false }) { content, at ->
            vm.scheduleMessage(groupId, content, at)
            text = ""
            showSchedule = false
        }
    }
    if (showContactPicker) {
        AlertDialog(
            onDismissRequest = { showContactPicker = false },
            title = { Text("Compartilhar contato") },
            text = {
                LazyColumn(Modifier.heightIn(max = 320.dp)) {
                    // The current user is left out of the list. Picking a member shares that
                    // contact and closes the dialog.
                    items(members.filter { it.userId != vm.currentUserId }, key = { it.userId }) { member ->
                        Text(member.name, modifier = Modifier.fillMaxWidth().clickable {
                            vm.shareContact(groupId, member.userId)
                            showContactPicker = false
                        }.padding(vertical = 8.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showContactPicker = false }) { Text("Fechar") } }
        )
    }
    if (showPostsSheet.value) PostsBottomSheet(vm, groupId, onOpenProfile, onDismiss = { setShowPostsSheet(showPostsSheet, false) })
    if (showMembersSheet.value) MembersSheet(vm, groupId, onOpenProfile, onDismiss = { setShowMembersSheet(showMembersSheet, false) })
    // The admin sheet opens only once the matching group is loaded. Its extra flows are collected
    // only while it is open, and deleting the group navigates back through onBack.
    if (showAdminSheet.value && group != null) {
        val perms by vm.groupPermissions.collectAsState()
        val pendingRequests by vm.pendingRequests.collectAsState()
        val invites by vm.inviteLinks.collectAsState()
        AdminBottomSheet(
            group = group,
            groupId = groupId,
            vm = vm,
            perms = perms,
            members = members,
            pendingRequests = pendingRequests,
            invites = invites,
            onPickCover = { coverPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            onSaveGroup = { name, description -> vm.updateGroup(groupId, name = name, description = description) },
            onDismiss = { setShowAdminSheet(showAdminSheet, false) },
            onDeleted = onBack
        )
    }
}

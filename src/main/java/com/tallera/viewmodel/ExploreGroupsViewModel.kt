/*
 * Holds the state of group discovery and group chat for the screens, and changes it through the
 * repositories and a group WebSocket. Each piece of state is a private MutableStateFlow exposed
 * read-only. Most actions launch a coroutine in viewModelScope, call MatchRepository or
 * UserRepository, and on success rewrite the matching flow; many of them put a readable error text
 * in errorMessage on failure. Messages come from three sources: loaded lists, optimistic temp_
 * entries created here, and pushes from the WebSocket listener. All three are merged into one
 * newest-first list keyed by id. The user id and name are filled asynchronously at start, so the
 * send paths read the session again while the id is still 0.
 */
package com.tallera.viewmodel

import android.net.Uri
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.CommonMembers
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.model.GroupStats
import com.tallera.data.model.SavedMessage
import com.tallera.data.model.StickerPack
import com.tallera.data.model.TopMember
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.util.GroupChatWebSocketListener
import com.tallera.util.GroupChatWebSocketManager
import com.tallera.util.SessionManager
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

// ─── ViewModel ────────────────────────────────────────────────────────────────

@HiltViewModel
class ExploreGroupsViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager,
    private val groupWsManager: GroupChatWebSocketManager
) : ViewModel() {

    /**
     * Groups shown in discovery, in the order the server returned them. createGroup puts a new
     * group first, while leaveGroup, deleteGroup and replaceGroup edit entries by id.
     */
    private val _groups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    val groups: StateFlow<List<ExploreGroup>> = _groups.asStateFlow()

    /**
     * Chat messages of the open group, newest first, so index 0 is the latest. Optimistic entries
     * carry ids starting with temp_ until the server or the WebSocket supplies the real message.
     * Deleted messages stay in the list with placeholder content.
     */
    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val messages: StateFlow<List<ExploreGroupMessage>> = _messages.asStateFlow()

    /**
     * Posts of the group feed. createPost prepends its result, while comment and reaction calls
     * reload the whole list from the server.
     */
    private val _posts = MutableStateFlow<List<ExploreGroupPost>>(emptyList())
    val posts: StateFlow<List<ExploreGroupPost>> = _posts.asStateFlow()

    /**
     * Pinned messages, refreshed only by loadPinnedMessages, which pinMessage calls after a
     * successful pin. A failed load leaves the previous list.
     */
    private val _pinnedMessages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val pinnedMessages: StateFlow<List<ExploreGroupMessage>> = _pinnedMessages.asStateFlow()

    /**
     * Busy flag shared by loading groups, creating a group and uploading a banner; each of these
     * sets it to true at start and back to false when its call returns.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Last error text for the UI. Failing calls set it, usually with a Portuguese fallback when
     * the exception has no message, and only clearError sets it back to null.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Group currently open. loadGroupFromList sets it from the cache, loadGroupById sets it from
     * the server, and replaceGroup overwrites it after management actions.
     */
    private val _selectedGroup = MutableStateFlow<ExploreGroup?>(null)
    val selectedGroup: StateFlow<ExploreGroup?> = _selectedGroup.asStateFlow()

    /**
     * Member summaries of the open group, reloaded after moderator changes, removals, bans, direct
     * invites and approved join requests.
     */
    private val _groupMembers = MutableStateFlow<List<ExploreGroupMemberSummary>>(emptyList())
    val groupMembers: StateFlow<List<ExploreGroupMemberSummary>> = _groupMembers.asStateFlow()

    /**
     * Whether the signed-in profile is verified. It is filled once in init from getMyProfile and
     * stays false if that call fails.
     */
    private val _userVerified = MutableStateFlow(false)
    val userVerified: StateFlow<Boolean> = _userVerified.asStateFlow()

    /**
     * Users typing right now, keyed by user id with a display name. WebSocket typing events add
     * entries, and each entry's expiry job removes it after three seconds without a new event.
     */
    private val _typingUsers = MutableStateFlow<Map<Long, String>>(emptyMap())
    val typingUsers: StateFlow<Map<Long, String>> = _typingUsers.asStateFlow()

    /**
     * Mirrors the socket state: true after onConnected, and false after a disconnect, an error or
     * disconnectWebSocket.
     */
    private val _wsConnected = MutableStateFlow(false)
    val wsConnected: StateFlow<Boolean> = _wsConnected.asStateFlow()

    // ── Feature: Text Formatting ──────────────────────────────────────────────

    private val _isFormattingBarVisible = MutableStateFlow(false)
    /**
     * Visibility of the formatting toolbar, flipped by toggleFormattingBar; it has no effect on
     * what is sent.
     */
    val isFormattingBarVisible: StateFlow<Boolean> = _isFormattingBarVisible.asStateFlow()

    /**
     * Formatting toggles that applyGroupFormatting applies to outgoing text in sendMessage and
     * sendSilentMessage. The state is not reset after a send, so the same styles also apply to the
     * next message.
     */
    private val _textFormatting = MutableStateFlow(TextFormattingState())
    val textFormatting: StateFlow<TextFormattingState> = _textFormatting.asStateFlow()

    // ── Feature: Selection Mode ───────────────────────────────────────────────

    private val _selectedMessageIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Ids of the messages picked in multi-select. Messages with a null id are skipped by
     * selectAllMessages and so never enter the set through it.
     */
    val selectedMessageIds: StateFlow<Set<String>> = _selectedMessageIds.asStateFlow()

    private val _isMultiSelectMode = MutableStateFlow(false)
    /**
     * True while at least one message is selected through toggleMessageSelection.
     * exitMultiSelectMode and both batch actions set it back to false.
     */
    val isMultiSelectMode: StateFlow<Boolean> = _isMultiSelectMode.asStateFlow()

    // ── Feature: Stickers ─────────────────────────────────────────────────────

    private val _stickerPacks = MutableStateFlow<List<StickerPack>>(emptyList())
    /**
     * Sticker packs from loadStickerPacks; a failed load keeps the previous packs.
     */
    val stickerPacks: StateFlow<List<StickerPack>> = _stickerPacks.asStateFlow()

    private val _isStickerPickerVisible = MutableStateFlow(false)
    /**
     * Visibility of the sticker picker. sendSticker closes it once the request returns.
     */
    val isStickerPickerVisible: StateFlow<Boolean> = _isStickerPickerVisible.asStateFlow()

    // ── Feature: GIF Picker ───────────────────────────────────────────────────

    private val _gifResults = MutableStateFlow<List<String>>(emptyList())
    /**
     * GIF URLs from the last search that finished; a failed search empties the list.
     */
    val gifResults: StateFlow<List<String>> = _gifResults.asStateFlow()

    private val _gifQuery = MutableStateFlow("")
    /**
     * Text of the last GIF search requested through searchGifs. loadTrendingGifs leaves it
     * unchanged.
     */
    val gifQuery: StateFlow<String> = _gifQuery.asStateFlow()

    private val _isGifPickerVisible = MutableStateFlow(false)
    /**
     * Visibility of the GIF picker. sendGif closes it whether or not the send succeeds.
     */
    val isGifPickerVisible: StateFlow<Boolean> = _isGifPickerVisible.asStateFlow()

    // ── Feature: Saved Messages ───────────────────────────────────────────────

    private val _savedMessages = MutableStateFlow<List<SavedMessage>>(emptyList())
    /**
     * Saved messages of a group, reloaded after each successful save or unsave.
     */
    val savedMessages: StateFlow<List<SavedMessage>> = _savedMessages.asStateFlow()



    // ── Feature: Admin Log ────────────────────────────────────────────────────

    private val _adminLog = MutableStateFlow<List<AdminLogEntry>>(emptyList())
    val adminLog: StateFlow<List<AdminLogEntry>> = _adminLog.asStateFlow()

    // ── Feature: Group Permissions ────────────────────────────────────────────

    private val _groupPermissions = MutableStateFlow<GroupPermissionSettings?>(null)
    /**
     * Permission settings of the open group. The value is null until loadGroupPermissions
     * succeeds, and the anti-spam setters do nothing while it is null.
     */
    val groupPermissions: StateFlow<GroupPermissionSettings?> = _groupPermissions.asStateFlow()

    // ── Feature: Common Members ───────────────────────────────────────────────

    private val _commonMembers = MutableStateFlow<CommonMembers?>(null)
    /**
     * Members shared with another user, from loadCommonMembers; null until a load succeeds.
     */
    val commonMembers: StateFlow<CommonMembers?> = _commonMembers.asStateFlow()

    // ── Feature: Group Stats ──────────────────────────────────────────────────

    private val _groupStats = MutableStateFlow<GroupStats?>(null)
    /**
     * Statistics of the group, reloaded after a successful boost.
     */
    val groupStats: StateFlow<GroupStats?> = _groupStats.asStateFlow()

    // ── Feature: Top Members ──────────────────────────────────────────────────

    private val _topMembers = MutableStateFlow<List<TopMember>>(emptyList())
    val topMembers: StateFlow<List<TopMember>> = _topMembers.asStateFlow()

    // ── Feature: Similar Groups ───────────────────────────────────────────────

    private val _similarGroups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    /**
     * Groups the server returns as similar to a given group.
     */
    val similarGroups: StateFlow<List<ExploreGroup>> = _similarGroups.asStateFlow()

    // ── Feature: Trending Hashtags ────────────────────────────────────────────

    private val _trendingHashtags = MutableStateFlow<List<String>>(emptyList())
    /**
     * Trending hashtags of a group; only a successful load replaces them.
     */
    val trendingHashtags: StateFlow<List<String>> = _trendingHashtags.asStateFlow()

    // ── Feature: Scheduled Messages ───────────────────────────────────────────

    private val _scheduledMessages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    /**
     * Scheduled messages known to this ViewModel. scheduleMessage appends each one returned by the
     * server, and deleteMessage drops one that is deleted.
     */
    val scheduledMessages: StateFlow<List<ExploreGroupMessage>> = _scheduledMessages.asStateFlow()

    // ── Feature: Message Read By ──────────────────────────────────────────────

    private val _messageReadBy = MutableStateFlow<Map<String, List<ExploreGroupMemberSummary>>>(emptyMap())
    /**
     * Readers of each message, keyed by message id. Loading one message replaces only that key and
     * keeps the others.
     */
    val messageReadBy: StateFlow<Map<String, List<ExploreGroupMemberSummary>>> = _messageReadBy.asStateFlow()

    // ── Feature: Clipboard / Quote ────────────────────────────────────────────

    private val _clipboardText = MutableStateFlow<String?>(null)
    /**
     * Text built by batchCopySelected for the UI to place on the clipboard. It stays set until the
     * next batch copy replaces it.
     */
    val clipboardText: StateFlow<String?> = _clipboardText.asStateFlow()

    private val _replyQuoteText = MutableStateFlow<String?>(null)
    /**
     * Text the user highlighted when quoting a reply, stored together with the private reply
     * target.
     */
    val replyQuoteText: StateFlow<String?> = _replyQuoteText.asStateFlow()

    // ── Auth ──────────────────────────────────────────────────────────────────

    var currentUserId: Long = 0L
        /**
         * Only this class changes the id. It stays 0 until the session read in init, or in a send
         * path, returns a value.
         */
        private set
    /**
     * Display name sent with typing events. It stays empty until getMyProfile succeeds, and while
     * it is blank sendTyping sends a default label instead.
     */
    private var currentUserName: String = ""
    /**
     * Group of the current WebSocket connection. connectWebSocket uses it to skip reconnecting to
     * the same group, and disconnectWebSocket clears it.
     */
    private var currentGroupId: String? = null
    /**
     * One pending expiry job per typing user, so a new typing event can cancel and restart only
     * that user's timer.
     */
    private val typingExpiryJobs = mutableMapOf<Long, Job>()
    /**
     * Time of the last typing event sent, in epoch milliseconds. Because it starts at 0, the first
     * call to sendTyping always sends.
     */
    private var lastTypingSentMs: Long = 0L

    /**
     * Loads identity in the background: first the user id from the session's first emission, or 0
     * when the session has none, then the profile for the verified flag and the name. Calls made
     * before this coroutine ends see currentUserId as 0, which is why the send paths read the
     * session again.
     */
    init {
        viewModelScope.launch {
            currentUserId = sessionManager.getUserId().first() ?: 0L
            val profileResult = userRepository.getMyProfile()
            profileResult.getOrNull()?.let {
                _userVerified.value = it.verified
                currentUserName = it.name
            }
        }
    }

    /**
     * Results of the plain, advanced and hashtag message searches. All three write this same list,
     * so whichever request finishes last decides what is shown.
     */
    private val _searchResults = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val searchResults: StateFlow<List<ExploreGroupMessage>> = _searchResults.asStateFlow()

    /**
     * True while media is being uploaded and sent. Each upload path clears it on success, on
     * failure and on its early returns.
     */
    private val _isUploadingMedia = MutableStateFlow(false)
    val isUploadingMedia: StateFlow<Boolean> = _isUploadingMedia.asStateFlow()

    /**
     * Banned users as raw maps from the server, reloaded after a ban or an unban.
     */
    private val _bannedUsers = MutableStateFlow<List<Map<String, Any>>>(emptyList())
    val bannedUsers: StateFlow<List<Map<String, Any>>> = _bannedUsers.asStateFlow()

    /**
     * Invite links of the group. A created link is put first, and a revoked one is removed by
     * token.
     */
    private val _inviteLinks = MutableStateFlow<List<ExploreGroupInvite>>(emptyList())
    val inviteLinks: StateFlow<List<ExploreGroupInvite>> = _inviteLinks.asStateFlow()

    /**
     * Join requests as raw maps. decideJoinRequest removes an entry by the value under its
     * requestId key.
     */
    private val _pendingRequests = MutableStateFlow<List<Map<String, Any>>>(emptyList())
    val pendingRequests: StateFlow<List<Map<String, Any>>> = _pendingRequests.asStateFlow()

    /**
     * Message being answered with a quote. It has no public flow and is set together with
     * replyQuoteText.
     */
    private val _replyTarget = MutableStateFlow<ExploreGroupMessage?>(null)

    /**
     * When true, the voice, file, gallery and image paths flag their message as a spoiler; when
     * false they send the flag as null.
     */
    private val _isMediaSpoiler = MutableStateFlow(false)
    val isMediaSpoiler: StateFlow<Boolean> = _isMediaSpoiler.asStateFlow()

    /**
     * Playback speed chosen for voice messages, stored as given with no range check.
     */
    private val _audioPlaybackSpeed = MutableStateFlow(1.0f)
    val audioPlaybackSpeed: StateFlow<Float> = _audioPlaybackSpeed.asStateFlow()

    /**
     * Replaces the whole group list with the result for query, which may be null. On failure the
     * old list stays and an error is shown.
     */
    fun loadGroups(query: String?) {
        viewModelScope.launch {
            _isLoading.value = true
            matchRepository.getExploreGroups(query)
                .onSuccess { _groups.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao carregar grupos" }
            _isLoading.value = false
        }
    }

    /**
     * Shorter form of createGroup that allows both genders and sets no age limit.
     */
    fun createGroup(
        name: String,
        handle: String,
        coverUrl: String?,
        description: String?
    ) {
        createGroup(name, handle, coverUrl, description, listOf("MALE", "FEMALE"), null)
    }

    /**
     * On success the created group moves to the front, and any existing entry with the same id is
     * dropped so the group appears only once.
     */
    fun createGroup(
        name: String,
        handle: String,
        coverUrl: String?,
        description: String?,
        allowedGenders: List<String>,
        maxAge: Int?
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            matchRepository.createExploreGroup(
                name,
                handle,
                coverUrl,
                description,
                allowedGenders,
                maxAge
            ).onSuccess { created ->
                _groups.value = listOf(created) + _groups.value.filter { it.id != created.id }
            }.onFailure {
                _errorMessage.value = it.message ?: "Erro ao criar grupo"
            }
            _isLoading.value = false
        }
    }

    /**
     * Asks the server whether a handle is free. The result pairs the handle as the server
     * normalized it with its availability, and onResult runs only on success. A failure sets an
     * error and never calls back.
     */
    fun checkHandleAvailability(handle: String, onResult: (String, Boolean) -> Unit) {
        viewModelScope.launch {
            matchRepository.checkExploreGroupHandleAvailability(handle)
                .onSuccess { (normalizedHandle, available) -> onResult(normalizedHandle, available) }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao verificar @" }
        }
    }

    /**
     * Uploads a banner image and passes its URL to onUploaded. Unlike uploadCoverAndUpdate, it
     * leaves the group list unchanged.
     */
    fun uploadBanner(uri: Uri, onUploaded: (String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            matchRepository.uploadExploreGroupBanner(uri)
                .onSuccess { url -> onUploaded(url) }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao enviar banner" }
            _isLoading.value = false
        }
    }

    /**
     * A group already marked as joined skips the network and counts as a success, so onJoined
     * still runs with that same object. Otherwise the server's joined group replaces the entry
     * with the same id; a group missing from the list is not added.
     */
    fun joinGroup(group: ExploreGroup, onJoined: (ExploreGroup) -> Unit) {
        viewModelScope.launch {
            val result = if (group.joined) Result.success(group)
            else matchRepository.joinExploreGroup(group.id)
            result
                .onSuccess { updated ->
                    _groups.value = _groups.value.map { if (it.id == updated.id) updated else it }
                    onJoined(updated)
                }
                .onFailure { e -> _errorMessage.value = e.message ?: "Erro ao entrar no grupo" }
        }
    }

    /**
     * After leaving, that group's member count drops by one and never goes below 0. The filter
     * then removes every group at 0 members: for example, 5 members become 4 and the group stays,
     * while 1 member becomes 0 and the group is dropped.
     */
    fun leaveGroup(groupId: String, onLeft: () -> Unit = {}) {
        viewModelScope.launch {
            matchRepository.leaveExploreGroup(groupId)
                .onSuccess {
                    _groups.value = _groups.value.map { group ->
                        if (group.id == groupId) {
                            group.copy(memberCount = (group.memberCount - 1).coerceAtLeast(0))
                        } else {
                            group
                        }
                    }.filter { it.memberCount > 0 }
                    onLeft()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao sair do grupo" }
        }
    }

    /**
     * Replaces the whole message list, so any optimistic temp_ entries still waiting for
     * confirmation are dropped as well.
     */
    fun loadMessages(groupId: String) {
        viewModelScope.launch {
            matchRepository.getExploreGroupMessages(groupId)
                .onSuccess { _messages.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao carregar mensagens" }
        }
    }

    // -------------------------------------------------------------------------
    // WebSocket connection
    // -------------------------------------------------------------------------

    fun connectWebSocket(groupId: String) {
        // Returns early only when the same group is already connected. A different group, or the
        // same group after the connection dropped, leads to a new connect call.
        if (currentGroupId == groupId && groupWsManager.isConnected()) return
        // Recorded before connecting, so a repeat call for this group returns early once the
        // manager reports it connected.
        currentGroupId = groupId

        groupWsManager.connect(groupId, object : GroupChatWebSocketListener {
            override fun onConnected() {
                _wsConnected.value = true
            }

            // Merges a pushed message by id. A new id goes first, after removing optimistic temp_
            // entries from the same sender with identical text; a known id is replaced where it
            // stands.
            override fun onMessage(message: ExploreGroupMessage) {
                val current = _messages.value
                // Order with sendMessage: if the push arrives before the send result, this removes
                // the temp entry, and the later onSuccess finds the real id and keeps a single
                // copy. If the send result arrives first, the push finds the id and updates the
                // message in place.
                val existing = current.firstOrNull { it.id == message.id }
                _messages.value = if (existing == null) {
                    // New message — prepend latest-first
                    // Remove any matching temp_ message (optimistic send)
                    val withoutTemp = current.filterNot { msg ->
                        msg.id?.startsWith("temp_") == true &&
                            msg.senderId == message.senderId &&
                            msg.content == message.content
                    }
                    listOf(message) + withoutTemp
                } else {
                    // Existing message — update in place
                    current.map { if (it.id == message.id) message else it }
                }
            }

            // Keeps the deleted message in its place with placeholder content and a local
            // timestamp, the same treatment deleteMessage gives, so the list positions stay
            // stable.
            override fun onMessageDeleted(messageId: String) {
                _messages.value = _messages.value.map { msg ->
                    if (msg.id == messageId) msg.copy(
                        content = "[mensagem deletada]",
                        deletedAt = LocalDateTime.now().toString()
                    ) else msg
                }
            }

            // Ignores the user's own events. Each event stores the name, cancels that user's
            // previous timer and starts a new three-second one. A user who types at 0 s and again
            // at 2 s therefore leaves the map at 5 s.
            override fun onTyping(userId: Long, userName: String?) {
                if (userId == currentUserId) return
                val name = userName ?: "Alguém"
                _typingUsers.value = _typingUsers.value + (userId to name)
                // Reset expiry timer
                typingExpiryJobs[userId]?.cancel()
                typingExpiryJobs[userId] = viewModelScope.launch {
                    delay(3000)
                    _typingUsers.value = _typingUsers.value - userId
                    typingExpiryJobs.remove(userId)
                }
            }

            override fun onDisconnected() {
                _wsConnected.value = false
            }

            override fun onError(error: String) {
                // Any socket error counts as a lost connection; the error text is not shown.
                _wsConnected.value = false
            }
        })
    }

    /**
     * Clears typing state and cancels every expiry job, so no timer fires after the chat is
     * closed. The message list is left as it is.
     */
    fun disconnectWebSocket() {
        groupWsManager.disconnect()
        currentGroupId = null
        _wsConnected.value = false
        _typingUsers.value = emptyMap()
        typingExpiryJobs.values.forEach { it.cancel() }
        typingExpiryJobs.clear()
    }

    /**
     * Throttles typing events to at most one per two seconds: calls at 0, 1500 and 2100 ms send
     * only at 0 and 2100. groupId is taken from each call, not from the connected group.
     */
    fun sendTyping(groupId: String) {
        val now = System.currentTimeMillis()
        if (now - lastTypingSentMs < 2_000) return
        lastTypingSentMs = now
        groupWsManager.sendTyping(
            userId = currentUserId,
            userName = currentUserName?.takeIf { it.isNotBlank() } ?: "Você",
            groupId = groupId
        )
    }

    /**
     * Closes the socket and stops the typing timers when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        disconnectWebSocket()
    }

    // -------------------------------------------------------------------------
    // Pinned messages
    // -------------------------------------------------------------------------

    fun loadPinnedMessages(groupId: String) {
        // Failures are not reported and leave the previous pinned list.
        viewModelScope.launch {
            matchRepository.getPinnedExploreGroupMessages(groupId)
                .onSuccess { _pinnedMessages.value = it }
        }
    }

    fun loadMembers(groupId: String) {
        viewModelScope.launch {
            matchRepository.getExploreGroupMembers(groupId)
                .onSuccess { _groupMembers.value = it }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar membros"
                }
        }
    }

    /**
     * Replaces the whole post list. Comment and reaction calls also use it to refresh the feed.
     */
    fun loadPosts(groupId: String) {
        viewModelScope.launch {
            matchRepository
                .getExploreGroupPosts(groupId)
                .onSuccess { posts ->
                    _posts.value = posts
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar posts"
                }
        }
    }

    /** Instant UI — no network; selects the group from the cached list. */
    fun loadGroupFromList(groupId: String) {
        // Yields null when the group is not cached, which clears the selection. loadGroupById is
        // the call that fetches fresh data from the server.
        val hit = _groups.value.firstOrNull { it.id == groupId }
        _selectedGroup.value = hit
    }

    /** Fetches the group from the server; updates cache + selection. */
    fun loadGroupById(groupId: String) {
        // The fetched group replaces its cached entry, or is appended at the end when it was not
        // cached, and becomes the selection.
        viewModelScope.launch {
            matchRepository.getExploreGroup(groupId)
                .onSuccess { group ->
                    _selectedGroup.value = group
                    _groups.value = _groups.value.map { if (it.id == group.id) group else it }
                        .let { updated ->
                            if (updated.any { it.id == group.id }) updated else _groups.value + group
                        }
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar comunidade"
                }
        }
    }

    // ─── Send ───────────────────────────────────────────────────

    fun sendMessage(
        groupId: String,
        content: String,
        replyToId: String? = null,
        isWithoutSound: Boolean = false,
        isViewOnce: Boolean = false,
        autoDeleteHours: Int = 0
    ) {
        // Formatting is read and applied before the coroutine starts, so toggles changed right
        // after the call do not affect this message.
        val fmt = _textFormatting.value
        val formattedContent = applyGroupFormatting(content, fmt)

        viewModelScope.launch {
            // Falls back to the session when init has not yet filled the id, and stores the value
            // it reads.
            val uid = currentUserId.takeIf { it != 0L }
                ?: (sessionManager.getUserId().first() ?: 0L).also { currentUserId = it }

            // Optimistic UI
            val temp = ExploreGroupMessage(
                id = "temp_${System.currentTimeMillis()}",
                groupId = groupId,
                senderId = uid,
                content = formattedContent,
                replyToId = replyToId,
                createdAt = LocalDateTime.now().toString(),
                isViewOnce = isViewOnce,
                isWithoutSound = isWithoutSound
            )
            // The placeholder appears at the top right away, before any network call.
            _messages.value = listOf(temp) + _messages.value

            // Map autoDeleteHours → autoDeleteDays (other values disable auto-delete)
            val autoDeleteDays = when (autoDeleteHours) {
                // For example, 168 gives 7 days, while 48 matches no case and gives null.
                24   -> 1
                168  -> 7
                720  -> 30
                else -> null
            }

            // On success the real message goes first, and both the temp entry and any copy already
            // delivered by the WebSocket are removed. On failure only the temp entry is removed
            // and an error is shown.
            matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = formattedContent,
                replyToId = replyToId,
                isWithoutSound = isWithoutSound,
                isViewOnce = isViewOnce,
                autoDeleteDays = autoDeleteDays
            ).onSuccess { sent ->
                _messages.value = listOf(sent) + _messages.value.filter { it.id != temp.id && it.id != sent.id }
            }.onFailure { e ->
                _messages.value = _messages.value.filter { it.id != temp.id }
                _errorMessage.value = e.message ?: "Erro ao enviar mensagem"
            }
        }
    }

    // ─── Delete message ─────────────────────────────────────────

    fun deleteMessage(groupId: String, messageId: String) {
        // The message is marked deleted locally only after the server confirms it.
        viewModelScope.launch {
            matchRepository.deleteExploreGroupMessage(groupId, messageId).onSuccess {
                _messages.value = _messages.value.map {
                    if (it.id == messageId)
                        it.copy(content = "[mensagem deletada]", deletedAt = LocalDateTime.now().toString())
                    else it
                }
                // A scheduled message that is deleted leaves the scheduled list.
                _scheduledMessages.value = _scheduledMessages.value.filter { it.id != messageId }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao deletar mensagem" }
        }
    }

    // ─── Edit message ────────────────────────────────────────────

    fun editMessage(groupId: String, messageId: String, newContent: String) {
        viewModelScope.launch {
            // The server's edited copy replaces the message by id; a message that is not in the
            // list is not added.
            matchRepository.editExploreGroupMessage(groupId, messageId, newContent).onSuccess { updated ->
                _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao editar mensagem" }
        }
    }

    // ─── React ──────────────────────────────────────────────────

    fun reactMessage(groupId: String, messageId: String, emoji: String) {
        viewModelScope.launch {
            // The server returns the message with its updated reactions, and that copy replaces
            // the message by id.
            matchRepository.reactExploreGroupMessage(groupId, messageId, emoji).onSuccess { updated ->
                _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao reagir" }
        }
    }

    fun markGroupViewOnceOpened(groupId: String, messageId: String) {
        // Marks the message as opened locally before calling the server, and the local mark stays
        // whatever the call returns.
        viewModelScope.launch {
            val now = LocalDateTime.now().toString()
            _messages.value = _messages.value.map { if (it.id == messageId) it.copy(viewOnceOpenedAt = now) else it }
            matchRepository.markExploreGroupViewOnceOpened(groupId, messageId)
        }
    }
    fun clearSearchResults() { _searchResults.value = emptyList() }
    fun searchMessagesServer(groupId: String, query: String) {
        // A blank query clears the results without sending a request.
        if (query.isBlank()) { _searchResults.value = emptyList(); return }
        viewModelScope.launch {
            matchRepository.searchExploreGroupMessages(groupId, query).fold(
                onSuccess = { _searchResults.value = it },
                onFailure = { _errorMessage.value = it.message ?: "Erro na busca" }
            )
        }
    }

    // Polls
    fun createPoll(groupId: String, question: String, options: List<String>, multipleChoice: Boolean, deadlineHours: Int = 0) {
        // When deadlineHours is above 0, the deadline is the device's local time plus that many
        // hours, written as an ISO string without a zone; 2 hours at 10:00 gives 12:00 the same
        // day. The created poll message goes first, replacing any copy with the same id.
        viewModelScope.launch {
            val body = mutableMapOf<String, Any>(
                "question" to question,
                "options" to options,
                "multipleChoice" to multipleChoice,
            )
            if (deadlineHours > 0) {
                body["deadline"] = LocalDateTime.now().plusHours(deadlineHours.toLong()).toString()
            }
            matchRepository.createPollAdvanced(groupId, body)
                .onSuccess { msg ->
                    _messages.value = listOf(msg) + _messages.value.filter { m -> m.id != msg.id }
                }
                .onFailure { e -> _errorMessage.value = e.message ?: "Erro ao criar enquete" }
        }
    }
    fun votePoll(groupId: String, messageId: String, optionIndex: Int) {
        viewModelScope.launch {
            // Replaces the poll message with the server's copy, which holds the new tallies.
            matchRepository.voteExploreGroupPoll(groupId, messageId, optionIndex).fold(
                onSuccess = { updated ->
                    _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
                },
                onFailure = { _errorMessage.value = it.message ?: "Erro ao votar" }
            )
        }
    }

    // Voz
    fun uploadAndSendVoice(groupId: String, uri: Uri, durationSec: Int, replyToId: String? = null, isViewOnce: Boolean = false) {
        // Works in two steps: upload the recording, then send an AUDIO message with the uploaded
        // URL and the duration in seconds. A failed upload sends nothing, and the upload flag is
        // cleared after either outcome.
        viewModelScope.launch {
            _isUploadingMedia.value = true
            val upload = matchRepository.uploadExploreGroupMessageMedia(groupId, uri)
            upload.fold(
                onSuccess = { media ->
                    matchRepository.sendExploreGroupMessage(
                        groupId = groupId, content = "🎤 Mensagem de voz",
                        replyToId = replyToId, messageType = "AUDIO",
                        mediaUrl = media.url, mediaDurationSeconds = durationSec,
                        isViewOnce = isViewOnce,
                        isSpoiler = if (_isMediaSpoiler.value) true else null
                    ).onSuccess { msg ->
                        _messages.value = listOf(msg) + _messages.value.filter { f -> f.id != msg.id }
                    }.onFailure { _errorMessage.value = it.message ?: "Erro ao enviar áudio" }
                },
                onFailure = { _errorMessage.value = it.message ?: "Falha no upload do áudio" }
            )
            _isUploadingMedia.value = false
        }
    }

    // ── Media Upload & Send ──────────────────────────────────────────────────────

    fun uploadAndSendFile(groupId: String, uri: Uri, caption: String?, replyToId: String?, isViewOnce: Boolean) {
        viewModelScope.launch {
            _isUploadingMedia.value = true
            matchRepository.uploadExploreGroupMessageMedia(groupId, uri).fold(
                onSuccess = { info ->
                    val displayContent = caption?.takeIf { it.isNotBlank() } ?: info.fileName ?: "[arquivo]"
                    matchRepository.sendExploreGroupMessage(
                        groupId           = groupId,
                        content           = displayContent,
                        replyToId         = replyToId,
                        messageType       = info.messageType,
                        mediaUrl          = info.url,
                        fileName          = info.fileName,
                        fileSize          = info.fileSize,
                        isViewOnce        = isViewOnce,
                        isSpoiler         = _isMediaSpoiler.value.takeIf { it },
                    ).fold(
                        onSuccess = { msg -> _messages.value = listOf(msg) + _messages.value.filter { it.id != msg.id } },
                        onFailure = { e -> _errorMessage.value = e.message ?: "Erro ao enviar arquivo" },
                    )
                },
                onFailure = { e -> _errorMessage.value = e.message ?: "Falha no upload" },
            )
            _isUploadingMedia.value = false
        }
    }

    /**
     * Routes by count: an empty list does nothing, one URI goes through uploadAndSendImage, and
     * two or more become a single IMAGE album message.
     */
    fun uploadAndSendGallery(
        groupId: String,
        uris: List<Uri>,
        caption: String?   = null,
        replyToId: String? = null,
        isViewOnce: Boolean = false,
    ) {
        if (uris.isEmpty()) return
        if (uris.size == 1) {
            uploadAndSendImage(groupId, uris.first(), caption, replyToId, isViewOnce)
            return
        }
        viewModelScope.launch {
            _isUploadingMedia.value = true
            // At most 10 images are uploaded; failed uploads are skipped
            val urls = uris.take(10).mapNotNull { uri ->
                matchRepository.uploadExploreGroupMessageMedia(groupId, uri).getOrNull()?.url
            }
            // Uploads run one after another. With 12 URIs only the first 10 are tried; if 3 of
            // them fail, the album holds 7 URLs and the first becomes the main mediaUrl. If every
            // upload fails, nothing is sent and no error is shown.
            if (urls.isEmpty()) { _isUploadingMedia.value = false; return@launch }
            matchRepository.sendExploreGroupMessage(
                groupId           = groupId,
                content           = caption?.takeIf { it.isNotBlank() } ?: "[álbum]",
                replyToId         = replyToId,
                messageType       = "IMAGE",
                mediaUrl          = urls.first(),
                albumItems        = urls,
                isViewOnce        = isViewOnce,
                isSpoiler         = _isMediaSpoiler.value.takeIf { it },
            ).fold(
                onSuccess = { msg -> _messages.value = listOf(msg) + _messages.value.filter { it.id != msg.id } },
                onFailure = { e -> _errorMessage.value = e.message ?: "Erro ao enviar álbum" },
            )
            _isUploadingMedia.value = false
        }
    }

    /**
     * Adds no optimistic entry: the message appears only after both the upload and the send
     * succeed. A failed upload clears the upload flag and ends early.
     */
    fun uploadAndSendImage(
        groupId: String,
        uri: Uri,
        caption: String? = null,
        replyToId: String? = null,
        isViewOnce: Boolean = false,
    ) {
        viewModelScope.launch {
            _isUploadingMedia.value = true
            val uploadResult = matchRepository.uploadExploreGroupMessageMedia(groupId = groupId, uri = uri)
            val uploadError = uploadResult.exceptionOrNull()
            if (uploadError != null) {
                _errorMessage.value = uploadError.message ?: "Falha no upload"
                _isUploadingMedia.value = false
                return@launch
            }
            val media = uploadResult.getOrThrow()
            // Fills currentUserId if init has not done so yet.
            if (currentUserId == 0L) {
                currentUserId = sessionManager.getUserId().first() ?: 0L
            }
            val content = caption?.takeIf { it.isNotBlank() } ?: "[mídia]"
            // Only flag the message as a spoiler when the toggle is on; otherwise leave it unset
            val shouldSpoil = if (_isMediaSpoiler.value) true else null
            val sendResult = matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = content,
                replyToId = replyToId,
                messageType = media.messageType,
                mediaUrl = media.url,
                fileName = media.fileName,
                fileSize = media.fileSize,
                isViewOnce = isViewOnce,
                isSpoiler = shouldSpoil,
            )
            // Exactly one branch runs: an error message on failure, or the sent message put first
            // with any copy of the same id removed.
            sendResult.exceptionOrNull()?.let { error ->
                _errorMessage.value = error.message ?: "Erro ao enviar mídia"
            } ?: run {
                val sent = sendResult.getOrThrow()
                _messages.value = listOf(sent) + _messages.value.filter { it.id != sent.id }
            }
            _isUploadingMedia.value = false
        }
    }

    /**
     * After a successful pin, the message is replaced and the pinned list is reloaded through a
     * separate call.
     */
    fun pinMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            matchRepository.pinExploreGroupMessage(groupId, messageId)
                .onSuccess { updated ->
                    _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
                    loadPinnedMessages(groupId)
                }.onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao fixar mensagem"
                }
        }
    }

    fun createPost(groupId: String, content: String, mediaUrl: String? = null) {
        viewModelScope.launch {
            // Blank content is sent as null, which allows a media-only post. The created post goes
            // first.
            matchRepository.createExploreGroupPost(groupId, content.takeIf { it.isNotBlank() }, mediaUrl)
                .onSuccess { created ->
                    _posts.value = listOf(created) + _posts.value.filterNot { it.id == created.id }
                }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao publicar post" }
        }
    }

    fun commentPost(groupId: String, postId: String, content: String) {
        viewModelScope.launch {
            // Reloads the whole feed rather than inserting the comment, so counts come from the
            // server.
            matchRepository.commentExploreGroupPost(groupId, postId, content)
                .onSuccess { newComment ->
                    loadPosts(groupId)
                }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao comentar" }
        }
    }

    fun reactPost(groupId: String, postId: String, emoji: String) {
        viewModelScope.launch {
            matchRepository.reactExploreGroupPost(groupId, postId, emoji)
                .onSuccess { loadPosts(groupId) }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao reagir" }
        }
    }

    /**
     * onDone runs only when the follow succeeds.
     */
    fun followAuthor(userId: Long, onDone: (() -> Unit)? = null) {
        viewModelScope.launch {
            userRepository.followUser(userId)
                .onSuccess { onDone?.invoke() }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao seguir usuário" }
        }
    }

    fun clearError() { _errorMessage.value = null }

    // ── Moderator / Member management ──────────────────────────────────────

    fun grantModerator(groupId: String, userId: Long) {
        // The server returns the updated group, which replaces the cached entry and becomes the
        // selection. Members are then reloaded so the new role shows; revokeModerator and
        // removeMember follow the same pattern.
        viewModelScope.launch {
            matchRepository.grantExploreGroupModerator(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao promover moderador" }
        }
    }

    fun revokeModerator(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.revokeExploreGroupModerator(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao remover moderador" }
        }
    }

    fun removeMember(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.removeExploreGroupMember(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao remover membro" }
        }
    }

    /**
     * A ban refreshes both the member list and the banned list; an unban refreshes only the banned
     * list.
     */
    fun banUser(groupId: String, userId: Long, reason: String? = null) {
        viewModelScope.launch {
            matchRepository.banExploreGroupUser(groupId, userId, reason)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadMembers(groupId)
                    loadBannedUsers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao banir usuário" }
        }
    }

    fun unbanUser(groupId: String, userId: Long) {
        viewModelScope.launch {
            matchRepository.unbanExploreGroupUser(groupId, userId)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    loadBannedUsers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao desbanir usuário" }
        }
    }

    fun loadBannedUsers(groupId: String) {
        viewModelScope.launch {
            // Failures are silent and keep the previous list.
            matchRepository.listExploreGroupBans(groupId)
                .onSuccess { _bannedUsers.value = it }
        }
    }

    // ── Personalizar e gerenciar ──────────────────────────────────────────────

    fun updateGroup(
        groupId: String,
        name: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        privateGroup: Boolean? = null,
        slowModeSeconds: Int? = null,
        maxMembers: Int? = null,
        requiresApproval: Boolean? = null,
        onSuccess: () -> Unit = {}
    ) {
        // Null arguments are passed through as null; what the server does with a null field is
        // decided there. onSuccess runs only after replaceGroup has updated the list and the
        // selection.
        viewModelScope.launch {
            matchRepository.updateExploreGroup(
                groupId = groupId,
                name = name,
                description = description,
                coverUrl = coverUrl,
                isPrivate = privateGroup,
                slowModeSeconds = slowModeSeconds,
                maxMembers = maxMembers,
                requiresApproval = requiresApproval
            )
                .onSuccess { updated ->
                    replaceGroup(updated)
                    onSuccess()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao atualizar comunidade" }
        }
    }

    /** Faz upload da capa e já aplica no grupo. */
    fun uploadCoverAndUpdate(groupId: String, uri: Uri) {
        // Chains the two calls: the cover URL is saved only if the upload succeeds, and each step
        // has its own error text.
        viewModelScope.launch {
            matchRepository.uploadExploreGroupBanner(uri)
                .onSuccess { url ->
                    matchRepository.updateExploreGroup(groupId = groupId, coverUrl = url)
                        .onSuccess { replaceGroup(it) }
                        .onFailure { _errorMessage.value = it.message ?: "Erro ao salvar capa" }
                }
                .onFailure { _errorMessage.value = it.message ?: "Falha no upload da capa" }
        }
    }

    fun muteMember(groupId: String, userId: Long, durationMinutes: Long) {
        viewModelScope.launch {
            // durationMinutes is sent as given, and a success changes no local state.
            matchRepository.muteExploreGroupMember(groupId, userId, durationMinutes)
                .onFailure {
                    _errorMessage.value = it.message ?: "Erro ao silenciar membro"
                }
        }
    }

    // ── Convites diretos ──────────────────────────────────────────────────────

    fun inviteUser(groupId: String, userId: Long, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            // onDone runs only on success, after the group and the member list have been
            // refreshed.
            matchRepository.inviteUserToExploreGroup(groupId, userId)
                .onSuccess {
                    replaceGroup(it)
                    loadMembers(groupId)
                    onDone()
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao convidar" }
        }
    }

    // ── Links de convite ──────────────────────────────────────────────────────

    fun createInviteLink(groupId: String, maxUses: Int? = null, expiresInDays: Int? = null) {
        viewModelScope.launch {
            // The new link is put first without checking for an existing entry with the same
            // token.
            matchRepository.createExploreGroupInvite(groupId, maxUses, expiresInDays)
                .onSuccess { invite ->
                    _inviteLinks.value = listOf(invite) + _inviteLinks.value
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao gerar link" }
        }
    }

    fun loadInviteLinks(groupId: String) {
        viewModelScope.launch {
            matchRepository.listExploreGroupInvites(groupId)
                .onSuccess { _inviteLinks.value = it }
        }
    }

    // ========== Invite links ==========


    /** Revoke an invite token. */
    fun revokeInviteLink(groupId: String, token: String) {
        viewModelScope.launch {
            matchRepository.revokeExploreGroupInvite(groupId, token)
                .onSuccess {
                    _inviteLinks.value = _inviteLinks.value.filterNot { it.token == token }
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao revogar" }
        }
    }

    /** Resolve an invite token and join the corresponding group. */
    fun joinByInvite(token: String, onJoined: (String) -> Unit) {
        viewModelScope.launch {
            // The joined group becomes the selection even when it was not in the cached list, and
            // onJoined receives its id.
            matchRepository.joinByExploreGroupInvite(token)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    onJoined(updated.id)
                }
                .onFailure { _errorMessage.value = it.message ?: "Convite inválido" }
        }
    }

    // ========== Join requests ==========


    fun loadPendingRequests(groupId: String) {
        viewModelScope.launch {
            matchRepository.listExploreGroupJoinRequests(groupId)
                .onSuccess { _pendingRequests.value = it }
        }
    }

    fun decideJoinRequest(groupId: String, requestId: String, approve: Boolean) {
        viewModelScope.launch {
            // Removes the request whose requestId value is this String; an entry without a String
            // requestId stays. Members are reloaded only on approval, since a rejection adds no
            // one.
            matchRepository.decideExploreGroupJoinRequest(groupId, requestId, approve)
                .onSuccess { updated ->
                    replaceGroup(updated)
                    _pendingRequests.value = _pendingRequests.value.filterNot {
                        (it["requestId"] as? String) == requestId
                    }
                    if (approve) loadMembers(groupId)
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao decidir" }
        }
    }

    // ========== Advanced search ==========


    fun searchMessagesAdvanced(
        groupId: String,
        query: String?,
        senderId: Long? = null,
        after: String? = null,
        before: String? = null,
        type: String? = null
    ) {
        viewModelScope.launch {
            // All filters are optional and passed as given. The results go to the same list the
            // plain search uses.
            matchRepository.searchExploreGroupMessagesAdvanced(groupId, query, senderId, after, before, type)
                .onSuccess { _searchResults.value = it }
                .onFailure { _errorMessage.value = it.message ?: "Erro na busca" }
        }
    }

    // ========== Mute ==========


    fun toggleGroupMute(groupId: String, durationMinutes: Long) {
        viewModelScope.launch {
            // Applies the mute flag only when a group is selected, and copies the selected group
            // rather than the list entry. replaceGroup then writes that copy over the list entry
            // with the same id.
            matchRepository.muteExploreGroup(groupId, durationMinutes)
                .onSuccess { muted ->
                    _selectedGroup.value?.let { replaceGroup(it.copy(notificationsMuted = muted)) }
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao alterar notificações" }
        }
    }

    // ==================== Group Management ====================

    fun deleteGroup(groupId: String, onDeleted: () -> Unit) {
        viewModelScope.launch {
            // On success the group is removed from the list and the selection is cleared before
            // onDeleted runs.
            val result = matchRepository.deleteExploreGroup(groupId)
            result.onSuccess {
                _groups.value = _groups.value.filter { it.id != groupId }
                _selectedGroup.value = null
                onDeleted()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "Erro ao deletar comunidade"
            }
        }
    }

    // ==================== Text Formatting ====================

    fun toggleFormattingBar() {
        _isFormattingBarVisible.value = !_isFormattingBarVisible.value
    }

    fun setTextFormatting(format: TextFormattingState) {
        _textFormatting.value = format
    }

    fun toggleBold() {
        _textFormatting.value = _textFormatting.value.copy(bold = !_textFormatting.value.bold)
    }

    fun toggleItalic() {
        _textFormatting.value = _textFormatting.value.copy(italic = !_textFormatting.value.italic)
    }

    fun toggleUnderline() {
        _textFormatting.value = _textFormatting.value.copy(underline = !_textFormatting.value.underline)
    }

    fun toggleStrikethrough() {
        _textFormatting.value = _textFormatting.value.copy(strikethrough = !_textFormatting.value.strikethrough)
    }

    fun toggleMonospace() {
        _textFormatting.value = _textFormatting.value.copy(monospace = !_textFormatting.value.monospace)
    }

    fun toggleSpoilerTag() {
        _textFormatting.value = _textFormatting.value.copy(spoiler = !_textFormatting.value.spoiler)
    }

    /**
     * Wraps the text once per active style, innermost first: bold, italic, underline,
     * strikethrough, monospace, spoiler. For "oi" with bold and spoiler this gives ||**oi**||, and
     * with bold and italic it gives ***oi***. Blank text is returned unchanged.
     */
    private fun applyGroupFormatting(text: String, fmt: TextFormattingState): String {
        if (text.isBlank()) return text
        var result = text
        if (fmt.bold) result = "**$result**"
        if (fmt.italic) result = "*$result*"
        if (fmt.underline) result = "__${result}__"
        if (fmt.strikethrough) result = "~~$result~~"
        if (fmt.monospace) result = "`$result`"
        if (fmt.spoiler) result = "||$result||"
        return result
    }

    // ==================== Batch Operations ====================

    fun toggleMessageSelection(messageId: String) {
        // Adds or removes the id. Multi-select mode follows whether anything is still selected, so
        // removing the last id ends it.
        val current = _selectedMessageIds.value.toMutableSet()
        if (current.contains(messageId)) {
            current.remove(messageId)
        } else {
            current.add(messageId)
        }
        _selectedMessageIds.value = current
        _isMultiSelectMode.value = current.isNotEmpty()
    }

    fun exitMultiSelectMode() {
        _selectedMessageIds.value = emptySet()
        _isMultiSelectMode.value = false
    }

    fun selectAllMessages() {
        // Selects every message that has an id, temp_ entries included. It does not turn on
        // multi-select mode by itself.
        _selectedMessageIds.value = _messages.value.mapNotNull { it.id }.toSet()
    }

    fun batchDeleteSelected(groupId: String) {
        // Takes a snapshot of the selection, then clears the selection and reloads messages
        // whatever the delete returns, so the list shows the server's state.
        viewModelScope.launch {
            val ids = _selectedMessageIds.value.toList()
            matchRepository.batchDeleteExploreGroupMessages(groupId, ids)
            _selectedMessageIds.value = emptySet()
            _isMultiSelectMode.value = false
            loadMessages(groupId)
        }
    }

    fun batchCopySelected() {
        val selected = _messages.value.filter { it.id in _selectedMessageIds.value }
        // Each message gives one line, such as "Ana: oi", joined by newlines; a missing sender
        // name reads "User". An empty selection gives an empty string, not null.
        val text = selected.joinToString("\n") { msg ->
            "${msg.senderName ?: "User"}: ${msg.content}"
        }
        _clipboardText.value = text
        _selectedMessageIds.value = emptySet()
        _isMultiSelectMode.value = false
    }

    // ==================== Reply with Quote ====================

    fun replyToMessageWithQuote(message: ExploreGroupMessage, selectedText: String) {
        // Stores the target message and the quoted text for the composer; nothing is sent here.
        _replyTarget.value = message
        _replyQuoteText.value = selectedText
    }

    // ==================== Sticker Packs ====================

    fun loadStickerPacks() {
        viewModelScope.launch {
            val result = matchRepository.getStickerPacks()
            result.onSuccess { packs ->
                _stickerPacks.value = packs
            }
        }
    }

    // ==================== Saved Messages ====================

    fun saveMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            // The saved list is reloaded only when the save succeeds, and a failure is silent.
            // unsaveMessage follows the same rule.
            val result = matchRepository.saveExploreGroupMessage(groupId, messageId)
            if (result.isSuccess) {
                loadSavedMessages(groupId)
            }
        }
    }

    fun unsaveMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            val result = matchRepository.unsaveExploreGroupMessage(groupId, messageId)
            if (result.isSuccess) {
                loadSavedMessages(groupId)
            }
        }
    }

    fun loadSavedMessages(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getSavedExploreGroupMessages(groupId)
            result.onSuccess { msgs ->
                _savedMessages.value = msgs
            }
        }
    }

    fun toggleStickerPicker() {
        _isStickerPickerVisible.value = !_isStickerPickerVisible.value
    }

    fun sendSticker(groupId: String, packId: String, stickerId: String, animated: Boolean = false, stickerUrl: String? = null) {
        viewModelScope.launch {
            // The sticker message is not added to the list here. The picker closes once the
            // request returns, whether or not it succeeded.
            matchRepository.sendSticker(groupId, packId, stickerId, animated, stickerUrl)
            _isStickerPickerVisible.value = false
        }
    }

    fun toggleGifPicker() {
        _isGifPickerVisible.value = !_isGifPickerVisible.value
    }

    fun searchGifs(query: String) {
        // Stores the query at once and replaces the results when the request ends; a failure
        // yields an empty list.
        _gifQuery.value = query
        viewModelScope.launch {
            val result = matchRepository.searchGifs(query)
            _gifResults.value = result.getOrNull() ?: emptyList()
        }
    }

    fun loadTrendingGifs() {
        viewModelScope.launch {
            // Trending GIFs are fetched as an ordinary search for the query "trending", without
            // touching gifQuery.
            val result = matchRepository.searchGifs("trending")
            _gifResults.value = result.getOrNull() ?: emptyList()
        }
    }

    fun sendGif(groupId: String, gifUrl: String) {
        viewModelScope.launch {
            // Follows the optimistic pattern of sendMessage: a temp_ GIF entry shows first and the
            // real message replaces it. A failure only removes the entry and sets no error.
            val senderId = if (currentUserId != 0L) currentUserId else sessionManager.getUserId().first() ?: 0L
            currentUserId = senderId
            // Optimistic placeholder shown until the server confirms the message
            val tempMessage = ExploreGroupMessage(
                id = "temp_${System.currentTimeMillis()}",
                groupId = groupId,
                senderId = senderId,
                content = "GIF",
                messageType = "GIF",
                mediaUrl = gifUrl,
                createdAt = LocalDateTime.now().toString()
            )
            _messages.value = listOf(tempMessage) + _messages.value
            val result = matchRepository.sendExploreGroupMessage(groupId = groupId, content = "GIF", messageType = "GIF", mediaUrl = gifUrl)
            result.onSuccess { sent ->
                _messages.value = listOf(sent) + _messages.value.filter { it.id != tempMessage.id && it.id != sent.id }
            }.onFailure {
                _messages.value = _messages.value.filter { it.id != tempMessage.id }
            }
            _isGifPickerVisible.value = false
        }
    }

    fun shareContact(groupId: String, contactUserId: Long) {
        viewModelScope.launch {
            // No local state changes, whatever the result.
            matchRepository.shareContact(groupId, contactUserId)
        }
    }

    /** Marks another member's message read by the user, once it has been shown. */
    fun markMessageRead(groupId: String, messageId: String) {
        viewModelScope.launch { matchRepository.markExploreGroupMessageRead(groupId, messageId) }
    }

    fun loadMessageReadBy(groupId: String, messageId: String) {
        viewModelScope.launch {
            val result = matchRepository.getMessageReadBy(groupId, messageId)
            result.onSuccess { readBy ->
                val current = _messageReadBy.value.toMutableMap()
                // Converts each raw map into a member summary. userId is read as any Number, so 7
                // or 7.0 both give 7L. Missing or wrongly typed fields fall back to 0, an empty
                // name, false or null.
                current[messageId] = readBy.map { data: Map<String, Any> ->
                    ExploreGroupMemberSummary(
                        userId = (data["userId"] as? Number)?.toLong() ?: 0L,
                        name = data["name"] as? String ?: "",
                        username = data["username"] as? String,
                        photoUrl = data["photoUrl"] as? String,
                        verified = data["verified"] as? Boolean ?: false,
                        online = data["online"] as? Boolean ?: false,
                        lastActiveAt = data["lastActiveAt"] as? String
                    )
                }
                _messageReadBy.value = current
            }
        }
    }

    fun loadCommonMembers(groupId: String, userId: Long) {
        viewModelScope.launch {
            val result = matchRepository.getCommonMembers(groupId, userId)
            // Only a success replaces the stored value. loadTrendingHashtags and
            // loadGroupPermissions follow the same rule.
            if (result.isSuccess) _commonMembers.value = result.getOrThrow()
        }
    }

    fun loadTrendingHashtags(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getTrendingHashtags(groupId)
            if (result.isSuccess) _trendingHashtags.value = result.getOrThrow()
        }
    }

    fun searchHashtag(groupId: String, hashtag: String) {
        viewModelScope.launch {
            val result = matchRepository.searchByHashtag(groupId, hashtag)
            // A success fills the shared search results; a failure leaves them as they are and
            // sets an error.
            if (result.isSuccess) _searchResults.value = result.getOrThrow()
            result.exceptionOrNull()?.let { _errorMessage.value = it.message ?: "Erro ao buscar hashtag" }
        }
    }

    fun createQuizPoll(
        groupId: String,
        question: String,
        options: List<String>,
        correctOption: Int,
        explanation: String,
        deadline: String? = null,
    ) {
        // Sends a single-choice quiz with correctOption passed as given and the deadline string
        // unchanged. The created poll is not added to the message list here.
        viewModelScope.launch {
            val body = mutableMapOf<String, Any>(
                "question" to question,
                "options" to options,
                "multipleChoice" to false,
                "correctOption" to correctOption,
                "explanation" to explanation,
            )
            if (deadline != null) body["deadline"] = deadline
            matchRepository.createPollAdvanced(groupId, body)
        }
    }

    fun loadGroupPermissions(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getGroupPermissions(groupId)
            if (result.isSuccess) _groupPermissions.value = result.getOrThrow()
        }
    }

    fun updateGroupPermissions(groupId: String, settings: GroupPermissionSettings) {
        viewModelScope.launch {
            // Stores the settings the server returns, which can differ from those sent; a failure
            // is silent.
            val result = matchRepository.updateGroupPermissions(groupId, settings)
            if (result.isSuccess) _groupPermissions.value = result.getOrThrow()
        }
    }

    /** Anti-spam: the group's permissions with a new messages-per-minute limit. */
    fun setMaxMessagesPerMinute(groupId: String, value: Int) {
        _groupPermissions.value?.let { updateGroupPermissions(groupId, it.copy(maxMessagesPerMinute = value)) }
    }

    /** Anti-spam: the group's permissions with a new limit of consecutive messages. */
    fun setMaxConsecutiveMessages(groupId: String, value: Int) {
        _groupPermissions.value?.let { updateGroupPermissions(groupId, it.copy(maxConsecutiveMessages = value)) }
    }

    fun setAdminTitle(groupId: String, userId: Long, title: String) {
        viewModelScope.launch {
            // No local state changes after this call, whatever its result.
            matchRepository.setAdminTitle(groupId, userId, title)
        }
    }

    fun restrictUser(
        groupId: String,
        userId: Long,
        canSendMessages: Boolean,
        canSendMedia: Boolean,
        canSendStickers: Boolean,
    ) {
        viewModelScope.launch {
            // Sends per-user overrides for messages, media and stickers; local state is not
            // changed.
            matchRepository.setUserPermissionOverride(
                groupId, userId, canSendMessages, canSendMedia, canSendStickers
            )
        }
    }

    fun loadAdminLog(groupId: String) {
        viewModelScope.launch {
            matchRepository.getAdminLog(groupId).onSuccess { _adminLog.value = it }
        }
    }

    /**
     * Join and leave event messages, kept apart from the chat list.
     */
    private val _joinLeaveEvents = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val joinLeaveEvents: StateFlow<List<ExploreGroupMessage>> = _joinLeaveEvents.asStateFlow()

    fun loadJoinLeaveEvents(groupId: String) {
        viewModelScope.launch {
            matchRepository.getJoinLeaveEvents(groupId).onSuccess { _joinLeaveEvents.value = it }
        }
    }

    fun loadGroupStats(groupId: String) {
        viewModelScope.launch {
            matchRepository.getGroupStats(groupId).onSuccess { _groupStats.value = it }
        }
    }

    fun loadTopMembers(groupId: String) {
        viewModelScope.launch {
            matchRepository.getTopMembers(groupId).onSuccess { _topMembers.value = it }
        }
    }

    fun boostGroup(groupId: String) {
        viewModelScope.launch {
            // A successful boost reloads the group stats.
            matchRepository.boostGroup(groupId).onSuccess { loadGroupStats(groupId) }
        }
    }

    fun loadSimilarGroups(groupId: String) {
        viewModelScope.launch {
            matchRepository.getSimilarGroups(groupId).onSuccess { _similarGroups.value = it }
        }
    }

    fun scheduleMessage(groupId: String, content: String, scheduledAt: String) {
        viewModelScope.launch {
            // Appends the scheduled message returned by the server; a failure is silent.
            matchRepository.scheduleMessage(groupId, content, scheduledAt).onSuccess { msg ->
                _scheduledMessages.value = _scheduledMessages.value + msg
            }
        }
    }

    fun sendSilentMessage(groupId: String, content: String) {
        viewModelScope.launch {
            val formatted = applyGroupFormatting(content, _textFormatting.value)
            // Sends the formatted text marked silent, not pinned and not an announcement, with the
            // spoiler flag sent as a plain Boolean. The result is not added to the message list.
            matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = formatted,
                null,
                isSilent = true,
                isPinned = false,
                isAnnouncement = false,
                isSpoiler = _isMediaSpoiler.value,
            )
        }
    }

    fun blockUserFromGroup(userId: Long) {
        // Blocks the user through the repository; the group and member lists are not changed.
        viewModelScope.launch { matchRepository.blockUser(userId) }
    }

    fun toggleMediaSpoiler() { _isMediaSpoiler.value = !_isMediaSpoiler.value }

    fun setAudioPlaybackSpeed(speed: Float) {
        _audioPlaybackSpeed.value = speed
    }

    /**
     * Swaps the group by id in the list without adding one that is missing, and always makes it
     * the selection. Every management action that calls this therefore leaves that group selected.
     */
    private fun replaceGroup(updated: ExploreGroup) {
        _groups.value = _groups.value.map { if (it.id == updated.id) updated else it }
        _selectedGroup.value = updated
    }
}

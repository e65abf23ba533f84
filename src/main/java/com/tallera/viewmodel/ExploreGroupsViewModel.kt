package com.tallera.viewmodel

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
import com.tallera.util.GroupChatWebSocketManager
import com.tallera.util.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

// ─── ViewModel ────────────────────────────────────────────────────────────────

class ExploreGroupsViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager,
    private val groupWsManager: GroupChatWebSocketManager
) : ViewModel() {

    /**
     * Each public StateFlow below is a read-only view of its private MutableStateFlow, so only
     * this ViewModel changes the state. Every list starts empty and fills only after it is loaded.
     */
    private val _groups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    val groups: StateFlow<List<ExploreGroup>> = _groups.asStateFlow()

    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val messages: StateFlow<List<ExploreGroupMessage>> = _messages.asStateFlow()

    private val _posts = MutableStateFlow<List<ExploreGroupPost>>(emptyList())
    val posts: StateFlow<List<ExploreGroupPost>> = _posts.asStateFlow()

    private val _pinnedMessages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val pinnedMessages: StateFlow<List<ExploreGroupMessage>> = _pinnedMessages.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means no error is showing; any non-null string is one to display.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _selectedGroup = MutableStateFlow<ExploreGroup?>(null)
    val selectedGroup: StateFlow<ExploreGroup?> = _selectedGroup.asStateFlow()

    private val _groupMembers = MutableStateFlow<List<ExploreGroupMemberSummary>>(emptyList())
    val groupMembers: StateFlow<List<ExploreGroupMemberSummary>> = _groupMembers.asStateFlow()

    private val _userVerified = MutableStateFlow(false)
    val userVerified: StateFlow<Boolean> = _userVerified.asStateFlow()

    /**
     * Maps a user id to a display name, so one user appears at most once however many typing
     * events arrive.
     */
    private val _typingUsers = MutableStateFlow<Map<Long, String>>(emptyMap())
    val typingUsers: StateFlow<Map<Long, String>> = _typingUsers.asStateFlow()

    private val _wsConnected = MutableStateFlow(false)
    val wsConnected: StateFlow<Boolean> = _wsConnected.asStateFlow()

    // ── Feature: Text Formatting ──────────────────────────────────────────────

    private val _isFormattingBarVisible = MutableStateFlow(false)
    val isFormattingBarVisible: StateFlow<Boolean> = _isFormattingBarVisible.asStateFlow()

    private val _textFormatting = MutableStateFlow(TextFormattingState())
    val textFormatting: StateFlow<TextFormattingState> = _textFormatting.asStateFlow()

    // ── Feature: Selection Mode ───────────────────────────────────────────────

    private val _selectedMessageIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedMessageIds: StateFlow<Set<String>> = _selectedMessageIds.asStateFlow()

    private val _isMultiSelectMode = MutableStateFlow(false)
    val isMultiSelectMode: StateFlow<Boolean> = _isMultiSelectMode.asStateFlow()

    // ── Feature: Stickers ─────────────────────────────────────────────────────

    private val _stickerPacks = MutableStateFlow<List<StickerPack>>(emptyList())
    val stickerPacks: StateFlow<List<StickerPack>> = _stickerPacks.asStateFlow()

    private val _isStickerPickerVisible = MutableStateFlow(false)
    val isStickerPickerVisible: StateFlow<Boolean> = _isStickerPickerVisible.asStateFlow()

    // ── Feature: GIF Picker ───────────────────────────────────────────────────

    private val _gifResults = MutableStateFlow<List<String>>(emptyList())
    val gifResults: StateFlow<List<String>> = _gifResults.asStateFlow()

    /**
     * An empty string is the starting value, before any GIF search is made.
     */
    private val _gifQuery = MutableStateFlow("")
    val gifQuery: StateFlow<String> = _gifQuery.asStateFlow()

    private val _isGifPickerVisible = MutableStateFlow(false)
    val isGifPickerVisible: StateFlow<Boolean> = _isGifPickerVisible.asStateFlow()

    // ── Feature: Saved Messages ───────────────────────────────────────────────

    private val _savedMessages = MutableStateFlow<List<SavedMessage>>(emptyList())
    val savedMessages: StateFlow<List<SavedMessage>> = _savedMessages.asStateFlow()



    // ── Feature: Admin Log ────────────────────────────────────────────────────

    private val _adminLog = MutableStateFlow<List<AdminLogEntry>>(emptyList())
    val adminLog: StateFlow<List<AdminLogEntry>> = _adminLog.asStateFlow()

    // ── Feature: Group Permissions ────────────────────────────────────────────

    private val _groupPermissions = MutableStateFlow<GroupPermissionSettings?>(null)
    val groupPermissions: StateFlow<GroupPermissionSettings?> = _groupPermissions.asStateFlow()

    // ── Feature: Common Members ───────────────────────────────────────────────

    private val _commonMembers = MutableStateFlow<CommonMembers?>(null)
    val commonMembers: StateFlow<CommonMembers?> = _commonMembers.asStateFlow()

    // ── Feature: Group Stats ──────────────────────────────────────────────────

    private val _groupStats = MutableStateFlow<GroupStats?>(null)
    val groupStats: StateFlow<GroupStats?> = _groupStats.asStateFlow()

    // ── Feature: Top Members ──────────────────────────────────────────────────

    private val _topMembers = MutableStateFlow<List<TopMember>>(emptyList())
    val topMembers: StateFlow<List<TopMember>> = _topMembers.asStateFlow()

    // ── Feature: Similar Groups ───────────────────────────────────────────────

    private val _similarGroups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    val similarGroups: StateFlow<List<ExploreGroup>> = _similarGroups.asStateFlow()

    // ── Feature: Trending Hashtags ────────────────────────────────────────────

    private val _trendingHashtags = MutableStateFlow<List<String>>(emptyList())
    val trendingHashtags: StateFlow<List<String>> = _trendingHashtags.asStateFlow()

    // ── Feature: Scheduled Messages ───────────────────────────────────────────

    private val _scheduledMessages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val scheduledMessages: StateFlow<List<ExploreGroupMessage>> = _scheduledMessages.asStateFlow()

    // ── Feature: Message Read By ──────────────────────────────────────────────

    private val _messageReadBy = MutableStateFlow<Map<String, List<ExploreGroupMemberSummary>>>(emptyMap())
    val messageReadBy: StateFlow<Map<String, List<ExploreGroupMemberSummary>>> = _messageReadBy.asStateFlow()

    // ── Feature: Clipboard / Quote ────────────────────────────────────────────

    private val _clipboardText = MutableStateFlow<String?>(null)
    val clipboardText: StateFlow<String?> = _clipboardText.asStateFlow()

    private val _replyQuoteText = MutableStateFlow<String?>(null)
    val replyQuoteText: StateFlow<String?> = _replyQuoteText.asStateFlow()

    // ── Auth ──────────────────────────────────────────────────────────────────

    var currentUserId: Long = 0L
        private set
    private var currentUserName: String = ""
    /**
     * Null while no group is open.
     */
    private var currentGroupId: String? = null
    /**
     * One expiry job per typing user, keyed by the same Long id as typingUsers. A map holds at
     * most one job per user, so a new job for a user replaces the old handle in it.
     */
    private val typingExpiryJobs = mutableMapOf<Long, Job>()
    /**
     * Time in milliseconds of the last typing signal; 0 means none has been sent yet.
     */
    private var lastTypingSentMs: Long = 0L

    /**
     * Runs once per instance on viewModelScope, so it ends with the ViewModel. Until it finishes,
     * currentUserId stays 0, currentUserName stays empty and userVerified stays false, so anything
     * reading them early sees those defaults.
     */
    init {
        viewModelScope.launch {
            // A missing session id falls back to 0 rather than null, so 0 is the "no user" value
            // throughout this class. first() suspends until the flow emits once.
            currentUserId = sessionManager.getUserId().first() ?: 0L
            val profileResult = userRepository.getMyProfile()
            // A failed profile load is dropped here: no error is posted to errorMessage, and
            // verified and name keep their defaults.
            profileResult.getOrNull()?.let {
                _userVerified.value = it.verified
                currentUserName = it.name
            }
        }
    }

    private val _searchResults = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val searchResults: StateFlow<List<ExploreGroupMessage>> = _searchResults.asStateFlow()

    private val _isUploadingMedia = MutableStateFlow(false)
    val isUploadingMedia: StateFlow<Boolean> = _isUploadingMedia.asStateFlow()

    /**
     * Each ban is a raw string-keyed map, not a typed model, so readers must know the keys and
     * cast the values themselves.
     */
    private val _bannedUsers = MutableStateFlow<List<Map<String, Any>>>(emptyList())
    val bannedUsers: StateFlow<List<Map<String, Any>>> = _bannedUsers.asStateFlow()

    private val _inviteLinks = MutableStateFlow<List<ExploreGroupInvite>>(emptyList())
    val inviteLinks: StateFlow<List<ExploreGroupInvite>> = _inviteLinks.asStateFlow()

    /**
     * Pending requests are raw maps too, with the same untyped access as bannedUsers.
     */
    private val _pendingRequests = MutableStateFlow<List<Map<String, Any>>>(emptyList())
    val pendingRequests: StateFlow<List<Map<String, Any>>> = _pendingRequests.asStateFlow()

    /**
     * Has no public read-only view, unlike the other state here; only this class reads the current
     * reply target.
     */
    private val _replyTarget = MutableStateFlow<ExploreGroupMessage?>(null)

    private val _isMediaSpoiler = MutableStateFlow(false)
    val isMediaSpoiler: StateFlow<Boolean> = _isMediaSpoiler.asStateFlow()

    /**
     * A playback rate multiplier; 1.0 is normal speed, and 2.0 would play a clip twice as fast.
     */
    private val _audioPlaybackSpeed = MutableStateFlow(1.0f)
    val audioPlaybackSpeed: StateFlow<Float> = _audioPlaybackSpeed.asStateFlow()

}

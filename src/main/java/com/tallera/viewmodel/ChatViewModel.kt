/*
 * Holds the state of one open match chat and carries out the actions the chat screen triggers on
 * it. loadMessages selects the current match and resets per-match state. It then starts parallel
 * coroutines: REST loads of history, permissions and neighbouring matches, a heartbeat loop, a
 * presence poll, and WebSocket collectors for messages, connection state, typing and read
 * receipts. Each outgoing send first appends a local entry whose id starts with temp_ and whose
 * status is SENDING. That entry is later replaced through mergeConfirmedOutgoing when the server
 * confirms it, or marked FAILED. Server messages mostly pass through sanitizeMessage, which drops
 * those of another match, and the loads in loadMessages compare currentMatchId before writing, so
 * answers for a match the user has left are discarded.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ChatMessage
import com.tallera.data.model.SavedMessage
import com.tallera.data.model.StickerPack
import com.tallera.data.model.UserProfile
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.data.repository.WebSocketChatRepository
import com.tallera.util.HeartbeatDebouncer
import com.tallera.util.SessionManager
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Hilt supplies the four collaborators; one instance can serve several matches in turn, because
 * each loadMessages call cancels the previous match's collectors and timers and clears its
 * per-match state.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    private val webSocketRepository: WebSocketChatRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Single source of truth for the visible conversation; every write replaces the whole list,
     * and most writers re-sort it by createdAt, compared as strings.
     */
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    /**
     * Failure text for loads and sends; it stays set until clearError is called, while
     * confirmations go to actionMessage instead.
     */
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /** Estado da conexao WebSocket. */
    private val _isWebSocketConnected = MutableStateFlow(false)
    val isWebSocketConnected: StateFlow<Boolean> = _isWebSocketConnected.asStateFlow()

    /** Indica se o outro usuario esta digitando. */
    private val _isOtherUserTyping = MutableStateFlow(false)
    val isOtherUserTyping: StateFlow<Boolean> = _isOtherUserTyping.asStateFlow()

    /** Resultados da busca de GIFs. */
    private val _gifResults = MutableStateFlow<List<String>>(emptyList())
    val gifResults: StateFlow<List<String>> = _gifResults.asStateFlow()

    /** Permissao para enviar imagens. Default false ate o backend confirmar. */
    private val _canSendImages = MutableStateFlow(false)
    val canSendImages: StateFlow<Boolean> = _canSendImages.asStateFlow()

    /** Permissao para enviar audio. Default true ate o backend dizer o contrario. */
    private val _canSendAudio = MutableStateFlow(true)
    val canSendAudio: StateFlow<Boolean> = _canSendAudio.asStateFlow()

    /**
     * Filled only by the getMatches lookup in loadMessages and reset to null at the start of each
     * load.
     */
    private val _otherUser = MutableStateFlow<UserProfile?>(null)
    val otherUser: StateFlow<UserProfile?> = _otherUser.asStateFlow()

    /**
     * Ids of the matches adjacent to the current one in the order returned by getMatches; null at
     * either end of that list.
     */
    private val _prevMatchId = MutableStateFlow<String?>(null)
    val prevMatchId: StateFlow<String?> = _prevMatchId.asStateFlow()

    private val _nextMatchId = MutableStateFlow<String?>(null)
    val nextMatchId: StateFlow<String?> = _nextMatchId.asStateFlow()

    /** Timestamp of the other user's last activity. */
    private val _otherUserLastActiveAt = MutableStateFlow<String?>(null)
    val otherUserLastActiveAt: StateFlow<String?> = _otherUserLastActiveAt.asStateFlow()

    /**
     * Guards stale work: async callbacks compare against it before writing, and sanitizeMessage
     * returns null for every message while it is null.
     */
    private var currentMatchId: String? = null
    /** ID do outro usuario no match atual — atualizado quando o match eh carregado. */
    private var otherUserId: Long? = null
    /**
     * Stays 0 until the session id is read; the send paths re-read it when they still see 0, so
     * the temp entry carries the real sender id.
     */
    var currentUserId: Long = 0L
        private set
    /**
     * Wall-clock millis of the last typing emission, used by sendTypingIndicator to throttle to
     * one event per three seconds.
     */
    private var lastTypingSentAt: Long = 0L

    /** Job para heartbeat periodico (a cada 2 min) enquanto a tela estiver aberta. */
    private var heartbeatJob: Job? = null

    /** Job de polling de lastActiveAt do outro usuario. */
    private var presencePollJob: Job? = null

    /**
     * Reads the user id once, asynchronously, so code running right after construction may still
     * see 0; a null id also leaves 0.
     */
    init {
        viewModelScope.launch {
            currentUserId = sessionManager.getUserId().first() ?: 0L
        }
    }

    // ── Jobs de coleta WebSocket ──────────────────────────────────────────────

    private var wsMessageJob: Job? = null
    private var wsConnectionJob: Job? = null
    private var wsTypingJob: Job? = null
    private var wsReadJob: Job? = null
    private var typingTimeoutJob: Job? = null

    /**
     * Switches the view model to matchId: cancels every per-match job, clears typing, profile,
     * presence and neighbour state, then launches the loads and listeners below. Calling it again
     * for the same match restarts everything, including the WebSocket collection.
     */
    fun loadMessages(matchId: String) {
        currentMatchId = matchId
        // Cancel previous WebSocket collectors when switching matches.
        wsMessageJob?.cancel()
        wsConnectionJob?.cancel()
        wsTypingJob?.cancel()
        wsReadJob?.cancel()
        // Cancela jobs anteriores de typing, heartbeat e presenca
        typingTimeoutJob?.cancel()
        heartbeatJob?.cancel()
        presencePollJob?.cancel()
        _isOtherUserTyping.value = false

        // Reseta estado do outro usuario ao trocar de match
        _otherUser.value = null
        otherUserId = null
        _otherUserLastActiveAt.value = null
        _prevMatchId.value = null
        _nextMatchId.value = null

        // The list is replaced only if the user is still on this match, and each entry is
        // sanitized. A failure leaves the previous list in place and sets errorMessage.
        viewModelScope.launch {
            matchRepository.getMessages(matchId)
                .onSuccess { list ->
                    // Sanitiza e filtra apenas mensagens desta conversa. An answer for a match
                    // left since is dropped.
                    if (currentMatchId == matchId) _messages.value = list.mapNotNull { sanitizeMessage(it) }
                }
                .onFailure { e ->
                    _errorMessage.value = e.message ?: "Erro ao carregar mensagens"
                }
        }

        // Carrega permissoes de envio de imagem/audio do chat.
        viewModelScope.launch {
            // Failures are ignored, so the defaults (images off, audio on) or the values from a
            // previous match stay in effect.
            matchRepository.getChatPermissions(matchId)
                .onSuccess { (canImages, canAudio) ->
                    if (currentMatchId != matchId) return@onSuccess
                    _canSendImages.value = canImages
                    _canSendAudio.value = canAudio
                }
        }

        // Loads all matches to find this one by id string. Example: matches 10, 20, 30 and matchId
        // "20" give idx 1, previous "10" and next "30"; for "10" the previous is null. An unknown
        // id (idx -1) writes nothing.
        viewModelScope.launch {
            matchRepository.getMatches().onSuccess { matches ->
                val idx = matches.indexOfFirst { it.id.toString() == matchId }
                if (idx >= 0 && currentMatchId == matchId) {
                    _otherUser.value = matches[idx].otherUserProfile
                    // Track otherUserId for presence polling + seed initial lastActiveAt
                    otherUserId = matches[idx].otherUserProfile?.id
                    _otherUserLastActiveAt.value = matches[idx].otherUserProfile?.lastActiveAt
                    _prevMatchId.value = matches.getOrNull(idx - 1)?.id?.toString()
                    _nextMatchId.value = matches.getOrNull(idx + 1)?.id?.toString()
                }
            }
        }

        // Heartbeat (a cada 2 min)
        heartbeatJob = viewModelScope.launch {
            // Runs until heartbeatJob is cancelled by the next loadMessages; the debouncer
            // receives a lambda that reads the session user id and decides itself whether to send.
            while (isActive) {
                HeartbeatDebouncer.heartbeatIfNeeded { sessionManager.getUserId().first() }
                delay(120_000) // 2 min
            }
        }

        // Poll otherUser.lastActiveAt every 60s.
        presencePollJob = viewModelScope.launch {
            // Each tick reads otherUserId afresh, so a profile found after the loop started is
            // still picked up. A failed fetch keeps the last known timestamp.
            delay(60_000) // first tick after 1 min — initial value already seeded above
            while (isActive) {
                val uid = otherUserId
                if (uid != null) {
                    userRepository.getPublicProfile(uid).onSuccess { profile ->
                        _otherUserLastActiveAt.value = profile.lastActiveAt
                    }
                }
                delay(60_000) // 1 min
            }
        }

        // Conecta WebSocket e comeca a escutar mensagens
        wsMessageJob = viewModelScope.launch {
            try {
                // Each incoming socket message is sanitized, deduplicated by id or _id, and either
                // replaces the optimistic entry it answers or is appended. The list is then
                // re-sorted.
                webSocketRepository.connectAndListen(matchId).collect { incoming ->
                    val safeIncoming = sanitizeMessage(incoming) ?: return@collect
                    val current = _messages.value
                    // Substitui a mensagem temporaria pela versao oficial do servidor.
                    val pendingMatch = findPendingMatch(safeIncoming)
                    // A message with neither id nor _id never counts as existing, so each delivery
                    // of it is appended.
                    val alreadyExists = (safeIncoming.id != null &&
                            current.any { it.id == safeIncoming.id }) ||
                        (safeIncoming._id != null &&
                            current.any { it._id == safeIncoming._id })
                    if (!alreadyExists) {
                        val tempId = pendingMatch?.id
                        val updated = if (tempId != null) {
                            current.map { if (it.id == tempId) safeIncoming else it }
                        } else {
                            current + safeIncoming
                        }
                        // Sorting by createdAt strings moves a replaced entry to its server
                        // timestamp; the stable sort keeps insertion order among equal timestamps.
                        _messages.value = updated.sortedBy { it.createdAt }
                    }
                }
            } catch (e: CancellationException) {
                throw e  // Always rethrow CancellationException
            } catch (e: Exception) {
                // Ignora erros de WebSocket
            }
        }

        // Escuta estado de conexao WebSocket
        wsConnectionJob = viewModelScope.launch {
            // Mirrors the repository's connection flag, which is shared across matches rather than
            // tied to this matchId.
            webSocketRepository.connectionState.collect { connected ->
                _isWebSocketConnected.value = connected
            }
        }

        // Escuta eventos de typing em tempo real.
        wsTypingJob = viewModelScope.launch {
            // Events for another match or from this user are ignored. Example: events at 0 s and 3
            // s restart the timer, so the indicator clears at 7 s.
            webSocketRepository.typingEvents.filterNotNull().collect { (typingUserId, typingMatchId) ->
                if (typingMatchId == matchId && typingUserId != currentUserId) {
                    _isOtherUserTyping.value = true
                    // The indicator clears a few seconds after the last typing event.
                    typingTimeoutJob?.cancel()
                    // The timeout runs in viewModelScope rather than inside the collector, so
                    // cancelling wsTypingJob alone does not cancel a pending clear.
                    typingTimeoutJob = viewModelScope.launch {
                        delay(TYPING_TIMEOUT_MS)
                        _isOtherUserTyping.value = false
                    }
                }
            }
        }

        // Escuta confirmacoes de leitura em tempo real.
        wsReadJob = viewModelScope.launch {
            webSocketRepository.readEvents.filterNotNull().collect { (readMatchId, readerId) ->
                if (readMatchId == matchId && readerId != currentUserId) {
                    // A read receipt from the other user marks every message we sent as READ, not
                    // only the newer ones; one still sending or failed was never delivered.
                    _messages.value = _messages.value.map {
                        if (it.senderId == currentUserId && it.status != "SENDING" && it.status != "FAILED") it.copy(status = "READ") else it
                    }
                }
            }
        }
    }

    /**
     * Envia uma mensagem de texto com atualizacao otimista.
     */
    fun sendMessage(matchId: String, content: String) {
        // Appends the optimistic temp entry and then sends over REST in the same coroutine, so the
        // entry is always visible before the request starts.
        viewModelScope.launch {
            if (currentUserId == 0L) {
                currentUserId = sessionManager.getUserId().first() ?: 0L
            }
            // Mensagem temporaria aparece instantaneamente antes da resposta do servidor.
            val tempId = "temp_${System.currentTimeMillis()}"
            // The temp_ prefix is what findPendingMatch, retryFailedMessage and refreshMessages
            // use to recognise unconfirmed entries.
            val temp = ChatMessage(
                id = tempId,
                matchId = matchId,
                senderId = currentUserId,
                content = content,
                createdAt = java.time.LocalDateTime.now().toString(),
                type = "TEXT",
                status = "SENDING"
            )
            _messages.value = _messages.value + temp
            sendViaRest(matchId, content, tempId, "TEXT")
        }
    }

    /**
     * Marca as mensagens como lidas.
     */
    fun markAsRead(matchId: String) {
        // Fire-and-forget: the result is discarded and local statuses are not changed here.
        viewModelScope.launch {
            matchRepository.markAsRead(matchId)
        }
    }

    /**
     * Marca uma mensagem view-once como aberta.
     */
    fun markViewOnceOpened(messageId: String) {
        viewModelScope.launch {
            // Uses the server's opened-at time when the call succeeds and returns one; otherwise
            // the local clock is used, so the local entry is marked opened even when the request
            // fails.
            val openedAt = matchRepository.markChatViewOnceOpened(messageId)
                .getOrNull()
                ?.viewOnceOpenedAt
                ?: java.time.LocalDateTime.now().toString()

            // Entries are matched by id, falling back to _id, so messages that only have _id can
            // also be found.
            _messages.value = _messages.value.map { message ->
                val localId = message.id ?: message._id
                if (localId == messageId) {
                    message.copy(viewOnceOpenedAt = openedAt)
                } else {
                    message
                }
            }
        }
    }

    /**
     * Emite o indicador de digitacao para o outro usuario pelo WebSocket.
     */
    fun sendTypingIndicator(matchId: String) {
        val now = System.currentTimeMillis()
        // Example: a send at 10 000 ms blocks calls at 12 000 ms (2 000 < 3 000), and the next
        // emission can happen at 13 000 ms. The window is claimed before the connection check, so
        // a call made while disconnected also suppresses the next three seconds.
        if (now - lastTypingSentAt < 3_000) return
        lastTypingSentAt = now

        if (webSocketRepository.isWebSocketConnected()) {
            webSocketRepository.sendTyping(currentUserId, matchId)
        }
    }

    /**
     * Envia um GIF.
     */
    fun sendGif(matchId: String, gifUrl: String) {
        // Same optimistic flow as sendMessage, with an empty content and the GIF URL as mediaUrl.
        // Unlike sendMessage, it does not re-read the user id before building the entry.
        viewModelScope.launch {
            val tempId = "temp_${System.currentTimeMillis()}"
            val temp = ChatMessage(
                id = tempId,
                matchId = matchId,
                senderId = currentUserId,
                content = "",
                mediaUrl = gifUrl,
                type = "GIF",
                createdAt = java.time.LocalDateTime.now().toString(),
                status = "SENDING"
            )
            _messages.value = _messages.value + temp
            sendViaRest(matchId, gifUrl, tempId, "GIF")
        }
    }

    /**
     * Tenta reenviar uma mensagem com falha preservando a mesma operacao local.
     */
    fun retryFailedMessage(message: ChatMessage, context: Context) {
        // Only entries that never reached the server (temp_ ids) can be retried; a message with a
        // server id returns without any change.
        val messageId = message.id
            ?: return

        if (!messageId.startsWith("temp_")) return

        // The entry goes back to SENDING before the match id is resolved, and it keeps its temp id
        // so the retried send replaces the same row.
        _messages.value = _messages.value.map { localMessage ->
            val localKey = localMessage.id ?: localMessage._id

            if (localKey == messageId) {
                localMessage.copy(status = "SENDING")
            } else {
                localMessage
            }
        }

        val matchId = message.matchId
            ?: currentMatchId
            ?: return

        // The type is compared in upper case, so "gif" and "GIF" take the same branch; a null type
        // or an unlisted one such as STICKER falls through to FAILED.
        when (message.type?.uppercase()) {
            "GIF" -> {
                sendViaRestAsync(matchId, message.mediaUrl.orEmpty(), messageId, "GIF")
            }

            "IMAGE", "VIDEO", "AUDIO" -> {
                val rawMediaUrl = message.mediaUrl

                val localUri = if (
                    rawMediaUrl != null &&
                    (rawMediaUrl.startsWith("content://") || rawMediaUrl.startsWith("file://"))
                ) {
                    Uri.parse(rawMediaUrl)
                } else {
                    null
                }

                if (localUri == null) {
                    _messages.value = _messages.value.map { localMessage ->
                        val localKey = localMessage.id ?: localMessage._id
                        if (localKey == messageId) {
                            localMessage.copy(status = "FAILED")
                        } else {
                            localMessage
                        }
                    }
                    _errorMessage.value = "Nao foi possivel reenviar essa midia"
                    return
                }

                // The audio duration is not kept on the message, so a retried audio upload sends
                // null for it.
                retryMediaUpload(
                    matchId = matchId,
                    uri = localUri,
                    type = message.type.orEmpty().uppercase(),
                    tempId = messageId,
                    context = context,
                    audioDurationSec = null,
                    isViewOnce = message.isViewOnce == true,
                    isWithoutSound = message.isWithoutSound == true
                )
            }

            "TEXT" -> {
                sendViaRestAsync(matchId, message.content.orEmpty(), messageId, "TEXT")
            }

            else -> {
                _messages.value = _messages.value.map { localMessage ->
                    val localKey = localMessage.id ?: localMessage._id
                    if (localKey == messageId) {
                        localMessage.copy(status = "FAILED")
                    } else {
                        localMessage
                    }
                }
            }
        }
    }

    /**
     * Busca GIFs.
     */
    fun searchGifs(query: String) {
        // A failed search empties the results rather than keeping the previous query's GIFs.
        viewModelScope.launch {
            matchRepository.searchGifs(query)
                .onSuccess { urls -> _gifResults.value = urls }
                .onFailure { _gifResults.value = emptyList() }
        }
    }

    /**
     * Adiciona uma reacao a uma mensagem especifica.
     */
    fun addReaction(messageId: String, emoji: String) {
        viewModelScope.launch {
            try {
                // Whatever the repository returns is discarded, and thrown exceptions are
                // swallowed, so the local message list never shows the reaction here.
                matchRepository.addReaction(messageId, emoji)
            } catch (e: Exception) {
                // Ignora falhas ao enviar a reacao
            }
        }
    }

    /**
     * Envia mensagem via REST com atualizacao de lista local imediata.
     */
    private suspend fun sendViaRest(
        matchId: String,
        content: String,
        tempId: String,
        type: String
    ) {
        // Re-reads the session id for callers such as the retry path, which may run before init
        // has finished reading it.
        if (currentUserId == 0L) {
            currentUserId = sessionManager.getUserId().first() ?: 0L
        }

        matchRepository.sendMessageRest(matchId, content, type)
            .onSuccess { realMsg ->
                val safeRealMsg = sanitizeMessage(realMsg)

                // A confirmed message that sanitizes to null (for example one from another match
                // after switching chats) leaves the temp entry in SENDING.
                if (safeRealMsg != null) {
                    mergeConfirmedOutgoing(
                        tempId = tempId,
                        serverMessage = safeRealMsg
                    )
                }
            }
            .onFailure { e ->
                // Exibe a mensagem temporaria como falha de forma visivel.
                _messages.value = _messages.value.map {
                    if (it.id == tempId) it.copy(status = "FAILED") else it
                }
                _errorMessage.value = e.message ?: "Erro ao enviar mensagem"
            }
    }

    /**
     * Envia mensagem via REST em background (versao assincrona).
     */
    private fun sendViaRestAsync(matchId: String, content: String, tempId: String, type: String) {
        // Lets non-suspending callers such as retryFailedMessage start a REST send without waiting
        // for it.
        viewModelScope.launch {
            sendViaRest(matchId, content, tempId, type)
        }
    }

    /**
     * Normalises a server message for the current match, or returns null when it must not be
     * shown. Example: a message with a blank matchId, type null and status "" becomes a TEXT
     * message with status SENT in the current match; one carrying another match's id is dropped.
     */
    private fun sanitizeMessage(message: ChatMessage): ChatMessage? {
        // With no current match, every message is rejected, so nothing can be shown before
        // loadMessages runs.
        val safeCurrentMatchId = currentMatchId ?: return null
        val safeMatchId = message.matchId?.takeIf { it.isNotBlank() } ?: safeCurrentMatchId

        if (safeMatchId != safeCurrentMatchId) return null

        val safeType = message.type?.takeIf { it.isNotBlank() } ?: "TEXT"

        val safeContent = message.content ?: ""

        val hasDisplayContent =
            safeContent.isNotBlank() ||
                    !message.mediaUrl.isNullOrBlank()

        // A message is dropped only when it has no text, no media and no id at all; one with an id
        // but empty content is kept, for example a deleted message.
        if (!hasDisplayContent && !(message.id != null || message._id != null)) {
            return null
        }

        // A missing status defaults to SENT, so a server message never shows as SENDING.
        val safeStatus = message.status?.takeIf { it.isNotBlank() } ?: "SENT"

        // A missing or blank createdAt becomes the local time, so sorting always has a value to
        // compare.
        return message.copy(
            matchId = safeMatchId,
            content = safeContent,
            type = safeType,
            status = safeStatus,
            reactions = message.reactions ?: emptyMap(),
            deletedAt = message.deletedAt,
            createdAt = message.createdAt?.takeIf { it.isNotBlank() }
                ?: java.time.LocalDateTime.now().toString()
        )
    }

    /**
     * Envia uma midia.
     */
    fun sendMediaMessage(
        matchId: String,
        uri: Uri,
        type: String,
        context: Context,
        audioDurationSec: Int? = null,
        isViewOnce: Boolean = false,
        isWithoutSound: Boolean = false
    ) {
        // New uploads pass a null tempId: no optimistic entry exists, and the confirmed message is
        // simply appended.
        viewModelScope.launch {
            uploadMediaWithTempId(
                matchId = matchId,
                uri = uri,
                type = type,
                tempId = null,
                context = context,
                audioDurationSec = audioDurationSec,
                isViewOnce = isViewOnce,
                isWithoutSound = isWithoutSound
            )
        }
    }

    /**
     * Same upload as sendMediaMessage, but it carries the failed entry's temp id so the confirmed
     * message takes that entry's place.
     */
    private fun retryMediaUpload(
        matchId: String,
        uri: Uri,
        type: String,
        tempId: String,
        context: Context,
        audioDurationSec: Int? = null,
        isViewOnce: Boolean = false,
        isWithoutSound: Boolean = false
    ) {
        viewModelScope.launch {
            uploadMediaWithTempId(
                matchId = matchId,
                uri = uri,
                type = type,
                tempId = tempId,
                context = context,
                audioDurationSec = audioDurationSec,
                isViewOnce = isViewOnce,
                isWithoutSound = isWithoutSound
            )
        }
    }

    private suspend fun uploadMediaWithTempId(
        matchId: String,
        uri: Uri,
        type: String,
        tempId: String?,
        context: Context,
        audioDurationSec: Int? = null,
        isViewOnce: Boolean = false,
        isWithoutSound: Boolean = false
    ) {
        // The repository reads and uploads the URI with the given context; on failure only an
        // entry matching a non-null tempId is marked FAILED, so a first upload that fails leaves
        // no row behind.
        matchRepository.uploadChatMedia(
            matchId = matchId,
            uri = uri,
            type = type,
            context = context,
            audioDurationSec = audioDurationSec,
            isViewOnce = isViewOnce,
            isWithoutSound = isWithoutSound
        )
            .onSuccess { serverMsg ->
                val safeServerMsg = sanitizeMessage(serverMsg)

                if (safeServerMsg != null) {
                    mergeConfirmedOutgoing(
                        tempId = tempId,
                        serverMessage = safeServerMsg
                    )
                }
            }
            .onFailure { e ->
                _messages.value = _messages.value.map { message ->
                    if (tempId != null && message.id == tempId) {
                        message.copy(status = "FAILED")
                    } else {
                        message
                    }
                }
                _errorMessage.value = e.message ?: "Erro ao enviar mídia"
            }
    }

    /**
     * Replaces the optimistic entry tempId with the confirmed server message and drops any copy of
     * it the socket already added. Example: [A, temp_5, B] plus server id 3 filters to [A, B],
     * inserts at index 1 to give [A, S, B], then sorts by createdAt.
     */
    private fun mergeConfirmedOutgoing(
        tempId: String?,
        serverMessage: ChatMessage
    ) {
        // With no id or _id on the server message, no existing entry is removed as a duplicate;
        // only the temp entry is dropped.
        val confirmedId = serverMessage.id ?: serverMessage._id
        val tempIndex = tempId?.let { id ->
            _messages.value.indexOfFirst { (it.id ?: it._id) == id }
        } ?: -1

        // Drop the temp entry and any existing copy of the confirmed message.
        val updated = _messages.value.filterIndexed { index, message ->
            val messageId = message.id ?: message._id
            // Removing the temp entry and the duplicate in a single pass means the list never
            // holds both the temp row and the confirmed row.
            index != tempIndex && (confirmedId == null || messageId != confirmedId)
        }.toMutableList()

        // The coercion covers a list that shrank when the duplicate was removed before the temp
        // index; without a temp entry the message goes to the end.
        if (tempIndex >= 0) {
            // Insert confirmed message at the temp slot, bounded to current list size.
            updated.add(tempIndex.coerceAtMost(updated.size), serverMessage)
        } else {
            updated.add(serverMessage)
        }

        // The final sort decides the position; the insert index only matters among entries with
        // equal createdAt.
        _messages.value = updated.sortedBy { it.createdAt }
    }

    /**
     * Pairs a server message with the first unconfirmed entry from the same sender with the same
     * type (ignoring case), content and mediaUrl, treating null as "". Two identical pending texts
     * resolve oldest first in list order.
     */
    private fun findPendingMatch(serverMessage: ChatMessage): ChatMessage? = _messages.value
        .filter { it.id?.startsWith("temp_") == true && it.senderId == serverMessage.senderId }
        .firstOrNull { temp ->
            temp.type.equals(serverMessage.type, ignoreCase = true) &&
            (temp.content ?: "") == (serverMessage.content ?: "") &&
            (temp.mediaUrl ?: "") == (serverMessage.mediaUrl ?: "")
        }

    fun clearError() {
        _errorMessage.value = null
    }

    /** Recarrega mensagens da API preservando estado otimista local ainda pendente. */
    fun refreshMessages(matchId: String) {
        // Ignored when the screen asks for a match other than the current one.
        if (currentMatchId != matchId) return
        viewModelScope.launch {
            // Server messages form the base of the merged list; local entries are appended only
            // when the server did not return them. A failed request changes nothing.
            matchRepository.getMessages(matchId).onSuccess { list ->
                val safeMessages = list.mapNotNull { msg -> sanitizeMessage(msg) }

                val local = _messages.value

                val merged = ArrayList<ChatMessage>()

                merged.addAll(safeMessages)

                val serverIds = safeMessages
                    .mapNotNull { it.id ?: it._id }
                    .toHashSet()

                // Example: local [temp_1 SENDING, id 5] and server [5, 6] merge to [5, 6, temp_1].
                // Pending and failed temp entries survive, and so does a local entry with a real
                // id that the server did not return.
                for (localMsg in local) {
                    val localKey = localMsg.id ?: localMsg._id
                    val isOptimistic =
                        localMsg.id?.startsWith("temp_") == true

                    if (
                        (isOptimistic && localMsg.status == "FAILED") ||
                        localKey == null ||
                        !serverIds.contains(localKey)
                    ) {
                        merged.add(localMsg)
                    }
                }

                // The merged list is re-sorted so the kept local entries fall back into time
                // order.
                _messages.value = merged.sortedBy { it.createdAt }
            }
        }
    }

    // ── Text Formatting ───────────────────────────────────────────────────────

    private val _textFormatting = MutableStateFlow(TextFormattingState())
    /**
     * Toggles that are applied to outgoing text by applyFormatting; they are not reset after a
     * send.
     */
    val textFormatting: StateFlow<TextFormattingState> = _textFormatting.asStateFlow()

    /**
     * Only the bar's visibility changes here; the formatting state itself is left unchanged.
     */
    private val _isFormattingBarVisible = MutableStateFlow(false)
    val isFormattingBarVisible: StateFlow<Boolean> = _isFormattingBarVisible.asStateFlow()

    fun toggleFormattingBar() { _isFormattingBarVisible.value = !_isFormattingBarVisible.value }
    fun toggleBold() { _textFormatting.value = _textFormatting.value.copy(bold = !_textFormatting.value.bold) }
    fun toggleItalic() { _textFormatting.value = _textFormatting.value.copy(italic = !_textFormatting.value.italic) }
    fun toggleUnderline() { _textFormatting.value = _textFormatting.value.copy(underline = !_textFormatting.value.underline) }
    fun toggleStrikethrough() { _textFormatting.value = _textFormatting.value.copy(strikethrough = !_textFormatting.value.strikethrough) }
    fun toggleMonospace() { _textFormatting.value = _textFormatting.value.copy(monospace = !_textFormatting.value.monospace) }
    fun toggleSpoilerTag() { _textFormatting.value = _textFormatting.value.copy(spoiler = !_textFormatting.value.spoiler) }

    // ── Multi-select + Batch Operations ───────────────────────────────────────

    private val _selectedMessageIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedMessageIds: StateFlow<Set<String>> = _selectedMessageIds.asStateFlow()

    private val _isMultiSelectMode = MutableStateFlow(false)
    val isMultiSelectMode: StateFlow<Boolean> = _isMultiSelectMode.asStateFlow()

    /**
     * Adding the first id turns multi-select mode on, and removing the last one turns it off.
     */
    fun toggleMessageSelection(messageId: String) {
        val current = _selectedMessageIds.value.toMutableSet()
        if (messageId in current) {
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
        // Entries with neither id nor _id cannot be selected. Only the set is replaced;
        // isMultiSelectMode keeps its current value.
        _selectedMessageIds.value = _messages.value.mapNotNull { it.id ?: it._id }.toSet()
    }

    fun batchDeleteSelected() {
        // The suspend delete calls run inside the inline filter, one after another. The last
        // failure's message is the one left in errorMessage.
        viewModelScope.launch {
            // Deletes are sent one at a time. Only those the server confirms leave the local list;
            // a refused one stays and its error is shown.
            val deleted = _selectedMessageIds.value.filter { id ->
                matchRepository.deleteMessage(id).onFailure { e -> _errorMessage.value = e.message }.isSuccess
            }
            // Removal matches on either key, because the selection holds id when present and _id
            // otherwise.
            _messages.value = _messages.value.filter {
                it.id !in deleted && it._id !in deleted
            }
            // Leaves multi-select mode even when some deletes failed, so the refused messages stay
            // visible but are no longer selected.
            exitMultiSelectMode()
        }
    }

    fun batchCopySelected() {
        // Text is joined in conversation order, not selection order, and media-only messages
        // contribute an empty line. The result is exposed through clipboardText for the screen to
        // copy.
        val text = _messages.value.filter { (it.id ?: it._id) in _selectedMessageIds.value }.joinToString("\n") { it.content ?: "" }
        _clipboardText.value = text
        exitMultiSelectMode()
    }

    private val _clipboardText = MutableStateFlow("")
    val clipboardText: StateFlow<String> = _clipboardText.asStateFlow()

    // ── Edit Message ──────────────────────────────────────────────────────────

    fun editMessage(messageId: String, newContent: String) {
        viewModelScope.launch {
            // Applies the current formatting toggles to the edited text, so an edit can add
            // markers the original did not have.
            val formattedContent = applyFormatting(newContent, _textFormatting.value)
            matchRepository.editChatMessage(messageId, formattedContent)
                .onSuccess { updated ->
                    val safe = sanitizeMessage(updated)
                    // A server result that sanitizes to null keeps the old local entry instead of
                    // removing it.
                    _messages.value = _messages.value.map {
                        if ((it.id ?: it._id) == messageId) safe ?: it else it
                    }
                }
                .onFailure { _errorMessage.value = it.message ?: "Erro ao editar" }
        }
    }

    // ── Forward Message ───────────────────────────────────────────────────────

    fun forwardMessage(matchId: String, original: ChatMessage) {
        viewModelScope.launch {
            // Only the text is forwarded, through the optimistic text path; media, the sticker
            // fields and the reply link of the original are not carried over.
            sendMessage(matchId, original.content ?: "")
        }
    }

    // ── Sticker Picker ────────────────────────────────────────────────────────

    private val _stickerPacks = MutableStateFlow<List<StickerPack>>(emptyList())
    val stickerPacks: StateFlow<List<StickerPack>> = _stickerPacks.asStateFlow()

    private val _isStickerPickerVisible = MutableStateFlow(false)
    val isStickerPickerVisible: StateFlow<Boolean> = _isStickerPickerVisible.asStateFlow()

    fun loadStickerPacks() {
        viewModelScope.launch {
            // A failure keeps whatever packs were loaded before.
            matchRepository.getStickerPacks().onSuccess { _stickerPacks.value = it }
        }
    }

    fun toggleStickerPicker() { _isStickerPickerVisible.value = !_isStickerPickerVisible.value }

    fun sendSticker(matchId: String, stickerId: String, packId: String, stickerUrl: String, animated: Boolean = false) {
        viewModelScope.launch {
            // The picker closes before the send, so it is already hidden while the sticker shows
            // as SENDING.
            _isStickerPickerVisible.value = false
            val tempId = "temp_${System.currentTimeMillis()}"
            val tempMsg = ChatMessage(
                id = tempId,
                matchId = matchId,
                senderId = currentUserId,
                content = "",
                mediaUrl = stickerUrl,
                type = "STICKER",
                stickerId = stickerId,
                stickerPackId = packId,
                isAnimatedSticker = animated,
                createdAt = java.time.LocalDateTime.now().toString(),
                status = "SENDING"
            )
            _messages.value = _messages.value + tempMsg
            // The server reply is merged without sanitizeMessage, so its type, status and match id
            // are used as returned. A failure marks the temp entry FAILED without setting
            // errorMessage.
            matchRepository.sendChatMessage(matchId, "", "STICKER", stickerUrl, stickerId = stickerId, stickerPackId = packId, stickerIsAnimated = animated)
                .onSuccess { serverMsg ->
                    mergeConfirmedOutgoing(tempId, serverMsg)
                }
                .onFailure { _messages.value = _messages.value.map { if (it.id == tempId) it.copy(status = "FAILED") else it } }
        }
    }

    // ── Saved Messages ────────────────────────────────────────────────────────

    private val _savedMessages = MutableStateFlow<List<SavedMessage>>(emptyList())
    val savedMessages: StateFlow<List<SavedMessage>> = _savedMessages.asStateFlow()

    fun loadSavedMessages() {
    }

    /**
     * Needs a current match; the outcome is reported through actionMessage rather than
     * errorMessage.
     */
    fun saveMessage(messageId: String) {
        val mId = currentMatchId ?: return
        viewModelScope.launch {
            matchRepository.saveExploreGroupMessage(mId, messageId)
                .onSuccess { _actionMessage.value = "Mensagem salva" }
                .onFailure { _actionMessage.value = "Erro ao salvar" }
        }
    }

    fun unsaveMessage(messageId: String) {
        val mId = currentMatchId ?: return
        viewModelScope.launch {
            matchRepository.unsaveExploreGroupMessage(mId, messageId)
                .onSuccess { _actionMessage.value = "Mensagem removida" }
                .onFailure { _actionMessage.value = "Erro ao remover" }
        }
    }

    // ── Mute/Silence ──────────────────────────────────────────────────────────

    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    // ── Silent + View Once Messages ───────────────────────────────────────────

    fun sendMessageEnhanced(content: String, replyToId: String?, isSilent: Boolean = false, isWithoutSound: Boolean = false, isViewOnce: Boolean = false) {
        // Returns silently when no match has been loaded. The flags are sent as the string "true"
        // only when set, and an absent key means false.
        val mId = currentMatchId ?: return
        val formattedContent = applyFormatting(content, _textFormatting.value)
        val body = buildMap {
            put("content", formattedContent)
            if (!replyToId.isNullOrBlank()) put("replyToId", replyToId)
            if (isSilent) put("isSilent", "true")
            if (isWithoutSound) put("isWithoutSound", "true")
            if (isViewOnce) put("isViewOnce", "true")
        }
        // These callers put only content, replyToId and flag keys, so sendMessageWithBody falls
        // back to type TEXT without a mediaUrl.
        sendMessageWithBody(mId, body)
    }

    fun sendSilentMessage(content: String) {
        // A silent message goes through the same path with no reply and only isSilent set.
        sendMessageEnhanced(content, null, isSilent = true)
    }

    fun sendMessage(matchId: String, content: String, replyToId: String?, isWithoutSound: Boolean) {
        // Unlike the two-argument sendMessage, this overload applies the formatting toggles and
        // sends a map body, which can carry a reply id.
        val formattedContent = applyFormatting(content, _textFormatting.value)
        val body = buildMap {
            put("content", formattedContent)
            if (!replyToId.isNullOrBlank()) put("replyToId", replyToId)
            if (isWithoutSound) put("isWithoutSound", "true")
        }
        sendMessageWithBody(matchId, body)
    }

    /**
     * Wraps the text in markers from the inside out in a fixed order, with spoiler outermost.
     * Example: bold and italic on "oi" give "**oi**", then "***oi***". Blank text is returned
     * unwrapped, so markers never appear alone.
     */
    private fun applyFormatting(text: String, fmt: com.tallera.viewmodel.TextFormattingState): String {
        if (text.isBlank()) return text
        var result = text
        if (fmt.bold) result = "**${result}**"
        if (fmt.italic) result = "*${result}*"
        if (fmt.underline) result = "__${result}__"
        if (fmt.strikethrough) result = "~~${result}~~"
        if (fmt.monospace) result = "`${result}`"
        if (fmt.spoiler) result = "||${result}||"
        return result
    }
    /** Delete message via API. */
    fun deleteMessage(messageId: String) {
        // The network call is launched first, but the local removal below runs immediately, before
        // it finishes; on failure only errorMessage is set and the entry is not restored.
        viewModelScope.launch {
            matchRepository.deleteMessage(messageId).onFailure { error ->
                _errorMessage.value = error.message
            }
        }
        // Optimistically remove from list
        _messages.value = _messages.value.filter { (it.id ?: it._id) != messageId }
    }

    /** Bloqueia o usuario. */
    fun blockUser(userId: Long) {
        // Success and failure are both reported through actionMessage; the message list is left
        // untouched.
        viewModelScope.launch {
            matchRepository.blockUser(userId)
                .onSuccess { _actionMessage.value = "Usuário bloqueado" }
                .onFailure { e -> _actionMessage.value = e.message ?: "Erro ao bloquear" }
        }
    }

    /** Reports the user through the report endpoint, as ProfileViewModel.reportUser does. */
    fun reportUser(userId: Long, reason: String = "INAPPROPRIATE") {
        // The third argument is passed as null, and both outcomes are shown through actionMessage.
        viewModelScope.launch {
            userRepository.reportUser(userId, reason, null).fold(
                onSuccess = { _actionMessage.value = "Denúncia enviada" },
                onFailure = { _actionMessage.value = it.message ?: "Erro ao denunciar" }
            )
        }
    }

    /**
     * One-shot confirmation or failure text for user actions; it stays set until
     * clearActionMessage runs.
     */
    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    fun clearActionMessage() { _actionMessage.value = null }

    /** Share contact — stub that only emits a confirmation message. */
    fun shareContact(contactUserId: Long) {
        // Only an actionMessage is emitted; no request is made and nothing is added to the message
        // list.
        viewModelScope.launch {
            _actionMessage.value = "Contato compartilhado (userId=$contactUserId)"
        }
    }

    fun toggleMute(durationMinutes: Long) {
        // The duration only decides between the two states: 0 unmutes and any other value mutes,
        // with no timer to undo it.
        _isMuted.value = if (durationMinutes == 0L) false else true
        if (durationMinutes != 0L) _actionMessage.value = "Notificações silenciadas"
    }

    private fun sendMessageWithBody(matchId: String, body: Map<String, String>) {
        viewModelScope.launch {
            // Builds the temp entry from the same map that is sent, so optional fields such as
            // replyToId also show on the optimistic row.
            if (currentUserId == 0L) currentUserId = sessionManager.getUserId().first() ?: 0L
            val content = body["content"] ?: ""
            val tempId = "temp_${System.currentTimeMillis()}"
            val type = body["messageType"] ?: "TEXT"
            val mediaUrl = body["mediaUrl"]
            val replyToId = body["replyToId"]
            val isWithoutSound = body["isWithoutSound"]?.equals("true", ignoreCase = true) ?: false
            val isSilent = body["isSilent"]?.equals("true", ignoreCase = true) ?: false
            val isViewOnce = body["isViewOnce"]?.equals("true", ignoreCase = true) ?: false
            // Fields missing from the map take their defaults: type TEXT, no mediaUrl, and every
            // flag false.
            val temp = ChatMessage(id = tempId, matchId = matchId, senderId = currentUserId, content = content, mediaUrl = mediaUrl, replyToId = replyToId, isWithoutSound = isWithoutSound, isSilent = isSilent, isViewOnce = isViewOnce, createdAt = java.time.LocalDateTime.now().toString(), status = "SENDING", type = type)
            _messages.value = _messages.value + temp
            // Same outcome handling as sendViaRest: a sanitized confirmation replaces the temp
            // entry, a failure marks it FAILED and sets errorMessage.
            matchRepository.sendMessageRest(matchId, body).onSuccess { realMsg ->
                val safe = sanitizeMessage(realMsg)
                if (safe != null) {
                    mergeConfirmedOutgoing(tempId, safe)
                }
            }.onFailure { e ->
                _messages.value = _messages.value.map { if (it.id == tempId) it.copy(status = "FAILED") else it }
                _errorMessage.value = e.message ?: "Erro ao enviar mensagem"
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Desconecta o WebSocket e cancela jobs; a socket that another chat has taken over since
        // stays.
        if (webSocketRepository.isListeningTo(currentMatchId)) webSocketRepository.disconnect()
        // The heartbeat and presence loops are not cancelled here; they belong to viewModelScope,
        // which the library cancels when the view model is cleared.
        wsMessageJob?.cancel()
        wsConnectionJob?.cancel()
        wsTypingJob?.cancel()
        wsReadJob?.cancel()
        typingTimeoutJob?.cancel()
    }

    private companion object {
        /**
         * Time the typing indicator stays on after the latest typing event from the other user.
         */
        const val TYPING_TIMEOUT_MS = 4_000L
    }
}

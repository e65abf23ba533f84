/*
 * Wraps the TalleRaApi calls for discovery, swipes, matches, direct and 1:1 messages, explore
 * groups with their chat, posts and administration, and photo comments, each returning a Result.
 * Every method but searchGifs goes through call, which yields the body of a 2xx answer or a
 * failure carrying the text that errorMessage pulls from the error body. Some methods then reshape
 * that body with map or mapCatching, picking fields out of loosely typed maps and filling in
 * defaults. Uploads build a streamed multipart part with filePart: chat uploads use the caller's
 * Context, group uploads the one from TalleRaApplication.instance(). searchGifs alone skips the
 * API and queries the GIF service with OkHttp on the IO dispatcher.
 */
package com.tallera.data.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.tallera.BuildConfig
import com.tallera.TalleRaApplication
import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.ChatMessage
import com.tallera.data.model.CommonMembers
import com.tallera.data.model.DailyLimits
import com.tallera.data.model.DirectMessage
import com.tallera.data.model.DirectMessageRequest
import com.tallera.data.model.DiscoverQuery
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMediaUpload
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.model.ExploreGroupPostComment
import com.tallera.data.model.ExploreGroupPostReaction
import com.tallera.data.model.ExploreGroupPostRequest
import com.tallera.data.model.ExploreGroupRequest
import com.tallera.data.model.GroupBoost
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.model.GroupStats
import com.tallera.data.model.LikedYou
import com.tallera.data.model.Match
import com.tallera.data.model.PhotoComment
import com.tallera.data.model.PhotoCommentQuota
import com.tallera.data.model.PhotoCommentReplyRequest
import com.tallera.data.model.PhotoCommentRequest
import com.tallera.data.model.PhotoCommentReplyResponse
import com.tallera.data.model.ProfileVisitor
import com.tallera.data.model.SavedMessage
import com.tallera.data.model.StickerPack
import com.tallera.data.model.SwipeRequest
import com.tallera.data.model.SwipeResponse
import com.tallera.data.model.TopMember
import com.tallera.data.model.UserProfile
import com.tallera.util.SessionManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The readable part of a failed response: the JSON "message", then "error", then the raw text,
 * capped at 300 characters; [fallback] when the body is empty.
 */
internal fun Response<*>.errorMessage(fallback: String): String {
    // The error body is consumed here, so it can be read only once; a null body becomes an empty
    // string and ends in the fallback below.
    val raw = errorBody()?.string().orEmpty()
    val readable = try {
        // Text that is not a JSON object (HTML, plain text or an empty string) throws here, and
        // the catch then keeps the raw text.
        val json = JSONObject(raw)
        // optString gives an empty string for a missing key, so the chain tries message, then
        // error, then the raw body; for example, {"error":"Forbidden"} yields Forbidden.
        json.optString("message").ifBlank { json.optString("error").ifBlank { raw } }
    } catch (_: Exception) {
        // Non-JSON bodies are shown as they came, subject to the cap below.
        raw
    }
    // The text is cut before the blank check, so a whitespace-only body also gives the fallback;
    // for example, a 1,000-character HTML error page becomes its first 300 characters.
    return readable.take(300).ifBlank { fallback }
}

/**
 * One shared instance; it holds no state besides its collaborators and the Gson instance.
 */
@Singleton
class MatchRepository @Inject constructor(
    private val api: TalleRaApi,
    private val sessionManager: SessionManager
) {
    /**
     * Used only by uploadChatMedia, to turn the map's message entry into a ChatMessage.
     */
    private val gson = Gson()

    /** Runs one call: its body on success, else a failure with the server's message. */
    private suspend fun <T> call(fallback: String, request: suspend () -> Response<T>): Result<T> = try {
        // Runs the Retrofit request inside the try, so exceptions thrown while it runs reach the
        // catch below.
        val response = request()
        val body = response.body()
        // A 2xx answer with a null body also fails, and because errorBody is null on success the
        // message is then just the fallback.
        if (response.isSuccessful && body != null) Result.success(body)
        else Result.failure(Exception(response.errorMessage(fallback)))
    } catch (e: Exception) {
        // Network and conversion errors keep their own exception and message, not the fallback
        // text.
        Result.failure(e)
    }

    /**
     * Turns plain values such as the media type, flags and durations into text/plain multipart
     * fields.
     */
    private fun text(value: String) = value.toRequestBody("text/plain".toMediaTypeOrNull())

    /** A multipart file part that streams [uri] instead of reading it into memory. */
    private fun filePart(context: Context, uri: Uri, partName: String = "file"): MultipartBody.Part {
        // The resolver is used both for the name and size query and for the MIME type lookup
        // below.
        val resolver = context.contentResolver
        var name: String? = null
        var size = -1L
        // Content URIs take their name and size from the provider's OpenableColumns and file URIs
        // from the file itself; any other scheme leaves the name null and the size at -1.
        if (uri.scheme == "content") {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    // Column 0 is DISPLAY_NAME and column 1 is SIZE, following the order of the
                    // projection array above.
                    name = c.getString(0)
                    // A provider may leave SIZE empty, and then size stays -1 and is handed to
                    // UriRequestBody unchanged.
                    if (!c.isNull(1)) size = c.getLong(1)
                }
            }
        } else if (uri.scheme == "file") {
            // A file URI without a path leaves both name and size at their defaults.
            uri.path?.let { java.io.File(it) }?.let { name = it.name; size = it.length() }
        }
        // For example, a content URI whose provider gives no name uses its last path segment, and
        // when that is missing too the literal name file.
        val fileName = name ?: uri.lastPathSegment ?: "file"
        // The resolver's type wins. Otherwise the extension after the last dot is lower-cased and
        // looked up, so photo.JPG gives image/jpeg; a name without a dot gives an empty extension,
        // which finds nothing and falls through to application/octet-stream.
        val mimeType = resolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase())
            ?: "application/octet-stream"
        // partName is the form field that the server reads; every caller in this class uses the
        // default, file.
        return MultipartBody.Part.createFormData(partName, fileName, UriRequestBody(mimeType, size, context, uri))
    }

    // ── Discover, swipes and matches ─────────────────────────────────────────

    suspend fun getDiscover(query: DiscoverQuery?): Result<List<UserProfile>> = call("Erro ao carregar perfis") {
        // A null query passes null for every filter, the same as a query whose fields are all
        // null.
        api.getDiscoverProfiles(query?.minAge, query?.maxAge, query?.maxDistanceKm, query?.gender, query?.goal, query?.onlyVerified, query?.onlyOnline)
    }

    /**
     * The swipe type string goes to the server as given and is not checked here.
     */
    suspend fun swipe(userId: Long, type: String): Result<SwipeResponse> = call("Erro ao registrar swipe") { api.swipe(SwipeRequest(userId, type)) }

    /**
     * The fallback text is shown only when the server gives no readable reason for refusing.
     */
    suspend fun undoLastSwipe(): Result<Unit> = call("Rewind indisponível") { api.undoLastSwipe() }

    suspend fun getDailyLimits(): Result<DailyLimits> = call("Erro ao carregar limites") { api.getDailyLimits() }

    /** Seconds left in the swipe cooldown; 0 when none runs. */
    suspend fun getCooldownSeconds(): Result<Long> = call("Erro ao verificar cooldown") { api.getCooldownStatus() }
        .map { it["remainingSeconds"] ?: 0L }

    /**
     * The fallback text is shown only when the server gives no readable reason for refusing.
     */
    suspend fun activateBoost(): Result<Unit> = call("Boost indisponível") { api.activateBoost() }

    suspend fun getMatches(): Result<List<Match>> = call("Erro ao carregar matches") { api.getMatches() }

    /**
     * Takes the match id as a Long, while the chat methods below take it as a String.
     */
    suspend fun unmatch(matchId: Long): Result<Unit> = call("Erro ao desfazer match") { api.unmatch(matchId) }

    suspend fun archiveMatch(matchId: Long): Result<Unit> = call("Erro ao arquivar match") { api.archiveMatch(matchId) }

    suspend fun getLikesYou(): Result<List<LikedYou>> = call("Erro ao carregar curtidas") { api.getLikesYou() }

    /** The profiles that the user liked; items without a profile are left out. */
    suspend fun getLikedByMe(): Result<List<UserProfile>> = call("Erro ao carregar curtidas enviadas") { api.getLikedByMe() }
        .map { items -> items.mapNotNull { it.profile } }

    suspend fun getVisitors(): Result<List<ProfileVisitor>> = call("Erro ao carregar visitantes") { api.getVisitors() }

    /**
     * The body is a string map and is returned to the caller unread.
     */
    suspend fun recordVisit(userId: Long): Result<Map<String, String>> = call("Erro ao registrar visita") { api.recordVisit(userId) }

    /**
     * Returns no data; success means only a 2xx answer with a body.
     */
    suspend fun blockUser(userId: Long): Result<Unit> = call("Erro ao bloquear usuário") { api.blockUser(userId) }

    // ── Direct messages ──────────────────────────────────────────────────────

    suspend fun sendDirectMessage(toUserId: Long, text: String): Result<DirectMessage> =
        call("Erro ao enviar mensagem") { api.sendDirectMessage(DirectMessageRequest(toUserId, text)) }

    /**
     * Returns the direct-message inbox list as the server sends it, with no filtering or sorting
     * here.
     */
    suspend fun getDirectInbox(): Result<List<DirectMessage>> = call("Erro ao carregar mensagens") { api.getDirectInbox() }

    /**
     * accept and reject both return the updated DirectMessage, so the caller can replace its copy
     * in place.
     */
    suspend fun acceptDirect(id: String): Result<DirectMessage> = call("Erro ao aceitar mensagem") { api.acceptDirect(id) }

    suspend fun rejectDirect(id: String): Result<DirectMessage> = call("Erro ao recusar mensagem") { api.rejectDirect(id) }

    // ── 1:1 chat ─────────────────────────────────────────────────────────────

    suspend fun getMessages(matchId: String): Result<List<ChatMessage>> = call("Erro ao carregar mensagens") { api.getMessages(matchId) }

    /**
     * Sends the map as given; the two methods below build it.
     */
    suspend fun sendMessageRest(matchId: String, body: Map<String, String>): Result<ChatMessage> =
        call("Erro ao enviar mensagem") { api.sendMessageRest(matchId, body) }

    /**
     * Sends only content and messageType; sendChatMessage adds the media and sticker fields.
     */
    suspend fun sendMessageRest(matchId: String, content: String, type: String): Result<ChatMessage> =
        sendMessageRest(matchId, mapOf("content" to content, "messageType" to type))

    /**
     * Each optional field is put in the map only when it is non-null, so the server finds it
     * absent rather than null.
     */
    suspend fun sendChatMessage(
        matchId: String,
        content: String,
        type: String,
        mediaUrl: String? = null,
        stickerId: String? = null,
        stickerPackId: String? = null,
        stickerIsAnimated: Boolean? = null
    ): Result<ChatMessage> = sendMessageRest(matchId, buildMap {
        put("content", content)
        put("messageType", type)
        mediaUrl?.let { put("mediaUrl", it) }
        stickerId?.let { put("stickerId", it) }
        stickerPackId?.let { put("stickerPackId", it) }
        // The flag goes as the text true or false under the key isAnimatedSticker, not under the
        // parameter's name.
        stickerIsAnimated?.let { put("isAnimatedSticker", it.toString()) }
    })

    /** Uploads a photo, video, file or voice note and returns the message that the server made of it. */
    suspend fun uploadChatMedia(
        matchId: String,
        uri: Uri,
        type: String,
        context: Context,
        audioDurationSec: Int? = null,
        isViewOnce: Boolean = false,
        isWithoutSound: Boolean = false
    ): Result<ChatMessage> = call("Erro ao enviar mídia") {
        // The duration part is null when audioDurationSec is null, while the two flags always go
        // as true or false. The answer is a map: its message entry is turned back into a JSON tree
        // and then into a ChatMessage. A missing entry makes fromJson return null, so the Result
        // fails with Resposta sem mensagem.
        api.uploadChatMedia(
            matchId, filePart(context, uri), text(type), audioDurationSec?.let { text(it.toString()) },
            text(isViewOnce.toString()), text(isWithoutSound.toString())
        )
    }.mapCatching { gson.fromJson(gson.toJsonTree(it["message"]), ChatMessage::class.java) ?: error("Resposta sem mensagem") }

    /**
     * The answer is passed on as an untyped map.
     */
    suspend fun addReaction(messageId: String, emoji: String): Result<Map<String, Any>> =
        call("Erro ao reagir") { api.addReaction(messageId, mapOf("emoji" to emoji)) }

    suspend fun deleteMessage(messageId: String): Result<Unit> = call("Erro ao apagar mensagem") { api.deleteMessage(messageId) }

    /**
     * Only the new content is sent; other fields of the message are left as they are.
     */
    suspend fun editChatMessage(messageId: String, content: String): Result<ChatMessage> =
        call("Erro ao editar mensagem") { api.editChatMessage(messageId, mapOf("content" to content)) }

    /**
     * Returns the message as the server updated it after the opening.
     */
    suspend fun markChatViewOnceOpened(messageId: String): Result<ChatMessage> =
        call("Erro ao abrir mensagem") { api.markChatViewOnceOpened(messageId) }

    /**
     * Works per match, not per message: it takes the match id.
     */
    suspend fun markAsRead(matchId: String): Result<Unit> = call("Erro ao marcar como lida") { api.markAsRead(matchId) }

    /** (can send images, can send audio) in this chat. */
    suspend fun getChatPermissions(matchId: String): Result<Pair<Boolean, Boolean>> =
        call("Erro ao carregar permissões") { api.getChatPermissions(matchId) }
            .map { (it["canSendMedia"] ?: true) to (it["canSendVoice"] ?: true) }

    /** GIF URLs from Giphy for [query]; fails while no Giphy key is configured. */
    suspend fun searchGifs(query: String): Result<List<String>> = withContext(Dispatchers.IO) {
        // runCatching turns a missing key, a non-2xx answer, and I/O or JSON errors into a failed
        // Result.
        runCatching {
            // Fails before any request is made while the key is blank.
            check(BuildConfig.GIPHY_API_KEY.isNotBlank()) { "Busca de GIFs indisponível" }
            // The word search is appended directly, so GIPHY_API_URL has to end with a slash; a
            // malformed URL makes toHttpUrl throw, and runCatching turns that into a failure.
            val url = (BuildConfig.GIPHY_API_URL + "search").toHttpUrl().newBuilder()
                .addQueryParameter("api_key", BuildConfig.GIPHY_API_KEY)
                .addQueryParameter("q", query)
                .addQueryParameter("limit", "24")
                .build()
            // execute blocks the thread, which is why this body runs on Dispatchers.IO; use closes
            // the response when the block ends.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                check(response.isSuccessful) { "Erro ao buscar GIFs" }
                // A body without a data array throws here and fails the call; an empty array gives
                // an empty list.
                val data = JSONObject(response.body?.string().orEmpty()).getJSONArray("data")
                (0 until data.length()).mapNotNull {
                    // Reads images.fixed_height.url from each item and skips items where any level
                    // is missing or the URL is blank, so the list can hold fewer than 24 entries.
                    data.getJSONObject(it).optJSONObject("images")?.optJSONObject("fixed_height")?.optString("url")?.takeIf { u -> u.isNotBlank() }
                }
            }
        }
    }

    // ── Explore groups ───────────────────────────────────────────────────────

    suspend fun getExploreGroups(query: String? = null): Result<List<ExploreGroup>> =
        call("Erro ao carregar grupos") { api.getExploreGroups(query?.takeIf { it.isNotBlank() }) }

    /**
     * Fetches one group by id.
     */
    suspend fun getExploreGroup(groupId: String): Result<ExploreGroup> = call("Erro ao carregar grupo") { api.getExploreGroup(groupId) }

    suspend fun createExploreGroup(
        name: String,
        handle: String,
        coverUrl: String?,
        description: String?,
        allowedGenders: List<String>,
        maxAge: Int?
    ): Result<ExploreGroup> = call("Erro ao criar grupo") {
        // The handle is trimmed and one leading @ is removed, so " @bikers " becomes bikers; name,
        // cover, description, genders and age limit go unchanged.
        api.createExploreGroup(ExploreGroupRequest(name, handle.trim().removePrefix("@"), coverUrl, description, allowedGenders, maxAge))
    }

    suspend fun updateExploreGroup(
        groupId: String,
        name: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        isPrivate: Boolean? = null,
        slowModeSeconds: Int? = null,
        maxMembers: Int? = null,
        requiresApproval: Boolean? = null
    ): Result<ExploreGroup> = call("Erro ao salvar grupo") {
        // Only non-null arguments become keys, so a call that passes only name changes only the
        // name. The values mix strings, booleans and numbers.
        api.updateExploreGroup(groupId, buildMap {
            name?.let { put("name", it) }
            description?.let { put("description", it) }
            coverUrl?.let { put("coverUrl", it) }
            // The server's key is privateGroup, not isPrivate.
            isPrivate?.let { put("privateGroup", it) }
            slowModeSeconds?.let { put("slowModeSeconds", it) }
            maxMembers?.let { put("maxMembers", it) }
            requiresApproval?.let { put("requiresApproval", it) }
        })
    }

    /**
     * The body is a string map and is returned unread.
     */
    suspend fun deleteExploreGroup(groupId: String): Result<Map<String, String>> = call("Erro ao excluir grupo") { api.deleteExploreGroup(groupId) }

    /** The handle as the server normalised it, and whether it is free. */
    suspend fun checkExploreGroupHandleAvailability(handle: String): Result<Pair<String, Boolean>> {
        // Uses the same normalisation as createExploreGroup, so the check and the creation see the
        // same handle.
        val normalized = handle.trim().removePrefix("@")
        // When the answer has no handle the local normalised one is returned, and a missing
        // available flag counts as taken.
        return call("Erro ao verificar @handle") { api.checkExploreGroupHandleAvailability(normalized) }
            .map { (it["handle"] as? String ?: normalized) to (it["available"] as? Boolean ?: false) }
    }

    /**
     * The Context comes from TalleRaApplication.instance(), so the caller does not need to pass
     * one. The answer's url entry is the result, and a missing url is a failure.
     */
    suspend fun uploadExploreGroupBanner(uri: Uri): Result<String> =
        call("Erro ao enviar banner") { api.uploadExploreGroupBanner(filePart(TalleRaApplication.instance(), uri)) }
            .mapCatching { it["url"] ?: error("Resposta sem URL") }

    /**
     * Returns the group as it is after joining, so the caller can refresh from it.
     */
    suspend fun joinExploreGroup(groupId: String): Result<ExploreGroup> = call("Erro ao entrar no grupo") { api.joinExploreGroup(groupId) }

    /**
     * The fallback says the invite is invalid, and it is shown only when the server sends no
     * readable error.
     */
    suspend fun joinByExploreGroupInvite(token: String): Result<ExploreGroup> = call("Convite inválido") { api.joinByExploreGroupInvite(token) }

    /**
     * The body is a string map and is returned unread.
     */
    suspend fun leaveExploreGroup(groupId: String): Result<Map<String, String>> = call("Erro ao sair do grupo") { api.leaveExploreGroup(groupId) }

    /**
     * Returns the members as summaries, without filtering or sorting here.
     */
    suspend fun getExploreGroupMembers(groupId: String): Result<List<ExploreGroupMemberSummary>> =
        call("Erro ao carregar membros") { api.getExploreGroupMembers(groupId) }

    suspend fun getSimilarGroups(groupId: String): Result<List<ExploreGroup>> = call("Erro ao carregar grupos") { api.getSimilarGroups(groupId) }

    /** Turns the group's notifications off for [durationMinutes] (0 turns them back on); true when muted. */
    suspend fun muteExploreGroup(groupId: String, durationMinutes: Long): Result<Boolean> =
        call("Erro ao alterar notificações") { api.muteExploreGroup(groupId, mapOf("durationMinutes" to durationMinutes)) }
            .map { it["notificationsMuted"] as? Boolean ?: (durationMinutes > 0) }

    // ── Group chat ───────────────────────────────────────────────────────────

    suspend fun getExploreGroupMessages(groupId: String): Result<List<ExploreGroupMessage>> =
        call("Erro ao carregar mensagens") { api.getExploreGroupMessages(groupId) }

    /**
     * Every value in the map is a string. isViewOnce, isWithoutSound, isSilent, isPinned and
     * isAnnouncement are sent only when true; isSpoiler is nullable, so it can also send false.
     * For example, albumItems [a, b] becomes mediaUrls "a,b".
     */
    suspend fun sendExploreGroupMessage(
        groupId: String,
        content: String,
        replyToId: String? = null,
        messageType: String? = null,
        mediaUrl: String? = null,
        fileName: String? = null,
        fileSize: Long? = null,
        mediaDurationSeconds: Int? = null,
        albumItems: List<String>? = null,
        isViewOnce: Boolean = false,
        isSpoiler: Boolean? = null,
        isWithoutSound: Boolean = false,
        isSilent: Boolean = false,
        isPinned: Boolean = false,
        isAnnouncement: Boolean = false,
        autoDeleteDays: Int? = null
    ): Result<ExploreGroupMessage> = call("Erro ao enviar mensagem") {
        // Keys are added only for given values, so a plain text message sends just content.
        api.sendExploreGroupMessage(groupId, buildMap {
            put("content", content)
            messageType?.let { put("messageType", it) }
            replyToId?.let { put("replyToId", it) }
            mediaUrl?.let { put("mediaUrl", it) }
            fileName?.let { put("fileName", it) }
            fileSize?.let { put("fileSize", it.toString()) }
            // The duration is sent under audioDurationSec whatever the media type.
            mediaDurationSeconds?.let { put("audioDurationSec", it.toString()) }
            // A URL that itself contains a comma would not survive this joining.
            albumItems?.let { put("mediaUrls", it.joinToString(",")) }
            if (isViewOnce) put("isViewOnce", "true")
            isSpoiler?.let { put("isMediaSpoiler", it.toString()) }
            if (isWithoutSound) put("isWithoutSound", "true")
            if (isSilent) put("isSilent", "true")
            if (isPinned) put("isPinned", "true")
            if (isAnnouncement) put("isAnnouncement", "true")
            autoDeleteDays?.let { put("autoDeleteDays", it.toString()) }
        })
    }

    /** Uploads a file for a group message; the message itself is sent with sendExploreGroupMessage. */
    suspend fun uploadExploreGroupMessageMedia(groupId: String, uri: Uri): Result<ExploreGroupMediaUpload> =
        call("Erro ao enviar mídia") { api.uploadExploreGroupMessageMedia(groupId, filePart(TalleRaApplication.instance(), uri)) }
            .mapCatching {
                // messageType falls back to FILE when the server leaves it out. fileSize is read
                // through Number, so any numeric form is accepted; 2048.0, for example, becomes
                // 2048.
                ExploreGroupMediaUpload(
                    url = it["url"] as? String ?: error("Resposta sem URL"),
                    messageType = it["messageType"] as? String ?: "FILE",
                    fileName = it["fileName"] as? String,
                    fileSize = (it["fileSize"] as? Number)?.toLong()
                )
            }

    /**
     * Deletes one message; batchDeleteExploreGroupMessages below handles several in one request.
     */
    suspend fun deleteExploreGroupMessage(groupId: String, messageId: String): Result<Unit> =
        call("Erro ao apagar mensagem") { api.deleteExploreGroupMessage(groupId, messageId) }

    /**
     * The ids go as a list in one request, and the answer comes back as an untyped map.
     */
    suspend fun batchDeleteExploreGroupMessages(groupId: String, messageIds: List<String>): Result<Map<String, Any>> =
        call("Erro ao apagar mensagens") { api.batchDeleteMessages(groupId, messageIds) }

    /**
     * Sends only the new content.
     */
    suspend fun editExploreGroupMessage(groupId: String, messageId: String, content: String): Result<ExploreGroupMessage> =
        call("Erro ao editar mensagem") { api.editExploreGroupMessage(groupId, messageId, mapOf("content" to content)) }

    /**
     * Returns an untyped map, unlike markChatViewOnceOpened, which returns the message.
     */
    suspend fun markExploreGroupViewOnceOpened(groupId: String, messageId: String): Result<Map<String, Any>> =
        call("Erro ao abrir mensagem") { api.markExploreGroupViewOnceOpened(groupId, messageId) }

    /** Creates a poll or quiz from the body that the view model builds (question, options, ...). */
    suspend fun createPollAdvanced(groupId: String, body: Map<String, Any>): Result<ExploreGroupMessage> =
        call("Erro ao criar enquete") { api.createExploreGroupPoll(groupId, body) }

    /**
     * The option index is passed on as given; it is not checked against the poll's options here.
     */
    suspend fun voteExploreGroupPoll(groupId: String, messageId: String, optionIndex: Int): Result<ExploreGroupMessage> =
        call("Erro ao votar") { api.voteExploreGroupPoll(groupId, messageId, mapOf("optionIndex" to optionIndex)) }

    /**
     * Returns the message with its reactions as the server now has them.
     */
    suspend fun reactExploreGroupMessage(groupId: String, messageId: String, emoji: String): Result<ExploreGroupMessage> =
        call("Erro ao reagir") { api.reactExploreGroupMessage(groupId, messageId, mapOf("emoji" to emoji)) }

    /**
     * Pins the message through the group's pin endpoint, which takes no body.
     */
    suspend fun pinExploreGroupMessage(groupId: String, messageId: String): Result<ExploreGroupMessage> =
        call("Erro ao fixar mensagem") { api.pinExploreGroupMessage(groupId, messageId) }

    /**
     * Returns the pinned messages as the server lists them.
     */
    suspend fun getPinnedExploreGroupMessages(groupId: String): Result<List<ExploreGroupMessage>> =
        call("Erro ao carregar fixadas") { api.getPinnedExploreGroupMessages(groupId) }

    /**
     * save, unsave and list use the group id as well as the message id.
     */
    suspend fun saveExploreGroupMessage(groupId: String, messageId: String): Result<SavedMessage> =
        call("Erro ao salvar mensagem") { api.saveMessage(groupId, messageId) }

    suspend fun unsaveExploreGroupMessage(groupId: String, messageId: String): Result<Unit> =
        call("Erro ao remover mensagem salva") { api.unsaveMessage(groupId, messageId) }

    /**
     * Returns the saved messages of this one group.
     */
    suspend fun getSavedExploreGroupMessages(groupId: String): Result<List<SavedMessage>> =
        call("Erro ao carregar mensagens salvas") { api.getSavedMessages(groupId) }

    /**
     * scheduledAt goes as given; its format is not parsed or checked here.
     */
    suspend fun scheduleMessage(groupId: String, content: String, scheduledAt: String): Result<ExploreGroupMessage> =
        call("Erro ao agendar mensagem") { api.scheduleMessage(groupId, mapOf("content" to content, "scheduledAt" to scheduledAt)) }

    /**
     * Plain text search; the advanced form below adds filters.
     */
    suspend fun searchExploreGroupMessages(groupId: String, query: String): Result<List<ExploreGroupMessage>> =
        call("Erro na busca") { api.searchExploreGroupMessages(groupId, query) }

    suspend fun searchExploreGroupMessagesAdvanced(
        groupId: String,
        query: String?,
        senderId: Long?,
        after: String?,
        before: String?,
        type: String?
    ): Result<List<ExploreGroupMessage>> = call("Erro na busca") {
        // A blank query becomes null, as in getExploreGroups; sender, dates and type go as given.
        api.searchExploreGroupMessagesAdvanced(groupId, query?.takeIf { it.isNotBlank() }, senderId = senderId, after = after, before = before, type = type)
    }

    /**
     * One leading # is removed, so #summer and summer search for the same tag.
     */
    suspend fun searchByHashtag(groupId: String, hashtag: String): Result<List<ExploreGroupMessage>> =
        call("Erro ao buscar hashtag") { api.searchByHashtag(groupId, hashtag.removePrefix("#")) }

    /**
     * Returns the tags as plain strings.
     */
    suspend fun getTrendingHashtags(groupId: String): Result<List<String>> = call("Erro ao carregar hashtags") { api.getTrendingHashtags(groupId) }

    /**
     * Join and leave events come back in the shape of group messages.
     */
    suspend fun getJoinLeaveEvents(groupId: String): Result<List<ExploreGroupMessage>> = call("Erro ao carregar eventos") { api.getJoinLeaveEvents(groupId) }

    /**
     * Marks one message of this group as read.
     */
    suspend fun markExploreGroupMessageRead(groupId: String, messageId: String): Result<Map<String, Any>> =
        call("Erro ao marcar como lida") { api.markMessageRead(groupId, messageId) }

    /**
     * Each reader comes back as an untyped map.
     */
    suspend fun getMessageReadBy(groupId: String, messageId: String): Result<List<Map<String, Any>>> =
        call("Erro ao carregar leituras") { api.getMessageReadBy(groupId, messageId) }

    /**
     * Fetches the sticker packs; this call takes no group id.
     */
    suspend fun getStickerPacks(): Result<List<StickerPack>> = call("Erro ao carregar stickers") { api.getStickerPacks() }

    suspend fun sendSticker(groupId: String, packId: String, stickerId: String, animated: Boolean, stickerUrl: String?): Result<ExploreGroupMessage> =
        call("Erro ao enviar sticker") {
            // stickerUrl is put in the map even when it is null, unlike the optional fields in the
            // other builders here.
            api.sendSticker(groupId, mapOf("packId" to packId, "stickerId" to stickerId, "isAnimated" to animated, "stickerUrl" to stickerUrl))
        }

    /**
     * The contact is sent by user id only.
     */
    suspend fun shareContact(groupId: String, contactUserId: Long): Result<ExploreGroupMessage> =
        call("Erro ao compartilhar contato") { api.shareContact(groupId, mapOf("contactUserId" to contactUserId)) }

    // ── Group posts ──────────────────────────────────────────────────────────

    suspend fun getExploreGroupPosts(groupId: String): Result<List<ExploreGroupPost>> = call("Erro ao carregar posts") { api.getExploreGroupPosts(groupId) }

    /**
     * Content and media URL are both nullable and are put into the request as given.
     */
    suspend fun createExploreGroupPost(groupId: String, content: String?, mediaUrl: String?): Result<ExploreGroupPost> =
        call("Erro ao publicar") { api.createExploreGroupPost(groupId, ExploreGroupPostRequest(content, mediaUrl)) }

    /**
     * Returns the reaction, not the whole post.
     */
    suspend fun reactExploreGroupPost(groupId: String, postId: String, emoji: String): Result<ExploreGroupPostReaction> =
        call("Erro ao reagir") { api.reactExploreGroupPost(groupId, postId, mapOf("emoji" to emoji)) }

    /**
     * Returns the new comment, not the whole post.
     */
    suspend fun commentExploreGroupPost(groupId: String, postId: String, content: String): Result<ExploreGroupPostComment> =
        call("Erro ao comentar") { api.commentExploreGroupPost(groupId, postId, mapOf("content" to content)) }

    // ── Group administration ─────────────────────────────────────────────────

    suspend fun grantExploreGroupModerator(groupId: String, userId: Long): Result<ExploreGroup> =
        call("Erro ao promover membro") { api.grantExploreGroupModerator(groupId, userId) }

    /**
     * Like the other moderation calls it returns the updated group.
     */
    suspend fun revokeExploreGroupModerator(groupId: String, userId: Long): Result<ExploreGroup> =
        call("Erro ao remover moderador") { api.revokeExploreGroupModerator(groupId, userId) }

    /**
     * Removes the member and returns the updated group.
     */
    suspend fun removeExploreGroupMember(groupId: String, userId: Long): Result<ExploreGroup> =
        call("Erro ao remover membro") { api.removeExploreGroupMember(groupId, userId) }

    /**
     * reason goes into the body even when it is null.
     */
    suspend fun banExploreGroupUser(groupId: String, userId: Long, reason: String?): Result<ExploreGroup> =
        call("Erro ao banir usuário") { api.banExploreGroupUser(groupId, userId, mapOf("reason" to reason)) }

    /**
     * Lifts the ban and returns the updated group.
     */
    suspend fun unbanExploreGroupUser(groupId: String, userId: Long): Result<ExploreGroup> =
        call("Erro ao desbanir usuário") { api.unbanExploreGroupUser(groupId, userId) }

    /**
     * Each ban comes back as an untyped map.
     */
    suspend fun listExploreGroupBans(groupId: String): Result<List<Map<String, Any>>> = call("Erro ao carregar banidos") { api.listExploreGroupBans(groupId) }

    /**
     * Sends the mute length in minutes under durationMinutes.
     */
    suspend fun muteExploreGroupMember(groupId: String, userId: Long, durationMinutes: Long): Result<Map<String, Any>> =
        call("Erro ao silenciar membro") { api.muteExploreGroupMember(groupId, userId, mapOf("durationMinutes" to durationMinutes)) }

    /**
     * Each join request comes back as an untyped map.
     */
    suspend fun listExploreGroupJoinRequests(groupId: String): Result<List<Map<String, Any>>> =
        call("Erro ao carregar pedidos") { api.listExploreGroupJoinRequests(groupId) }

    suspend fun decideExploreGroupJoinRequest(groupId: String, requestId: String, approve: Boolean): Result<ExploreGroup> =
        call("Erro ao responder pedido") {
            // One method covers both answers: approve picks the approve endpoint, otherwise the
            // reject one.
            if (approve) api.approveExploreGroupRequest(groupId, requestId) else api.rejectExploreGroupRequest(groupId, requestId)
        }

    suspend fun createExploreGroupInvite(groupId: String, maxUses: Int?, expiresInDays: Int?): Result<ExploreGroupInvite> =
        call("Erro ao criar convite") {
            // Null limits are left out of the body, so an empty map is sent when both are null.
            api.createExploreGroupInvite(groupId, buildMap {
                maxUses?.let { put("maxUses", it) }
                expiresInDays?.let { put("expiresInDays", it) }
            })
        }

    /**
     * Returns the invites that the server holds for this group.
     */
    suspend fun listExploreGroupInvites(groupId: String): Result<List<ExploreGroupInvite>> = call("Erro ao carregar convites") { api.listExploreGroupInvites(groupId) }

    /**
     * The invite is named by its token.
     */
    suspend fun revokeExploreGroupInvite(groupId: String, token: String): Result<Unit> =
        call("Erro ao revogar convite") { api.revokeExploreGroupInvite(groupId, token) }

    /**
     * Invites one user by id and returns the updated group.
     */
    suspend fun inviteUserToExploreGroup(groupId: String, userId: Long): Result<ExploreGroup> =
        call("Erro ao convidar usuário") { api.inviteUserToExploreGroup(groupId, userId) }

    /**
     * The read and write calls share the same GroupPermissionSettings shape.
     */
    suspend fun getGroupPermissions(groupId: String): Result<GroupPermissionSettings> = call("Erro ao carregar permissões") { api.getGroupPermissions(groupId) }

    /**
     * Sends the whole settings object and returns what the server saved.
     */
    suspend fun updateGroupPermissions(groupId: String, settings: GroupPermissionSettings): Result<GroupPermissionSettings> =
        call("Erro ao salvar permissões") { api.updateGroupPermissions(groupId, settings) }

    suspend fun setUserPermissionOverride(
        groupId: String,
        userId: Long,
        canSendMessages: Boolean,
        canSendMedia: Boolean,
        canSendStickers: Boolean
    ): Result<Map<String, Any>> = call("Erro ao restringir membro") {
        // All three flags are always sent, so one call sets the user's full override.
        api.setUserPermissionOverride(groupId, userId, mapOf(
            "canSendMessages" to canSendMessages, "canSendMedia" to canSendMedia, "canSendStickers" to canSendStickers))
    }

    /**
     * Sets the title text for one admin of the group.
     */
    suspend fun setAdminTitle(groupId: String, userId: Long, title: String): Result<Map<String, Any>> =
        call("Erro ao definir título") { api.setAdminTitle(groupId, userId, mapOf("title" to title)) }

    /**
     * Returns the group's admin log entries.
     */
    suspend fun getAdminLog(groupId: String): Result<List<AdminLogEntry>> = call("Erro ao carregar registro") { api.getAdminLog(groupId) }

    /**
     * Compares the given user with the group's members.
     */
    suspend fun getCommonMembers(groupId: String, userId: Long): Result<CommonMembers> =
        call("Erro ao carregar membros em comum") { api.getCommonMembers(groupId, userId) }

    /**
     * Boosts the group and returns the GroupBoost that the server sends.
     */
    suspend fun boostGroup(groupId: String): Result<GroupBoost> = call("Erro ao impulsionar grupo") { api.boostGroup(groupId) }

    /**
     * Returns the group's statistics.
     */
    suspend fun getGroupStats(groupId: String): Result<GroupStats> = call("Erro ao carregar estatísticas") { api.getGroupStats(groupId) }

    /**
     * Returns the group's most active members.
     */
    suspend fun getTopMembers(groupId: String): Result<List<TopMember>> = call("Erro ao carregar membros ativos") { api.getTopMembers(groupId) }

    // ── Photo comments ───────────────────────────────────────────────────────

    suspend fun getPhotoCommentQuota(): Result<PhotoCommentQuota> = call("Erro ao carregar cota") { api.getPhotoCommentQuota() }

    /**
     * Owner id, photo key and text go into PhotoCommentRequest unchanged.
     */
    suspend fun createPhotoComment(photoOwnerId: Long, photoKey: String, text: String): Result<PhotoComment> =
        call("Erro ao comentar foto") { api.createPhotoComment(PhotoCommentRequest(photoOwnerId, photoKey, text)) }

    /**
     * Comments that other users left on this user's photos.
     */
    suspend fun getReceivedPhotoComments(): Result<List<PhotoComment>> = call("Erro ao carregar comentários") { api.getReceivedPhotoComments() }

    /**
     * The fallback reads as not found, but it is used for any failure that has no readable error
     * body.
     */
    suspend fun getPhotoComment(commentId: String): Result<PhotoComment> = call("Comentário não encontrado") { api.getPhotoComment(commentId) }

    /**
     * The reply text is wrapped in PhotoCommentReplyRequest, and the answer is a
     * PhotoCommentReplyResponse, not a PhotoComment.
     */
    suspend fun replyPhotoComment(commentId: String, text: String): Result<PhotoCommentReplyResponse> =
        call("Falha ao enviar resposta.") { api.replyPhotoComment(commentId, PhotoCommentReplyRequest(text)) }
}

// Stand-in for the TalleRa backend (stubs/backend): discover, swipes, matches, daily limits,
// cooldown, boost, and the 1:1 chat over REST with its STOMP pushes.
package com.tallera.stub

import com.tallera.data.model.ChatMessage
import com.tallera.data.model.DailyLimits
import com.tallera.data.model.LikedByMeItem
import com.tallera.data.model.LikedYou
import com.tallera.data.model.Match
import com.tallera.data.model.SwipeResponse
import java.time.LocalDate
import java.time.LocalDateTime

/** Daily allowance: likes, super likes, rewinds; free first, then any active paid plan. */
private val FREE_LIMITS = Triple(20, 1, 1)
private val PAID_LIMITS = Triple(200, 5, 10)
/** After this many swipes in a day a free account waits [COOLDOWN_SECONDS] between swipes. */
const val COOLDOWN_AFTER_SWIPES = 50
const val COOLDOWN_SECONDS = 300L

class ChatState {
    class StoredMatch(val id: Long, val user1Id: Long, val user2Id: Long, var status: String, val createdAt: String,
                      var lastMsgAt: String? = null, var lastMsgPreview: String? = null, val archivedBy: MutableSet<Long> = mutableSetOf())
    val matches = mutableListOf<StoredMatch>()
    val messages = mutableMapOf<Long, MutableList<ChatMessage>>()
    val rewindsUsed = mutableMapOf<Pair<Long, LocalDate>, Int>()
    val cooldownUntil = mutableMapOf<Long, LocalDateTime>()
    val boostUntil = mutableMapOf<Long, LocalDateTime>()
    val visits = mutableListOf<Triple<Long, Long, String>>()
}

fun BackendStub.limitsOf(userId: Long): DailyLimits {
    val today = LocalDate.now()
    val mine = swipes.filter { it.swiperId == userId && it.createdAt.startsWith(today.toString()) }
    val (likes, supers, rewinds) = if (activePlan(userId) != null) PAID_LIMITS else FREE_LIMITS
    return DailyLimits(
        likesRemaining = (likes - mine.count { it.type == "LIKE" }).coerceAtLeast(0),
        superLikesRemaining = (supers - mine.count { it.type == "SUPERLIKE" }).coerceAtLeast(0),
        rewindsRemaining = (rewinds - (chats.rewindsUsed[userId to today] ?: 0)).coerceAtLeast(0),
        plan = activePlan(userId) ?: "FREE"
    )
}

fun BackendStub.matchFor(m: ChatState.StoredMatch, viewer: Long) = Match(
    m.id, m.user1Id, m.user2Id, if (viewer in m.archivedBy) "ARCHIVED" else m.status, m.lastMsgAt, m.lastMsgPreview, m.createdAt,
    users[if (m.user1Id == viewer) m.user2Id else m.user1Id]?.let { profileFor(it.id, viewer) }
)

fun BackendStub.matchBetween(a: Long, b: Long) = chats.matches.firstOrNull {
    it.status == "ACTIVE" && ((it.user1Id == a && it.user2Id == b) || (it.user1Id == b && it.user2Id == a))
}

fun BackendStub.createMatch(a: Long, b: Long) = matchBetween(a, b)
    ?: ChatState.StoredMatch(nextId(), a, b, "ACTIVE", now()).also { chats.matches += it }

/** The match [matchId] if [userId] is in it, else a refusal or 404. */
fun BackendStub.chatMatch(matchId: String, userId: Long): ChatState.StoredMatch {
    val m = chats.matches.firstOrNull { it.id.toString() == matchId } ?: throw Fail(404, "Match não encontrado")
    if (userId != m.user1Id && userId != m.user2Id) throw Fail(FORBIDDEN, "Sem acesso a este chat")
    if (m.status != "ACTIVE") throw Fail(FORBIDDEN, "Este match foi desfeito")
    return m
}

/** Creates a message from the fields the app sends, stores it and pushes it to /topic/chat.{matchId}. */
fun BackendStub.sendChatMessage(matchId: String, senderId: Long, f: Map<String, String?>): ChatMessage {
    val m = chatMatch(matchId, senderId)
    val type = f["messageType"] ?: f["type"] ?: "TEXT"
    if (type == "TEXT" && f["content"].isNullOrBlank()) throw Fail(400, "Mensagem vazia")
    val sender = user(senderId)
    val msg = ChatMessage(
        id = uuid(), matchId = matchId, senderId = senderId, senderName = sender.name,
        senderPhotoUrl = mainPhotoUrl(senderId), messageType = type, type = type,
        // a GIF comes with its URL as the content (MatchRepository.sendMessageRest): it is the media too
        content = f["content"], mediaUrl = f["mediaUrl"] ?: f["content"].takeIf { type == "GIF" }, fileName = f["fileName"], replyToId = f["replyToId"],
        audioDurationSec = f["audioDurationSec"]?.toIntOrNull(), stickerId = f["stickerId"],
        stickerPackId = f["stickerPackId"], isAnimatedSticker = f["isAnimatedSticker"]?.toBoolean(),
        isSilent = f["isSilent"]?.toBoolean(), isViewOnce = f["isViewOnce"]?.toBoolean(),
        isWithoutSound = f["isWithoutSound"]?.toBoolean(), forwardedFromMessageId = f["forwardedFromMessageId"],
        forwardedFromMatchId = f["forwardedFromMatchId"], createdAt = now(), deliveryStatus = "SENT", status = "SENT"
    )
    chats.messages.getOrPut(m.id) { mutableListOf() } += msg
    m.lastMsgAt = msg.createdAt
    m.lastMsgPreview = if (type == "TEXT") msg.content else "[$type]"
    hub.publish("/topic/chat.$matchId", gson.toJson(msg))
    return msg
}

internal fun BackendStub.registerMatchRoutes() {
    route("GET", "matches/discover") {
        val swiped = swipes.filter { it.swiperId == me }.map { it.swipedId }.toSet()
        val minAge = query("minAge")?.toInt()
        val maxAge = query("maxAge")?.toInt()
        val maxKm = query("maxDistanceKm")?.toDouble()
        val gender = query("gender")?.takeIf { it.isNotBlank() && it != "ALL" }
        users.keys.filter { it != me && it !in swiped && !isBlocked(me, it) }.map { profileFor(it, me) }.filter { p ->
            (minAge == null || (p.age ?: 0) >= minAge) && (maxAge == null || (p.age ?: 0) <= maxAge) &&
                (gender == null || gender.split(",").any { p.gender.equals(it.trim(), ignoreCase = true) }) &&
                (query("goal").isNullOrBlank() || p.relationshipGoal.equals(query("goal"), ignoreCase = true)) &&
                (query("onlyVerified") != "true" || p.verified) && (query("onlyOnline") != "true" || p.online == true) &&
                (maxKm == null || p.distance == null || p.distance!! <= maxKm)
        }.sortedByDescending { (chats.boostUntil[it.id] ?: LocalDateTime.MIN) > LocalDateTime.now() }
    }
    route("POST", "matches/swipe") {
        val swipedId = json().get("swipedId").asLong
        val type = str("type") ?: "LIKE"
        if (type !in setOf("LIKE", "NOPE", "SUPERLIKE")) throw Fail(400, "Tipo de swipe inválido")
        user(swipedId)
        chats.cooldownUntil[me]?.let { if (it > LocalDateTime.now()) throw Fail(429, "Aguarde o fim do intervalo") }
        val limits = limitsOf(me)
        if (type == "LIKE" && limits.likesRemaining <= 0) throw Fail(429, "Limite diário de curtidas atingido")
        if (type == "SUPERLIKE" && limits.superLikesRemaining <= 0) throw Fail(429, "Limite diário de super likes atingido")
        swipes.removeAll { it.swiperId == me && it.swipedId == swipedId }
        swipes += BackendStub.Swipe(me, swipedId, type, now())
        val today = LocalDate.now().toString()
        if (activePlan(me) == null && swipes.count { it.swiperId == me && it.createdAt.startsWith(today) } % COOLDOWN_AFTER_SWIPES == 0) {
            chats.cooldownUntil[me] = LocalDateTime.now().plusSeconds(COOLDOWN_SECONDS)
        }
        val likedBack = type != "NOPE" && swipes.any { it.swiperId == swipedId && it.swipedId == me && it.type != "NOPE" }
        val match = if (likedBack) matchFor(createMatch(me, swipedId), me) else null
        SwipeResponse(likedBack, match, type)
    }
    route("POST", "matches/undo-last-swipe") {
        val last = swipes.lastOrNull { it.swiperId == me } ?: throw Fail(404, "Nenhum swipe para desfazer")
        if (limitsOf(me).rewindsRemaining <= 0) throw Fail(FORBIDDEN, "Sem rewinds restantes hoje")
        swipes.remove(last)
        chats.rewindsUsed.merge(me to LocalDate.now(), 1, Int::plus)
        matchBetween(me, last.swipedId)?.takeIf { chats.messages[it.id].isNullOrEmpty() }?.let { chats.matches.remove(it) }
        Unit
    }
    route("GET", "matches/list") {
        chats.matches.filter { (it.user1Id == me || it.user2Id == me) && it.status == "ACTIVE" }.map { matchFor(it, me) }
    }
    route("POST", "matches/{matchId}/unmatch") {
        chatMatch(path.getValue("matchId"), me).status = "UNMATCHED"
        Unit
    }
    route("POST", "matches/{matchId}/archive") {
        chatMatch(path.getValue("matchId"), me).archivedBy += me
        Unit
    }
    route("GET", "matches/likes-you") {
        val answered = swipes.filter { it.swiperId == me }.map { it.swipedId }.toSet()
        swipes.filter { it.swipedId == me && it.type != "NOPE" && it.swiperId !in answered && it.swiperId in users && !isBlocked(me, it.swiperId) }
            .map { LikedYou(it.swiperId, it.type, it.createdAt, profileFor(it.swiperId, me)) }
    }
    route("GET", "matches/liked-by-me") {
        swipes.filter { it.swiperId == me && it.type != "NOPE" && it.swipedId in users }
            .map { LikedByMeItem(it.swipedId, it.type, it.createdAt, profileFor(it.swipedId, me)) }
    }
    route("GET", "matches/limits") { limitsOf(me) }
    route("GET", "matches/cooldown") {
        val until = chats.cooldownUntil[me]
        val left = if (until == null) 0L else java.time.Duration.between(LocalDateTime.now(), until).seconds.coerceAtLeast(0)
        mapOf("remainingSeconds" to left)
    }
    route("POST", "matches/boost/activate") {
        if (activePlan(me) == null) throw Fail(FORBIDDEN, "Boost disponível apenas para assinantes")
        chats.boostUntil[me] = LocalDateTime.now().plusMinutes(BOOST.durationMinutes!!.toLong())
        Unit
    }
    route("POST", "users/visits/{userId}") {
        val id = long("userId")
        user(id)
        if (id != me) chats.visits += Triple(me, id, now())
        mapOf("status" to "ok")
    }
    route("GET", "users/me/visitors") {
        chats.visits.filter { it.second == me && it.first in users }.asReversed().distinctBy { it.first }
            .map { com.tallera.data.model.ProfileVisitor(it.first, it.third, profileFor(it.first, me)) }
    }
}

internal fun BackendStub.registerChatRoutes() {
    fun Map<String, Any?>.strings() = mapValues { it.value?.toString() }
    fun findMessage(id: String, userId: Long): Pair<ChatState.StoredMatch, Int> {
        for ((matchId, list) in chats.messages) {
            val i = list.indexOfFirst { it.id == id }
            if (i >= 0) return chatMatch(matchId.toString(), userId) to i
        }
        throw Fail(404, "Mensagem não encontrada")
    }
    fun BackendStub.Call.replace(id: String, change: (ChatMessage) -> ChatMessage): ChatMessage {
        val (m, i) = findMessage(id, me)
        val list = chats.messages.getValue(m.id)
        list[i] = change(list[i])
        hub.publish("/topic/chat.${m.id}", gson.toJson(list[i]))
        return list[i]
    }

    route("GET", "chat/{matchId}/messages") {
        val m = chatMatch(path.getValue("matchId"), me)
        chats.messages[m.id].orEmpty().takeLast(query("limit")?.toInt() ?: 50)
    }
    route("POST", "chat/{matchId}/messages") {
        @Suppress("UNCHECKED_CAST")
        sendChatMessage(path.getValue("matchId"), me, (gson.fromJson(json(), Map::class.java) as Map<String, Any?>).strings())
    }
    route("POST", "chat/{matchId}/messages/upload") {
        val (fields, files) = parts
        val upload = files.values.firstOrNull() ?: throw Fail(400, "Arquivo ausente")
        val url = store(upload)
        val msg = sendChatMessage(path.getValue("matchId"), me, fields + mapOf(
            "messageType" to (fields["type"] ?: "IMAGE"), "mediaUrl" to url, "fileName" to upload.fileName))
        mapOf("url" to url, "mediaUrl" to url, "messageId" to msg.id, "message" to msg)
    }
    route("POST", "chat/messages/{messageId}/react") {
        val emoji = str("emoji") ?: throw Fail(400, "emoji ausente")
        val msg = replace(path.getValue("messageId")) { it.copy(reactions = toggleReaction(it.reactions, emoji, me)) }
        mapOf("messageId" to msg.id, "reactions" to msg.reactions)
    }
    route("DELETE", "chat/messages/{messageId}") {
        val (m, i) = findMessage(path.getValue("messageId"), me)
        if (chats.messages.getValue(m.id)[i].senderId != me) throw Fail(FORBIDDEN, "Só o autor pode apagar")
        replace(path.getValue("messageId")) { it.copy(deletedAt = now(), content = null, mediaUrl = null) }
        Unit
    }
    route("PATCH", "chat/messages/{messageId}") {
        val (m, i) = findMessage(path.getValue("messageId"), me)
        if (chats.messages.getValue(m.id)[i].senderId != me) throw Fail(FORBIDDEN, "Só o autor pode editar")
        val content = str("content")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "Mensagem vazia")
        replace(path.getValue("messageId")) { it.copy(content = content, editedAt = now()) }
    }
    route("POST", "chat/messages/{messageId}/view-once/open") {
        replace(path.getValue("messageId")) { msg ->
            if (msg.isViewOnce != true) throw Fail(400, "Mensagem não é de visualização única")
            if (msg.viewOnceOpenedAt != null) throw Fail(410, "Mensagem já visualizada")
            msg.copy(viewOnceOpenedAt = now())
        }
    }
    route("PUT", "chat/{matchId}/read") {
        val m = chatMatch(path.getValue("matchId"), me)
        val list = chats.messages[m.id] ?: return@route Unit
        list.replaceAll { if (it.senderId != me && it.readAt == null) it.copy(readAt = now(), deliveryStatus = "READ") else it }
        hub.publish("/topic/chat.${m.id}", gson.toJson(mapOf("event" to "ALL_READ", "matchId" to m.id.toString(), "byUserId" to me)))
        Unit
    }
    route("GET", "chat/{matchId}/permissions") {
        val m = chatMatch(path.getValue("matchId"), me)
        val other = if (m.user1Id == me) m.user2Id else m.user1Id
        mapOf("canSendMessages" to !isBlocked(me, other), "canSendMedia" to !isBlocked(me, other),
            "canSendVoice" to !isBlocked(me, other))
    }
}

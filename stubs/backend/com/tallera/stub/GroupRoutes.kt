// Stand-in for the TalleRa backend (stubs/backend): Explore groups, their chat (messages, polls,
// reactions, pins, saved and scheduled messages, read receipts) and its STOMP pushes.
package com.tallera.stub

import com.tallera.data.model.AdminLogEntry
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.model.GroupBoost
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.model.StickerInfo
import com.tallera.data.model.StickerPack
import java.time.LocalDateTime

class GroupState {
    class Group(
        val id: String, var name: String, var handle: String, val ownerId: Long, val createdAt: String,
        var coverUrl: String? = null, var description: String? = null, var allowedGenders: List<String> = listOf("MALE", "FEMALE"),
        var minAge: Int? = null, var maxAge: Int? = null, var maxMembers: Int? = null, var requireVerified: Boolean = false,
        var privateGroup: Boolean = false, var slowModeSeconds: Int? = null, var requiresApproval: Boolean = false
    ) {
        val members = linkedMapOf<Long, String>()
        val bans = linkedMapOf<Long, String?>()
        val memberMutes = mutableMapOf<Long, LocalDateTime>()
        val mutedBy = mutableMapOf<Long, LocalDateTime>()
        val requests = mutableListOf<Triple<String, Long, String>>()
        val invites = mutableListOf<ExploreGroupInvite>()
        val posts = mutableListOf<ExploreGroupPost>()
        val messages = mutableListOf<ExploreGroupMessage>()
        val scheduled = mutableListOf<ExploreGroupMessage>()
        val saved = mutableMapOf<Long, MutableMap<String, String>>()
        val adminLog = mutableListOf<AdminLogEntry>()
        val boosts = mutableListOf<GroupBoost>()
        var permissions = GroupPermissionSettings(groupId = id)
    }
    val groups = linkedMapOf<String, Group>()
    val stickerPacks = mutableListOf<StickerPack>()
}

fun BackendStub.group(id: String) = groups.groups[id] ?: throw Fail(404, "Grupo não encontrado")

fun GroupState.Group.isModerator(userId: Long) = members[userId] == "OWNER" || members[userId] == "MODERATOR"

fun BackendStub.groupFor(g: GroupState.Group, viewer: Long) = ExploreGroup(
    id = g.id, name = g.name, handle = g.handle, coverUrl = g.coverUrl, description = g.description, ownerId = g.ownerId,
    memberCount = g.members.size, joined = viewer in g.members, moderator = g.isModerator(viewer),
    allowedGenders = g.allowedGenders, minAge = g.minAge, maxAge = g.maxAge, maxMembers = g.maxMembers,
    requireVerified = g.requireVerified, featuredMemberUserIds = g.members.keys.take(3).toList(),
    featuredMembers = g.members.keys.take(3).map { memberSummary(g, it) }, createdAt = g.createdAt,
    privateGroup = g.privateGroup, slowModeSeconds = g.slowModeSeconds,
    notificationsMuted = (g.mutedBy[viewer] ?: LocalDateTime.MIN) > LocalDateTime.now(),
    requiresApproval = g.requiresApproval, pendingRequestsCount = if (g.isModerator(viewer)) g.requests.size.toLong() else 0
)

fun BackendStub.memberSummary(g: GroupState.Group, userId: Long) = user(userId).let { p ->
    ExploreGroupMemberSummary(userId, p.name, p.username, mainPhotoUrl(userId), p.verified,
        p.online == true, p.lastActiveAt, activePlan(userId) ?: "FREE", g.members[userId])
}

fun BackendStub.logAdmin(g: GroupState.Group, actor: Long, action: String, target: Long? = null, details: String? = null) {
    g.adminLog += AdminLogEntry(uuid(), g.id, actor, users[actor]?.name, action, target, target?.let { users[it]?.name }, details, now())
}

/** A member who may post: not banned, not muted by a moderator, within the anti-spam limits. */
fun BackendStub.checkCanPost(g: GroupState.Group, userId: Long, kind: String) {
    if (userId !in g.members) throw Fail(FORBIDDEN, "Entre no grupo para enviar mensagens")
    if ((g.memberMutes[userId] ?: LocalDateTime.MIN) > LocalDateTime.now()) throw Fail(FORBIDDEN, "Você está silenciado neste grupo")
    if (g.isModerator(userId)) return
    val p = g.permissions
    val override = p.userOverrides?.get(userId.toString())
    val allowed = when (kind) {
        "TEXT" -> p.membersCanSendMessages
        "STICKER" -> p.membersCanSendStickers
        "POLL", "QUIZ" -> p.membersCanSendPolls
        "VOICE", "AUDIO" -> p.membersCanSendVoice
        "FILE" -> p.membersCanSendFiles
        else -> p.membersCanSendMedia
    }
    if (!allowed || override?.canSendMessages == false) throw Fail(FORBIDDEN, "Envio não permitido neste grupo")
    val recent = g.messages.filter { it.createdAt != null && LocalDateTime.parse(it.createdAt) > LocalDateTime.now().minusMinutes(1) }
    if (recent.count { it.senderId == userId } >= p.maxMessagesPerMinute) throw Fail(429, "Muitas mensagens por minuto")
    if (g.messages.takeLast(p.maxConsecutiveMessages).let { last -> last.size == p.maxConsecutiveMessages && last.all { it.senderId == userId } }) {
        throw Fail(429, "Muitas mensagens seguidas")
    }
}

/** Stores a new group message and pushes it to /topic/explore-group.{groupId}. */
fun BackendStub.postGroupMessage(g: GroupState.Group, senderId: Long, build: (ExploreGroupMessage) -> ExploreGroupMessage): ExploreGroupMessage {
    val sender = user(senderId)
    val base = ExploreGroupMessage(id = uuid(), groupId = g.id, senderId = senderId, senderName = sender.name,
        senderPhotoUrl = mainPhotoUrl(senderId), content = "", createdAt = now())
    val msg = build(base).let { m -> m.copy(hashtags = Regex("#(\\w+)").findAll(m.content).map { it.groupValues[1] }.toList().ifEmpty { null }) }
    checkCanPost(g, senderId, msg.messageType ?: "TEXT")
    if (g.permissions.bannedWords.any { msg.content.contains(it, ignoreCase = true) }) throw Fail(400, "Mensagem contém palavra proibida")
    g.messages += msg
    hub.publish("/topic/explore-group.${g.id}", gson.toJson(msg))
    return msg
}

fun BackendStub.replaceGroupMessage(g: GroupState.Group, messageId: String, change: (ExploreGroupMessage) -> ExploreGroupMessage): ExploreGroupMessage {
    val i = g.messages.indexOfFirst { it.id == messageId }
    if (i < 0) throw Fail(404, "Mensagem não encontrada")
    g.messages[i] = change(g.messages[i])
    hub.publish("/topic/explore-group.${g.id}", gson.toJson(g.messages[i]))
    return g.messages[i]
}

fun BackendStub.joinGroup(g: GroupState.Group, userId: Long) {
    if (userId in g.bans) throw Fail(FORBIDDEN, "Você foi banido deste grupo")
    if (g.maxMembers != null && g.members.size >= g.maxMembers!!) throw Fail(FORBIDDEN, "Grupo cheio")
    val p = user(userId)
    if (g.requireVerified && !p.verified) throw Fail(FORBIDDEN, "Grupo exclusivo para perfis verificados")
    if (p.gender.isNotBlank() && g.allowedGenders.isNotEmpty() && g.allowedGenders.none { it.equals(p.gender, true) }) {
        throw Fail(FORBIDDEN, "Este grupo não aceita seu gênero")
    }
    g.members[userId] = g.members[userId] ?: "MEMBER"
    postGroupMessage(g, userId) { it.copy(content = "${p.name} entrou no grupo", messageType = "SYSTEM", isSystemMessage = true, systemEventType = "JOIN", systemEventTargetUserId = userId) }
}

internal fun BackendStub.registerGroupRoutes() {
    fun BackendStub.Call.g() = group(path.getValue("groupId"))
    fun BackendStub.Call.member(): GroupState.Group = g().also { if (me !in it.members) throw Fail(FORBIDDEN, "Você não é membro deste grupo") }
    fun Any?.text(): String? = (this as? com.google.gson.JsonElement)?.takeIf { !it.isJsonNull }?.asString

    route("POST", "explore/groups") {
        val req = body(com.tallera.data.model.ExploreGroupRequest::class.java)
        if (req.name.isBlank() || !req.handle.matches(Regex("[a-zA-Z0-9_]{3,32}"))) throw Fail(400, "Nome e @handle (3 a 32 letras, números ou _) são obrigatórios")
        if (groups.groups.values.any { it.handle.equals(req.handle, true) }) throw Fail(409, "Este @handle já está em uso")
        val g = GroupState.Group(uuid(), req.name.trim(), req.handle, me, now(), req.coverUrl, req.description, req.allowedGenders, maxAge = req.maxAge)
        g.members[me] = "OWNER"
        groups.groups[g.id] = g
        groupFor(g, me)
    }
    route("GET", "explore/groups") {
        val q = query("q")?.trim()?.lowercase()
        groups.groups.values.filter { g ->
            (!g.privateGroup || me in g.members) &&
                (q.isNullOrEmpty() || g.name.lowercase().contains(q) || g.handle.lowercase().contains(q.removePrefix("@")) ||
                    g.description.orEmpty().lowercase().contains(q))
        }.sortedByDescending { g -> g.boosts.count { (it.expiresAt ?: "") > now() } * 1000 + g.members.size }.map { groupFor(it, me) }
    }
    route("GET", "explore/groups/handle/{handle}/availability") {
        val handle = path.getValue("handle")
        mapOf("handle" to handle, "available" to (handle.matches(Regex("[a-zA-Z0-9_]{3,32}")) && groups.groups.values.none { it.handle.equals(handle, true) }))
    }
    route("GET", "explore/groups/stickers/packs") { groups.stickerPacks }
    route("POST", "explore/groups/banner") {
        val upload = parts.second.values.firstOrNull() ?: throw Fail(400, "Arquivo ausente")
        mapOf("url" to store(upload))
    }
    route("POST", "explore/groups/invites/{token}/join") {
        val g = groups.groups.values.firstOrNull { g -> g.invites.any { it.token == path["token"] } } ?: throw Fail(404, "Convite inválido")
        val i = g.invites.indexOfFirst { it.token == path["token"] }
        val invite = g.invites[i]
        if (invite.revoked || (invite.maxUses != null && invite.usedCount >= invite.maxUses!!) ||
            (invite.expiresAt != null && invite.expiresAt!! < now())) throw Fail(410, "Convite expirado")
        if (me !in g.members) {
            joinGroup(g, me)
            g.invites[i] = invite.copy(usedCount = invite.usedCount + 1)
        }
        groupFor(g, me)
    }
    route("GET", "explore/groups/{groupId}") { g().let { if (it.privateGroup && me !in it.members) throw Fail(404, "Grupo não encontrado"); groupFor(it, me) } }
    route("DELETE", "explore/groups/{groupId}") {
        val g = g()
        if (g.ownerId != me) throw Fail(FORBIDDEN, "Só o dono pode excluir o grupo")
        groups.groups.remove(g.id)
        hub.publish("/topic/explore-group.${g.id}.delete", gson.toJson(g.id))
        mapOf("message" to "Grupo excluído")
    }
    route("POST", "explore/groups/{groupId}/join") {
        val g = g()
        if (me in g.members) return@route groupFor(g, me)
        if (g.requiresApproval || g.privateGroup) {
            if (me in g.bans) throw Fail(FORBIDDEN, "Você foi banido deste grupo")
            if (g.requests.none { it.second == me }) g.requests += Triple(uuid(), me, now())
        } else joinGroup(g, me)
        groupFor(g, me)
    }
    route("POST", "explore/groups/{groupId}/leave") {
        val g = member()
        if (g.ownerId == me) throw Fail(400, "O dono não pode sair; exclua o grupo ou transfira a posse")
        g.members.remove(me)
        postGroupMessage(g, g.ownerId) { it.copy(content = "${user(me).name} saiu do grupo", messageType = "SYSTEM", isSystemMessage = true, systemEventType = "LEAVE", systemEventTargetUserId = me) }
        mapOf("message" to "Você saiu do grupo")
    }
    route("GET", "explore/groups/{groupId}/members") { g().let { g -> g.members.keys.filter { it in users }.map { memberSummary(g, it) } } }
    route("GET", "explore/groups/{groupId}/messages") {
        val g = member()
        g.messages.filter { it.deletedAt == null || it.senderId == me }.takeLast(query("limit")?.toInt() ?: 50)
    }
    route("POST", "explore/groups/{groupId}/messages") {
        val b = json()
        val content = b.get("content").text() ?: b.get("text").text() ?: ""
        val type = b.get("messageType").text() ?: "TEXT"
        if (type == "TEXT" && content.isBlank()) throw Fail(400, "Mensagem vazia")
        postGroupMessage(member(), me) {
            it.copy(content = content, messageType = type, mediaUrl = b.get("mediaUrl").text(), fileName = b.get("fileName").text(),
                mediaUrls = b.get("mediaUrls").text()?.split(","), pinnedAt = if (b.get("isPinned").text() == "true") it.createdAt else null,
                fileSize = b.get("fileSize").text()?.toLongOrNull(), audioDurationSec = b.get("audioDurationSec").text()?.toIntOrNull(),
                replyToId = b.get("replyToId").text(), formattedContent = b.get("formattedContent").text(),
                isMediaSpoiler = b.get("isSpoiler").text()?.toBoolean() ?: b.get("isMediaSpoiler").text()?.toBoolean(),
                isSilent = b.get("isSilent").text()?.toBoolean(), isViewOnce = b.get("isViewOnce").text()?.toBoolean(),
                isWithoutSound = b.get("isWithoutSound").text()?.toBoolean(),
                forwardedFromGroupId = b.get("forwardedFromGroupId").text(), forwardedFromMessageId = b.get("forwardedFromMessageId").text())
        }
    }
    route("POST", "explore/groups/{groupId}/messages/media") {
        member()
        val upload = parts.second.values.firstOrNull() ?: throw Fail(400, "Arquivo ausente")
        val type = when {
            upload.contentType.startsWith("image/") -> "IMAGE"
            upload.contentType.startsWith("video/") -> "VIDEO"
            upload.contentType.startsWith("audio/") -> "VOICE"
            else -> "FILE"
        }
        mapOf("url" to store(upload), "messageType" to type, "fileName" to upload.fileName, "fileSize" to upload.bytes.size)
    }
    route("DELETE", "explore/groups/{groupId}/messages/{messageId}") {
        val g = member()
        // a message scheduled by the user and not yet sent is simply dropped
        if (g.scheduled.removeIf { it.id == path["messageId"] && it.senderId == me }) return@route Unit
        val msg = g.messages.firstOrNull { it.id == path["messageId"] } ?: throw Fail(404, "Mensagem não encontrada")
        if (msg.senderId != me && !g.isModerator(me)) throw Fail(FORBIDDEN, "Sem permissão para apagar")
        replaceGroupMessage(g, msg.id!!) { it.copy(deletedAt = now()) }
        hub.publish("/topic/explore-group.${g.id}.delete", gson.toJson(msg.id))
        if (msg.senderId != me) logAdmin(g, me, "DELETE_MESSAGE", msg.senderId)
        Unit
    }
    route("POST", "explore/groups/{groupId}/messages/batch-delete") {
        val g = member()
        val ids = body(Array<String>::class.java).toList()
        val deletable = g.messages.filter { it.id in ids && (it.senderId == me || g.isModerator(me)) && it.deletedAt == null }
        deletable.forEach { m ->
            replaceGroupMessage(g, m.id!!) { it.copy(deletedAt = now()) }
            hub.publish("/topic/explore-group.${g.id}.delete", gson.toJson(m.id))
        }
        mapOf("deleted" to deletable.size)
    }
    route("PATCH", "explore/groups/{groupId}/messages/{messageId}") {
        val g = member()
        val content = str("content")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "Mensagem vazia")
        replaceGroupMessage(g, path.getValue("messageId")) {
            if (it.senderId != me) throw Fail(FORBIDDEN, "Só o autor pode editar")
            it.copy(content = content, editedAt = now(), formattedContent = str("formattedContent"))
        }
    }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/view-once/open") {
        val msg = replaceGroupMessage(member(), path.getValue("messageId")) {
            if (it.isViewOnce != true) throw Fail(400, "Mensagem não é de visualização única")
            it.copy(viewOnceOpenedAt = it.viewOnceOpenedAt ?: now())
        }
        mapOf("messageId" to msg.id, "viewOnceOpenedAt" to msg.viewOnceOpenedAt)
    }
    route("POST", "explore/groups/{groupId}/messages/poll") {
        val b = json()
        val options = b.getAsJsonArray("options")?.map { it.asString }.orEmpty()
        if (b.get("question").text().isNullOrBlank() || options.size < 2) throw Fail(400, "Enquete precisa de pergunta e ao menos 2 opções")
        val quiz = b.get("correctOption").text() != null
        postGroupMessage(member(), me) {
            it.copy(content = b.get("question").text()!!, messageType = if (quiz) "QUIZ" else "POLL", pollQuestion = b.get("question").text(),
                pollOptions = options, pollVotes = emptyMap(), pollMultipleChoice = b.get("multipleChoice").text()?.toBoolean() ?: false,
                pollCorrectOption = b.get("correctOption").text()?.toDouble()?.toInt(), pollExplanation = b.get("explanation").text(),
                pollDeadline = b.get("deadline").text(), pollAnonymous = b.get("anonymous").text()?.toBoolean() ?: false)
        }
    }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/vote") {
        val option = json().get("optionIndex")?.asInt ?: json().get("option")?.asInt ?: throw Fail(400, "optionIndex ausente")
        replaceGroupMessage(member(), path.getValue("messageId")) { msg ->
            val options = msg.pollOptions ?: throw Fail(400, "Mensagem não é enquete")
            if (option !in options.indices) throw Fail(400, "Opção inválida")
            if (msg.pollDeadline != null && msg.pollDeadline!! < LocalDateTime.now().toString()) throw Fail(400, "Enquete encerrada")
            val votes = msg.pollVotes.orEmpty().mapValues { it.value.toMutableList() }.toMutableMap()
            if (msg.messageType == "QUIZ" && votes.values.any { me in it }) throw Fail(400, "Você já respondeu")
            if (msg.pollMultipleChoice != true) votes.values.forEach { it.remove(me) }
            val list = votes.getOrPut(option.toString()) { mutableListOf() }
            if (me in list) list.remove(me) else list += me
            msg.copy(pollVotes = votes.filterValues { it.isNotEmpty() })
        }
    }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/reactions") {
        val emoji = str("emoji") ?: throw Fail(400, "emoji ausente")
        replaceGroupMessage(member(), path.getValue("messageId")) { it.copy(reactions = toggleReaction(it.reactions, emoji, me)) }
    }
    route("GET", "explore/groups/{groupId}/messages/pinned") { member().messages.filter { it.pinnedAt != null && it.deletedAt == null } }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/pin") {
        val g = member()
        if (!g.isModerator(me) && !g.permissions.membersCanPinMessages) throw Fail(FORBIDDEN, "Sem permissão para fixar")
        replaceGroupMessage(g, path.getValue("messageId")) { it.copy(pinnedAt = if (it.pinnedAt == null) now() else null) }
    }
    route("GET", "explore/groups/{groupId}/messages/saved") {
        val g = member()
        g.saved[me].orEmpty().map { (messageId, at) -> com.tallera.data.model.SavedMessage(null, me, g.id, messageId, at) }
    }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/save") {
        val g = member()
        if (g.messages.none { it.id == path["messageId"] }) throw Fail(404, "Mensagem não encontrada")
        g.saved.getOrPut(me) { linkedMapOf() }[path.getValue("messageId")] = now()
        com.tallera.data.model.SavedMessage(uuid(), me, g.id, path.getValue("messageId"), now())
    }
    route("DELETE", "explore/groups/{groupId}/messages/{messageId}/save") {
        member().saved[me]?.remove(path.getValue("messageId"))
        Unit
    }
    route("POST", "explore/groups/{groupId}/messages/scheduled") {
        val g = member()
        val at = str("scheduledAt")?.let { LocalDateTime.parse(it.removeSuffix("Z").take(19)) } ?: throw Fail(400, "scheduledAt ausente")
        checkCanPost(g, me, "TEXT")
        val msg = ExploreGroupMessage(id = uuid(), groupId = g.id, senderId = me, senderName = user(me).name,
            content = str("content").orEmpty(), scheduledAt = at.toString(), createdAt = now())
        if (at <= LocalDateTime.now()) postGroupMessage(g, me) { msg } else g.scheduled += msg
        msg
    }
    route("GET", "explore/groups/{groupId}/messages/search") {
        val g = member()
        val q = query("q")?.lowercase()
        g.messages.filter { m ->
            m.deletedAt == null && (q.isNullOrBlank() || m.content.lowercase().contains(q)) &&
                (query("senderId") == null || m.senderId.toString() == query("senderId")) &&
                (query("type") == null || m.messageType == query("type")) &&
                (query("after") == null || (m.createdAt ?: "") >= query("after")!!) &&
                (query("before") == null || (m.createdAt ?: "") <= query("before")!!)
        }.takeLast(query("limit")?.toInt() ?: 30)
    }
    route("GET", "explore/groups/{groupId}/messages/hashtags/{hashtag}") {
        val tag = path.getValue("hashtag").removePrefix("#")
        member().messages.filter { m -> m.deletedAt == null && m.hashtags.orEmpty().any { it.equals(tag, true) } }.takeLast(query("limit")?.toInt() ?: 30)
    }
    route("GET", "explore/groups/{groupId}/hashtags/trending") {
        member().messages.flatMap { it.hashtags.orEmpty() }.groupingBy { it.lowercase() }.eachCount().entries
            .sortedByDescending { it.value }.take(10).map { it.key }
    }
    route("GET", "explore/groups/{groupId}/events") {
        member().messages.filter { it.systemEventType == "JOIN" || it.systemEventType == "LEAVE" }.takeLast(query("limit")?.toInt() ?: 30)
    }
    route("GET", "explore/groups/{groupId}/similar") {
        val g = g()
        groups.groups.values.filter { it.id != g.id && !it.privateGroup }
            .sortedByDescending { o -> o.members.keys.count { it in g.members } }.take(5).map { groupFor(it, me) }
    }
    route("POST", "explore/groups/{groupId}/messages/{messageId}/read") {
        val msg = replaceGroupMessage(member(), path.getValue("messageId")) { it.copy(readBy = it.readBy.orEmpty() + (me.toString() to (it.readBy?.get(me.toString()) ?: now()))) }
        mapOf("messageId" to msg.id, "readCount" to msg.readBy.orEmpty().size)
    }
    route("GET", "explore/groups/{groupId}/messages/{messageId}/read-by") {
        val msg = member().messages.firstOrNull { it.id == path["messageId"] } ?: throw Fail(404, "Mensagem não encontrada")
        msg.readBy.orEmpty().mapNotNull { (id, at) ->
            users[id.toLong()]?.let { mapOf("userId" to it.id, "name" to it.name, "username" to it.username, "verified" to it.verified,
                "photoUrl" to mainPhotoUrl(it.id), "readAt" to at, "online" to (it.online == true), "lastActiveAt" to it.lastActiveAt) }
        }
    }
    route("POST", "explore/groups/{groupId}/messages/sticker") {
        val b = json()
        postGroupMessage(member(), me) {
            it.copy(messageType = "STICKER", mediaUrl = b.get("stickerUrl").text() ?: b.get("mediaUrl").text(),
                stickerId = b.get("stickerId").text(), stickerPackId = b.get("packId").text() ?: b.get("stickerPackId").text(),
                isAnimatedSticker = b.get("isAnimated").text()?.toBoolean(), replyToId = b.get("replyToId").text())
        }
    }
    route("POST", "explore/groups/{groupId}/messages/contact") {
        val contact = user(json().get("contactUserId")?.asLong ?: json().get("userId").asLong)
        postGroupMessage(member(), me) {
            it.copy(messageType = "CONTACT", content = contact.name, contactUserId = contact.id, contactName = contact.name,
                contactPhotoUrl = mainPhotoUrl(contact.id))
        }
    }
    route("POST", "explore/groups/{groupId}/mute") {
        val g = member()
        val minutes = json().get("minutes")?.asLong ?: json().get("durationMinutes")?.asLong ?: 0
        g.mutedBy[me] = if (minutes <= 0) LocalDateTime.MIN else LocalDateTime.now().plusMinutes(minutes)
        mapOf("notificationsMuted" to (minutes > 0), "mutedUntil" to g.mutedBy[me].toString())
    }
    route("GET", "explore/groups/{groupId}/posts") {
        val g = g()
        g.posts.map { it.copy(mine = it.authorId == me, canInteract = me in g.members, viewerFollowsAuthor = social.follows.contains(me to it.authorId)) }
    }
    route("POST", "explore/groups/{groupId}/posts") {
        val g = member()
        val content = str("content")
        if (content.isNullOrBlank() && str("mediaUrl").isNullOrBlank()) throw Fail(400, "Post vazio")
        ExploreGroupPost(uuid(), g.id, me, content, str("mediaUrl"), now(), mine = true, canInteract = true).also { g.posts.add(0, it) }
    }
    route("POST", "explore/groups/{groupId}/posts/{postId}/reactions") {
        val g = member()
        val i = g.posts.indexOfFirst { it.id == path["postId"] }.takeIf { it >= 0 } ?: throw Fail(404, "Post não encontrado")
        val reaction = com.tallera.data.model.ExploreGroupPostReaction(uuid(), g.posts[i].id, g.id, me, str("emoji") ?: "❤️", now())
        g.posts[i] = g.posts[i].copy(reactions = g.posts[i].reactions.filter { it.userId != me } + reaction)
        reaction
    }
    route("POST", "explore/groups/{groupId}/posts/{postId}/comments") {
        val g = member()
        val i = g.posts.indexOfFirst { it.id == path["postId"] }.takeIf { it >= 0 } ?: throw Fail(404, "Post não encontrado")
        val text = str("content")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "Comentário vazio")
        val comment = com.tallera.data.model.ExploreGroupPostComment(uuid(), g.posts[i].id, g.id, me, text, now())
        g.posts[i] = g.posts[i].copy(comments = g.posts[i].comments + comment)
        comment
    }
}

internal fun BackendStub.seedGroups(userIds: List<Long>) {
    val g = GroupState.Group(uuid(), "Café & Conversa", "cafe_conversa", userIds[1], now(), description = "Um grupo para conversar sobre tudo")
    groups.groups[g.id] = g
    userIds.forEach { g.members[it] = if (it == g.ownerId) "OWNER" else "MEMBER" }
    postGroupMessage(g, userIds[1]) { it.copy(content = "Bem-vindos ao #cafe! Apresentem-se por aqui.") }
    postGroupMessage(g, userIds[2]) { it.copy(content = "Oi gente! Alguém indica um café em Pinheiros?") }
    val stickers = (1..4).map { i -> StickerInfo("st-$i", store(BackendStub.Upload(placeholderPng(java.awt.Color(0xFF, 0xC1, 0x07 * i)), "sticker-$i.png", "image/png")), emoji = listOf("😀", "😍", "😂", "👍")[i - 1]) }
    groups.stickerPacks += StickerPack("pack-basic", "Básico", "tallera", stickers.first().url, stickers)
}

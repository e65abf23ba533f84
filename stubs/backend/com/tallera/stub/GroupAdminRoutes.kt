// Stand-in for the TalleRa backend (stubs/backend): Explore group administration: settings,
// moderators, members, bans and mutes, join requests, invites, permissions, admin log, boosts
// and statistics.
package com.tallera.stub

import com.tallera.data.model.BoostPerk
import com.tallera.data.model.CommonMembers
import com.tallera.data.model.ExploreGroupInvite
import com.tallera.data.model.GroupBoost
import com.tallera.data.model.GroupPermissionSettings
import com.tallera.data.model.GroupStats
import com.tallera.data.model.TopMember
import com.tallera.data.model.UserPermissionOverride
import java.time.LocalDate
import java.time.LocalDateTime

internal fun BackendStub.registerGroupAdminRoutes() {
    fun BackendStub.Call.admin(): GroupState.Group = group(path.getValue("groupId")).also {
        if (!it.isModerator(me)) throw Fail(FORBIDDEN, "Apenas administradores")
    }
    fun BackendStub.Call.owner(): GroupState.Group = group(path.getValue("groupId")).also {
        if (it.ownerId != me) throw Fail(FORBIDDEN, "Apenas o dono do grupo")
    }
    fun BackendStub.Call.target(g: GroupState.Group): Long = long("userId").also {
        if (it == g.ownerId) throw Fail(FORBIDDEN, "O dono do grupo não pode ser alterado")
    }

    route("PATCH", "explore/groups/{groupId}") {
        val g = group(path.getValue("groupId"))
        if (!g.isModerator(me) && !g.permissions.membersCanChangeInfo) throw Fail(FORBIDDEN, "Sem permissão para editar o grupo")
        val b = json()
        fun s(k: String) = b.get(k)?.takeIf { !it.isJsonNull }
        s("name")?.asString?.takeIf { it.isNotBlank() }?.let { g.name = it }
        s("handle")?.asString?.let { h ->
            if (groups.groups.values.any { it.id != g.id && it.handle.equals(h, true) }) throw Fail(409, "Este @handle já está em uso")
            g.handle = h
        }
        s("description")?.let { g.description = it.asString }
        s("coverUrl")?.let { g.coverUrl = it.asString }
        s("allowedGenders")?.let { a -> g.allowedGenders = a.asJsonArray.map { it.asString } }
        s("minAge")?.let { g.minAge = it.asInt }
        s("maxAge")?.let { g.maxAge = it.asInt }
        s("maxMembers")?.let { g.maxMembers = it.asInt }
        s("requireVerified")?.let { g.requireVerified = it.asBoolean }
        s("privateGroup")?.let { g.privateGroup = it.asBoolean }
        s("requiresApproval")?.let { g.requiresApproval = it.asBoolean }
        s("slowModeSeconds")?.let { g.slowModeSeconds = it.asInt.takeIf { v -> v > 0 } }
        logAdmin(g, me, "UPDATE_GROUP", details = b.keySet().joinToString())
        groupFor(g, me)
    }
    route("POST", "explore/groups/{groupId}/boost") {
        val g = group(path.getValue("groupId"))
        if (me !in g.members) throw Fail(FORBIDDEN, "Entre no grupo para impulsioná-lo")
        if (activePlan(me) == null) throw Fail(FORBIDDEN, "Impulsionar grupos é exclusivo para assinantes")
        val boost = GroupBoost(uuid(), g.id, me, g.boosts.size + 1, now(), LocalDateTime.now().plusDays(7).withNano(0).toString())
        g.boosts += boost
        boost
    }
    route("POST", "explore/groups/{groupId}/moderators/{userId}") {
        val g = owner()
        val id = target(g)
        if (id !in g.members) throw Fail(404, "Usuário não é membro")
        g.members[id] = "MODERATOR"
        logAdmin(g, me, "PROMOTE", id)
        groupFor(g, me)
    }
    route("DELETE", "explore/groups/{groupId}/moderators/{userId}") {
        val g = owner()
        val id = target(g)
        if (g.members[id] == "MODERATOR") g.members[id] = "MEMBER"
        g.permissions = g.permissions.copy(adminTitles = g.permissions.adminTitles - id.toString())
        logAdmin(g, me, "DEMOTE", id)
        groupFor(g, me)
    }
    route("DELETE", "explore/groups/{groupId}/members/{userId}") {
        val g = admin()
        val id = target(g)
        if (g.members[id] == "MODERATOR" && g.ownerId != me) throw Fail(FORBIDDEN, "Só o dono remove moderadores")
        g.members.remove(id) ?: throw Fail(404, "Usuário não é membro")
        logAdmin(g, me, "REMOVE_MEMBER", id)
        groupFor(g, me)
    }
    route("GET", "explore/groups/{groupId}/requests") {
        val g = admin()
        g.requests.mapNotNull { (requestId, userId, at) ->
            users[userId]?.let { mapOf("requestId" to requestId, "userId" to userId, "name" to it.name, "createdAt" to at,
                "photoUrl" to mainPhotoUrl(userId)) }
        }
    }
    route("POST", "explore/groups/{groupId}/requests/{requestId}/approve") {
        val g = admin()
        val req = g.requests.firstOrNull { it.first == path["requestId"] } ?: throw Fail(404, "Pedido não encontrado")
        g.requests.remove(req)
        joinGroup(g, req.second)
        logAdmin(g, me, "APPROVE_REQUEST", req.second)
        groupFor(g, me)
    }
    route("POST", "explore/groups/{groupId}/requests/{requestId}/reject") {
        val g = admin()
        val req = g.requests.firstOrNull { it.first == path["requestId"] } ?: throw Fail(404, "Pedido não encontrado")
        g.requests.remove(req)
        logAdmin(g, me, "REJECT_REQUEST", req.second)
        groupFor(g, me)
    }
    route("POST", "explore/groups/{groupId}/invites") {
        val g = group(path.getValue("groupId"))
        if (!g.isModerator(me) && !g.permissions.membersCanAddMembers) throw Fail(FORBIDDEN, "Sem permissão para convidar")
        val b = json()
        val days = b.get("expiresInDays")?.asInt
        val invite = ExploreGroupInvite(uuid(), uuid().take(8), g.id, me, now(),
            days?.let { LocalDateTime.now().plusDays(it.toLong()).withNano(0).toString() }, b.get("maxUses")?.asInt)
        g.invites += invite
        logAdmin(g, me, "CREATE_INVITE", details = invite.token)
        invite
    }
    route("GET", "explore/groups/{groupId}/invites") { admin().invites.filter { !it.revoked } }
    route("DELETE", "explore/groups/{groupId}/invites/{token}") {
        val g = admin()
        val i = g.invites.indexOfFirst { it.token == path["token"] }.takeIf { it >= 0 } ?: throw Fail(404, "Convite não encontrado")
        g.invites[i] = g.invites[i].copy(revoked = true)
        logAdmin(g, me, "REVOKE_INVITE", details = g.invites[i].token)
        Unit
    }
    route("POST", "explore/groups/{groupId}/invite-user/{userId}") {
        val g = group(path.getValue("groupId"))
        if (!g.isModerator(me) && !g.permissions.membersCanAddMembers) throw Fail(FORBIDDEN, "Sem permissão para convidar")
        val id = long("userId")
        user(id)
        if (id !in g.members) joinGroup(g, id)
        logAdmin(g, me, "INVITE_USER", id)
        groupFor(g, me)
    }
    route("POST", "explore/groups/{groupId}/bans/{userId}") {
        val g = admin()
        val id = target(g)
        g.members.remove(id)
        g.bans[id] = str("reason")
        logAdmin(g, me, "BAN", id, str("reason"))
        groupFor(g, me)
    }
    route("DELETE", "explore/groups/{groupId}/bans/{userId}") {
        val g = admin()
        g.bans.remove(long("userId"))
        logAdmin(g, me, "UNBAN", long("userId"))
        groupFor(g, me)
    }
    route("GET", "explore/groups/{groupId}/bans") {
        val g = admin()
        g.bans.entries.mapNotNull { (id, reason) ->
            users[id]?.let { mapOf("userId" to id, "name" to it.name, "username" to it.username, "verified" to it.verified,
                "photoUrl" to mainPhotoUrl(id), "reason" to reason) }
        }
    }
    route("POST", "explore/groups/{groupId}/members/{userId}/mute") {
        val g = admin()
        val id = target(g)
        val minutes = json().get("minutes")?.asLong ?: json().get("durationMinutes")?.asLong ?: 60
        if (minutes <= 0) g.memberMutes.remove(id) else g.memberMutes[id] = LocalDateTime.now().plusMinutes(minutes)
        logAdmin(g, me, if (minutes <= 0) "UNMUTE" else "MUTE", id, "$minutes min")
        mapOf("userId" to id, "mutedUntil" to g.memberMutes[id]?.withNano(0)?.toString())
    }
    route("GET", "explore/groups/{groupId}/permissions") { group(path.getValue("groupId")).permissions }
    route("PUT", "explore/groups/{groupId}/permissions") {
        val g = admin()
        val req = body(GroupPermissionSettings::class.java)
        if (req.maxMessagesPerMinute < 1 || req.maxConsecutiveMessages < 1) throw Fail(400, "Limites devem ser positivos")
        g.permissions = req.copy(id = g.permissions.id ?: uuid(), groupId = g.id, userOverrides = req.userOverrides ?: g.permissions.userOverrides,
            adminTitles = req.adminTitles.ifEmpty { g.permissions.adminTitles })
        logAdmin(g, me, "UPDATE_PERMISSIONS")
        g.permissions
    }
    route("PUT", "explore/groups/{groupId}/members/{userId}/permissions") {
        val g = admin()
        val id = target(g)
        val b = json()
        fun flag(k: String) = b.get(k)?.takeIf { !it.isJsonNull }?.asBoolean ?: true
        val override = UserPermissionOverride(flag("canSendMessages"), flag("canSendMedia"), flag("canSendStickers"),
            b.get("until")?.takeIf { !it.isJsonNull }?.asString)
        g.permissions = g.permissions.copy(userOverrides = g.permissions.userOverrides.orEmpty() + (id.toString() to override))
        logAdmin(g, me, "RESTRICT", id)
        mapOf("userId" to id, "override" to override)
    }
    route("POST", "explore/groups/{groupId}/moderators/{userId}/title") {
        val g = owner()
        val id = long("userId")
        if (!g.isModerator(id)) throw Fail(400, "Títulos são só para administradores")
        val title = str("title").orEmpty().take(16)
        g.permissions = g.permissions.copy(adminTitles = if (title.isBlank()) g.permissions.adminTitles - id.toString() else g.permissions.adminTitles + (id.toString() to title))
        logAdmin(g, me, "SET_TITLE", id, title)
        mapOf("userId" to id, "title" to title)
    }
    route("GET", "explore/groups/{groupId}/admin-log") { admin().adminLog.asReversed().take(query("limit")?.toInt() ?: 50) }
    route("GET", "explore/groups/{groupId}/common-members/{userId}") {
        val other = long("userId")
        val shared = groups.groups.values.filter { me in it.members && other in it.members }
        val g = group(path.getValue("groupId"))
        CommonMembers(g.members.keys.filter { it != me && it != other && it in users && shared.any { s -> it in s.members } }.map { memberSummary(g, it) }, shared.size)
    }
    route("GET", "explore/groups/{groupId}/stats") {
        val g = admin()
        val today = LocalDate.now().toString()
        val sent = g.messages.filter { it.isSystemMessage != true && (query("from") == null || (it.createdAt ?: "") >= query("from")!!) && (query("to") == null || (it.createdAt ?: "") <= query("to")!! + "T23:59:59") }
        val level = g.boosts.count { (it.expiresAt ?: "") > now() }
        GroupStats(g.id, sent.size.toLong(), g.members.size, sent.count { it.createdAt?.startsWith(today) == true },
            sent.filter { it.createdAt?.startsWith(today) == true }.map { it.senderId }.distinct().size,
            sent.groupingBy { it.createdAt.orEmpty().take(10) }.eachCount(),
            g.messages.filter { it.systemEventType == "JOIN" }.groupingBy { it.createdAt.orEmpty().take(10) }.eachCount(), level,
            listOf(BoostPerk(1, "Destaque", "Aparece primeiro no Explorar", "star", level >= 1),
                BoostPerk(2, "Stickers", "Pacotes de stickers extras", "sticker", level >= 2),
                BoostPerk(3, "Capa animada", "Capa animada no perfil do grupo", "image", level >= 3)))
    }
    route("GET", "explore/groups/{groupId}/stats/top-members") {
        val g = admin()
        g.messages.filter { it.isSystemMessage != true }.groupingBy { it.senderId }.eachCount().entries.sortedByDescending { it.value }
            .take(query("limit")?.toInt() ?: 10).map { TopMember(it.key, users[it.key]?.name.orEmpty(), mainPhotoUrl(it.key), it.value) }
    }
}

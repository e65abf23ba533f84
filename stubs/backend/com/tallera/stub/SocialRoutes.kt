// Stand-in for the TalleRa backend (stubs/backend): direct messages, follows, reports, blocks,
// photo comments, and payments (plans, checkout, transactions, boosts).
package com.tallera.stub

import com.tallera.data.model.BoostConfig
import com.tallera.data.model.DirectMessage
import com.tallera.data.model.FollowStatus
import com.tallera.data.model.PaymentResponse
import com.tallera.data.model.PhotoComment
import com.tallera.data.model.PhotoCommentQuota
import com.tallera.data.model.PhotoCommentReplyResponse
import com.tallera.data.model.PlanFeatureInfo
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.Transaction
import java.time.LocalDate
import java.time.LocalDateTime

/** Photo comments a free account may write a day; paid plans get [PAID_COMMENTS]. */
const val FREE_COMMENTS = 3
const val PAID_COMMENTS = 20

class SocialState {
    val directMessages = mutableListOf<DirectMessage>()
    val follows = mutableSetOf<Pair<Long, Long>>()
    val reports = mutableListOf<Triple<Long, Long, String>>()
    val photoComments = mutableListOf<PhotoComment>()
    val transactions = mutableListOf<Transaction>()
    val pendingPlans = mutableMapOf<Long, String>()
    val plans = listOf(
        PlanInfo(1, "Free", "free", "FREE", 0.0, features = listOf(PlanFeatureInfo(key = "daily_likes", value = "20", enabled = true))),
        PlanInfo(2, "Prata", "prata", "PRATA", 19.9, features = listOf(
            PlanFeatureInfo(key = "daily_likes", value = "200", enabled = true), PlanFeatureInfo(key = "see_likes", enabled = true),
            PlanFeatureInfo(key = "rewind", enabled = true))),
        PlanInfo(3, "Ouro", "ouro", "OURO", 39.9, "Mais popular", listOf(
            PlanFeatureInfo(key = "daily_likes", value = "200", enabled = true), PlanFeatureInfo(key = "see_likes", enabled = true),
            PlanFeatureInfo(key = "rewind", enabled = true), PlanFeatureInfo(key = "travel_mode", enabled = true),
            PlanFeatureInfo(key = "see_visitors", enabled = true), PlanFeatureInfo(key = "boost", enabled = true)))
    )
}

private fun BackendStub.followStatus(follower: Long, followed: Long) = FollowStatus(follower, followed, (follower to followed) in social.follows,
    social.follows.count { it.second == followed }.toLong(), social.follows.count { it.first == followed }.toLong())

private fun BackendStub.sendDirect(from: Long, to: Long, text: String): DirectMessage {
    if (text.isBlank()) throw Fail(400, "Mensagem vazia")
    user(to)
    if (isBlocked(from, to)) throw Fail(FORBIDDEN, "Não é possível enviar mensagem a este usuário")
    if (matchBetween(from, to) != null) throw Fail(409, "Vocês já têm um match: use o chat")
    if (social.directMessages.any { it.senderId == from && it.recipientId == to && it.status == "PENDING" }) {
        throw Fail(409, "Você já enviou uma mensagem a este usuário")
    }
    return DirectMessage(uuid(), from, to, text.trim(), "PENDING", now()).also { social.directMessages += it }
}

private fun BackendStub.pendingPayment(userId: Long, type: String, amount: Double): PaymentResponse {
    val tx = Transaction(nextId(), userId, type, amount, "BRL", "PENDING", "MERCADOPAGO", now())
    social.transactions += tx
    return PaymentResponse(baseUrl.replace("/api/", "/checkout/") + tx.id, tx.id.toString())
}

internal fun BackendStub.registerSocialRoutes() {
    route("POST", "messages/direct") { sendDirect(me, json().get("toUserId").asLong, str("text").orEmpty()) }
    route("GET", "messages/direct/inbox") { social.directMessages.filter { it.recipientId == me && it.senderId in users } }
    for (action in listOf("accept", "reject")) route("POST", "messages/direct/{id}/$action") {
        val i = social.directMessages.indexOfFirst { it.id == path["id"] && it.recipientId == me }
        if (i < 0) throw Fail(404, "Mensagem não encontrada")
        val dm = social.directMessages[i]
        if (dm.status != "PENDING") throw Fail(409, "Mensagem já respondida")
        val matchId = if (action == "accept") createMatch(dm.senderId, dm.recipientId).also {
            sendChatMessage(it.id.toString(), dm.senderId, mapOf("content" to dm.text))
        }.id else null
        social.directMessages[i] = dm.copy(status = if (action == "accept") "ACCEPTED" else "REJECTED", respondedAt = now(), resultingMatchId = matchId)
        social.directMessages[i]
    }
    route("POST", "users/{userId}/follow") {
        val id = long("userId")
        if (id == me) throw Fail(400, "Você não pode seguir a si mesmo")
        user(id)
        social.follows += me to id
        followStatus(me, id)
    }
    route("DELETE", "users/{userId}/follow") {
        social.follows -= me to long("userId")
        followStatus(me, long("userId"))
    }
    route("GET", "users/{userId}/follow-status") { followStatus(me, long("userId")) }
    route("POST", "users/{userId}/report") {
        val id = long("userId")
        user(id)
        val reason = str("reason") ?: throw Fail(400, "Motivo obrigatório")
        social.reports += Triple(me, id, reason)
        // A report with reason BLOCK also blocks, as the app's block action sends it.
        if (reason == "BLOCK") blocks += me to id
        mapOf("message" to "Denúncia registrada")
    }
    route("POST", "users/{userId}/block") {
        val id = long("userId")
        user(id)
        blocks += me to id
        matchBetween(me, id)?.status = "UNMATCHED"
        social.follows.removeAll { (it.first == me && it.second == id) || (it.first == id && it.second == me) }
        Unit
    }

    fun commentLimit(userId: Long) = if (activePlan(userId) != null) PAID_COMMENTS else FREE_COMMENTS
    fun usedToday(userId: Long) = social.photoComments.count { it.authorId == userId && it.createdAt?.startsWith(LocalDate.now().toString()) == true }.toLong()
    fun BackendStub.Call.comment(): Pair<Int, PhotoComment> {
        val i = social.photoComments.indexOfFirst { it.id == path["id"] }
        if (i < 0) throw Fail(404, "Comentário não encontrado")
        val c = social.photoComments[i]
        if (me != c.authorId && me != c.photoOwnerId) throw Fail(FORBIDDEN, "Sem acesso a este comentário")
        return i to c
    }
    route("GET", "photo-comments/quota") { PhotoCommentQuota(commentLimit(me), usedToday(me)) }
    route("POST", "photo-comments") {
        val b = json()
        val owner = b.get("photoOwnerId").asLong
        val text = str("text")?.trim().orEmpty()
        if (text.isBlank() || text.length > 300) throw Fail(400, "O comentário deve ter de 1 a 300 caracteres")
        if (owner == me) throw Fail(400, "Você não pode comentar a própria foto")
        user(owner)
        if (isBlocked(me, owner)) throw Fail(FORBIDDEN, "Não é possível comentar")
        if (usedToday(me) >= commentLimit(me)) throw Fail(429, "Limite diário de comentários atingido")
        PhotoComment(uuid(), owner, str("photoKey").orEmpty(), me, text, now()).also { social.photoComments += it }
    }
    route("GET", "photo-comments/received") { social.photoComments.filter { it.photoOwnerId == me && it.authorId in users } }
    route("GET", "photo-comments/{id}") { comment().second }
    route("POST", "photo-comments/{id}/reply") {
        val (i, c) = comment()
        if (c.photoOwnerId != me) throw Fail(FORBIDDEN, "Só o dono da foto pode responder")
        if (c.replyStatus != "NONE") throw Fail(409, "Comentário já respondido")
        val text = str("text")?.trim().orEmpty()
        val match = matchBetween(me, c.authorId)
        if (match != null) {
            val msg = sendChatMessage(match.id.toString(), me, mapOf("content" to text))
            social.photoComments[i] = c.copy(replyStatus = "REPLIED_IN_CHAT", repliedAt = now(), replyMatchId = match.id)
            PhotoCommentReplyResponse("CHAT", matchId = match.id, messageId = msg.id)
        } else {
            val dm = sendDirect(me, c.authorId, text)
            social.photoComments[i] = c.copy(replyStatus = "REPLIED_DM", repliedAt = now(), replyDmId = dm.id)
            PhotoCommentReplyResponse("DM", dmId = dm.id)
        }
    }
}

/** The boost that a paid BOOST transaction gives its buyer. */
val BOOST = BoostConfig(active = true, price = 9.9, title = "Boost de 30 minutos", durationMinutes = 30)

internal fun BackendStub.registerPaymentRoutes() {
    route("GET", "payment/plans", auth = false) { social.plans }
    route("POST", "payment/premium/subscribe") {
        val code = str("planCode") ?: str("plan") ?: throw Fail(400, "Plano obrigatório")
        val plan = social.plans.firstOrNull { it.code.equals(code, true) || it.slug.equals(code, true) } ?: throw Fail(404, "Plano não encontrado")
        if (plan.price == 0.0) throw Fail(400, "Use a ativação do plano gratuito")
        pendingPayment(me, "PREMIUM_" + plan.code, plan.price!!).also { social.pendingPlans[it.transactionId.toLong()] = plan.name!! }
    }
    route("POST", "payment/premium/activate-free") {
        premiumPlans.remove(me)
        premiumUntil.remove(me)
        Unit
    }
    route("GET", "payment/transactions") { social.transactions.filter { it.userId == me }.sortedByDescending { it.createdAt } }
    route("POST", "payment/boost/purchase") { pendingPayment(me, "BOOST", BOOST.price!!) }
    route("GET", "payment/boost/config") { BOOST }
    // The payment provider's notification: only a test's own call reaches it, so checkout stays unpaid otherwise.
    route("POST", "payment/webhook/mercadopago", auth = false) {
        val txId = (str("transactionId") ?: json().getAsJsonObject("data")?.get("id")?.asString)?.toLongOrNull() ?: throw Fail(400, "transactionId ausente")
        val i = social.transactions.indexOfFirst { it.id == txId }
        if (i < 0) throw Fail(404, "Transação não encontrada")
        val approved = str("status").equals("approved", true)
        val tx = social.transactions[i]
        social.transactions[i] = tx.copy(status = if (approved) "APPROVED" else "REJECTED")
        if (approved) social.pendingPlans.remove(txId)?.let { plan ->
            premiumPlans[tx.userId] = plan
            premiumUntil[tx.userId] = LocalDateTime.now().plusDays(30).withNano(0).toString()
        }
        if (approved && tx.type == "BOOST") chats.boostUntil[tx.userId] = LocalDateTime.now().plusMinutes(BOOST.durationMinutes!!.toLong())
        Unit
    }
}

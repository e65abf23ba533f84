// Stand-in for the TalleRa backend (stubs/backend): a small working server on 127.0.0.1 that keeps
// all state in memory and computes every answer from that state and the request. HTTP and the
// WebSocket upgrade are handed to OkHttp's MockWebServer; STOMP is in StompHub.
package com.tallera.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** An error answer: its code and {"message": ...}, which the repositories read. */
class Fail(val code: Int, message: String) : Exception(message)

/**
 * The code of a refusal by the rules (not a member, not the author, a paid feature...). The app's
 * AuthInterceptor reads 401 and 403 as a refused token and signs the user out, so these are 422.
 */
const val FORBIDDEN = 422

class BackendStub {

    /** A stored upload: the bytes, and the name and type that the client gave. */
    class Upload(val bytes: ByteArray, val fileName: String, val contentType: String)

    /** One request as a route sees it. */
    inner class Call(val request: RecordedRequest, val path: Map<String, String>, val userId: Long?) {
        private val bodyText: String by lazy { request.body.clone().readUtf8() }
        private val parsed: JsonObject by lazy { if (bodyText.isBlank()) JsonObject() else gson.fromJson(bodyText, JsonObject::class.java) }
        val me: Long get() = userId ?: throw Fail(401, "Não autenticado")
        fun query(name: String): String? = request.requestUrl?.queryParameter(name)
        fun json(): JsonObject = parsed
        fun <T> body(type: Class<T>): T = gson.fromJson(bodyText, type) ?: throw Fail(400, "Corpo vazio")
        fun <T> body(token: TypeToken<T>): T = gson.fromJson(bodyText, token.type) ?: throw Fail(400, "Corpo vazio")
        fun str(name: String): String? = json().get(name)?.takeIf { !it.isJsonNull }?.asString
        fun long(name: String): Long = path[name]?.toLongOrNull() ?: throw Fail(400, "$name inválido")

        /** Multipart parts: text fields by name, files stored and given by their part name. */
        val parts: Pair<Map<String, String>, Map<String, Upload>> by lazy {
            val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
                ?: throw Fail(400, "multipart esperado")
            val fields = mutableMapOf<String, String>()
            val files = mutableMapOf<String, Upload>()
            MultipartReader(request.body.clone(), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val disposition = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                    val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                    val bytes = part.body.readByteArray()
                    if (fileName != null) {
                        files[name] = Upload(bytes, fileName, part.headers["Content-Type"] ?: "application/octet-stream")
                    } else fields[name] = String(bytes)
                }
            }
            fields to files
        }
    }

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val auth: Boolean, val handler: Call.() -> Any?)

    val gson: Gson = GsonBuilder().serializeNulls().create()
    private val server = MockWebServer()
    private val routes = mutableListOf<Route>()
    private val ids = AtomicLong(100)
    val hub = StompHub { user, destination, body -> synchronized(this) { onStompSend(user, destination, body) } }
    val baseUrl: String get() = server.url("/api/").toString()

    fun nextId(): Long = ids.incrementAndGet()
    fun uuid(): String = UUID.randomUUID().toString()
    fun now(): String = LocalDateTime.now().withNano(0).toString()

    fun route(method: String, template: String, auth: Boolean = true, handler: Call.() -> Any?) {
        val names = Regex("\\{(\\w+)}").findAll(template).map { it.groupValues[1] }.toList()
        val pattern = Regex("/api/" + template.replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, pattern, names, auth, handler)
    }

    // ---- accounts and tokens ----

    class Account(val id: Long, var email: String?, var password: String?, var phone: String? = null)
    private class Token(val userId: Long, var expiresAt: Long)

    val accounts = mutableMapOf<Long, Account>()
    private val accessTokens = mutableMapOf<String, Token>()
    private val refreshTokens = mutableMapOf<String, Long>()
    private val smsCodes = mutableMapOf<String, String>()
    val fcmTokens = mutableMapOf<Long, String>()
    private val birthdates = mutableMapOf<Long, String>()
    private var accessTokenLifetimeMs = 60L * 60 * 1000

    fun userOfToken(token: String?): Long? = synchronized(this) {
        accessTokens[token]?.takeIf { it.expiresAt > System.currentTimeMillis() }?.userId
    }

    fun issueTokens(userId: Long, isNewUser: Boolean = false): com.tallera.data.model.AuthResponse {
        val access = "at-" + uuid()
        val refresh = "rt-" + uuid()
        accessTokens[access] = Token(userId, System.currentTimeMillis() + accessTokenLifetimeMs)
        refreshTokens[refresh] = userId
        val account = accounts.getValue(userId)
        return com.tallera.data.model.AuthResponse(access, refresh, userId, account.email ?: account.phone.orEmpty(), "USER", isNewUser)
    }

    /** Test hook: every access token issued so far expires now, so the app must refresh. */
    fun expireAccessTokens() = synchronized(this) { accessTokens.values.forEach { it.expiresAt = 0 } }

    /** Test hook: the code that the SMS step would have sent to [phone]. */
    fun smsCodeFor(phone: String): String? = synchronized(this) { smsCodes[phone] }

    fun createAccount(name: String, email: String?, password: String?, phone: String? = null): Long {
        val id = nextId()
        accounts[id] = Account(id, email, password, phone)
        users[id] = newProfile(id, name)
        photos[id] = mutableListOf()
        // Camila, a seeded user, likes every new account: a new user always has one like waiting.
        seedLiker?.let { swipes += Swipe(it, id, "LIKE", now()) }
        return id
    }

    private fun registerAuthRoutes() {
        route("POST", "auth/register", auth = false) {
            val req = body(com.tallera.data.model.RegisterRequest::class.java)
            if (req.email.isBlank() || req.password.length < 6) throw Fail(400, "E-mail e senha (mínimo 6 caracteres) são obrigatórios")
            if (accounts.values.any { it.email.equals(req.email, ignoreCase = true) }) throw Fail(409, "E-mail já cadastrado")
            issueTokens(createAccount(req.name, req.email.trim(), req.password), isNewUser = true)
        }
        route("POST", "auth/login", auth = false) {
            val email = str("email").orEmpty()
            val account = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }
            if (account == null || account.password != str("password")) throw Fail(401, "E-mail ou senha inválidos")
            issueTokens(account.id)
        }
        route("POST", "auth/login/google", auth = false) {
            // The sign-in stand-in (stubs/android) hands out "stub-google:<email>:<name>".
            val parts = str("idToken").orEmpty().split(":", limit = 3)
            if (parts.size < 3 || parts[0] != "stub-google" || parts[1].isBlank()) throw Fail(401, "Token do Google inválido")
            val existing = accounts.values.firstOrNull { it.email.equals(parts[1], ignoreCase = true) }
            if (existing != null) issueTokens(existing.id)
            else issueTokens(createAccount(parts[2].ifBlank { parts[1].substringBefore('@') }, parts[1], null), isNewUser = true)
        }
        route("POST", "auth/send-sms", auth = false) {
            val phone = query("phone")?.filter { it.isDigit() || it == '+' }.orEmpty()
            if (phone.length < 10) throw Fail(400, "Telefone inválido")
            smsCodes[phone] = (100000 + (Math.random() * 900000).toInt()).toString()
            mapOf("message" to "Código enviado")
        }
        route("POST", "auth/verify-sms", auth = false) {
            val phone = query("phone")?.filter { it.isDigit() || it == '+' }.orEmpty()
            if (smsCodes[phone] == null || smsCodes[phone] != query("otp")) throw Fail(401, "Código inválido")
            smsCodes.remove(phone)
            val existing = accounts.values.firstOrNull { it.phone == phone }
            if (existing != null) issueTokens(existing.id)
            else issueTokens(createAccount("Usuário", null, null, phone), isNewUser = true)
        }
        route("POST", "auth/refresh", auth = false) {
            val userId = refreshTokens.remove(str("refreshToken")) ?: throw Fail(401, "Refresh token inválido")
            if (userId !in accounts) throw Fail(401, "Conta removida")
            issueTokens(userId)
        }
        route("POST", "auth/logout") {
            refreshTokens.remove(str("refreshToken"))
            accessTokens.entries.removeAll { it.value.userId == me }
            Unit
        }
    }

    // ---- profiles, shared by the route files ----

    val users = mutableMapOf<Long, com.tallera.data.model.UserProfile>()
    val photos = mutableMapOf<Long, MutableList<com.tallera.data.model.PhotoInfo>>()
    val uploads = mutableMapOf<String, Upload>()
    val locations = mutableMapOf<Long, Pair<Double, Double>>()
    val passportLocations = mutableMapOf<Long, Pair<Double, Double>>()
    val blocks = mutableSetOf<Pair<Long, Long>>()
    var seedLiker: Long? = null
    val prompts = mutableMapOf<Long, MutableList<com.tallera.data.model.UserPrompt>>()
    val verification = mutableMapOf<Long, String>()
    val chats = ChatState()
    val groups = GroupState()
    val social = SocialState()

    fun newProfile(id: Long, name: String) = com.tallera.data.model.UserProfile(
        id = id, name = name, age = null, gender = "", seeking = "", bio = null, profession = null, height = null,
        weight = null, education = null, relationshipGoal = null, verified = false, premiumPlan = "FREE", coins = 0,
        photos = emptyList(), interests = emptyList(), distance = null, lastActiveAt = now(), online = true
    )

    fun user(id: Long) = users[id] ?: throw Fail(404, "Usuário não encontrado")

    fun mainPhotoUrl(id: Long): String? = photos[id].orEmpty().firstOrNull { it.isMain }?.url

    /** [reactions] with [userId]'s [emoji] added, or taken away when it was there. */
    fun toggleReaction(reactions: Map<String, List<Long>>?, emoji: String, userId: Long): Map<String, List<Long>> {
        val users = reactions.orEmpty()[emoji].orEmpty()
        return (reactions.orEmpty() + (emoji to if (userId in users) users - userId else users + userId)).filterValues { it.isNotEmpty() }
    }

    fun setBirthdate(id: Long, birthdate: String) {
        birthdates[id] = birthdate
        val age = runCatching { Period.between(LocalDate.parse(birthdate.take(10)), LocalDate.now()).years }.getOrNull()
        users[id] = user(id).copy(age = age)
    }

    fun isBlocked(a: Long, b: Long) = (a to b) in blocks || (b to a) in blocks

    /** Km between two users' (passport, else real) locations, or null when one is unknown. */
    fun distanceKm(a: Long, b: Long): Double? {
        val p = passportLocations[a] ?: locations[a] ?: return null
        val q = passportLocations[b] ?: locations[b] ?: return null
        val dLat = Math.toRadians(q.first - p.first)
        val dLng = Math.toRadians(q.second - p.second)
        val h = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(p.first)) * Math.cos(Math.toRadians(q.first)) * Math.sin(dLng / 2).let { it * it }
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0
    }

    /** A profile as [viewer] sees it: photos from the store, distance from the two locations. */
    fun profileFor(id: Long, viewer: Long?) = user(id).let { p ->
        p.copy(
            photos = photos[id].orEmpty().sortedByDescending { it.isMain }.map { it.url },
            distance = if (viewer == null || viewer == id) null else distanceKm(viewer, id),
            premiumPlan = activePlan(id) ?: "FREE",
            premium = activePlan(id)?.let { com.tallera.data.model.PremiumStatus(it, premiumUntil[id], true) },
            impulseBoostUntil = chats.boostUntil[id]?.takeIf { it > java.time.LocalDateTime.now() }?.withNano(0)?.toString()
        )
    }

    fun store(upload: Upload): String {
        val name = uuid() + "-" + upload.fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        uploads[name] = upload
        return server.url("/uploads/$name").toString()
    }

    // ---- swipes and plans, read by several route files ----

    data class Swipe(val swiperId: Long, val swipedId: Long, val type: String, val createdAt: String)

    val swipes = mutableListOf<Swipe>()
    val premiumPlans = mutableMapOf<Long, String>()
    val premiumUntil = mutableMapOf<Long, String>()
    fun activePlan(userId: Long): String? = premiumPlans[userId]

    // ---- STOMP messages that the app sends ----

    private fun onStompSend(userId: Long?, destination: String, body: String) {
        val json = runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull() ?: return
        when (destination) {
            "/app/chat.send" -> if (userId != null) runCatching {
                sendChatMessage(json.get("matchId").asString, userId, mapOf(
                    "content" to (json.get("content")?.asString ?: ""),
                    "messageType" to (json.get("type")?.asString ?: "TEXT")
                ))
            }
            "/app/chat.typing" -> json.get("matchId")?.asString?.let { matchId ->
                hub.publish("/topic/chat.$matchId", gson.toJson(mapOf("event" to "TYPING", "userId" to userId, "matchId" to matchId)))
            }
            "/app/explore-group.typing" -> json.get("groupId")?.asString?.let { groupId ->
                hub.publish("/topic/explore-group.$groupId.typing",
                    gson.toJson(mapOf("userId" to userId, "userName" to userId?.let { users[it]?.name }, "groupId" to groupId)))
            }
        }
    }

    // ---- dispatch ----

    private fun respond(code: Int, body: Any?): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(if (body == null || body == Unit) "" else gson.toJson(body))

    private val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl?.encodedPath ?: return respond(404, mapOf("message" to "Not found"))
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
            if (path == "/api/chat/ws-native") {
                return MockResponse().withWebSocketUpgrade(hub.listener { userOfToken(it ?: token) })
            }
            if (path.startsWith("/uploads/")) {
                val upload = synchronized(this@BackendStub) { uploads[path.removePrefix("/uploads/")] }
                    ?: return respond(404, mapOf("message" to "Arquivo não encontrado"))
                return MockResponse().setHeader("Content-Type", upload.contentType).setBody(Buffer().write(upload.bytes))
            }
            if (path == "/latest.apk") {
                // the app's update: a placeholder package, served as the real one would be
                return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(UPDATE_PACKAGE))
            }
            if (path.startsWith("/checkout/")) {
                return MockResponse().setHeader("Content-Type", "text/html")
                    .setBody("<html><body>Pagamento pendente: ${path.removePrefix("/checkout/")}</body></html>")
            }
            return synchronized(this@BackendStub) {
                for (route in routes) {
                    if (route.method != request.method) continue
                    val match = route.pattern.matchEntire(path) ?: continue
                    val params = route.names.zip(match.groupValues.drop(1).map { java.net.URLDecoder.decode(it, "UTF-8") }).toMap()
                    val userId = userOfToken(token)
                    if (route.auth && userId == null) return@synchronized respond(401, mapOf("message" to "Token inválido ou expirado"))
                    return@synchronized try {
                        respond(200, Call(request, params, userId).(route.handler)())
                    } catch (e: Fail) {
                        respond(e.code, mapOf("message" to e.message))
                    } catch (e: Exception) {
                        respond(400, mapOf("message" to (e.message ?: e.javaClass.simpleName)))
                    }
                }
                respond(404, mapOf("message" to "Rota não encontrada: ${request.method} $path"))
            }
        }
    }

    init {
        registerAuthRoutes()
        registerUserRoutes()
        registerMatchRoutes()
        registerChatRoutes()
        registerGroupRoutes()
        registerGroupAdminRoutes()
        registerSocialRoutes()
        registerPaymentRoutes()
    }

    /** Starts on 127.0.0.1 at [port] (0 picks a free one), seeds the state, and returns the API base URL. */
    fun start(port: Int = 0): String {
        server.dispatcher = dispatcher
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port)
        synchronized(this) { seed() }
        return baseUrl
    }

    fun shutdown() {
        hub.close()
        server.shutdown()
    }

    companion object {
        /** The update package that /latest.apk serves: a zip holding one placeholder entry, not a real app. */
        val UPDATE_PACKAGE: ByteArray = java.io.ByteArrayOutputStream().also { bytes ->
            java.util.zip.ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(java.util.zip.ZipEntry("README.txt"))
                zip.write("TalleRa update placeholder from the backend stand-in".toByteArray())
                zip.closeEntry()
            }
        }.toByteArray()

        /** Runs the stand-in alone: port from -Dtallera.stub.port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BackendStub()
            val url = stub.start(System.getProperty("tallera.stub.port", "8080").toInt())
            println("TalleRa backend stand-in at $url (seeded users: ${stub.seededEmails().joinToString()}; password ${SEED_PASSWORD})")
            val giphy = GiphyStub()
            println("Giphy stand-in at ${giphy.start()} (key ${giphy.apiKey})")
            Thread.currentThread().join()
        }
    }
}

package com.tallera

import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.datastore.preferences.core.edit
import com.tallera.di.dataStore
import org.robolectric.RuntimeEnvironment
import com.tallera.data.api.TalleRaApi
import com.tallera.data.repository.AuthRepository
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.di.AppModule
import com.tallera.stub.BackendStub
import com.tallera.stub.GiphyStub
import com.tallera.stub.postGroupMessage
import com.tallera.util.AuthInterceptor
import com.tallera.util.FcmTokenRegistrar
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in, started once per test sandbox; the app's base URL setting points at it. */
object TestBackend {
    val stub = BackendStub()
    /**
     * The property is set while this object initialises, so the app reads the URL the first time
     * it builds its API client.
     */
    val baseUrl: String = stub.start().also { System.setProperty("tallera.api.base", it) }
    val giphy = GiphyStub().also {
        System.setProperty("tallera.giphy.url", it.start())
        System.setProperty("tallera.giphy.key", it.apiKey)
    }
    /**
     * The counter is atomic so concurrent callers never draw the same number.
     */
    private val counter = AtomicInteger()

    /** Reads or changes the stand-in's state under its lock, as its request threads do. */
    fun <T> state(block: BackendStub.() -> T): T = synchronized(stub) { stub.block() }

    /** A fresh e-mail address, so tests that share the stand-in never collide. */
    fun newEmail(prefix: String = "user") = "$prefix${counter.incrementAndGet()}-${System.nanoTime()}@test.local"
}

/**
 * Robolectric's runner, starting the backend stand-in in each sandbox before the application is
 * created there, so that the app reads the stand-in's URL when it first builds its API client.
 */
class AppTestRunner(testClass: Class<*>) : org.robolectric.RobolectricTestRunner(testClass) {
    override fun beforeTest(
        sandbox: org.robolectric.internal.bytecode.Sandbox,
        method: org.junit.runners.model.FrameworkMethod,
        bootstrappedMethod: java.lang.reflect.Method
    ) {
        // Loading TestBackend through the sandbox's class loader runs its initialiser inside that
        // sandbox, before super creates the application. A copy loaded by another class loader
        // would set properties the app never reads.
        Class.forName(TestBackend::class.java.name, true, sandbox.robolectricClassLoader)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/** The data layer built by AppModule's providers, as the app's singleton graph builds it. */
class DataGraph(context: Context) {
    /**
     * Touching baseUrl forces TestBackend to initialise, so the URL property is set before the
     * providers read it.
     */
    init { TestBackend.baseUrl }
    val gson = AppModule.provideGson()
    val sessionManager = AppModule.provideSessionManager(AppModule.provideDataStore(context))
    val api: TalleRaApi = AppModule.provideApi(
        AppModule.provideRetrofit(AppModule.provideOkHttpClient(AuthInterceptor(sessionManager), context), gson)
    )
    val authRepository = AppModule.provideAuthRepository(api, sessionManager, FcmTokenRegistrar(api, sessionManager))
    val userRepository: UserRepository = AppModule.provideUserRepository(api, sessionManager)
    val matchRepository: MatchRepository = AppModule.provideMatchRepository(api, sessionManager)
}

/** Runs the main looper until [condition] holds, as the app's coroutines on Dispatchers.Main need. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The deadline is checked only while the condition fails, so a condition that already
        // holds returns without pumping the looper.
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The short sleep lets network threads answer between looper passes.
        Thread.sleep(20)
    }
}

/** Clears any session an earlier test left, before the app's activity starts. */
class FreshAppRule : org.junit.rules.TestRule {
    override fun apply(base: org.junit.runners.model.Statement, description: org.junit.runner.Description) =
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                // runBlocking is needed because evaluate cannot suspend, and the clear must finish
                // before the activity starts.
                kotlinx.coroutines.runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } }
                base.evaluate()
            }
        }
}

/** Waits until [condition] holds, letting the app's main looper and Compose both run between checks. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.await(timeoutMs: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMs) { waitForIdle(); condition() }

/** Waits until some node shows [text] (a substring match), as screens fill from the network. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
    await(timeoutMs) { onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

/** Taps the node showing [text] once it shows, scrolling it into view first where it sits in a scrolling list. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.tap(text: String) {
    val matcher = androidx.compose.ui.test.hasText(text)
    // Exactly one match is required, or onNodeWithText would fail on duplicates. Until then the
    // lists are scrolled and the wait retries.
    await { onAllNodes(matcher).fetchSemanticsNodes().size == 1 || scrollLazyListsTo(matcher) }
    val node = onNodeWithText(text)
    // performScrollTo throws for a node with no scrollable parent, so that failure is ignored.
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** A new account on the stand-in, named [name], with the password "segredo1"; returns its id and e-mail. */
fun newAccount(name: String, prefix: String = "user"): Pair<Long, String> {
    val email = TestBackend.newEmail(prefix)
    return TestBackend.state { createAccount(name, email, "segredo1") } to email
}

/** Signs [email] in from the login screen (password "segredo1") and waits for the main screen. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.signIn(email: String) {
    waitForText("Entrar com Google")
    onNodeWithText("E-mail").performTextInput(email)
    onNodeWithText("Senha").performTextInput("segredo1")
    tap("Entrar")
    waitForText("Filtros")
}

/** Calls the stand-in's REST API as user [userId], as another device of that user would. */
fun restCall(userId: Long, method: String, path: String, json: String? = null): String {
    val token = TestBackend.state { issueTokens(userId).accessToken }
    // A bodyless POST, PUT or PATCH gets "{}", because OkHttp rejects those methods without a
    // body. Other methods send none.
    val body = (json ?: "{}".takeIf { method in setOf("POST", "PUT", "PATCH") })?.toRequestBody("application/json".toMediaType())
    val request = okhttp3.Request.Builder().url(TestBackend.baseUrl + path).header("Authorization", "Bearer $token").method(method, body).build()
    // This is a fresh client without the app's interceptor; the token comes straight from the
    // stub's state.
    okhttp3.OkHttpClient().newCall(request).execute().use { response ->
        check(response.isSuccessful) { "$method $path: ${response.code} ${response.body?.string()}" }
        return response.body?.string().orEmpty()
    }
}

/** True while some node shows [text] (a substring match). */
fun androidx.compose.ui.test.junit4.ComposeTestRule.shows(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

/** Checks out plan [planCode] as [userId] and pays it by the payment provider's notification, which only a test sends. */
fun payPlan(userId: Long, planCode: String = "OURO") {
    // The approval below refers to the transaction that this checkout returned.
    val payment = com.google.gson.JsonParser.parseString(restCall(userId, "POST", "payment/premium/subscribe", """{"planCode":"$planCode"}""")).asJsonObject
    restCall(userId, "POST", "payment/webhook/mercadopago", """{"transactionId":"${payment.get("transactionId").asString}","status":"approved"}""")
}

/** A one-colour PNG in the app's cache, as a photo that a picker hands back. */
fun testPhoto(name: String): java.io.File = java.io.File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
    outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
}

/** Answers the picker that the screen just started with [file], as the system's picker would. */
fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, out androidx.activity.ComponentActivity>.answerPicker(file: java.io.File) {
    waitForIdle()
    val activity = org.robolectric.Shadows.shadowOf(activity)
    // This takes the next activity started for a result from the shadow's queue. If an earlier one
    // was left unanswered, that one is answered instead.
    val picker = activity.nextStartedActivityForResult
    activity.receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(file)))
}

/** A group on the stand-in owned by [owner], with [members] in it and one message from each member. */
fun newGroup(name: String, owner: Long, vararg members: Long, configure: com.tallera.stub.GroupState.Group.() -> Unit = {}): com.tallera.stub.GroupState.Group =
    TestBackend.state {
        // The handle keeps letters and digits and adds a numeric suffix, e.g. "Run Club" with
        // "_123456" gives "runclub_123456".
        val handle = name.lowercase().filter { it.isLetterOrDigit() } + counterSuffix()
        com.tallera.stub.GroupState.Group(uuid(), name, handle, owner, now()).also { g ->
            groups.groups[g.id] = g
            // The owner is set before the members, so an owner id also passed in members ends up
            // as MEMBER.
            g.members[owner] = "OWNER"
            members.forEach { id -> g.members[id] = "MEMBER" }
            // configure runs before any message is posted, so its settings apply to those
            // messages.
            g.configure()
            members.forEach { id -> postGroupMessage(g, id) { it.copy(content = "Oi, sou ${users[id]!!.name}") } }
        }
    }

/**
 * The suffix is the last six digits of a fresh address's local part, e.g. "g7-1234567890" yields
 * "_567890".
 */
private fun counterSuffix() = "_" + TestBackend.newEmail("g").substringBefore('@').filter { it.isDigit() }.takeLast(6)

/** Taps the node described as [description] (an icon), scrolling it into view first where it sits in a scrolling row. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.tapIcon(description: String) {
    val matcher = androidx.compose.ui.test.hasContentDescription(description)
    await { onAllNodes(matcher).fetchSemanticsNodes().size == 1 || scrollLazyListsTo(matcher) }
    val node = onNode(matcher)
    // The scroll fails for a node outside a scrolling parent; the click still goes ahead.
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** Lets the app run for [ms] (its requests answered, Compose and the main looper idle), where no screen text marks the end. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    // This always runs the full time, even when the app goes idle sooner.
    while (System.currentTimeMillis() < end) {
        waitForIdle()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/**
 * Scrolls each lazy list on screen until [matcher] is composed in it (items out of view are not
 * in the tree at all); false, so that a wait goes on checking.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.scrollLazyListsTo(matcher: androidx.compose.ui.test.SemanticsMatcher): Boolean {
    val lists = onAllNodes(androidx.compose.ui.test.hasScrollToIndexAction())
    // Scroll failures are ignored: a list without the node throws, while another list may still
    // hold it.
    repeat(lists.fetchSemanticsNodes().size) { i -> runCatching { lists[i].performScrollToNode(matcher) } }
    return false
}

/** Opens the group [name] from Explorar's search, once the tab's first list has loaded, and waits for its first message. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.openGroupFromExplore(name: String) {
    tap("Explorar")
    waitForText("Café & Conversa")
    onNodeWithText("Buscar comunidades").performTextInput(name)
    // This excludes the search field, which also holds the typed name.
    val row = androidx.compose.ui.test.hasText(name) and !androidx.compose.ui.test.hasSetTextAction()
    // The wait is for exactly one row, so the click lands on the search result.
    await { onAllNodes(row).fetchSemanticsNodes().size == 1 }
    onNode(row).performClick()
    waitForText("Oi, sou")
}

/** Signs a new user (set up by [setUp] on the stand-in first) in and opens Settings from the Perfil tab; returns the user's id. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.openSettings(prefix: String, setUp: (Long) -> Unit = {}): Long {
    val (user, email) = newAccount("Duda", prefix)
    // setUp runs before sign-in, so anything it creates is in place when the app first loads.
    setUp(user)
    signIn(email)
    tap("Perfil")
    tapIcon("Configurações")
    waitForText("Editar perfil")
    return user
}

/*
 * Checks rules that live in the view models by running them against the backend without any UI.
 * The rules are match order by plan and boost, daily likes and the swipe cooldown, live chat
 * messages across two chat screens, and group typing and message merging. setUp builds a DataGraph
 * over the Robolectric application and registers a fresh user as me. Tests then shape the backend
 * state directly, under synchronized(stub), which is the lock the dispatcher holds while serving
 * requests. They wait for results with waitUntil.
 */
package com.tallera.viewmodel

import android.app.Application
import android.os.Looper
import com.tallera.DataGraph
import com.tallera.TestBackend
import com.tallera.payPlan
import androidx.lifecycle.ViewModelStore
import com.tallera.stub.BackendStub
import com.tallera.stub.createMatch
import com.tallera.data.repository.WebSocketChatRepository
import com.tallera.restCall
import com.tallera.util.ChatWebSocketManager
import com.tallera.util.GroupChatWebSocketManager
import com.tallera.waitUntil
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.tallera.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class ViewModelRulesTest {

    /**
     * Built anew for each test in setUp.
     */
    private lateinit var graph: DataGraph
    private val stub get() = TestBackend.stub
    private var me = 0L

    @Before
    fun setUp() = runBlocking {
        graph = DataGraph(RuntimeEnvironment.getApplication())
        me = graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Eu").getOrThrow().userId
    }

    /** Another account that has already liked the signed-in user. */
    private fun admirer(name: String): Long = synchronized(stub) {
        // Adds a LIKE toward me directly to the swipe list, so a LIKE back from me is expected to
        // make a match.
        stub.createAccount(name, TestBackend.newEmail(name), "segredo1").also { stub.swipes += BackendStub.Swipe(it, me, "LIKE", stub.now()) }
    }

    @Test
    fun matchesPutPremiumThenBoostedProfilesFirst() = runBlocking {
        val plain = admirer("Plain")
        val premium = admirer("Premium")
        val boosted = admirer("Boosted")
        payPlan(premium)
        // The boost ends 30 minutes from now. profileFor reports a boost only while its end is
        // still in the future.
        synchronized(stub) { stub.chats.boostUntil[boosted] = LocalDateTime.now().plusMinutes(30) }
        // Each LIKE answers a like that is already stored, so every swipe must report a match.
        listOf(plain, premium, boosted).forEach { assertTrue(graph.matchRepository.swipe(it, "LIKE").getOrThrow().isMatch) }

        val vm = MatchesViewModel(graph.matchRepository, graph.sessionManager)
        vm.loadMatches()
        waitUntil { vm.matches.value.size == 3 }
        // The expected order is premium, then boosted, then plain, regardless of the order in
        // which the matches were made.
        assertEquals(listOf(premium, boosted, plain), vm.matches.value.map { it.otherUserProfile?.id })
    }

    @Test
    fun discoverCountsDailyLikesAndStopsDuringCooldown() = runBlocking {
        val vm = DiscoverViewModel(graph.matchRepository, graph.userRepository, graph.sessionManager)
        vm.loadDailyLimits()
        vm.loadProfiles()
        waitUntil { vm.dailyLimits.value != null && vm.profiles.value.size >= 3 }
        // A new free account starts with 20 likes a day.
        assertEquals(20, vm.dailyLimits.value!!.likesRemaining)

        val first = vm.profiles.value[0].id
        vm.swipe(first, "LIKE")
        // The count drops at once, before the swipe is confirmed by the server, which is why the
        // backend is polled next.
        assertEquals(19, vm.dailyLimits.value!!.likesRemaining)
        waitUntil { TestBackend.state { swipes.any { it.swiperId == me && it.swipedId == first } } }

        // the free allowance is 50 swipes a day before a cooldown: this NOPE is the 50th
        synchronized(stub) { repeat(48) { stub.swipes += BackendStub.Swipe(me, -1L - it, "NOPE", LocalDate.now().atStartOfDay().toString()) } }
        // Count: 1 LIKE above, plus 48 NOPEs dated today, plus this NOPE makes 50 swipes, which
        // the test expects to start the cooldown. The added swipes use negative ids so they hit no
        // real user.
        vm.swipe(vm.profiles.value[0].id, "NOPE")
        waitUntil { vm.cooldownSeconds.value > 0 }
        // A snapshot of the deck taken during the cooldown.
        val left = vm.profiles.value
        vm.swipe(left[0].id, "LIKE")
        // A swipe during the cooldown must leave the deck exactly as it was.
        assertEquals(left, vm.profiles.value)

        // once the likes are used up the server refuses another one
        synchronized(stub) { repeat(19) { stub.swipes += BackendStub.Swipe(me, -100L - it, "LIKE", LocalDateTime.now().toString()) } }
        // The 19 added LIKEs plus the one earlier make 20, all of the day's likes. Clearing the
        // cooldown means the next refusal comes from the like limit alone.
        TestBackend.state { chats.cooldownUntil.clear() }
        vm.loadDailyLimits()
        waitUntil { vm.dailyLimits.value!!.likesRemaining == 0 }
        // Swipes through the repository directly to read the server's error message.
        assertEquals("Limite diário de curtidas atingido", graph.matchRepository.swipe(left[0].id, "LIKE").exceptionOrNull()?.message)
    }

    @Test
    fun aChatOpenedBeforeTheLastOneClosesKeepsItsLiveMessages() {
        // createAccount changes maps the server also reads, so it runs under the stub's lock.
        val (ana, bia) = listOf("Ana", "Bia").map { synchronized(stub) { stub.createAccount(it, TestBackend.newEmail(it), "segredo1") } }
        val (first, second) = listOf(ana, bia).map { TestBackend.state { createMatch(me, it).id.toString() } }
        // one socket for every chat, as the app's singletons share it
        val socket = WebSocketChatRepository(ChatWebSocketManager(graph.gson, graph.sessionManager))
        fun chat() = ChatViewModel(graph.matchRepository, graph.userRepository, socket, graph.sessionManager)
        // Keeping the first view model in a store lets the test clear it, which runs its onCleared
        // as leaving its screen would.
        val left = ViewModelStore()
        val previous = chat().also { left.put("chat", it) }
        previous.loadMessages(first)
        // The first chat must be connected before the second one opens, so both use the live
        // socket.
        waitUntil { previous.isWebSocketConnected.value }
        val next = chat()
        next.loadMessages(second)
        // the previous chat's screen goes away after the next one has connected
        left.clear()
        // There is no signal for the second chat's subscription, so the test lets one second of
        // real time pass.
        val subscribed = System.currentTimeMillis() + 1_000
        waitUntil { System.currentTimeMillis() > subscribed }

        // Bia sends through REST, and the message must still reach the open chat over the socket.
        restCall(bia, "POST", "chat/$second/messages", """{"content":"Ao vivo"}""")
        waitUntil { next.messages.value.any { it.content == "Ao vivo" } }
    }

    /**
     * Finds the one group matching "cafe", joins it, loads its history and connects; single throws
     * unless exactly one group matches. Returns once the socket is connected and at least one
     * message has loaded.
     */
    private fun groupViewModel(): Pair<ExploreGroupsViewModel, String> {
        val vm = ExploreGroupsViewModel(graph.matchRepository, graph.userRepository, graph.sessionManager,
            GroupChatWebSocketManager(graph.gson, graph.sessionManager))
        val group = runBlocking { graph.matchRepository.getExploreGroups("cafe").getOrThrow().single() }
        runBlocking { graph.matchRepository.joinExploreGroup(group.id).getOrThrow() }
        vm.loadMessages(group.id)
        vm.connectWebSocket(group.id)
        waitUntil { vm.wsConnected.value && vm.messages.value.isNotEmpty() }
        Thread.sleep(300) // the SUBSCRIBE frames follow CONNECTED
        return vm to group.id
    }

    @Test
    fun groupTypingExpiresThreeSecondsAfterTheLastEvent() {
        val (vm, groupId) = groupViewModel()
        // The topic that onStompSend uses for /app/explore-group.typing events.
        val typing = "/topic/explore-group.$groupId.typing"
        // Publishes straight into the hub, as another client's typing would arrive, always with
        // the userName "Lia".
        fun type(userId: Long) = stub.hub.publish(typing, """{"userId":$userId,"userName":"Lia","groupId":"$groupId"}""")
        // The expiry is reached by moving the main looper's clock with idleFor.
        val main = shadowOf(Looper.getMainLooper())

        // currentUserId must be known first, so the view model can tell my own event apart from
        // others.
        waitUntil { vm.currentUserId == me }
        type(me)
        type(4242)
        waitUntil { vm.typingUsers.value.containsKey(4242) }
        // A typing event from the user's own id is not listed.
        assertFalse(vm.typingUsers.value.containsKey(me))
        assertEquals("Lia", vm.typingUsers.value[4242])

        main.idleFor(Duration.ofMillis(2000))
        // Trace: this second event, 2 s in, restarts the 3 s window. At 4 s the user is still
        // listed, and at 5.1 s, 3.1 s after the last event, the user is gone.
        type(4242)
        // Real time for the event to arrive over the socket, which idleFor does not advance.
        Thread.sleep(200)
        main.idleFor(Duration.ofMillis(2000))
        assertTrue(vm.typingUsers.value.containsKey(4242))
        main.idleFor(Duration.ofMillis(1100))
        assertFalse(vm.typingUsers.value.containsKey(4242))
        vm.disconnectWebSocket()
    }

    @Test
    fun groupMessagesFromTheSocketMergeWithTheLoadedOnes() {
        val (vm, groupId) = groupViewModel()
        // The size after loading; the edit must not change it.
        val loaded = vm.messages.value.size

        // an edit of a loaded message replaces it in place
        val edited = vm.messages.value.first { it.senderId != me }.copy(content = "editada")
        // Another user's message with new content, published on the group topic. It carries the
        // same id as the loaded one.
        stub.hub.publish("/topic/explore-group.$groupId", graph.gson.toJson(edited))
        waitUntil { vm.messages.value.any { it.id == edited.id && it.content == "editada" } }
        assertEquals(loaded, vm.messages.value.size)

        // my own message arrives both as the REST answer and over the socket: one copy, no temp left
        waitUntil { vm.currentUserId == me }
        // waitUntil below expects no id starting with temp_ once the send has settled.
        vm.sendMessage(groupId, "Oi, pessoal")
        waitUntil { vm.messages.value.none { it.id!!.startsWith("temp_") } && vm.messages.value.any { it.content == "Oi, pessoal" } }
        // Gives the socket copy time to arrive after the REST answer, then runs its queued
        // main-looper work before counting.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one copy of the sent text, and one message more than were loaded.
        assertEquals(1, vm.messages.value.count { it.content == "Oi, pessoal" })
        assertEquals(loaded + 1, vm.messages.value.size)
        vm.disconnectWebSocket()
    }
}

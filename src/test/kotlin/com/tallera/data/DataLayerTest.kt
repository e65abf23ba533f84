package com.tallera.data

import android.app.Application
import android.os.Looper
import com.tallera.AppTestRunner
import com.tallera.DataGraph
import com.tallera.TestBackend
import com.tallera.data.model.ChatMessage
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.util.ChatWebSocketListener
import com.tallera.util.ChatWebSocketManager
import com.tallera.util.GroupChatWebSocketListener
import com.tallera.util.GroupChatWebSocketManager
import com.tallera.waitUntil
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {

    /**
     * A new DataGraph on the Robolectric application for each test, so no session or socket state
     * carries between tests.
     */
    private lateinit var graph: DataGraph

    @Before
    fun setUp() {
        graph = DataGraph(RuntimeEnvironment.getApplication())
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallGoesThrough() = runBlocking {
        val auth = graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Bruno").getOrThrow()
        // From here the token returned by register is refused, so the profile call below can only
        // succeed after a refresh.
        TestBackend.stub.expireAccessTokens()

        val profile = graph.userRepository.getMyProfile().getOrThrow()
        assertEquals(auth.userId, profile.id)
        // The stored token must differ from the one register returned. This proves a refresh
        // happened rather than the old token being accepted.
        assertNotEquals(auth.accessToken, graph.sessionManager.getTokenSync())
        assertEquals(true, graph.sessionManager.isLoggedIn().first())
    }

    @Test
    fun aSecondConnectLeavesOneLiveSocketWithoutErrors() = runBlocking {
        graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Davi").getOrThrow()
        // Synchronized because listener callbacks may come from socket threads while the test
        // thread reads the list.
        val events = java.util.Collections.synchronizedList(mutableListOf<String>())
        val chatListener = object : ChatWebSocketListener {
            override fun onMessage(message: ChatMessage) = Unit
            override fun onTyping(userId: Long, matchId: String) = Unit
            override fun onAllRead(matchId: String, byUserId: Long) = Unit
            override fun onError(error: String) { events += "chat error: $error" }
            override fun onConnected() { events += "chat connected" }
            override fun onDisconnected() { events += "chat disconnected" }
        }
        val groupListener = object : GroupChatWebSocketListener {
            override fun onMessage(message: ExploreGroupMessage) = Unit
            override fun onTyping(userId: Long, userName: String?) = Unit
            override fun onMessageDeleted(messageId: String) = Unit
            override fun onError(error: String) { events += "group error: $error" }
            override fun onConnected() { events += "group connected" }
            override fun onDisconnected() { events += "group disconnected" }
        }
        val chat = ChatWebSocketManager(graph.gson, graph.sessionManager)
        val group = GroupChatWebSocketManager(graph.gson, graph.sessionManager)
        chat.connect("1", chatListener)
        group.connect("g1", groupListener)
        // Both first sockets must be connected before the second connect, so it replaces an open
        // socket rather than one still opening.
        waitUntil { events.size == 2 }
        // another chat and another group, while the first sockets are open
        chat.connect("2", chatListener)
        group.connect("g2", groupListener)
        // time for the retries that a stray callback of a first socket would schedule
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); Thread.sleep(100) }
        // Exactly one connect per call and no error or disconnect events: the replaced socket must
        // close without reaching the listener.
        assertEquals(listOf("chat connected", "chat connected", "group connected", "group connected"), events.sorted())
        chat.disconnect()
        group.disconnect()
    }

    @Test
    fun aSignedOutUsersGenderIsNotLentToTheNextUser() = runBlocking {
        val first = graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Ana").getOrThrow()
        // Gives the first user a gender on the backend, so there is a value that could leak to the
        // next session.
        TestBackend.state { users[first.userId] = users.getValue(first.userId).copy(gender = "FEMALE") }
        assertEquals("FEMALE", graph.userRepository.getMyProfile().getOrThrow().gender)
        graph.authRepository.logout()

        graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Beto").getOrThrow()
        // The second account never had a gender set, so anything other than empty means the first
        // user's value was carried over.
        assertEquals("", graph.userRepository.getMyProfile().getOrThrow().gender)
    }

    @Test
    fun failingCallsCarryTheServerMessage() = runBlocking {
        val email = TestBackend.newEmail()
        graph.authRepository.register(email, "segredo1", "Carla").getOrThrow()
        // The second registration with the same email must fail with the server's own message, not
        // a generic HTTP error.
        assertEquals("E-mail já cadastrado", graph.authRepository.register(email, "segredo1", "Carla").exceptionOrNull()?.message)

        graph.authRepository.login(email, "segredo1").getOrThrow()
        assertEquals("Usuário não encontrado", graph.matchRepository.swipe(999_999, "LIKE").exceptionOrNull()?.message)

        // a refused token that cannot be refreshed: the server's message still reaches the caller
        TestBackend.stub.expireAccessTokens()
        // An unknown refresh token makes the refresh fail, so the refused call cannot be
        // recovered.
        graph.sessionManager.saveRefreshToken("rt-unknown")
        assertEquals("Token inválido ou expirado", graph.matchRepository.swipe(999_999, "LIKE").exceptionOrNull()?.message)
        // A failed refresh ends the session.
        assertEquals(false, graph.sessionManager.isLoggedIn().first())
    }
}

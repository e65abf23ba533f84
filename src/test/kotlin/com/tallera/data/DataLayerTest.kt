package com.tallera.data

import android.app.Application
import com.tallera.DataGraph
import com.tallera.TestBackend
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.util.GroupChatWebSocketListener
import com.tallera.util.GroupChatWebSocketManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.tallera.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DataLayerTest {

    private lateinit var graph: DataGraph

    @Before
    fun setUp() {
        graph = DataGraph(RuntimeEnvironment.getApplication())
    }

    @Test
    fun registerThenLoginSavesTheSession() = runBlocking {
        val email = TestBackend.newEmail()
        val registered = graph.authRepository.register(email, "segredo1", "Ana").getOrThrow()
        assertTrue(registered.isNewUser)
        graph.authRepository.logout()
        assertEquals(false, graph.sessionManager.isLoggedIn().first())

        val auth = graph.authRepository.login(email, "segredo1").getOrThrow()
        assertEquals(registered.userId, auth.userId)
        assertEquals(true, graph.sessionManager.isLoggedIn().first())
        assertEquals(auth.userId, graph.sessionManager.getUserId().first())
        assertEquals(auth.accessToken, graph.sessionManager.getTokenSync())
        assertEquals("Ana", graph.userRepository.getMyProfile().getOrThrow().name)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallGoesThrough() = runBlocking {
        val auth = graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Bruno").getOrThrow()
        TestBackend.stub.expireAccessTokens()

        val profile = graph.userRepository.getMyProfile().getOrThrow()
        assertEquals(auth.userId, profile.id)
        assertNotEquals(auth.accessToken, graph.sessionManager.getTokenSync())
        assertEquals(true, graph.sessionManager.isLoggedIn().first())
    }

    @Test
    fun failingCallsCarryTheServerMessage() = runBlocking {
        val email = TestBackend.newEmail()
        graph.authRepository.register(email, "segredo1", "Carla").getOrThrow()
        assertEquals("E-mail já cadastrado", graph.authRepository.register(email, "segredo1", "Carla").exceptionOrNull()?.message)
        assertEquals("E-mail ou senha inválidos", graph.authRepository.login(email, "errada").exceptionOrNull()?.message)

        graph.authRepository.login(email, "segredo1").getOrThrow()
        assertEquals("Usuário não encontrado", graph.matchRepository.swipe(999_999, "LIKE").exceptionOrNull()?.message)
    }

    @Test
    fun groupSocketReceivesAMessageCreatedOverRest() = runBlocking {
        graph.authRepository.register(TestBackend.newEmail(), "segredo1", "Davi").getOrThrow()
        val group = graph.matchRepository.getExploreGroups("cafe").getOrThrow().single()
        graph.matchRepository.joinExploreGroup(group.id).getOrThrow()

        val connected = CountDownLatch(1)
        val received = CountDownLatch(1)
        var pushed: ExploreGroupMessage? = null
        val socket = GroupChatWebSocketManager(graph.gson, graph.sessionManager)
        socket.connect(group.id, object : GroupChatWebSocketListener {
            override fun onMessage(message: ExploreGroupMessage) {
                if (message.content == "Olá, grupo!") { pushed = message; received.countDown() }
            }
            override fun onTyping(userId: Long, userName: String?) = Unit
            override fun onMessageDeleted(messageId: String) = Unit
            override fun onConnected() = connected.countDown()
            override fun onDisconnected() = Unit
            override fun onError(error: String) = Unit
        })
        assertTrue(connected.await(10, TimeUnit.SECONDS))
        Thread.sleep(300) // the SUBSCRIBE frames follow CONNECTED

        val sent = graph.matchRepository.sendExploreGroupMessage(group.id, "Olá, grupo!").getOrThrow()
        assertTrue(received.await(10, TimeUnit.SECONDS))
        assertEquals(sent.id, pushed?.id)
        socket.disconnect()
    }
}

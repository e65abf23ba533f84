package com.tallera.data

import android.app.Application
import com.tallera.DataGraph
import com.tallera.TestBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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

        graph.authRepository.login(email, "segredo1").getOrThrow()
        assertEquals("Usuário não encontrado", graph.matchRepository.swipe(999_999, "LIKE").exceptionOrNull()?.message)
    }
}

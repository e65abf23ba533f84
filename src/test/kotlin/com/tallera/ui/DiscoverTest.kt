/*
 * Covers the swipe deck: liking into a match, nope and rewind, the verified-only filter, the daily
 * like limit and the card detail. signInNewUser creates an account and runs an optional setup
 * block with its id inside TestBackend.state before signing in, so the deck loads with that data
 * already in place. Seeded accounts are looked up by email each time they are needed. The match
 * popup keeps animating, so the match test stops the compose clock's auto-advance and steps it by
 * hand with advanceUntil.
 */
package com.tallera.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.BackendStub
import com.tallera.stub.matchBetween
import com.tallera.tap
import com.tallera.waitForText
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class DiscoverTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private val stub = TestBackend.stub
    /**
     * A getter, so every read queries the backend again.
     */
    private val camila get() = id("camila@tallera.local")
    /**
     * first throws NoSuchElementException when no account has the email.
     */
    private fun id(email: String) = TestBackend.state { accounts.values.first { it.email == email }.id }

    /** A new account (which Camila, a seeded user, has already liked), signed in from the login screen. */
    private fun signInNewUser(setUp: (Long) -> Unit = {}): Long {
        val (me, email) = newAccount("Duda", "disc")
        TestBackend.state { setUp(me) }
        compose.signIn(email)
        return me
    }

    private fun shown(text: String) = compose.shows(text)

    /** Steps the clock by hand, as the match popup's heart beats for as long as it shows. */
    private fun advanceUntil(condition: () -> Boolean) {
        // The 10 000 ms limit is on wall-clock time, not on the compose clock. Each round moves
        // the compose clock 50 ms and sleeps 20 ms, so there are at most 500 rounds.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(20)
        }
    }

    @Test
    fun likingSomeoneWhoLikedBackShowsTheMatchAndCreatesIt() {
        val me = signInNewUser()
        compose.waitUntil(10_000) { shown("Camila") }
        // With auto-advance off, the UI only moves when advanceUntil steps the clock.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("Curtir").performClick()
        advanceUntil { shown("É um Match!") }
        assertNotNull(TestBackend.state { matchBetween(me, camila) })
        compose.onNodeWithText("Continuar").performClick()
        advanceUntil { !shown("É um Match!") }
    }

    @Test
    fun nopeRewindAndFiltersChangeTheDeck() {
        // A NOPE on Camila is seeded before sign-in, so the deck is expected to begin at Lucas, as
        // the next wait checks.
        val me = signInNewUser { stub.swipes += BackendStub.Swipe(it, camila, "NOPE", LocalDateTime.now().toString()) }
        compose.waitUntil(10_000) { shown("Lucas") }

        compose.onNodeWithContentDescription("Não").performClick()
        compose.waitUntil(5_000) { !shown("Lucas") && shown("Beatriz") }
        val lucas = id("lucas@tallera.local")
        // The nope must also reach the backend as a NOPE swipe from me to Lucas.
        compose.waitUntil(5_000) { TestBackend.state { swipes.any { it.swiperId == me && it.swipedId == lucas && it.type == "NOPE" } } }

        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.waitUntil(10_000) { shown("Lucas") }
        // After the rewind the screen must show the rewind counter at 0.
        compose.waitForText("Rewinds: 0")

        // only verified profiles: Lucas and Rafael are not
        compose.tap("Filtros")
        compose.tap("Só perfis verificados")
        compose.tap("Aplicar")
        compose.waitUntil(10_000) { !shown("Lucas") && shown("Beatriz") }
        assertTrue(!shown("Rafael"))
    }

    @Test
    fun dailyLimitAndTheCardDetail() {
        // Twenty LIKE swipes to ids -1 through -20 are seeded so the daily limit message shows as
        // soon as the deck loads.
        val me = signInNewUser { user ->
            repeat(20) { stub.swipes += BackendStub.Swipe(user, -1L - it, "LIKE", LocalDateTime.now().toString()) }
        }
        compose.waitForText("Você usou todas as curtidas de hoje")

        // the top card's detail records the visit and sends a message before a match
        compose.waitUntil(10_000) { shown("Camila") }
        compose.onNodeWithContentDescription("Foto de Camila").performClick()
        compose.waitForText("Fechar")
        val camilaId = camila
        // Visits are pairs of visitor and visited id.
        compose.waitUntil(5_000) { TestBackend.state { chats.visits.any { it.first == me && it.second == camilaId } } }
        compose.onNodeWithText("Mensagem para Camila").performTextInput("Oi, Camila!")
        compose.tap("Enviar mensagem")
        compose.waitForText("Mensagem enviada!")
        // single requires exactly one direct message sent by me.
        assertEquals("Oi, Camila!", TestBackend.state { social.directMessages.single { it.senderId == me }.text })

        compose.tap("Bloquear")
        compose.waitUntil(5_000) { TestBackend.state { isBlocked(me, camila) } }
    }
}

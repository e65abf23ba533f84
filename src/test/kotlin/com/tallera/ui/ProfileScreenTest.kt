/*
 * Drives another user's profile screen through the app's UI and checks each action in the
 * backend's in-memory state. The actions are following and unfollowing, reporting with a reason, a
 * block the server refuses and a block it accepts. Both tests start from openCamila, which creates
 * a fresh account, matches it with Camila in the backend and opens her profile from the Matches
 * list. Each outcome is checked on screen and again through TestBackend.state.
 */
package com.tallera.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.createMatch
import com.tallera.await
import com.tallera.tap
import com.tallera.waitForText
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ProfileScreenTest {
    /**
     * This is not a rule on its own. The RuleChain below wraps it inside FreshAppRule, so
     * FreshAppRule is applied before the activity launches and is finished after the activity
     * closes.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * The lookup runs once, when the test instance is built, and first throws
     * NoSuchElementException if no account has that e-mail.
     */
    private val camila = TestBackend.state { accounts.values.first { it.email == "camila@tallera.local" }.id }
    /**
     * openCamila sets this. It stays 0 until then, so the state checks below are only meaningful
     * after openCamila has run.
     */
    private var me = 0L

    /** A new user matched with Camila, on her profile opened from the Matches list. */
    private fun openCamila() {
        val (user, email) = newAccount("Duda", "prof")
        me = user
        TestBackend.state { createMatch(me, camila) }
        compose.signIn(email)
        compose.tap("Matches")
        compose.await(10_000) { compose.shows("Camila") }
        compose.onNodeWithContentDescription("Foto de Camila").performClick()
        compose.waitForText("Oi, eu sou Camila!")
    }

    @Test
    fun followThenUnfollow() {
        openCamila()
        compose.waitForText("0 seguidores")
        compose.tap("Seguir")
        compose.waitForText("Deixar de seguir")
        // Follows are kept as (follower, followed) pairs, so this also checks the direction: me
        // follows camila, not the other way round.
        assert(TestBackend.state { (me to camila) in social.follows })
        compose.tap("Deixar de seguir")
        compose.await(5_000) { compose.shows("Seguir") && !compose.shows("Deixar de seguir") }
        assert(TestBackend.state { (me to camila) !in social.follows })
    }

    @Test
    fun reportWithAReasonAndBlockLeavesTheDeck() {
        openCamila()
        compose.tap("Denunciar")
        compose.tap("Perfil falso")
        compose.tap("Enviar denúncia")
        // The reason reaches the server as the code FAKE_PROFILE, not as the tapped label "Perfil
        // falso".
        compose.await(5_000) { TestBackend.state { Triple(me, camila, "FAKE_PROFILE") in social.reports } }
        compose.waitForText("Denúncia registrada")

        // a block that the server refuses is not shown as done
        val profile = TestBackend.state { users.remove(camila)!! }
        try {
            compose.tap("Bloquear")
            compose.waitForText("Erro ao denunciar usuário")
            assertFalse(compose.shows("Usuário bloqueado."))
        } finally {
            TestBackend.state { users[camila] = profile }
        }

        compose.tap("Bloquear")
        compose.waitForText("Usuário bloqueado.")
        compose.await(5_000) { TestBackend.state { isBlocked(me, camila) } }
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.tap("Descobrir")
        // the deck reloads without her
        compose.await(10_000) { compose.shows("Lucas") && !compose.shows("Camila, ") }
    }
}

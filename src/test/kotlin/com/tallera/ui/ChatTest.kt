/*
 * Exercises one-to-one chat between a fresh user and a second account, Enzo, comparing what the
 * Compose UI shows with what TestBackend holds. openChat must run first in every test. It creates
 * both accounts and their match, sets me, enzo and matchId, which stored() and the assertions
 * read, and navigates into the chat. Enzo's side is played by restCall for messages and by JSON
 * published on the match's topic through hub for live events. Typing timeouts are driven by idling
 * the main looper rather than by waiting in real time.
 */
package com.tallera.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.data.model.ChatMessage
import com.tallera.newAccount
import com.tallera.restCall
import com.tallera.settle
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.createMatch
import com.tallera.await
import com.tallera.tap
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(AppTestRunner::class)
class ChatTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * Assigned by openChat; all three stay 0 until it runs.
     */
    private var me = 0L
    private var enzo = 0L
    private var matchId = 0L

    /**
     * Copies the match's messages inside the state block so the list can be used after it. A match
     * with no messages gives an empty list.
     */
    private fun stored(): List<ChatMessage> = TestBackend.state { chats.messages[matchId].orEmpty().toList() }
    /**
     * Matches on exact content and returns the first such message, or null while none is stored
     * yet.
     */
    private fun storedText(text: String) = stored().firstOrNull { it.content == text }

    /** A new user matched with Enzo, signed in and in their chat, opened from the Matches tab. */
    private fun openChat(vararg enzoSays: String) {
        val (user, email) = newAccount("Duda", "chat")
        me = user
        enzo = newAccount("Enzo").first
        matchId = TestBackend.state { createMatch(me, enzo).id }
        // Enzo's messages are posted over REST before sign-in, so they are already stored when the
        // chat first loads.
        enzoSays.forEach { restCall(enzo, "POST", "chat/$matchId/messages", """{"content":"$it"}""") }
        compose.signIn(email)
        compose.tap("Matches")
        compose.waitForText("Enzo")
        compose.tap("Enzo")
        // The chat counts as open once a node described as "Enviar" exists.
        compose.await(10_000) { compose.onAllNodesWithContentDescription("Enviar").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun send(text: String) {
        compose.onNodeWithText("Mensagem").performTextInput(text)
        compose.onNodeWithContentDescription("Enviar").performClick()
        // Returns only once the backend has stored a message with exactly this text, which may be
        // before the UI shows it.
        compose.await(10_000) { storedText(text) != null }
    }

    @Test
    fun aSentMessageShowsAndIsStoredAndAnEmptyOneIsNot() {
        openChat()
        send("Olá, Enzo!")
        compose.waitForText("Olá, Enzo!")
        assertEquals(me, storedText("Olá, Enzo!")!!.senderId)

        // Whitespace-only input. After a 300 ms pause the store must still hold just the one
        // earlier message.
        compose.onNodeWithText("Mensagem").performTextInput("   ")
        compose.onNodeWithContentDescription("Enviar").performClick()
        Thread.sleep(300)
        assertEquals(1, stored().size)
    }

    @Test
    fun theOtherUsersMessageAndTypingArriveLive() {
        openChat()
        restCall(enzo, "POST", "chat/$matchId/messages", """{"content":"Chegou ao vivo"}""")
        compose.waitForText("Chegou ao vivo")

        TestBackend.state {
            // The TYPING event is built as a map carrying the event name, Enzo's id and the match
            // id as a string, and is published on the topic for this match.
            hub.publish("/topic/chat.$matchId", gson.toJson(mapOf("event" to "TYPING", "userId" to enzo, "matchId" to matchId.toString())))
        }
        compose.waitForText("está digitando")
        // the indicator clears a few seconds after the last event, on the app's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(compose.shows("está digitando"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.await(2_000) { !compose.shows("está digitando") }
    }

    @Test
    fun replyReactionEditAndDeleteReachTheStandIn() {
        openChat("Tudo bem?")
        compose.waitForText("Tudo bem?")
        // Kept so its id can be checked as the reply's replyToId and as the target of the
        // reaction.
        val question = storedText("Tudo bem?")!!

        // Tapping a bubble opens its actions; the labels tapped next come from that menu.
        compose.tap("Tudo bem?")
        compose.tap("Responder")
        compose.waitForText("Respondendo")
        send("Tudo ótimo!")
        assertEquals(question.id, storedText("Tudo ótimo!")!!.replyToId)

        compose.tap("Tudo bem?")
        compose.onNodeWithText("❤️").performClick()
        // Reactions map an emoji to the ids of the users who reacted, and here must be exactly
        // [me].
        compose.await(5_000) { stored().first { it.id == question.id }.reactions.orEmpty()["❤️"] == listOf(me) }

        val answerId = storedText("Tudo ótimo!")!!.id
        compose.waitForText("✓ Enviada")
        compose.tap("Tudo ótimo!")
        compose.tap("Editar")
        // The edit field is found as the text-settable node holding the old text, which keeps the
        // replacement out of the "Mensagem" input.
        compose.onNode(hasSetTextAction() and hasText("Tudo ótimo!")).performTextReplacement("Tudo certo!")
        compose.tap("Salvar")
        compose.await(5_000) { stored().first { it.id == answerId }.content == "Tudo certo!" }
        assertNotNull(stored().first { it.id == answerId }.editedAt)

        compose.waitForText("Tudo certo!")
        compose.tap("Tudo certo!")
        compose.tap("Apagar")
        // Deletion keeps the message stored and sets deletedAt.
        compose.await(5_000) { stored().first { it.id == answerId }.deletedAt != null }
    }

    @Test
    fun multiSelectDeletesEachSelectedMessage() {
        openChat()
        send("Primeira")
        send("Segunda")
        compose.waitForText("Segunda")
        // Both messages must show the sent mark before selection starts.
        compose.await(5_000) { compose.onAllNodes(hasText("✓ Enviada")).fetchSemanticsNodes().size == 2 }
        compose.tap("Primeira")
        compose.tap("Selecionar")
        compose.tap("Segunda")
        compose.onNodeWithContentDescription("Apagar selecionadas").performClick()
        // Every message ends up with deletedAt set while both stay in the store, so the
        // multi-select delete also keeps the rows.
        compose.await(5_000) { stored().all { it.deletedAt != null } }
        assertEquals(2, stored().size)
    }

    @Test
    fun aGifSearchedByAWordIsSentAsAGifMessage() {
        openChat()
        compose.tap("GIF")
        compose.onNodeWithText("Buscar GIF").performTextInput("gato")
        compose.tap("Buscar")
        // Search results are found by their "GIF" content description. The first one is sent.
        compose.await(10_000) { compose.onAllNodesWithContentDescription("GIF").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("GIF").onFirst().performClick()
        compose.await(10_000) { stored().any { it.type == "GIF" } }
        // single requires the store to hold exactly one message, and its mediaUrl must end with a
        // path built from the search word.
        assertTrue(stored().single().mediaUrl!!.endsWith("/media/gato.gif"))
        // Waits until exactly one node has the "GIF" description and the search field is gone.
        compose.await(5_000) { compose.onAllNodes(hasContentDescription("GIF")).fetchSemanticsNodes().size == 1 && !compose.shows("Buscar GIF") }
    }

    @Test
    fun aFailedMessageShowsFailedAndRetrySendsIt() {
        openChat()
        // The match's status is changed directly in the backend, so the send that follows fails
        // and nothing is stored.
        TestBackend.state { chats.matches.first { it.id == matchId }.status = "UNMATCHED" }
        compose.onNodeWithText("Mensagem").performTextInput("Vai de novo")
        compose.onNodeWithContentDescription("Enviar").performClick()
        compose.waitForText("Falhou · Tocar para reenviar")
        assertTrue(stored().isEmpty())
        // Enzo reading the chat does not mark a message that never left as read
        TestBackend.state { hub.publish("/topic/chat.$matchId", gson.toJson(mapOf("event" to "ALL_READ", "matchId" to "$matchId", "byUserId" to enzo))) }
        // Gives the ALL_READ event time to be handled before the test checks that the failed label
        // stayed.
        compose.settle(1_000)
        assertTrue(compose.shows("Falhou · Tocar para reenviar"))

        // Restoring ACTIVE before tapping the failed label lets the retry reach the backend.
        TestBackend.state { chats.matches.first { it.id == matchId }.status = "ACTIVE" }
        compose.tap("Falhou · Tocar para reenviar")
        compose.await(10_000) { storedText("Vai de novo") != null }
        compose.await(5_000) { !compose.shows("Falhou") }
    }
}

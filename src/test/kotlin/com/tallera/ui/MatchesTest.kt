/*
 * Checks the Matches hub. Rows are ordered by last message, unmatch and archive go through each
 * row's options, and direct messages from accounts that are not matches are accepted or rejected
 * from the inbox. matchWithAnaAndBia writes two matches straight into the chat state with set
 * times and last messages, then signs in and opens the tab. Tests act on the rows and poll those
 * same StoredMatch objects for changes. Row order is read from on-screen bounds through top.
 */
package com.tallera.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.restCall
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.ChatState
import com.tallera.stub.matchBetween
import com.tallera.await
import com.tallera.tap
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MatchesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * A smaller top means higher on the screen; fetchSemanticsNode fails unless exactly one node
     * has this text.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Ana's match is the older one, but her last message is the newer. */
    private fun matchWithAnaAndBia(): Triple<Long, ChatState.StoredMatch, ChatState.StoredMatch> {
        val (me, email) = newAccount("Duda", "hub")
        val ana = newAccount("Ana").first
        val bia = newAccount("Bia").first
        // The first match lists the user first and the second lists the user second, so both sides
        // of a match are covered. The first match was created earlier but has the later
        // last-message time.
        val (withAna, withBia) = TestBackend.state {
            val a = ChatState.StoredMatch(nextId(), me, ana, "ACTIVE", "2026-01-01T10:00:00", "2026-01-03T09:00:00", "Até amanhã!")
            val b = ChatState.StoredMatch(nextId(), bia, me, "ACTIVE", "2026-01-02T10:00:00", "2026-01-02T11:00:00", "Adorei!")
            chats.matches += listOf(a, b)
            a to b
        }
        compose.signIn(email)
        compose.tap("Matches")
        compose.waitForText("Até amanhã!")
        return Triple(me, withAna, withBia)
    }

    @Test
    fun matchesShowByTheirLastMessage() {
        matchWithAnaAndBia()
        compose.waitForText("Adorei!")
        // Sorting by creation time would put the second match above; this order holds only when
        // rows are sorted by last message.
        assertTrue(top("Ana") < top("Bia"))
        assertTrue(top("Até amanhã!") < top("Adorei!"))
    }

    @Test
    fun unmatchAfterItsDialogAndArchive() {
        val (me, withAna, withBia) = matchWithAnaAndBia()
        compose.onNodeWithContentDescription("Opções de Ana").performClick()
        compose.tap("Desfazer match")
        compose.tap("Cancelar")
        // withAna is the object placed in chats.matches, so its status shows any change the
        // backend makes. Cancelling the dialog must leave it ACTIVE.
        assertEquals("ACTIVE", TestBackend.state { withAna.status })
        assertTrue(compose.shows("Ana"))

        compose.onNodeWithContentDescription("Opções de Ana").performClick()
        compose.tap("Desfazer match")
        compose.tap("Desfazer")
        compose.await(5_000) { TestBackend.state { withAna.status } == "UNMATCHED" }
        compose.await(5_000) { !compose.shows("Até amanhã!") }

        compose.onNodeWithContentDescription("Opções de Bia").performClick()
        compose.tap("Arquivar")
        // The first Arquivar is the menu item and the second confirms the dialog.
        compose.tap("Arquivar")
        // Archiving adds the user's id to the match's archivedBy, and the row leaves the list.
        compose.await(5_000) { TestBackend.state { me in withBia.archivedBy } }
        compose.await(5_000) { !compose.shows("Adorei!") }
    }

    @Test
    fun aDirectMessageIsRejectedOrAcceptedFromTheInbox() {
        val (me, email) = newAccount("Duda", "dm")
        val caio = newAccount("Caio").first
        val bia = newAccount("Bia").first
        restCall(caio, "POST", "messages/direct", """{"toUserId":$me,"text":"Quer sair?"}""")
        compose.signIn(email)
        compose.tap("Matches")
        // The inbox label carries the count of pending direct messages.
        compose.waitForText("Mensagens (1)")
        compose.tap("Mensagens (1)")
        compose.waitForText("Quer sair?")
        compose.waitForText("Caio")
        compose.tap("Recusar")
        // Rejecting marks the stored message REJECTED; single assumes there is only one message
        // from that sender.
        compose.await(5_000) { TestBackend.state { social.directMessages.single { it.senderId == caio }.status } == "REJECTED" }
        compose.await(5_000) { !compose.shows("Quer sair?") }

        restCall(bia, "POST", "messages/direct", """{"toUserId":$me,"text":"Oi, vamos conversar?"}""")
        // Going back and returning reloads the hub, so the count picks up the new message.
        compose.onNodeWithContentDescription("Voltar").performClick()
        compose.waitForText("Mensagens (1)")
        compose.tap("Mensagens (1)")
        compose.waitForText("Oi, vamos conversar?")
        compose.tap("Aceitar")
        // Accepting creates a match between the two accounts, and the chat opens.
        compose.await(5_000) { TestBackend.state { matchBetween(me, bia) } != null }
        // the chat opens, with the message that started it
        compose.await(10_000) { compose.onAllNodes(hasContentDescription("Enviar")).fetchSemanticsNodes().isNotEmpty() }
        compose.waitForText("Oi, vamos conversar?")
    }
}

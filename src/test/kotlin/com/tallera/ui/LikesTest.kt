/*
 * Checks the Curtidas screen. Received likes hide their sender until a plan is paid, like-back and
 * reject write a match or a swipe, and the Comentários filter leads to a reply in the match chat.
 * Each test creates accounts, arranges data directly in the backend or over REST on another
 * account's behalf, then signs in and drives the UI. The seeded accounts camila and lucas are
 * looked up by email, so the backend must seed them.
 */
package com.tallera.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.payPlan
import com.tallera.restCall
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.createMatch
import com.tallera.stub.matchBetween
import com.tallera.await
import com.tallera.tap
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class LikesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * Evaluated when the test instance is built, before the rules run; first throws if no account
     * has that email.
     */
    private val camila = TestBackend.state { accounts.values.first { it.email == "camila@tallera.local" }.id }

    @Test
    fun likesStayLockedUntilThePlanIsPaid() {
        val (me, email) = newAccount("Duda", "likes")
        compose.signIn(email)
        compose.tap("Curtidas")
        compose.waitForText("Alguém curtiu você")
        compose.waitForText("Veja quem é com o Premium")
        // Before payment the seeded like is shown, but its sender's name must not be.
        assert(!compose.shows("Camila"))

        payPlan(me)
        // Switching to another tab and back makes the likes list load again after the plan is
        // paid.
        compose.tap("Descobrir")
        compose.tap("Curtidas")
        compose.waitForText("Curtir de volta")
        compose.waitForText("Camila")
    }

    @Test
    fun likeBackMakesTheMatchAndRejectDropsTheLike() {
        val (me, email) = newAccount("Duda", "likes")
        val bia = newAccount("Bia").first
        payPlan(me)
        // Waiting over a second gives this swipe a strictly later time than the seeded like, even
        // at whole-second precision. The list then puts it first, so the first Recusar hits it.
        Thread.sleep(1100) // Bia's like is the newer one
        restCall(bia, "POST", "matches/swipe", """{"swipedId":$me,"type":"LIKE"}""")
        compose.signIn(email)
        compose.tap("Curtidas")
        compose.waitForText("Bia")
        compose.waitForText("Camila")

        compose.onAllNodesWithText("Recusar").onFirst().performClick()
        // Rejecting a like stores a NOPE swipe from the user to that sender.
        compose.await(5_000) { TestBackend.state { swipes.any { it.swiperId == me && it.swipedId == bia && it.type == "NOPE" } } }
        compose.await(5_000) { !compose.shows("Bia") }

        // Only the seeded like remains, so the one Curtir de volta button belongs to it.
        compose.tap("Curtir de volta")
        compose.await(5_000) { TestBackend.state { matchBetween(me, camila) } != null }
    }

    @Test
    fun theCommentsFilterAndAReplyThatOpensTheChat() {
        val (me, email) = newAccount("Duda", "comments")
        val lucas = TestBackend.state { accounts.values.first { it.email == "lucas@tallera.local" }.id }
        // The match must exist first, so that replying to the comment has a chat to go to.
        val matchId = TestBackend.state { createMatch(me, lucas).id }
        restCall(lucas, "POST", "photo-comments", """{"photoOwnerId":$me,"photoKey":"foto1","text":"Que foto linda!"}""")
        compose.signIn(email)
        compose.tap("Curtidas")
        compose.waitForText("Que foto linda!")
        compose.waitForText("Alguém curtiu você")
        compose.tap("Comentários")
        // The Comentários filter hides the like and match entries and keeps the comment.
        compose.await(5_000) { !compose.shows("Alguém curtiu você") && !compose.shows("deu match") }
        assert(compose.shows("Que foto linda!"))

        compose.waitForText("Lucas")
        compose.onNodeWithText("Lucas", substring = true).performClick()
        compose.waitForText("Responda Lucas")
        compose.onNodeWithContentDescription("Enviar").performClick()
        Thread.sleep(300)
        // Sending the empty reply field must leave the comment untouched; after the fixed pause
        // its replyStatus is still NONE.
        assertEquals("NONE", TestBackend.state { social.photoComments.single { it.authorId == lucas && it.photoOwnerId == me }.replyStatus })

        compose.onNodeWithText("Responda Lucas…").performTextInput("Obrigado!")
        compose.onNodeWithContentDescription("Enviar").performClick()
        // The reply is stored as a chat message in the match rather than on the comment.
        compose.await(5_000) { TestBackend.state { chats.messages[matchId].orEmpty().any { it.senderId == me && it.content == "Obrigado!" } } }
        // the reply went to their chat, which opens
        compose.await(10_000) { compose.shows("Obrigado!") && compose.shows("Mensagem") }
    }
}

/*
 * Checks push handling: token registration after login, a background push posted as a notification
 * whose inline reply gets sent, and foreground pushes shown only in the app. signInMatched creates
 * a match and signs in, setting the me, enzo and matchId fields that push and stored use. push
 * starts the messaging service under Robolectric and calls onMessageReceived with a data map.
 * Posted notifications are read through the shadow NotificationManager.
 */
package com.tallera.ui

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.await
import com.tallera.newAccount
import com.tallera.settle
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.createMatch
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.util.ChatReplyReceiver
import com.tallera.util.TalleRaFirebaseMessagingService
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class NotificationsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L
    private var enzo = 0L
    private var matchId = 0L
    private val app get() = compose.activity.application
    /**
     * A getter, so each read fetches the manager from the current activity's application.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** A new user matched with Enzo, signed in. */
    private fun signInMatched() {
        val (user, email) = newAccount("Duda", "push")
        me = user
        enzo = newAccount("Enzo").first
        matchId = TestBackend.state { createMatch(me, enzo).id }
        compose.signIn(email)
    }

    /** Hands a message from Enzo to the app's messaging service, as the push service would. */
    private fun push(body: String) = Robolectric.setupService(TalleRaFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage(mapOf("matchId" to "$matchId", "senderId" to "$enzo", "senderName" to "Enzo", "body" to body)))

    /**
     * The match's messages as sender and content pairs; an empty list when none are stored.
     */
    private fun stored() = TestBackend.state { chats.messages[matchId].orEmpty().map { it.senderId to it.content } }

    @Test
    fun afterLoginTheStandInHoldsTheDevicesToken() {
        signInMatched()
        // result is read directly, so the token task must already be complete here.
        val token = FirebaseMessaging.getInstance().token.result
        compose.await { TestBackend.state { fcmTokens[me] } == token }
    }

    @Test
    fun inTheBackgroundAMessageIsANotificationWhoseReplyReachesTheStandIn() {
        signInMatched()
        // Moving the activity to CREATED stops it, so the app is in the background when the push
        // arrives.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        push("Oi, sumida!")
        // single requires exactly one notification to be posted.
        val notification = notifications.allNotifications.single()
        val message = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)!!.messages.single()
        assertEquals("Enzo", message.person?.name)
        assertEquals("Oi, sumida!", message.text)
        assertEquals(listOf("Responder", "Marcar como lida"), notification.actions.map { it.title.toString() })
        // its tap opens the app at the chat
        assertEquals("chat/$matchId", shadowOf(notification.contentIntent).savedIntent.getStringExtra(MainActivity.EXTRA_ROUTE))

        // Fills an intent with the reply text under the receiver's key and sends the Responder
        // action's PendingIntent with it, as the system does for an inline reply.
        fun reply(text: String) {
            val action = notification.actions.first { it.title == "Responder" }
            val fill = Intent()
            RemoteInput.addResultsToIntent(action.remoteInputs, fill, Bundle().apply { putCharSequence(ChatReplyReceiver.KEY_REPLY_TEXT, text) })
            action.actionIntent.send(app, 0, fill)
        }
        reply("   ")
        compose.settle()
        // A blank reply must store nothing.
        assertTrue(stored().isEmpty())
        reply("Já volto!")
        compose.await { stored() == listOf(me to "Já volto!") }
        // Reads the notification again, because a reply updates it in place with the sent text
        // appended.
        fun shown() = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notifications.allNotifications.single())!!.messages.map { it.text.toString() }
        compose.await { shown() == listOf("Oi, sumida!", "Já volto!") }

        // a reply that the server refuses is not shown as sent
        TestBackend.state { chats.matches.first { it.id == matchId }.status = "UNMATCHED" }
        reply("Ainda aí?")
        compose.settle(5_000) // the receiver's work runs off the main thread
        assertEquals(listOf("Oi, sumida!", "Já volto!"), shown())
    }

    @Test
    fun inTheForegroundABannerOpensTheChatAndTheOpenChatShowsNothing() {
        signInMatched()
        compose.tap("Matches")
        compose.waitForText("Enzo")
        push("Tem alguém aí?")
        compose.waitForText("Tem alguém aí?")
        // The pushed message appears in the list with exactly one unread marker.
        compose.await { compose.onAllNodes(hasContentDescription("Não lida")).fetchSemanticsNodes().size == 1 }
        // A push in the foreground posts no system notification.
        assertTrue(notifications.allNotifications.isEmpty())

        compose.tap("Tem alguém aí?")
        compose.await { compose.onAllNodes(hasContentDescription("Enviar")).fetchSemanticsNodes().isNotEmpty() }
        push("Outra mensagem")
        compose.settle()
        // A push for the chat that is open is neither listed nor notified.
        assertTrue(!compose.shows("Outra mensagem") && notifications.allNotifications.isEmpty())

        compose.tapIcon("Voltar")
        compose.waitForText("Enzo")
        // Going back after reading the chat clears the unread marker.
        compose.await { compose.onAllNodes(hasContentDescription("Não lida")).fetchSemanticsNodes().isEmpty() }
    }
}

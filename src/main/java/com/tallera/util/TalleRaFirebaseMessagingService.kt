/*
 * Turns each data push into either an in-app event or a system notification. onMessageReceived
 * reads the payload, picks a route, and checks the shared AppMessageUiState. In the foreground it
 * marks the match unread and dispatches a ForegroundMessageEvent. Otherwise it builds a
 * MessagingStyle notification whose actions are PendingIntents to ChatReplyReceiver, carrying the
 * match or sender and the notification id. The Hilt base class injects fcmTokenRegistrar in
 * onCreate, before any callback uses it.
 */
package com.tallera.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tallera.MainActivity
import com.tallera.R
import com.tallera.ui.navigation.Screen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Receives push messages. A new token is registered with the backend. A chat or direct message
 * shows in the app while it is in the foreground (nothing for the chat that is open), else as a
 * notification with "Responder" and "Marcar como lida" actions, which ChatReplyReceiver handles;
 * its tap opens the app at the conversation's route.
 * Data keys: matchId (absent for a direct message), senderId, senderName, body.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class TalleRaFirebaseMessagingService : Hilt_TalleRaFirebaseMessagingService() {

    @Inject
    lateinit var fcmTokenRegistrar: FcmTokenRegistrar

    override fun onNewToken(token: String) {
        fcmTokenRegistrar.registerToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // A push with neither body nor content is dropped, and content serves as the fallback key.
        val body = data["body"] ?: data["content"] ?: return
        // A blank matchId counts as absent, which sends the push to the direct-message inbox
        // route.
        val matchId = data["matchId"]?.takeIf { it.isNotBlank() }
        // A senderId that is not numeric becomes null.
        val senderId = data["senderId"]?.toLongOrNull()
        val title = data["senderName"] ?: "TalleRa"

        val route = matchId?.let { Screen.Chat.createRoute(it) } ?: Screen.DirectMessageInbox.route
        if (AppMessageUiState.appInForeground.value) {
            // Nothing is shown for the chat that is currently open.
            if (matchId != null && AppMessageUiState.activeChatMatchId.value == matchId) return
            matchId?.let { AppMessageUiState.markUnread(it) }
            AppMessageUiState.dispatchForegroundEvent(ForegroundMessageEvent(route, title, body))
            return
        }

        // The same conversation always gives the same id, so a new message replaces the earlier
        // notification: two pushes for matchId 42 both post under "42".hashCode().
        val notificationId = (matchId ?: "dm_$senderId").hashCode()
        // The request code mixes the notification id with the action, because extras don't make
        // PendingIntents distinct; without it, FLAG_UPDATE_CURRENT would overwrite the extras of
        // another conversation's action. FLAG_MUTABLE lets the system add the RemoteInput reply
        // text.
        fun broadcast(action: String) = PendingIntent.getBroadcast(
            this, notificationId xor action.hashCode(),
            Intent(this, ChatReplyReceiver::class.java).setAction(action)
                .putExtra(ChatReplyReceiver.EXTRA_MATCH_ID, matchId)
                .putExtra(ChatReplyReceiver.EXTRA_DIRECT_RECIPIENT_ID, if (matchId == null) senderId ?: 0L else 0L)
                .putExtra(ChatReplyReceiver.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(ChatReplyReceiver.EXTRA_SENDER_NAME, title),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        // The sender key is its id when present, else its display name.
        val sender = Person.Builder().setName(title).setKey(senderId?.toString() ?: title).build()
        val style = NotificationCompat.MessagingStyle(Person.Builder().setName("Você").setKey("self").build())
            .addMessage(body, System.currentTimeMillis(), sender)
        val reply = NotificationCompat.Action.Builder(0, "Responder", broadcast(ChatReplyReceiver.ACTION_REPLY))
            .addRemoteInput(RemoteInput.Builder(ChatReplyReceiver.KEY_REPLY_TEXT).setLabel("Mensagem").build())
            .build()
        val builder = NotificationCompat.Builder(this, "tallera_default")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setStyle(style)
            .setShortcutId("chat_$matchId")
            .setCategory(Notification.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(
                this, notificationId,
                Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, route)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ))
            .addAction(reply)
        if (matchId != null) {
            builder.addAction(NotificationCompat.Action.Builder(0, "Marcar como lida", broadcast(ChatReplyReceiver.ACTION_MARK_AS_READ)).build())
        }
        // The notification is posted only when notifications are enabled for the app.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            NotificationManagerCompat.from(this).notify(notificationId, builder.build())
        }
    }
}

/*
 * Handles two notification actions: marking a conversation as read and sending an inline reply.
 * Both paths call goAsync and do their network work in an IO coroutine, then call finish on the
 * pending result. A reply goes to a match when a match id is present, otherwise to a direct
 * recipient. Only a successful send rebuilds the notification, appending the reply to its
 * MessagingStyle.
 */
package com.tallera.util

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import com.tallera.R
import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.DirectMessageRequest
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * BroadcastReceiver que processa a ação "Responder" da notificação de match.
 *
 * Extrai o texto digitado inline (RemoteInput), envia via REST e mantém a mensagem
 * visível na notificação via MessagingStyle atualizado.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class ChatReplyReceiver : Hilt_ChatReplyReceiver() {

    /**
     * Filled by Hilt during super.onReceive, so it cannot be used before that call.
     */
    @Inject lateinit var api: TalleRaApi

    companion object {
        const val ACTION_REPLY = "com.tallera.ACTION_CHAT_REPLY"
        const val EXTRA_MATCH_ID = "matchId"
        const val EXTRA_DIRECT_RECIPIENT_ID = "directRecipientId"
        const val EXTRA_NOTIFICATION_ID = "notificationId"
        const val KEY_REPLY_TEXT = "reply_text"
        const val ACTION_MARK_AS_READ = "com.tallera.ACTION_CHAT_MARK_READ"
        const val EXTRA_SENDER_NAME = "senderName"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // This call performs the injection of api and must come first.
        super.onReceive(context, intent)
        val action = intent.action
        val matchId = intent.getStringExtra(EXTRA_MATCH_ID)
        // A missing extra reads as 0L and becomes null, as does any non-positive id.
        val directRecipientId = intent.getLongExtra(EXTRA_DIRECT_RECIPIENT_ID, 0L).takeIf { it > 0 }
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)

        if (action == ACTION_MARK_AS_READ) {
            // goAsync lets the broadcast outlive onReceive until finish is called from the
            // coroutine.
            val pendingResult = goAsync()
            CoroutineScope(Dispatchers.IO).launch {
                // Failures of markAsRead are swallowed, so the notification is still cancelled and
                // the broadcast finished.
                try {
                    if (!matchId.isNullOrBlank()) {
                        api.markAsRead(matchId)
                    }
                } catch (_: Exception) {}
                // Fecha a notificação
                NotificationManagerCompat.from(context).cancel(notificationId)
                pendingResult.finish()
            }
            return
        }

        // Any other action returns without calling goAsync.
        if (action != ACTION_REPLY) return

        val pendingResult = goAsync()
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        // The text is trimmed, so input of only spaces counts as blank.
        val replyText = remoteInput?.getCharSequence(KEY_REPLY_TEXT)?.toString()?.trim()

        // finish is still required here because goAsync was already called.
        if (replyText.isNullOrBlank()) {
            pendingResult.finish()
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // Stays false when the call throws or the response is not successful.
            var sent = false
            try {
                // A non-blank match id takes precedence over the direct recipient id.
                if (!matchId.isNullOrBlank()) {
                    // Envia via REST
                    sent = api.sendMessageRest(matchId, mapOf("content" to replyText, "type" to "TEXT")).isSuccessful
                    
                    // Marca como lido no servidor
                    try { api.markAsRead(matchId) } catch (_: Exception) {}
                } else if (directRecipientId != null) {
                    // The direct-message path sends no read receipt.
                    sent = api.sendDirectMessage(
                        DirectMessageRequest(directRecipientId, replyText)
                    ).isSuccessful
                } else {
                    // With neither target there is nothing to send, so the broadcast just ends.
                    pendingResult.finish()
                    return@launch
                }
            } catch (_: Exception) {}
            // A reply that did not reach the server is not shown as sent: the notification stays as it was.
            if (!sent) {
                pendingResult.finish()
                return@launch
            }
                
            // Reconstrói a notificação com o novo MessagingStyle
            val me = Person.Builder().setName("Você").setKey("self").build()
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Looks up the still-visible notification so the reply joins its existing
            // conversation.
            val activeNotif = nm.activeNotifications.firstOrNull { it.id == notificationId }
            val existingStyle = activeNotif?.notification?.let {
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(it)
            }

            // With no prior style, a new conversation starts with the local user as its owner.
            val style = existingStyle ?: NotificationCompat.MessagingStyle(me)

            // A null sender marks the message as written by the style's own user.
            style.addMessage(replyText, System.currentTimeMillis(), null as Person?)
            style.setGroupConversation(false)

            // Building from the active notification keeps its channel, icon and other settings,
            // replacing only the style.
            val updatedNotif = if (activeNotif != null) {
                NotificationCompat.Builder(context, activeNotif.notification)
                    .setStyle(style)
                    .build()
            } else {
                // Used when the original notification is no longer shown.
                NotificationCompat.Builder(context, "tallera_default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(style)
                    .setShortcutId("chat_$matchId")
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setAutoCancel(true)
                    .build()
            }

            // The notification is rebuilt but not posted when notifications are disabled.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                NotificationManagerCompat.from(context).notify(notificationId, updatedNotif)
            }
            pendingResult.finish()
        }
    }
}

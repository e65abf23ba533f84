// Stand-in for Firebase Cloud Messaging (stubs/android): the service that the app's messaging service
// extends. Nothing pushes here; a test hands a RemoteMessage to onMessageReceived itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

/** A push message: its data payload. */
class RemoteMessage(val data: Map<String, String>)

// Stand-in for Firebase Cloud Messaging (stubs/android): com.google.firebase:firebase-messaging is not served
// here, and no push service can be reached. It hands out one local token per process, as a Task.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val localToken = "local-fcm-" + UUID.randomUUID()

    /**
     * Completes at once here, while Firebase's task waits for FCM.
     */
    val token: Task<String> get() = Tasks.forResult(localToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

/*
 * Sets up process-wide services when the app starts: it keeps itself in a static holder, installs
 * a global Coil image loader with its own OkHttp client, creates the notification channel, and
 * asks the injected registrar to register the current push token. The steps run in order inside
 * onCreate. Injected fields can be used only after super.onCreate(), so all work comes after that
 * call.
 */
package com.tallera

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.util.Log
import coil.Coil
import coil.ImageLoader
import com.tallera.util.FcmTokenRegistrar
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.Cache
import okhttp3.OkHttpClient

@HiltAndroidApp(Application::class)
class TalleRaApplication : Hilt_TalleRaApplication() {

    @Inject
    lateinit var fcmTokenRegistrar: FcmTokenRegistrar

    @Inject
    lateinit var okHttpClient: OkHttpClient

    override fun onCreate() {
        // Hilt's generated base class injects the fields inside super.onCreate(), so
        // fcmTokenRegistrar is not usable before this line.
        super.onCreate()
        // Set first so instance() works for everything below; calling instance() before onCreate
        // throws, because the field is lateinit.
        instance = this

        // Configure Coil ImageLoader with a 100 MB disk cache.
        val imageCacheDir = File(cacheDir, "image_cache")
        // A client separate from the injected okHttpClient, so the image cache and the 15-second
        // timeouts affect image loading only.
        val imageOkHttpClient = OkHttpClient.Builder()
            .cache(Cache(imageCacheDir, 100L * 1024 * 1024))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        Coil.setImageLoader {
            ImageLoader.Builder(this@TalleRaApplication)
                .okHttpClient(imageOkHttpClient)
                .crossfade(true)
                .build()
        }

        // Must exist before any notification posts to "tallera_default"; recreating it on later
        // launches keeps the existing channel.
        createNotificationChannel()

        // Register the current FCM token if a user is already logged in
        fcmTokenRegistrar.registerCurrentTokenIfLoggedIn()

        Log.i("TalleRa", "Application created successfully")
    }

    private fun createNotificationChannel() {
        val channelId = "tallera_default"
        val name = "Love Match"
        val descriptionText = "Notificações de matches e mensagens"
        val importance = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(channelId, name, importance).apply {
            description = descriptionText
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        private lateinit var instance: TalleRaApplication
        fun instance() = instance
    }
}

/*
 * Builds the app-wide singletons that Hilt injects elsewhere. One Gson instance, with a custom
 * PlanFeatureInfo adapter, is shared by the Retrofit converter and both WebSocket managers.
 * DataStore feeds SessionManager, which the repositories and socket managers reuse. Requests flow
 * from the OkHttpClient (auth, logging, cache) through Retrofit into the TalleRaApi proxy that the
 * repositories call. Hilt orders construction from the parameter types, so no provider calls
 * another directly.
 */
package com.tallera.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tallera.BuildConfig
import com.tallera.data.api.TalleRaApi
import com.tallera.data.model.PlanFeatureInfo
import com.tallera.data.repository.AuthRepository
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.TransactionRepository
import com.tallera.data.repository.UserRepository
import com.tallera.data.repository.WebSocketChatRepository
import com.tallera.util.AuthInterceptor
import com.tallera.util.ChatWebSocketManager
import com.tallera.util.FcmTokenRegistrar
import com.tallera.util.GroupChatWebSocketManager
import com.tallera.util.LocationManager
import com.tallera.util.NotificationPermissionManager
import com.tallera.util.SessionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hilt dependency injection module
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // Lenient mode lets Gson accept loosely formed JSON. The registered deserializer turns a
        // plain string, an object or any other element into a PlanFeatureInfo instead of failing.
        return GsonBuilder()
            .setLenient()
            .registerTypeAdapter(PlanFeatureInfo::class.java, PlanFeatureInfoDeserializer())
            .create()
    }

    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> {
        // Every consumer shares this one DataStore, so preferences written through SessionManager
        // are seen by anything else that injects DataStore<Preferences>.
        return context.dataStore
    }

    @Provides
    @Singleton
    fun provideSessionManager(dataStore: DataStore<Preferences>): SessionManager {
        return SessionManager(dataStore)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        @ApplicationContext context: Context
    ): OkHttpClient {
        // HTTP cache: 50 MB
        val cacheDir = File(context.cacheDir, "http_cache")
        // The L suffixes keep the arithmetic in Long: 50 * 1024 * 1024 = 52,428,800 bytes, the
        // most the on-disk cache under cacheDir/http_cache may hold.
        val cacheSize = 50L * 1024L * 1024L // 50 MB
        val cache = Cache(cacheDir, cacheSize)

        // Application interceptors run in the order they are added. The logging interceptor
        // therefore sees each request after the auth interceptor has changed it, and in debug
        // builds it prints any headers the auth step adds.
        return OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    // BODY logs full request and response bodies, so it is limited to debug
                    // builds. NONE turns logging off in release.
                    level = if (BuildConfig.DEBUG) {
                        HttpLoggingInterceptor.Level.BODY
                    } else {
                        HttpLoggingInterceptor.Level.NONE
                    }
                }
            )
            .cache(cache)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionPool(okhttp3.ConnectionPool(10, 5, TimeUnit.MINUTES))
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        client: OkHttpClient,
        gson: Gson
    ): Retrofit {
        // Retrofit rejects a base URL that does not end in "/", so BuildConfig.API_BASE_URL must
        // keep its trailing slash or this provider throws.
        return Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): TalleRaApi {
        // Retrofit generates the TalleRaApi implementation at runtime from the interface's
        // annotations. Every repository here receives this same instance.
        return retrofit.create(TalleRaApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAuthRepository(
        api: TalleRaApi,
        sessionManager: SessionManager,
        fcmTokenRegistrar: FcmTokenRegistrar
    ): AuthRepository {
        return AuthRepository(api, sessionManager, fcmTokenRegistrar)
    }

    @Provides
    @Singleton
    fun provideUserRepository(
        api: TalleRaApi,
        sessionManager: SessionManager
    ): UserRepository {
        return UserRepository(api, sessionManager)
    }

    @Provides
    @Singleton
    fun provideMatchRepository(
        api: TalleRaApi,
        sessionManager: SessionManager
    ): MatchRepository {
        return MatchRepository(api, sessionManager)
    }

    /**
     * This repository gets only the API and no SessionManager.
     */
    @Provides
    @Singleton
    fun provideTransactionRepository(
        api: TalleRaApi
    ): TransactionRepository {
        return TransactionRepository(api)
    }

    @Provides
    @Singleton
    fun provideChatWebSocketManager(
        gson: Gson,
        sessionManager: SessionManager
    ): ChatWebSocketManager {
        // ChatWebSocketManager and GroupChatWebSocketManager receive the same Gson and
        // SessionManager singletons as the HTTP layer.
        return ChatWebSocketManager(gson, sessionManager)
    }

    @Provides
    @Singleton
    fun provideGroupChatWebSocketManager(
        gson: Gson,
        sessionManager: SessionManager
    ): GroupChatWebSocketManager {
        return GroupChatWebSocketManager(gson, sessionManager)
    }

    @Provides
    @Singleton
    fun provideWebSocketChatRepository(
        manager: ChatWebSocketManager
    ): WebSocketChatRepository {
        // Only the one-to-one ChatWebSocketManager is wrapped here. GroupChatWebSocketManager is
        // injected directly where needed.
        return WebSocketChatRepository(manager)
    }

    @Provides
    @Singleton
    fun provideLocationManager(
        @ApplicationContext context: Context
    ): LocationManager {
        // The application context outlives every activity, so this singleton holds no Activity
        // reference.
        return LocationManager(context)
    }

    @Provides
    @Singleton
    fun provideNotificationPermissionManager(
        @ApplicationContext context: Context
    ): NotificationPermissionManager {
        return NotificationPermissionManager(context)
    }
}

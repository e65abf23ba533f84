package com.tallera

import android.content.Context
import com.tallera.data.api.TalleRaApi
import com.tallera.data.repository.AuthRepository
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.di.AppModule
import com.tallera.stub.BackendStub
import com.tallera.util.AuthInterceptor
import com.tallera.util.FcmTokenRegistrar
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in, started once per test sandbox; the app's base URL points at it. */
object TestBackend {
    val stub = BackendStub()
    val baseUrl: String = stub.start().also { System.setProperty("tallera.api.base", it) }
    private val counter = AtomicInteger()

    /** A fresh e-mail address, so tests that share the stand-in never collide. */
    fun newEmail(prefix: String = "user") = "$prefix${counter.incrementAndGet()}-${System.nanoTime()}@test.local"
}

/** The data layer built by AppModule's providers, as the app's singleton graph builds it. */
class DataGraph(context: Context) {
    init { TestBackend.baseUrl }
    val gson = AppModule.provideGson()
    val sessionManager = AppModule.provideSessionManager(AppModule.provideDataStore(context))
    val api: TalleRaApi = AppModule.provideApi(
        AppModule.provideRetrofit(AppModule.provideOkHttpClient(AuthInterceptor(sessionManager), context), gson)
    )
    val authRepository = AppModule.provideAuthRepository(api, sessionManager, FcmTokenRegistrar(api, sessionManager))
    val userRepository: UserRepository = AppModule.provideUserRepository(api, sessionManager)
    val matchRepository: MatchRepository = AppModule.provideMatchRepository(api, sessionManager)
}

/** Runs the main looper until [condition] holds, as the app's coroutines on Dispatchers.Main need. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

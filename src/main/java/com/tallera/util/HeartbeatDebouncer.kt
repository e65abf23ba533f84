package com.tallera.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Heartbeat debouncing:
 * - Limits heartbeat to once per 120 seconds
 * - Non-blocking: all calls go through withContext(IO) to avoid blocking the main thread
 */
object HeartbeatDebouncer {
    private const val MIN_INTERVAL_MS = 120_000L // 2 minutes
    private var lastHeartbeat = 0L

    suspend fun heartbeatIfNeeded(heartbeat: suspend () -> Unit) {
        val now = System.currentTimeMillis()
        if (now - lastHeartbeat < MIN_INTERVAL_MS) return
        lastHeartbeat = now

        // Runs on IO so the caller's thread is not blocked
        withContext(Dispatchers.IO) {
            try {
                heartbeat()
            } catch (_: Exception) {
                // Heartbeat failures are non-critical
            }
        }
    }
}

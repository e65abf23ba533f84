/*
 * Turns a preferences stream into a login-flag stream that never emits null, so collectors can
 * branch on it directly.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to its IS_LOGGED_IN value, defaulting to false. */
class IsLoggedInFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<Boolean>) :
        FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // A snapshot without the key, such as one written before any auth data is saved,
            // yields false.
            downstream.emit(value[SessionManager.IS_LOGGED_IN] ?: false)
        }
    }
}

/*
 * Maps each preference snapshot to the stored user ID.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlow(private val upstream: Flow<Preferences>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(Collector(collector))
    }
    private class Collector(private val downstream: FlowCollector<Long?>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Emits null when no user ID is stored; there is no filtering, so repeated snapshots
            // repeat the value.
            downstream.emit(value[SessionManager.USER_ID])
        }
    }
}

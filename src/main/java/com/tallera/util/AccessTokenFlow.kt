/*
 * Turns a preferences stream into an access-token stream, emitting null for any snapshot that
 * lacks the key.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each preferences snapshot to its ACCESS_TOKEN value. */
class AccessTokenFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call starts its own upstream collection, and values pass through one for
        // one with no filtering of repeats.
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<String?>) :
        FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            downstream.emit(value[SessionManager.ACCESS_TOKEN])
        }
    }
}

/*
 * Maps each preference snapshot to the stored user gender string.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserGenderFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(Collector(collector))
    }
    private class Collector(private val downstream: FlowCollector<String?>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Emits null when the key is unset, and emits once per snapshot even if the value has
            // not changed.
            downstream.emit(value[SessionManager.USER_GENDER])
        }
    }
}

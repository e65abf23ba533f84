/*
 * Turns a stream of preference snapshots into a stream of device ID strings, one per snapshot.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceIdFlow(private val upstream: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(Collector(collector))
    }
    private class Collector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Without DEVICE_ID a new random UUID is made for that emission only, and nothing here
            // stores it, so two such snapshots give different IDs.
            downstream.emit(value[SessionManager.DEVICE_ID] ?: UUID.randomUUID().toString())
        }
    }
}

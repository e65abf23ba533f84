/*
 * Turns each preference snapshot into the set of favourite match IDs stored in it.
 */
package com.tallera.util

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteMatchIdsFlow(private val upstream: Flow<Preferences>) : Flow<Set<Long>> {
    override suspend fun collect(collector: FlowCollector<Set<Long>>) {
        upstream.collect(Collector(collector))
    }
    private class Collector(private val downstream: FlowCollector<Set<Long>>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            // Entries that do not parse as Long are dropped, so {"12","x"} gives {12}; a missing
            // key gives an empty set.
            downstream.emit(value[SessionManager.FAVORITE_MATCH_IDS]?.mapNotNull { it.toLongOrNull() }?.toSet() ?: emptySet())
        }
    }
}

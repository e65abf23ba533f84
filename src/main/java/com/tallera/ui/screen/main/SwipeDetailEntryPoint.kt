/*
 * Lets code outside Hilt injection pull the MatchRepository from the app-wide singleton component.
 */
package com.tallera.ui.screen.main

import com.tallera.data.repository.MatchRepository

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
internal interface SwipeDetailEntryPoint {
    fun matchRepository(): MatchRepository
}

package com.tallera.viewmodel

internal class MatchesViewModelFavoriteIds(
    private val `model`: MatchesViewModel
) {
    /**
     * Replaces the whole favorite set rather than merging, so an empty set clears all favorites.
     */
    suspend fun invoke(set: Set<Long>) {
        model._favoriteMatchIds.value = set
    }
}

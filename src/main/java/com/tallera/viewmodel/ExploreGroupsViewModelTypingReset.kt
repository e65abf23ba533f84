package com.tallera.viewmodel

import kotlinx.coroutines.delay

internal class ExploreGroupsViewModelTypingReset(
    private val `model`: ExploreGroupsViewModel,
    private val `userId`: Long
) {
    /**
     * After four seconds, drops userId from the typing users, so the indicator clears even if no
     * stop event arrives.
     */
    suspend fun invoke() {
        delay(4_000)
        model._typingUsers.value = model._typingUsers.value - userId
    }
}

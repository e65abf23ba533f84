/*
 * Suspend effect body for the verification destination; it asks the profile view model to load
 * profile 0L.
 */
package com.tallera.ui.navigation

import com.tallera.viewmodel.ProfileViewModel
import kotlinx.coroutines.CoroutineScope

internal class VerificationLoadProfile(
    private val profileVm: ProfileViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        profileVm.loadProfile(0L)
    }
}

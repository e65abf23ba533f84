package com.tallera.ui.navigation

import android.net.Uri
import com.tallera.viewmodel.ProfileViewModel
import com.tallera.viewmodel.SettingsViewModel

/**
 * Holds both view models because the reload runs on profileVm from inside the completion callback
 * of settingsVm.
 */
internal class VerificationRequest(
    private val settingsVm: SettingsViewModel,
    private val profileVm: ProfileViewModel,
) : (Uri) -> Unit {
    // Reloads the profile once the verification request has been handled
    override fun invoke(uri: Uri) {
        // The profile is reloaded only through this completion callback, so it reflects the
        // verification result.
        settingsVm.requestVerification(uri, { profileVm.loadProfile(0L) })
    }
}

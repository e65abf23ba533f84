package com.tallera

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.tallera.ui.navigation.AppNavigation
import com.tallera.ui.theme.TalleRaTheme
import com.tallera.util.AppMessageUiState
import dagger.hilt.android.AndroidEntryPoint

/**
 * The only activity. The manifest starts it with the Theme.TalleRa.Starting splash window, which
 * gives way to Theme.TalleRa once the content is set.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_TalleRa)
        super.onCreate(savedInstanceState)
        setContent {
            TalleRaTheme {
                AppNavigation()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppMessageUiState.setAppInForeground(true)
    }

    override fun onStop() {
        AppMessageUiState.setAppInForeground(false)
        super.onStop()
    }
}

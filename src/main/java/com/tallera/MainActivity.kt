package com.tallera

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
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

    /** The route that a notification's tap asks for, until the app has opened it. */
    private val openRoute = mutableStateOf<String?>(null)

    /**
     * The splash theme from the manifest must be replaced before super.onCreate, so that every
     * view is built with Theme.TalleRa.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_TalleRa)
        super.onCreate(savedInstanceState)
        // A launch from a notification tap carries the route. It stays pending until AppNavigation
        // reports it opened, and onRouteOpened then clears it so it opens only once.
        openRoute.value = intent?.getStringExtra(EXTRA_ROUTE)
        setContent {
            TalleRaTheme {
                AppNavigation(openRoute = openRoute.value, onRouteOpened = { openRoute.value = null })
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A tap while the activity is alive replaces any pending route. An intent without a route
        // leaves the pending one untouched.
        intent.getStringExtra(EXTRA_ROUTE)?.let { openRoute.value = it }
    }

    companion object {
        /** A route of the app's graph, as a notification's tap names it. */
        const val EXTRA_ROUTE = "route"
    }

    override fun onStart() {
        super.onStart()
        // The foreground flag is true only between onStart and onStop.
        AppMessageUiState.setAppInForeground(true)
    }

    override fun onStop() {
        // The flag is cleared before super.onStop, so nothing sees the app as foreground while it
        // stops.
        AppMessageUiState.setAppInForeground(false)
        super.onStop()
    }
}

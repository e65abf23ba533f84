package com.tallera.ui.screen.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.ui.component.HeartRingLoader
import com.tallera.ui.component.TalleRaBrandMark
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.AuthViewModel
import kotlinx.coroutines.delay

/**
 * The brand mark over a heart loader while the saved session is read; then [onFinished] with
 * whether it is logged in.
 */
@Composable
fun SplashScreen(onFinished: (loggedIn: Boolean) -> Unit, viewModel: AuthViewModel = hiltViewModel()) {
    // The Unit key runs this once per entry into composition. Leaving first cancels the delay, so
    // onFinished is then never called.
    LaunchedEffect(Unit) {
        // AuthViewModel reads the cached session in its init; give it the brand's short beat.
        delay(SPLASH_MS)
        // This reads isAuthenticated as it stands at that moment. If the session read has not
        // finished, its current value is reported as is.
        onFinished(viewModel.isAuthenticated.value)
    }
    Column(
        modifier = Modifier.fillMaxSize().background(TalleRaColors.backgroundLight),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TalleRaBrandMark()
        Spacer(Modifier.height(32.dp))
        HeartRingLoader(size = 96.dp)
    }
}

/**
 * The splash is shown for at least this long, in milliseconds.
 */
private const val SPLASH_MS = 900L

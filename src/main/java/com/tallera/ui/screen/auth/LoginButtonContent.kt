/*
 * Draws the inside of the login button: a white 24dp spinner while the loading state is true,
 * otherwise the bold label. The State is read inside Content, so loading changes recompose this
 * content. Because Content is a RowScope extension, it is called within the Button's content
 * lambda through with(...).
 */
package com.tallera.ui.screen.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LoginButtonContent(
    private val isLoadingState: State<Boolean>
) {
    @Composable
    fun RowScope.Content() {
        if (getLoginIsLoading(isLoadingState)) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.White,
            )
        } else {
            Text("Entrar", fontSize = 16.sp, fontWeight = FontWeight.Black)
        }
    }
}

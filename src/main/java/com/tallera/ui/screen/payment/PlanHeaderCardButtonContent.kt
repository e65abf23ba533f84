package com.tallera.ui.screen.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class PlanHeaderCardButtonContent(
    private val isLoading: Boolean,
    private val isFree: Boolean
) : @Composable (RowScope) -> Unit {
    /**
     * Button content for the plan header: a small white spinner replaces the label while loading,
     * so the button width stays close to the text size.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // Free plans read "Grátis", every other plan "Upgrade".
            Text(
                text = if (isFree) "Grátis" else "Upgrade",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

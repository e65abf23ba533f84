/*
 * Shows the pending-request badge as a composable object that can fill a `@Composable () -> Unit`
 * slot, drawing small bold white text with light padding.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Badge text with the number of pending join requests.
internal class AdminPendingRequestsCount(
    private val pendingRequests: List<Map<String, Any?>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the list's size is read, so an empty list shows "0" and the contents of the maps
        // are never inspected.
        Text(
            text = pendingRequests.size.toString(),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

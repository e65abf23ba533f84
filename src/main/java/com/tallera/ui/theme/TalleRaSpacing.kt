/*
 * Fixed spacing scale in dp, growing in 4.dp steps from xs up to xxl, then in wider jumps to huge.
 */
package com.tallera.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object TalleRaSpacing {
    val xs: Dp = 4.dp
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val lg: Dp = 16.dp
    val xl: Dp = 20.dp
    val xxl: Dp = 24.dp
    val xxxl: Dp = 32.dp
    val huge: Dp = 48.dp
}

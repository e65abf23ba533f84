package com.tallera.ui.screen.chat

import androidx.compose.ui.geometry.Offset

// Tap gesture handler; the tap position is ignored.
internal fun ExploreGroupChatScreenReactionChipClosure2x1x2(
    onClick: () -> Unit
): (Offset) -> Unit = { onClick() }

package com.tallera.ui.screen.chat

import androidx.compose.ui.geometry.Offset

// Tap gesture handler; the tap position is ignored.
internal fun ReactionChipTap(
    onClick: () -> Unit
): (Offset) -> Unit = { onClick() }

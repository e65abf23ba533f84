package com.tallera.ui.screen.chat

import androidx.compose.ui.geometry.Offset

// Long-press gesture handler; the press position is ignored.
internal fun ExploreGroupChatScreenReactionChipClosure2x1x1(
    onLongPress: () -> Unit
): (Offset) -> Unit = { onLongPress() }

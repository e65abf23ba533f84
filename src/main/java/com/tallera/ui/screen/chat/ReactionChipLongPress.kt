package com.tallera.ui.screen.chat

import androidx.compose.ui.geometry.Offset

// Long-press gesture handler; the press position is ignored.
internal fun ReactionChipLongPress(
    onLongPress: () -> Unit
): (Offset) -> Unit = { onLongPress() }

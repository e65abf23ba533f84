package com.tallera.ui.screen.chat

// Default no-op handler for a reaction chip.
internal object ReactionChipNoOp : () -> Unit {
    /**
     * Does nothing when invoked, so a chip using it ignores the event.
     */
    override fun invoke() {}
}

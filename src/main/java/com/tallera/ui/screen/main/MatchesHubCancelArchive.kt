package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.data.model.Match

// 清空待归档的匹配，关闭归档确认弹窗。
internal class MatchesHubCancelArchive(private val confirmArchiveState: MutableState<Match?>) : () -> Unit {
    /**
     * Setting the state to null is what closes the archive dialog; no match is archived on this
     * path.
     */
    override fun invoke() {
        // Both onDismissRequest and the Cancel button use this, so tapping outside the dialog does
        // the same as Cancel.
        confirmArchiveState.value = null
    }
}

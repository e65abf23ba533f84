package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.data.model.Match

/**
 * 清空 confirmUnmatchState，关闭取消匹配确认弹窗。
 */
internal class MatchesHubCancelUnmatch(private val confirmUnmatchState: MutableState<Match?>) : () -> Unit {
    /**
     * Only the dialog state is cleared here, so dismissing never calls unmatch.
     */
    override fun invoke() {
        // Both onDismissRequest and the Cancel button use this, so dismissing either way leaves
        // the match as it is.
        confirmUnmatchState.value = null
    }
}

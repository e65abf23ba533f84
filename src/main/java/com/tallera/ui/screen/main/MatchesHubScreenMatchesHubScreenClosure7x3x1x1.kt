package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.data.model.Match

/**
 * 清空 confirmUnmatchDelegate，关闭取消匹配确认弹窗。
 */
internal class MatchesHubScreenMatchesHubScreenClosure7x3x1x1(private val confirmUnmatchDelegate: MutableState<Match?>) : () -> Unit {
    /**
     * Only the dialog state is cleared here, so dismissing never calls unmatch.
     */
    override fun invoke() {
        this.confirmUnmatchDelegate.value = null
    }
}

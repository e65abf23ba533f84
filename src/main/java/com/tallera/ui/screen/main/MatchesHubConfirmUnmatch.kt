package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.data.model.Match
import com.tallera.viewmodel.MatchesViewModel

/**
 * 确认取消匹配：调用 viewModel.unmatch(match.id)，随后清空 delegate 关闭弹窗。
 */
internal class MatchesHubConfirmUnmatch(
    private val viewModel: MatchesViewModel,
    private val match: Match,
    private val confirmUnmatchState: MutableState<Match?>
) : () -> Unit {
    /**
     * Unmatch runs before the dialog closes, so the dialog still points at this match while the
     * call is made.
     */
    override fun invoke() {
        viewModel.unmatch(match.id)
        // This runs once unmatch returns, whatever the outcome. A failure is shown on the hub
        // screen from unmatchResult, not in this dialog.
        confirmUnmatchState.value = null
    }
}

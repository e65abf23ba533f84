/*
 * Factory object passed to remember in MatchesHubScreen, so each new composition gets a fresh
 * filter state starting at ALL.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * 创建 selectedFilter 状态，初始为 MatchFilter.ALL。
 */
internal object MatchesHubInitialFilter : () -> MutableState<MatchFilter> {
    override fun invoke(): MutableState<MatchFilter> {
        return mutableStateOf(MatchFilter.ALL)
    }
}

package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Accepts new question text only when it is 200 characters or fewer.
 */
internal class PollSetQuestion(private val questionState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { if (it.length <= 200) questionState.value = it }
}

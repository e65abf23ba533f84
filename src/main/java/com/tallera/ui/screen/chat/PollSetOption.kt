/*
 * Replaces the option at a fixed index with text of at most 100 characters. Longer input is
 * dropped and the list stays unchanged; an index outside the list throws.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class PollSetOption(private val optionsState: MutableState<List<String>>, private val index: Int) : (String) -> Unit {
    /**
     * A new list is written rather than the old one being changed, so the state sees a new value
     * and recomposes.
     */
    override fun invoke(newValue: String) { if (newValue.length <= 100) { val newList = optionsState.value.toMutableList(); newList.set(index, newValue); optionsState.value = newList } }
}

/*
 * Draws the bar shown while messages are being multi-selected, as the content of an
 * AnimatedVisibility. It holds the screen's shared selection states and passes them to the action
 * classes. Exit clears the selection and the mode, and select all fills the selection from the
 * current messages. Copy and delete act on the selected ids and then exit the same way. The count
 * reads the selection during composition, so it redraws whenever the set changes.
 */
package com.tallera.ui.screen.chat

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallera.data.model.ChatMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ChatViewModel

internal class ChatMultiSelectTopBar(
    private val messages: State<List<ChatMessage>>,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedMessageIds: MutableState<Set<String>>,
    private val context: Context,
    private val viewModel: ChatViewModel
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Surface(color = TalleRaColors.primary, shadowElevation = 4.dp) {
                                                Row(
                                                    Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                                                ) {
                                                    // Remembered without keys, because the two states it
                                                    // holds are fixed fields of this object.
                                                    IconButton(
                                                        onClick = remember { ChatExitMultiSelect(isMultiSelectMode, selectedMessageIds) },
                                                        content = ChatMultiSelectIcons.exitSelectionIcon
                                                    )
                                                    // Shows how many ids are selected; for example, it
                                                    // reads 3 after three messages are picked.
                                                    Text("${readSelectedIds(selectedMessageIds).size}", color = Color.White, fontWeight = FontWeight.Bold)
                                                    Spacer(modifier = Modifier.weight(1f))
                                                    // Keyed on messages, so a different State holder
                                                    // gets a new select-all handler.
                                                    IconButton(onClick = remember(messages) { ChatSelectAllMessages(messages, selectedMessageIds) }, content = ChatMultiSelectIcons.selectAllIcon)
                                                    // Copy and delete handlers are built anew on each
                                                    // composition. They read the selection only when
                                                    // clicked.
                                                    IconButton(onClick = ChatCopySelectedMessages(context, messages, selectedMessageIds, isMultiSelectMode), content = ChatMultiSelectIcons.copySelectedIcon)
                                                    IconButton(onClick = ChatDeleteSelectedMessages(viewModel, isMultiSelectMode, selectedMessageIds), content = ChatMultiSelectIcons.deleteSelectedIcon)
                                                }
                                            }
    }
}

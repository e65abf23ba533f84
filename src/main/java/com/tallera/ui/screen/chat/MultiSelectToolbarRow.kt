/*
 * Draws the bar shown while messages are being multi-selected: a close button, a count of selected
 * messages, and buttons to select all, copy and delete. The row keeps no state of its own. Every
 * button just calls one view-model method, and only delete needs the group id. The count is read
 * from selectedIdsState during composition, so the text recomposes whenever that set changes.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.viewmodel.ExploreGroupsViewModel

internal class MultiSelectToolbarRow(
    private val viewModel: ExploreGroupsViewModel,
    private val selectedIdsState: State<Set<String>>,
    private val groupId: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // spacedBy(4.dp) puts 4 dp between each of the five children: four icon buttons and the
        // count text.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Leaving the mode is left to the view model, which is also what decides whether this
            // bar goes on being shown.
            IconButton(onClick = { viewModel.exitMultiSelectMode() }) {
                Icon(Icons.Default.Close, contentDescription = "Sair da seleção", tint = Color.White)
            }
            // weight(1f) gives the count all the space left over, which pushes the three action
            // buttons to the end; with 3 ids it reads "3 selecionadas".
            Text(text = "${selectedIdsState.value.size} selecionadas", modifier = Modifier.weight(1.0f), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            IconButton(onClick = { viewModel.selectAllMessages() }) {
                Icon(Icons.Default.SelectAll, contentDescription = "Selecionar tudo", tint = Color.White)
            }
            // Copies every selected message at once; what ends up copied is decided by the view
            // model.
            IconButton(onClick = { viewModel.batchCopySelected() }) {
                Icon(Icons.Default.ContentCopy, contentDescription = "Copiar selecionadas", tint = Color.White)
            }
            // Deleting goes through the view model with this bar's group id, without any
            // confirmation step here.
            IconButton(onClick = { viewModel.batchDeleteSelected(groupId) }) {
                Icon(Icons.Default.Delete, contentDescription = "Apagar selecionadas", tint = Color.White)
            }
        }
    }
}

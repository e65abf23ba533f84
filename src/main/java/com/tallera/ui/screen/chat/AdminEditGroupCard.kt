/*
 * Renders the edit-community card inside the admin sheet: a header whose button toggles edit mode,
 * then either name and description fields with cover and save buttons, or a one-line hint. It owns
 * no state; the draft texts and the editing flag are MutableState objects handed in by the sheet
 * and written by AdminToggleEditing, AdminSetNameDraft, AdminSetDescriptionDraft and
 * AdminSaveGroupDrafts. Saving hands the trimmed drafts to onSaveGroup and closes the form, while
 * the cover button only forwards onPickCover.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.ExploreGroup
import com.tallera.ui.theme.TalleRaColors

// "Editar comunidade" card body of the admin bottom sheet.
internal class AdminEditGroupCard(
    private val nameDraftState: MutableState<String>,
    private val descDraftState: MutableState<String>,
    private val onPickCover: () -> Unit,
    private val group: ExploreGroup,
    private val editingState: MutableState<Boolean>,
    private val onSaveGroup: (String, String) -> Unit
) : @Composable () -> Unit {

    /**
     * Reads of nameDraftState, descDraftState and editingState here make this body
     * recompose whenever any of them changes.
     */
    @Composable
    override fun invoke() {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp), tint = TalleRaColors.primary)
                Spacer(Modifier.width(6.dp))
                Text("Editar comunidade", modifier = Modifier.weight(1f), color = TalleRaColors.primary, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                // The header button gets both the group and the draft states, so toggling edit
                // mode can act on the drafts; its label follows editingState.
                TextButton(
                    onClick = AdminToggleEditing(group, editingState, nameDraftState, descDraftState),
                    content = AdminEditToggleLabel(editingState)
                )
            }
            // Edit fields appear only while editingState is true; otherwise a one-line hint is
            // shown, so drafts stay in their MutableState when the form is collapsed.
            if (editingState.value) {
                Spacer(Modifier.height(6.dp))
                OutlinedTextField(
                    value = nameDraftState.value,
                    onValueChange = remember(nameDraftState) { AdminSetNameDraft(nameDraftState) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nome") },
                    singleLine = true
                )
                Spacer(Modifier.height(8.dp))
                // The description has no length check and shows at most four lines; an empty one
                // is allowed.
                OutlinedTextField(
                    value = descDraftState.value,
                    onValueChange = remember(descDraftState) { AdminSetDescriptionDraft(descDraftState) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Descri\u00e7\u00e3o") },
                    maxLines = 4
                )
                Spacer(Modifier.height(8.dp))
                // Picking a cover doesn't touch the drafts or leave edit mode.
                OutlinedButton(onClick = onPickCover, modifier = Modifier.fillMaxWidth()) {
                    Text("Trocar foto da capa")
                }
                Spacer(Modifier.height(8.dp))
                // A fresh AdminSaveGroupDrafts is built per recomposition and reads the states
                // only when clicked, so it sends the latest text. The button is disabled while the
                // name draft is blank, e.g. "   ".
                Button(
                    onClick = AdminSaveGroupDrafts(onSaveGroup, nameDraftState, group, descDraftState, editingState),
                    enabled = nameDraftState.value.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary)
                ) {
                    Text("Salvar dados da comunidade")
                }
            } else {
                Spacer(Modifier.height(4.dp))
                Text("Atualize nome, descri\u00e7\u00e3o e foto da comunidade.", color = TalleRaColors.textSecondary, fontSize = 12.sp)
            }
        }
    }
}

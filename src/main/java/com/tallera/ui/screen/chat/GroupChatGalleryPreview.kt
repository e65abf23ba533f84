/*
 * Builds the composable body of the gallery-send sheet from shared state. pendingGalleryUris
 * drives both the count label and the thumbnail row, captionDraft holds one caption for all the
 * photos, and isViewOnce is passed on to sending. Cancel and Send are separate callback objects,
 * and Send receives the view model, group id and all three states.
 */
package com.tallera.ui.screen.chat

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Contenido del sheet de envio de fotos de galeria: resumen, tira de
 * miniaturas pendientes, pie de foto compartido y fila de acciones.
 */
internal fun GroupChatGalleryPreview(
    captionDraft: MutableState<String>,
    pendingGalleryUris: MutableState<List<Uri>>,
    viewModel: ExploreGroupsViewModel,
    groupId: String,
    isViewOnce: MutableState<Boolean>
): @Composable () -> Unit = {
    Column(modifier = Modifier.padding(16.dp)) {
        // The count is read from the state during composition, so replacing the list recomposes
        // this label with the new size.
        Text(
            text = "Enviar ${pendingGalleryUris.value.size} fotos",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(12.dp))
        // heightIn caps the strip at 110 dp, so tall thumbnails cannot stretch the sheet.
        LazyRow(
            modifier = Modifier.heightIn(max = 110.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = remember { GroupChatGalleryThumbnails(pendingGalleryUris) }
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = captionDraft.value,
            onValueChange = remember(captionDraft) {
                GroupChatSetGalleryCaption(captionDraft)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Escreva uma legenda...") },
            maxLines = 3,
            shape = RoundedCornerShape(14.dp)
        )
        Spacer(Modifier.height(12.dp))
        // Both buttons use weight(1f), so they split the row width evenly after the 8 dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = remember { GroupChatCancelGallery(pendingGalleryUris) },
                modifier = Modifier.weight(1f)
            ) {
                Text("Cancelar")
            }
            // Not remembered, so this callback is rebuilt on every recomposition with the current
            // view model, group id and states.
            Button(
                onClick = GroupChatSendGallery(
                    viewModel,
                    groupId,
                    pendingGalleryUris,
                    captionDraft,
                    isViewOnce
                ),
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.Primary)
            ) {
                Text("Enviar")
            }
        }
    }
}

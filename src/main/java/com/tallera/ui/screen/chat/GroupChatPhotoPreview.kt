/*
 * Renders the confirmation panel for a chosen photo: a title, the image, a caption field, and
 * Cancel and Send buttons. The caption lives in captionDraft, which GroupChatSetPhotoCaption
 * writes on each keystroke. The view-once flag comes in from outside and is only passed on, never
 * changed here. Cancel goes through GroupChatCancelPhoto with pendingImageUri. Send hands the URI,
 * caption, view-once flag and pendingImageUri to GroupChatSendPhoto.
 */
package com.tallera.ui.screen.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

// ─── Prévia da foto escolhida ────────────────────────────────────
internal class GroupChatPhotoPreview(
    private val uri: Uri,
    private val captionDraft: MutableState<String>,
    private val pendingImageUri: MutableState<Uri?>,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val isViewOnce: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Enviar foto", fontWeight = FontWeight.Bold, fontSize = 17.sp)
            Spacer(Modifier.height(12.dp))
            // The image is fitted within the full width and at most 280 dp of height. Tall photos
            // are scaled down rather than cropped, and the faint black backdrop fills any
            // letterboxed space.
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 280.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.Black.copy(alpha = 0.05f)),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = captionDraft.value,
                onValueChange = remember(captionDraft) {
                    // The remember keyed on captionDraft keeps one setter while the same state
                    // object comes in, and builds a new one if a different state is passed.
                    GroupChatSetPhotoCaption(captionDraft)
                },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Adicionar legenda (opcional)") },
                maxLines = 4,
                shape = RoundedCornerShape(14.dp),
            )
            Spacer(Modifier.height(12.dp))
            // The two buttons carry equal weight, so they get equal shares of the row.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = remember {
                        // This remember has no key, so the first pendingImageUri state is kept
                        // even if a different one arrives on a later recomposition.
                        GroupChatCancelPhoto(pendingImageUri)
                    },
                    modifier = Modifier.weight(1f),
                ) { Text("Cancelar") }
                // Not remembered: a new GroupChatSendPhoto is built on every recomposition, so it
                // carries the current uri and states.
                Button(
                    onClick = GroupChatSendPhoto(
                        viewModel,
                        groupId,
                        uri,
                        captionDraft,
                        isViewOnce,
                        pendingImageUri,
                    ),
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                ) { Text("Enviar") }
            }
        }
    }
}

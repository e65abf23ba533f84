/*
 * Builds the reply panel. It contains a label naming the author, a disclaimer line, a text field
 * bound to the screen's replyText, and a round send button. The field's value and the button's
 * look and enabled state are all recomputed from replyText.value and state.value.isReplying on
 * each composition. Sending goes through PhotoCommentSendReply, which calls viewModel.reply and
 * then empties the field. The resulting replyResult is handled by the screen's effect, not here.
 */
package com.tallera.ui.screen.comments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors

/**
 * All three holders are owned by the screen. This class only reads state and writes replyText
 * through the setter and send handlers.
 */
internal class PhotoCommentReplyPanel(
    private val state: State<PhotoCommentDetailState>,
    private val replyText: MutableState<String>,
    private val viewModel: PhotoCommentDetailViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // If no profile has loaded, the label falls back to the generic "este comentário" wording.
        Column(modifier = Modifier.padding(16.dp)) {
            // Replying to label
            Text(
                text = "Responder a ${state.value.authorProfile?.name ?: "este comentário"}",
                color = TalleRaColors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(modifier = Modifier.height(4.dp))

            // Disclaimer
            Text(
                text = "\ud83d\udc95 Responder \u00e9 dar match automaticamente \u2014 voc\u00eas come\u00e7am a conversar.",
                color = TalleRaColors.textHint,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Reply row
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The field is controlled: it shows replyText.value, and each edit goes through
                // the setter, which updates that same holder.
                OutlinedTextField(
                    value = replyText.value,
                    onValueChange = remember {
                        // Remembered without keys, so the first setter is kept. This holds only
                        // because the screen's replyText is itself remembered, so the same
                        // MutableState is passed every time.
                        PhotoCommentSetReply(replyText)
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = PhotoCommentReplyPlaceholder(state),
                    maxLines = 3,
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = TalleRaColors.gradientStart,
                        unfocusedBorderColor = TalleRaColors.textHint.copy(alpha = 0.4f),
                    ),
                )
                Spacer(modifier = Modifier.width(8.dp))

                // Send button
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(
                            brush = if (replyText.value.isNotBlank() && !state.value.isReplying) {
                                // Active look: the theme gradient, used only when there is
                                // non-blank text and no reply in flight.
                                Brush.linearGradient(
                                    listOf(TalleRaColors.gradientStart, TalleRaColors.gradientEnd),
                                )
                            } else {
                                // Inactive look: both gradient stops use the same faded hint
                                // colour, so the circle appears as a flat grey.
                                Brush.linearGradient(
                                    listOf(
                                        TalleRaColors.textHint.copy(alpha = 0.3f),
                                        TalleRaColors.textHint.copy(alpha = 0.3f),
                                    ),
                                )
                            },
                        )
                        .clickable(
                            enabled = replyText.value.isNotBlank() && !state.value.isReplying,
                            onClick = PhotoCommentSendReply(viewModel, replyText),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // While a reply is sending, a small white spinner replaces the icon. The
                    // enabled check above also blocks taps, which prevents duplicate sends.
                    if (state.value.isReplying) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        // The auto-mirrored Send icon flips direction in right-to-left layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Send,
                            contentDescription = "Enviar",
                            modifier = Modifier.size(20.dp),
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}

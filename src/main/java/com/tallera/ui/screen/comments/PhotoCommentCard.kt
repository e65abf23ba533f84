/*
 * Renders the comment card: a header row with the author's avatar, name and timestamp plus a "Ver
 * perfil" button, then the full comment text. PhotoCommentCard implements a composable function
 * type that takes a ColumnScope, so the screen calls it with a Card's scope. It reads author data
 * from the shared screen State each time it composes, so the avatar and name fill in once
 * authorProfile arrives. Both the avatar and the button send comment.authorId to
 * onOpenAuthorProfile through remembered handler objects.
 */
package com.tallera.ui.screen.comments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallera.data.model.PhotoComment
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.asAbsoluteUrl

/**
 * comment and onOpenAuthorProfile are fixed when the card is built. state is a State holder, so
 * every read of state.value during invoke sees the screen's current snapshot.
 */
internal class PhotoCommentCard(
    private val comment: PhotoComment,
    private val onOpenAuthorProfile: (Long) -> Unit,
    private val state: State<PhotoCommentDetailState>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Keyed on the callback and the comment, so the same handler instance reaches
                // clickable on every recomposition until either key changes.
                val onAvatarClick = remember(onOpenAuthorProfile, comment) {
                    PhotoCommentOpenAuthorFromAvatar(onOpenAuthorProfile, comment)
                }
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(TalleRaColors.gradientStart, TalleRaColors.gradientEnd)))
                        .clickable(onClick = onAvatarClick),
                    contentAlignment = Alignment.Center
                ) {
                    // Takes the first entry of the loaded profile's photos, passed through
                    // asAbsoluteUrl. The check below covers a null or blank result, for example
                    // while the profile has not loaded or has no photos.
                    val authorPhoto = state.value.authorProfile?.photos?.firstOrNull().asAbsoluteUrl()
                    // Without a usable photo URL the circle keeps its gradient background and
                    // shows a letter instead.
                    if (!authorPhoto.isNullOrBlank()) {
                        AsyncImage(
                            model = authorPhoto,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // Shows the first letter of the name in upper case, for example "ana"
                        // gives "A". When there is no profile or no name, it shows "?".
                        Text(
                            text = state.value.authorProfile?.name?.take(1)?.uppercase() ?: "?",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(Modifier.width(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    // Until the profile loads, this falls back to the numeric author id, for
                    // example "Usuário 42".
                    Text(
                        text = state.value.authorProfile?.name ?: "Usuário ${comment.authorId}",
                        color = TalleRaColors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Shows the ISO timestamp as "date time" cut to minutes.
                    comment.createdAt?.let { created ->
                        Text(
                            text = created.replace('T', ' ').take(16),
                            color = TalleRaColors.textHint,
                            fontSize = 12.sp
                        )
                    }
                }

                // A separate handler from the avatar's, with the same keys, so both always open
                // the same author.
                val onButtonClick = remember(onOpenAuthorProfile, comment) {
                    PhotoCommentOpenAuthorFromButton(onOpenAuthorProfile, comment)
                }
                TextButton(
                    onClick = onButtonClick,
                    content = { Text("Ver perfil", color = TalleRaColors.primary) }
                )
            }

            Spacer(Modifier.height(12.dp))

            // The comment text is shown in full with no line limit. The screen's Column scrolls
            // vertically, which handles long text.
            Text(
                text = comment.text,
                color = TalleRaColors.textPrimary,
                fontSize = 15.sp,
                lineHeight = 22.sp
            )
        }
    }
}

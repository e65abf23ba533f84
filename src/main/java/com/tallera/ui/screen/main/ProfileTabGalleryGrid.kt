/*
 * Builds the gallery grid as a lambda with a ColumnScope receiver, which ProfileSection runs
 * inside its own column. The photo list is padded with nulls or cut to six slots, then split into
 * two rows of three square tiles. A filled tile opens that photo's dialog by writing its id into
 * showDeleteConfirm through ProfileTabAskDeletePhoto. An empty tile calls ProfileTabOpenAddPhoto,
 * which sets showAddPhotoSheet. Both states belong to the caller, which draws the matching
 * dialogs.
 */
package com.tallera.ui.screen.main

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallera.data.model.PhotoInfo
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.asAbsoluteUrl

/** Conteúdo do grid de galeria (3 colunas, até 6 fotos). */
internal fun ProfileTabGalleryGrid(
    galleryPhotos: List<PhotoInfo>,
    showDeleteConfirm: MutableState<Long?>,
    ctx: Context,
    showAddPhotoSheet: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    val totalSlots = 6
    val slots = (0 until totalSlots).map { galleryPhotos.getOrNull(it) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // slots always holds six entries: photo i, or null when the list is shorter, and no photo
        // past the sixth is drawn. With four photos, chunked(3) gives [p0, p1, p2] and [p3, null,
        // null], so the second row ends with two "+" tiles.
        slots.chunked(3).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Every row has exactly three entries, so weight(1f) below splits the row width
                // into three equal tiles, 8 dp apart.
                rowItems.forEach { photo ->
                    if (photo != null) {
                        // Keyed on photo, so one handler instance is kept while the photo stays
                        // equal, and a new one is built when its data change.
                        val onPhotoClick = remember(photo) {
                            ProfileTabAskDeletePhoto(photo, showDeleteConfirm)
                        }
                        // clip comes before background and clickable, so the fill and the touch
                        // ripple follow the 14 dp corners; aspectRatio(1f) makes the tile as tall
                        // as its weighted width.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .background(TalleRaColors.BackgroundLight)
                                .clickable(onClick = onPhotoClick),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Crop fills the square and cuts the image's longer side; the URL goes
                            // through asAbsoluteUrl before loading.
                            AsyncImage(
                                model = photo.url.asAbsoluteUrl(),
                                contentDescription = "Foto da galeria",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize(),
                            )
                            // Exact, case-sensitive match: only "PENDING" gets the overlay.
                            // Pending photos can still be tapped to open their dialog.
                            if (photo.status == "PENDING") {
                                // Declared after the image in the same Box, so it draws on top and
                                // darkens the whole tile with 45 % black.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color.Black.copy(alpha = 0.45f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text("Pendente", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    } else {
                        // Slot vazio com "+"
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .background(TalleRaColors.TextHint.copy(alpha = 0.08f))
                                .border(1.dp, TalleRaColors.Primary.copy(alpha = 0.25f), RoundedCornerShape(14.dp))
                                .clickable(onClick = ProfileTabOpenAddPhoto(galleryPhotos, ctx, showAddPhotoSheet)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Only empty slots carry the add action, so a grid holding six photos
                            // shows no "+" tile.
                            Icon(Icons.Default.Add, "Adicionar foto", Modifier.size(26.dp), tint = TalleRaColors.Primary.copy(alpha = 0.6f))
                        }
                    }
                }
            }
        }
    }
}

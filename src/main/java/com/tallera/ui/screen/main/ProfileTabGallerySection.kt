/*
 * Draws the gallery as one lazy list item: a ProfileSection whose title counts the free slots,
 * wrapping the grid built by ProfileTabGalleryGrid.
 */
package com.tallera.ui.screen.main

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.tallera.data.model.PhotoInfo

internal class ProfileTabGallerySection(
    private val galleryPhotos: List<PhotoInfo>,
    private val showDeleteConfirm: MutableState<Long?>,
    private val ctx: Context,
    private val showAddPhotoSheet: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Slots left out of the 6-photo gallery limit
        val remaining = 6 - galleryPhotos.size
        // With 4 photos the title is "Galeria (2 restantes)"; with 6 or more, remaining is zero or
        // negative and the title reads "Galeria (completo)".
        val label = if (remaining > 0) "Galeria (${remaining} restantes)" else "Galeria (completo)"
        ProfileSection(label, ProfileTabGalleryGrid(galleryPhotos, showDeleteConfirm, ctx, showAddPhotoSheet))
    }
}

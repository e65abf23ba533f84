/*
 * Add-photo handler: when the list captured at construction holds six or more photos it shows a
 * long toast and returns; otherwise it opens the add-photo dialog by setting showAddPhotoSheet.
 */
package com.tallera.ui.screen.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.tallera.data.model.PhotoInfo

internal class ProfileTabOpenAddPhoto(
    private val galleryPhotos: List<PhotoInfo>,
    private val ctx: Context,
    private val showAddPhotoSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The gallery holds at most 6 photos
        if (galleryPhotos.size >= 6) {
            Toast.makeText(ctx, "Galeria cheia. Exclua uma foto antes de adicionar.", Toast.LENGTH_LONG).show()
            return
        }
        showAddPhotoSheet.value = true
    }
}

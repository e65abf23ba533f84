/*
 * Renders the top of a profile list as a single lazy-list item: a circular main photo with a
 * gallery badge, then the user's name with an optional verified icon, then a colored verification
 * status line. The same gallery launcher goes to onMainPhotoClick when the photo is tapped and to
 * onMainPhotoBadgeClick when the badge is tapped. The name, icon and status are read from
 * profileState during composition, so they recompose when that State changes, while the photo URL
 * is a fixed value given at construction. Content needs a LazyItemScope receiver, such as a
 * LazyColumn item block.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallera.data.model.UserProfile
import com.tallera.ui.theme.TalleRaColors

/**
 * mainPhotoUrl is a plain value captured once, so a changed photo only shows when a new instance
 * is built with the new URL; profileState stays a State so reads inside Content track its updates.
 */
internal class ProfileHeaderItem(
    private val mainPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val mainPhotoUrl: String?,
    private val profileState: State<UserProfile?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Children align to the bottom-end, so the badge box declared second sits over the
            // lower-right edge of the 120dp avatar and is drawn on top of it.
            Box(contentAlignment = Alignment.BottomEnd) {
                // The clip comes before clickable, so the press ripple is drawn within the circle.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .shadow(8.dp, CircleShape)
                        .clip(CircleShape)
                        .clickable { onMainPhotoClick(mainPhotoGalleryLauncher) },
                    contentAlignment = Alignment.Center,
                ) {
                    // With a null URL no image load is attempted and a faint gradient with a
                    // placeholder glyph fills the circle; with a URL, ContentScale.Crop fills the
                    // circle without empty bands.
                    if (mainPhotoUrl != null) {
                        AsyncImage(
                            model = mainPhotoUrl,
                            contentDescription = "Foto principal",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            TalleRaColors.gradientStart.copy(alpha = 0.25f),
                                            TalleRaColors.gradientEnd.copy(alpha = 0.25f),
                                        )
                                    )
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("\uD83D\uDC64", fontSize = 52.sp)
                        }
                    }
                }
                // Badge taps reach onMainPhotoBadgeClick rather than the avatar's handler, though
                // both receive the same launcher.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .shadow(4.dp, CircleShape)
                        .clip(CircleShape)
                        .background(TalleRaColors.primary)
                        .clickable { onMainPhotoBadgeClick(mainPhotoGalleryLauncher) },
                    contentAlignment = Alignment.Center,
                ) {
                    // A null contentDescription leaves the badge icon without a spoken label.
                    Icon(
                        Icons.Filled.PhotoLibrary,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.White,
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // "Meu Perfil" is shown both while the profile is still null and when the loaded
                // profile has a null name.
                Text(
                    profileState.value?.name ?: "Meu Perfil",
                    color = TalleRaColors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                // Comparing with true hides the icon when either the profile or its verified flag
                // is null.
                if (profileState.value?.verified == true) {
                    Icon(
                        Icons.Filled.Verified,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = TalleRaColors.superLikeBlue,
                    )
                }
            }

            // The status is uppercased before matching, so "approved" and "Approved" both become
            // the green "Verificado", an unlisted value such as "REJECTED" gets "Não verificado"
            // in the hint color, and a null status or profile skips this line entirely.
            profileState.value?.verificationStatus?.uppercase()?.let { status ->
                val (color, label) = when (status) {
                    "VERIFIED", "APPROVED" -> TalleRaColors.likeGreen to "Verificado"
                    "PENDING" -> TalleRaColors.rewindAmber to "Verificação pendente"
                    else -> TalleRaColors.textHint to "Não verificado"
                }
                Text(
                    label,
                    color = color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

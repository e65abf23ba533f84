/*
 * Shows a profile verification screen whose content depends on a status string passed in by the
 * caller. For "none" or "REJECTED" it offers a selfie flow: a randomly chosen gesture card is
 * overlaid on the photo area, a camera permission request leads to the camera launch, and the
 * captured photo's Uri is kept in local state until the user sends it through
 * onRequestVerification. "PENDING" and "APPROVED" show fixed informational layouts with no
 * actions. The screen never changes status itself, so the caller must supply the new value after a
 * request is sent.
 */
package com.tallera.ui.screen.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.PhotoUploadViewModel

// Verificação de perfil: usuário tira selfie imitando um gesto aleatório.

private val GESTURE_POSES = listOf(
    GesturePose("✌️", "Sinal de paz"),
    GesturePose("👍", "Polegar para cima"),
    GesturePose("👌", "Gesto de OK"),
    GesturePose("🤟", "Eu te amo"),
    GesturePose("✋", "Mão aberta"),
    GesturePose("🤙", "Hang loose")
)

/**
 * Status is matched by exact, case-sensitive strings, so "none" is lowercase while the others are
 * uppercase; any other value matches no branch and leaves the column empty below the top bar. The
 * default onRequestVerification does nothing, so a caller that omits it gets a send button with no
 * effect.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VerificationScreen(
    onBack: () -> Unit,
    status: String = "none", // none | PENDING | APPROVED | REJECTED
    onRequestVerification: (Uri) -> Unit = {},
    photoViewModel: PhotoUploadViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    // The gesture is drawn once when the screen enters composition and is kept across
    // recompositions, so taking or retaking a selfie does not change it. Because plain remember is
    // not saved state, leaving the screen or recreating the activity picks a new gesture.
    val gesture = remember { GESTURE_POSES.random() }

    // Selfie capturada pela câmera.
    var capturedUri by remember { mutableStateOf<Uri?>(null) }

    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // TakePicture reports only a Boolean, so the photo shown is read back from the view
            // model's pendingPhotoUri rather than from the callback. On cancel or failure
            // capturedUri is left as it was, so an earlier selfie stays on screen.
            capturedUri = photoViewModel.pendingPhotoUri
        }
    }

    val cameraPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // The camera opens only after permission is granted; a denial is silently ignored with
            // no message. If createTempPhotoUri returns null the camera is not launched either.
            photoViewModel.createTempPhotoUri()?.let { cameraLauncher.launch(it) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Verificação de perfil", fontWeight = FontWeight.Bold)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // A text arrow is used as the back icon and simply calls onBack.
                        Text("←", fontSize = 22.sp)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // "none" and "REJECTED" share the same capture flow and differ only in the heading
            // text.
            when (status) {
                "none", "REJECTED" -> {
                    Text(
                        if (status == "REJECTED") "Tente novamente" else "Verifique seu perfil",
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Spacers set fixed vertical gaps between the stacked items in this column.
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Tire uma selfie imitando o gesto abaixo. Um administrador vai validar manualmente.",
                        color = Color.Gray,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(24.dp))

                    // Área da selfie com o gesto pra imitar
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(360.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(Color(0xFFF2F2F2))
                            .border(1.dp, Color.LightGray, RoundedCornerShape(20.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // When a selfie exists it fills the 360dp box with Crop scaling, so the
                        // image is trimmed to the box's aspect ratio rather than letterboxed.
                        if (capturedUri != null) {
                            AsyncImage(
                                model = capturedUri,
                                contentDescription = "Selfie capturada",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            // Placeholder shown until the first successful capture.
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text("📷", fontSize = 56.sp)
                                Spacer(Modifier.height(8.dp))
                                Text(
                                    "Toque abaixo para abrir a câmera",
                                    color = Color.Gray,
                                    fontSize = 13.sp
                                )
                            }
                        }

                        // Cartão do gesto sobreposto.
                        Column(
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(12.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(Color.Black.copy(alpha = 0.78f))
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The overlay card comes after the image inside the Box, so it is
                            // drawn on top of the selfie at the top-left corner, letting the user
                            // compare the photo with the gesture.
                            Text(gesture.emoji, fontSize = 40.sp)
                            Text(
                                gesture.label,
                                color = Color.White,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                "Imite este gesto",
                                color = Color.White.copy(alpha = 0.75f),
                                fontSize = 9.sp
                            )
                        }
                    }

                    Spacer(Modifier.height(20.dp))

                    // Each tap requests the permission again; if it is already granted the result
                    // comes back granted, so every tap creates a new temporary Uri and opens the
                    // camera. The label switches to a retake prompt once a selfie exists.
                    OutlinedButton(
                        onClick = {
                            cameraPermLauncher.launch(android.Manifest.permission.CAMERA)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(50)
                    ) { Text(if (capturedUri != null) "Refazer selfie" else "Abrir câmera") }

                    Spacer(Modifier.height(12.dp))

                    // The button is disabled until a photo exists, and the lambda still checks
                    // capturedUri at click time and returns early if it is null. Sending passes
                    // only the Uri; the screen stays in this branch until the caller supplies a
                    // different status.
                    Button(
                        onClick = {
                            val uri = capturedUri ?: return@Button
                            onRequestVerification(uri)
                        },
                        enabled = capturedUri != null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = TalleRaColors.primary
                        )
                    ) { Text("Enviar para análise") }
                }

                "PENDING" -> {
                    // Pending shows an indeterminate spinner and text with no buttons, so the only
                    // way out is the back arrow.
                    Spacer(Modifier.height(48.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = TalleRaColors.primary
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Verificação em análise",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Um administrador vai validar sua foto em breve.",
                        color = Color.Gray,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }

                "APPROVED" -> {
                    // Approved is a static confirmation using the app's likeGreen color for the
                    // heading.
                    Spacer(Modifier.height(48.dp))
                    Text("✅", fontSize = 64.sp)
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Perfil verificado!",
                        color = TalleRaColors.likeGreen,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Você tem o selo de verificado ✓",
                        color = Color.Gray,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

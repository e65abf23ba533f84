/*
 * Helpers shared by the chat screen: launching the camera into a FileProvider cache file, copying
 * to the clipboard, turning the formatting marks around a message into a styled string, and the
 * GIF and sticker picker dialogs. The formatting parser strips outer marks in a loop and merges
 * one style per mark into a single span over the remaining text. The text composable uses the
 * parser's spoiler flag to hide the text until it is tapped. The dialogs keep no results of their
 * own: they show the lists passed in and report searches and picks through callbacks.
 */
package com.tallera.ui.screen.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.tallera.data.model.StickerInfo
import com.tallera.data.model.StickerPack
import com.tallera.ui.theme.TalleRaColors
import java.io.File

/**
 * Opens the camera for a photo ("PHOTO") or a video ("VIDEO") into a new cache file shared through
 * the app's FileProvider, keeping its Uri in the matching pending holder for the result. Without
 * the camera permission it asks for it instead.
 */
internal fun launchCamera(
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    videoCaptureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    pendingPhotoUri: MutableState<Uri?>,
    pendingVideoUri: MutableState<Uri?>,
    mode: String
) {
    // Without the permission, no file is created and nothing is launched; the caller's permission
    // callback has to start the flow again.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        return
    }
    val video = mode == "VIDEO"
    // A new empty file with the photo_ or video_ prefix and a .jpg or .mp4 suffix is created in
    // the cache dir for the camera to write into.
    val file = File.createTempFile(if (video) "video_" else "photo_", if (video) ".mp4" else ".jpg", context.cacheDir)
    // The authority must match a FileProvider the app declares, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    if (video) {
        // The Uri is stored before launching, because the capture result only reports success and
        // the result callback reads the file from this holder.
        pendingVideoUri.value = uri
        videoCaptureLauncher.launch(uri)
    } else {
        pendingPhotoUri.value = uri
        takePictureLauncher.launch(uri)
    }
}

/** Puts [text] on the system clipboard. */
internal fun copyToClipboard(context: Context, text: String) {
    // If no clipboard service is returned, nothing is copied.
    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("mensagens", text))
}

/** The marks that the chats' formatting bar wraps a message in, and the style each stands for. */
private val FORMAT_MARKS = listOf(
    "||" to SpanStyle(),
    "**" to SpanStyle(fontWeight = FontWeight.Bold),
    "__" to SpanStyle(textDecoration = TextDecoration.Underline),
    "~~" to SpanStyle(textDecoration = TextDecoration.LineThrough),
    "`" to SpanStyle(fontFamily = FontFamily.Monospace),
    "*" to SpanStyle(fontStyle = FontStyle.Italic)
)

/**
 * A message's text with the formatting marks around it taken off and applied as styles; the
 * second value is true when the text is a spoiler ("||...||").
 */
internal fun formattedText(raw: String): Pair<AnnotatedString, Boolean> {
    var text = raw
    var style = SpanStyle()
    var spoiler = false
    // Each pass strips one pair of outer marks, trying the marks in list order, so "**" is matched
    // before "*". For example, "**__hi__**" becomes "__hi__" (bold), then "hi" (bold and
    // underline), and the loop stops when no mark fits.
    while (true) {
        // The length test keeps at least one character inside. So "****" is not stripped as "**";
        // instead it is read as "*" around "**", which stays as text.
        val (mark, markStyle) = FORMAT_MARKS.firstOrNull { (mark, _) ->
            text.length > 2 * mark.length && text.startsWith(mark) && text.endsWith(mark)
        } ?: break
        text = text.substring(mark.length, text.length - mark.length)
        // The spoiler mark adds no style of its own; it only sets the flag.
        if (mark == "||") spoiler = true
        style = style.merge(markStyle)
    }
    // Only marks at both ends count, and the merged style covers the whole remaining text; marks
    // inside the text stay as typed.
    return AnnotatedString(text, listOf(AnnotatedString.Range(style, 0, text.length))) to spoiler
}

/** A message's text with its formatting; a spoiler stays covered until it is tapped. */
@Composable
internal fun FormattedMessageText(raw: String, color: Color) {
    // Parsing is remembered per raw text, so it runs again only when the message text changes.
    val (text, spoiler) = remember(raw) { formattedText(raw) }
    // Keyed on raw, so a spoiler whose text changes is covered again.
    var revealed by remember(raw) { mutableStateOf(false) }
    if (spoiler && !revealed) {
        // Transparent text keeps the spoiler's size while the hint-colour background covers it; a
        // tap reveals it until raw changes.
        Text(text, color = Color.Transparent, modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(TalleRaColors.textHint).clickable { revealed = true })
    } else {
        Text(text, color = color)
    }
}

/** Searches GIFs by a word and sends the one picked. */
@Composable
internal fun GifPickerDialog(results: List<String>, onSearch: (String) -> Unit, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    // The query lives only while the dialog is in composition, so reopening starts with an empty
    // field.
    var query by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("GIFs") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(query, { query = it }, label = { Text("Buscar GIF") }, singleLine = true, modifier = Modifier.weight(1f))
                    // The search is sent trimmed, and the button is disabled for a blank query.
                    Button(onClick = { onSearch(query.trim()) }, enabled = query.isNotBlank()) { Text("Buscar") }
                }
                // Height is capped at 320 dp, so a long result list scrolls inside the dialog.
                LazyVerticalGrid(GridCells.Fixed(3), modifier = Modifier.heightIn(max = 320.dp)) {
                    // Tapping a result passes its URL to onPick; closing the dialog is left to the
                    // caller.
                    items(results) { url ->
                        AsyncImage(url, contentDescription = "GIF", modifier = Modifier.padding(2.dp).size(80.dp).clickable { onPick(url) })
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } }
    )
}

/** The sticker packs, each sticker sent when tapped. */
@Composable
internal fun StickerPickerDialog(packs: List<StickerPack>, onPick: (StickerPack, StickerInfo) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Stickers") },
        text = {
            if (packs.isEmpty()) Text("Nenhum pacote de stickers", color = TalleRaColors.textSecondary)
            LazyVerticalGrid(GridCells.Fixed(4), modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                // All packs go into one grid as one items block per pack. Keys join the pack and
                // sticker ids, so the same sticker id in two packs still gets distinct keys.
                packs.forEach { pack ->
                    items(pack.stickers, key = { pack.id + "/" + it.id }) { sticker ->
                        AsyncImage(sticker.url, contentDescription = sticker.emoji ?: "Sticker",
                            modifier = Modifier.padding(2.dp).size(64.dp).clickable { onPick(pack, sticker) })
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Fechar") } }
    )
}

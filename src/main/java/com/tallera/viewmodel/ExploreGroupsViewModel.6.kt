package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the message list, the upload flag, the spoiler choice and the last error as state flows.
 */
class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository,
) : ViewModel() {

    // Messages
    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())

    // Media upload
    private val _isUploadingMedia = MutableStateFlow(false)
    /**
     * When false, the send calls pass null for isSpoiler rather than false, because takeIf { it }
     * keeps only true.
     */
    private val _isMediaSpoiler = MutableStateFlow(false)

    // Error
    private val _errorMessage = MutableStateFlow<String?>(null)

    // ── Media Upload & Send ──────────────────────────────────────────────────────

    fun uploadAndSendFile(groupId: String, uri: Uri, caption: String?, replyToId: String?, isViewOnce: Boolean) {
        // Runs in viewModelScope, so clearing the ViewModel cancels the upload and send. The
        // message that is sent is put first in _messages, and any older copy with the same id is
        // removed.
        viewModelScope.launch {
            _isUploadingMedia.value = true
            matchRepository.uploadExploreGroupMessageMedia(groupId, uri).fold(
                onSuccess = { info ->
                    val displayContent = caption?.takeIf { it.isNotBlank() } ?: info.fileName ?: "[arquivo]"
                    matchRepository.sendExploreGroupMessage(
                        groupId           = groupId,
                        content           = displayContent,
                        replyToId         = replyToId,
                        mediaType         = info.messageType,
                        mediaUrl          = info.url,
                        attachmentName    = info.fileName,
                        attachmentSize    = info.fileSize,
                        isViewOnce        = isViewOnce,
                        isSpoiler         = _isMediaSpoiler.value.takeIf { it },
                    ).fold(
                        onSuccess = { msg -> _messages.value = listOf(msg) + _messages.value.filter { it.id != msg.id } },
                        onFailure = { e -> _errorMessage.value = e.message ?: "Erro ao enviar arquivo" },
                    )
                },
                onFailure = { e -> _errorMessage.value = e.message ?: "Falha no upload" },
            )
            // Reached after either branch of the fold, so the upload flag is cleared even when the
            // upload or the send fails.
            _isUploadingMedia.value = false
        }
    }

    fun uploadAndSendGallery(
        groupId: String,
        uris: List<Uri>,
        caption: String?   = null,
        replyToId: String? = null,
        isViewOnce: Boolean = false,
    ) {
        // An empty list does nothing and starts no coroutine; a single URI takes the single-image
        // path instead of becoming an album.
        if (uris.isEmpty()) return
        if (uris.size == 1) {
            uploadAndSendImage(groupId, uris.first(), caption, replyToId, isViewOnce)
            return
        }
        viewModelScope.launch {
            _isUploadingMedia.value = true
            // At most 10 images are uploaded; failed uploads are skipped
            val urls = uris.take(10).mapNotNull { uri ->
                matchRepository.uploadExploreGroupMessageMedia(groupId, uri).getOrNull()?.url
            }
            // Nothing succeeded, so no message is sent; the flag is cleared here because the early
            // return skips the reset at the end of the block.
            if (urls.isEmpty()) { _isUploadingMedia.value = false; return@launch }
            // The first surviving URL doubles as mediaUrl, and albumItems lists every uploaded URL
            // in input order. With 12 URIs where upload 3 fails, urls holds 9 entries.
            matchRepository.sendExploreGroupMessage(
                groupId           = groupId,
                content           = caption?.takeIf { it.isNotBlank() } ?: "[álbum]",
                replyToId         = replyToId,
                mediaType         = "IMAGE",
                mediaUrl          = urls.first(),
                albumItems        = urls,
                isViewOnce        = isViewOnce,
                isSpoiler         = _isMediaSpoiler.value.takeIf { it },
            ).fold(
                onSuccess = { msg -> _messages.value = listOf(msg) + _messages.value.filter { it.id != msg.id } },
                onFailure = { e -> _errorMessage.value = e.message ?: "Erro ao enviar álbum" },
            )
            _isUploadingMedia.value = false
        }
    }
}

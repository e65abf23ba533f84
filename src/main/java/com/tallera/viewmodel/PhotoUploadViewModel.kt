/*
 * Holds a photo list loaded from UserRepository plus upload and delete status, each exposed as a
 * read-only StateFlow backed by a private MutableStateFlow. Every repository call runs in
 * viewModelScope, and any failure is turned into a message in the error flow. Upload and delete
 * success are one-shot flags that stay true until the matching clear method is called, so the UI
 * must reset them after reacting. createTempPhotoUri makes a cache-file URI and also stores it in
 * pendingPhotoUri, which this class never reads itself.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.TalleRaApplication
import com.tallera.data.model.PhotoInfo
import com.tallera.data.repository.UserRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PhotoUploadViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _photos = MutableStateFlow<List<PhotoInfo>>(emptyList())
    val photos: StateFlow<List<PhotoInfo>> = _photos.asStateFlow()

    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _uploadSuccess = MutableStateFlow(false)
    val uploadSuccess: StateFlow<Boolean> = _uploadSuccess.asStateFlow()

    private val _deleteSuccess = MutableStateFlow(false)
    val deleteSuccess: StateFlow<Boolean> = _deleteSuccess.asStateFlow()

    /**
     * Set only by createTempPhotoUri and never cleared here, so it holds the last URI that was
     * created.
     */
    var pendingPhotoUri: Uri? = null

    fun reloadPhotos() {
        viewModelScope.launch {
            userRepository.getMyPhotos().onSuccess { photoList ->
                _photos.value = photoList
            }.onFailure { e -> _error.value = e.message }
        }
    }

    /**
     * The error is cleared first so a stale message is not shown. isUploading is reset after the
     * call on both the success and the failure path.
     */
    fun uploadPhoto(uri: Uri, isMain: Boolean = false) {
        viewModelScope.launch {
            _isUploading.value = true
            _error.value = null
            userRepository.uploadPhoto(uri, isMain)
                .onSuccess {
                    _uploadSuccess.value = true
                }
                .onFailure { e ->
                    _error.value = e.message
                }
            _isUploading.value = false
        }
    }

    fun uploadPhotos(uris: List<Uri>, isMain: Boolean = false) {
        // An empty list returns before launching, so isUploading never changes.
        if (uris.isEmpty()) return
        viewModelScope.launch {
            _isUploading.value = true
            _error.value = null
            var anySuccess = false
            var firstError: String? = null
            // URIs are uploaded one after another, and a failure does not stop the loop. For
            // example, if the second of three fails with "timeout", uploadSuccess becomes true and
            // error becomes "timeout".
            for (uri in uris) {
                userRepository.uploadPhoto(uri, isMain)
                    .onSuccess { anySuccess = true }
                    .onFailure { e -> if (firstError == null) firstError = e.message }
            }
            if (anySuccess) {
                _uploadSuccess.value = true
            }
            if (firstError != null) _error.value = firstError
            _isUploading.value = false
        }
    }

    fun deletePhoto(photoId: Long) {
        viewModelScope.launch {
            userRepository.deletePhoto(photoId)
                .onSuccess {
                    _deleteSuccess.value = true
                }
                .onFailure { e ->
                    _error.value = e.message
                }
        }
    }

    /**
     * On success the whole list is reloaded instead of being edited locally, so the main-photo
     * state comes from the repository.
     */
    fun setMainPhoto(photoId: Long) {
        viewModelScope.launch {
            userRepository.setMainPhoto(photoId)
                .onSuccess {
                    reloadPhotos()
                }
                .onFailure { e ->
                    _error.value = e.message
                }
        }
    }

    /**
     * Returns null if creating the file or the URI throws, and pendingPhotoUri is then left
     * unchanged.
     */
    fun createTempPhotoUri(): Uri? {
        return try {
            val context = TalleRaApplication.instance()
            val photoFile = File.createTempFile("photo_", ".jpg", context.cacheDir)
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                photoFile
            )
            pendingPhotoUri = uri
            uri
        } catch (e: Exception) {
            null
        }
    }

    fun clearError() {
        _error.value = null
    }

    fun clearUploadSuccess() {
        _uploadSuccess.value = false
    }

    fun clearDeleteSuccess() {
        _deleteSuccess.value = false
    }
}

/*
 * Drives one record button whose behaviour depends on isRecording, so that flag must match what
 * the recorder is really doing. A press while idle checks the microphone permission and starts the
 * recorder, stamping recordStartMs. The next press stops it. It then either uploads the clip with
 * the current reply and view-once choices and clears them, or launches the too-short snackbar. The
 * coroutine scope is used only for that snackbar.
 */
package com.tallera.ui.screen.chat

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.util.VoiceRecorder
import com.tallera.viewmodel.ExploreGroupsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupChatToggleVoiceRecording(
    private val voiceRecorder: VoiceRecorder,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val audioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isRecording: MutableState<Boolean>,
    private val isViewOnce: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val recordStartMs: MutableState<Long>,
    private val replyTo: MutableState<ExploreGroupMessage?>
) : () -> Unit {
    /**
     * 觸發語音錄製按鈕的具體行為。
     */
    override fun invoke() {
        // A press while recording always stops; any other press tries to start.
        if (isRecording.value) {
            // stop yields the clip (first) and its length (second) as a pair, or null, and null
            // goes to the too-short branch.
            val result = voiceRecorder.stop()
            // Cleared before the result is checked, so a stop with no clip still leaves the button
            // ready to start again.
            isRecording.value = false
            if (result != null) {
                val durationSec = result.second.toInt()
                viewModel.uploadAndSendVoice(
                    groupId,
                    result.first,
                    durationSec,
                    replyToId = replyTo.value?.id,
                    isViewOnce = isViewOnce.value
                )
                // View-once and the reply apply to this one clip only and are reset after sending.
                isViewOnce.value = false
                replyTo.value = null
            } else {
                // Showing a snackbar suspends, so it runs as a coroutine in the given scope;
                // recording is already marked off.
                coroutineScope.launch(
                    block = GroupChatAudioTooShortSnackbar(snackbarHostState)
                )
            }
        } else {
            val hasPerm = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
            // Without the permission, this press only launches the request and does not start
            // recording.
            if (hasPerm) {
                val started = voiceRecorder.start()
                // When start returns null the flag stays false, so the next press tries to start
                // again.
                if (started != null) {
                    isRecording.value = true
                    // Wall-clock milliseconds at the moment the recorder actually started.
                    recordStartMs.value = System.currentTimeMillis()
                }
            } else {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }
}

package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.util.VoiceRecorder

/**
 * Cancels the recorder before lowering isRecording, so anything reacting to the flag sees
 * recording end only after the recorder was told to discard.
 */
internal class GroupChatCancelVoiceRecording(
    private val voiceRecorder: VoiceRecorder,
    private val isRecording: MutableState<Boolean>
) : () -> Unit {
    /**
     * 執行取消錄音的實際邏輯：放棄目前錄音並重設狀態。
     */
    override fun invoke() {
        voiceRecorder.cancel()
        isRecording.value = false
    }
}

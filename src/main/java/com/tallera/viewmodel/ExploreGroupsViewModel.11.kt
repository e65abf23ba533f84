package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.SavedMessage
import com.tallera.data.model.StickerPack
import com.tallera.data.repository.MatchRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository
) : ViewModel() {

    private val _groups = MutableStateFlow<List<ExploreGroup>>(emptyList())
    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _selectedGroup = MutableStateFlow<ExploreGroup?>(null)
    private val _isFormattingBarVisible = MutableStateFlow(false)
    private val _textFormatting = MutableStateFlow(TextFormattingState())

    private val _errorMessage = MutableStateFlow<String?>(null)
    // Multi-select mode
    private val _selectedMessageIds = MutableStateFlow<Set<String>>(emptySet())
    private val _isMultiSelectMode = MutableStateFlow(false)

    // Sticker packs
    private val _stickerPacks = MutableStateFlow<List<StickerPack>>(emptyList())

    // Saved messages
    private val _savedMessages = MutableStateFlow<List<SavedMessage>>(emptyList())

    // Copied text for batch copy
    private val _clipboardText = MutableStateFlow<String?>(null)

    // Reply with quote
    private val _replyQuoteText = MutableStateFlow<String?>(null)
    private val _replyTarget = MutableStateFlow<ExploreGroupMessage?>(null)

    // ==================== Group Management ====================

    fun deleteGroup(groupId: String, onDeleted: () -> Unit) {
        viewModelScope.launch {
            val result = matchRepository.deleteExploreGroup(groupId)
            // Local state changes only after the repository reports success. On failure the group
            // stays listed and selected.
            result.onSuccess {
                _groups.value = _groups.value.filter { it.id != groupId }
                _selectedGroup.value = null
                // The callback runs on the viewModelScope coroutine, after the list and selection
                // are already cleared.
                onDeleted()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "Erro ao deletar comunidade"
            }
        }
    }

    // ==================== Text Formatting ====================

    fun toggleFormattingBar() {
        _isFormattingBarVisible.value = !_isFormattingBarVisible.value
    }

    fun setTextFormatting(format: TextFormattingState) {
        _textFormatting.value = format
    }

    fun toggleBold() {
        _textFormatting.value = _textFormatting.value.copy(bold = !_textFormatting.value.bold)
    }

    fun toggleItalic() {
        _textFormatting.value = _textFormatting.value.copy(italic = !_textFormatting.value.italic)
    }

    fun toggleUnderline() {
        _textFormatting.value = _textFormatting.value.copy(underline = !_textFormatting.value.underline)
    }

    fun toggleStrikethrough() {
        _textFormatting.value = _textFormatting.value.copy(strikethrough = !_textFormatting.value.strikethrough)
    }

    fun toggleMonospace() {
        _textFormatting.value = _textFormatting.value.copy(monospace = !_textFormatting.value.monospace)
    }

    fun toggleSpoilerTag() {
        _textFormatting.value = _textFormatting.value.copy(spoiler = !_textFormatting.value.spoiler)
    }

    /**
     * Wrappers nest in a fixed order, bold innermost and spoiler outermost. Example: bold and
     * spoiler on "hi" gives "||**hi**||". Blank text is returned unchanged, so whitespace never
     * gets markers.
     */
    private fun applyGroupFormatting(text: String, fmt: TextFormattingState): String {
        if (text.isBlank()) return text
        var result = text
        if (fmt.bold) result = "**$result**"
        if (fmt.italic) result = "*$result*"
        if (fmt.underline) result = "__${result}__"
        if (fmt.strikethrough) result = "~~$result~~"
        if (fmt.monospace) result = "`$result`"
        if (fmt.spoiler) result = "||$result||"
        return result
    }

    // ==================== Batch Operations ====================

    fun toggleMessageSelection(messageId: String) {
        val current = _selectedMessageIds.value.toMutableSet()
        if (current.contains(messageId)) {
            current.remove(messageId)
        } else {
            current.add(messageId)
        }
        _selectedMessageIds.value = current
        // Multi-select mode is tied to the selection. Removing the last id leaves the mode, and
        // the first toggled id enters it.
        _isMultiSelectMode.value = current.isNotEmpty()
    }

    fun exitMultiSelectMode() {
        _selectedMessageIds.value = emptySet()
        _isMultiSelectMode.value = false
    }

    /**
     * Messages with a null id are skipped. The mode flag is not set here, so this call alone does
     * not enter multi-select mode.
     */
    fun selectAllMessages() {
        _selectedMessageIds.value = _messages.value.mapNotNull { it.id }.toSet()
    }

    fun batchDeleteSelected(groupId: String) {
        viewModelScope.launch {
            // The ids are copied before the suspend call, so selection changes made during the
            // request do not alter what is deleted.
            val ids = _selectedMessageIds.value.toList()
            // The delete result is ignored. Selection is cleared and messages reload even if the
            // delete fails, so the reload shows what actually remains.
            matchRepository.batchDeleteExploreGroupMessages(groupId, ids)
            _selectedMessageIds.value = emptySet()
            _isMultiSelectMode.value = false
            loadMessages(groupId)
        }
    }

    fun batchCopySelected() {
        // Output keeps the order of the loaded message list, not the order in which messages were
        // selected. Ids that are no longer loaded produce no line.
        val selected = _messages.value.filter { it.id in _selectedMessageIds.value }
        // Each message gives one line, such as "[Ana] oi", joined by newlines. An empty selection
        // gives an empty string, not null.
        val text = selected.joinToString("\n") { msg ->
            "[${msg.senderName}] ${msg.content}"
        }
        _clipboardText.value = text
        _selectedMessageIds.value = emptySet()
        _isMultiSelectMode.value = false
    }

    // ==================== Reply with Quote ====================

    fun replyToMessageWithQuote(message: ExploreGroupMessage, selectedText: String) {
        // The quote text is stored as given and is not checked against the message content.
        _replyTarget.value = message
        _replyQuoteText.value = selectedText
    }

    // ==================== Sticker Packs ====================

    fun loadStickerPacks() {
        viewModelScope.launch {
            val result = matchRepository.getStickerPacks()
            // On failure the previously loaded packs are kept and no error is set.
            result.onSuccess { packs ->
                _stickerPacks.value = packs
            }
        }
    }

    // ==================== Saved Messages ====================

    fun saveMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            val result = matchRepository.saveExploreGroupMessage(groupId, messageId)
            // Saved messages reload only on success. A failed save leaves the current list
            // untouched and reports nothing.
            if (result.isSuccess) {
                loadSavedMessages(groupId)
            }
        }
    }

    fun unsaveMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            val result = matchRepository.unsaveExploreGroupMessage(groupId, messageId)
            if (result.isSuccess) {
                loadSavedMessages(groupId)
            }
        }
    }

    /**
     * Each call launches an independent request. If calls overlap, whichever response arrives last
     * wins.
     */
    fun loadSavedMessages(groupId: String) {
        viewModelScope.launch {
            val result = matchRepository.getSavedExploreGroupMessages(groupId)
            result.onSuccess { msgs ->
                _savedMessages.value = msgs
            }
        }
    }

}

/*
 * Holds the state of a swipe-card discovery screen as read-only StateFlows, each backed by a
 * private mutable flow that only this class writes. loadProfiles fills the deck. swipe removes the
 * top card and lowers the local daily limits at once, then calls the repository, which may raise
 * the match animation or, after a "NOPE", start a server-driven cooldown. That cooldown counts
 * down once per second and blocks swiping while it is above zero. Rewind, boost and report write a
 * text to actionMessage, and direct messages report progress through their own send-state flow.
 */
package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.DailyLimits
import com.tallera.data.model.DiscoverQuery
import com.tallera.data.model.UserProfile
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.util.HeartbeatDebouncer
import com.tallera.util.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DiscoverViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * The first element is the card on top; currentProfile is reset to it after every change to
     * this list.
     */
    private val _profiles = MutableStateFlow<List<UserProfile>>(emptyList())
    val profiles: StateFlow<List<UserProfile>> = _profiles.asStateFlow()

    /**
     * Exposed straight from the session manager rather than copied into a local flow.
     */
    val isPremium: StateFlow<Boolean> = sessionManager.premiumActive

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _currentProfile = MutableStateFlow<UserProfile?>(null)
    val currentProfile: StateFlow<UserProfile?> = _currentProfile.asStateFlow()

    private val _showMatchAnimation = MutableStateFlow(false)
    val showMatchAnimation: StateFlow<Boolean> = _showMatchAnimation.asStateFlow()

    private val _matchedProfile = MutableStateFlow<UserProfile?>(null)
    val matchedProfile: StateFlow<UserProfile?> = _matchedProfile.asStateFlow()

    private val _myMainPhoto = MutableStateFlow<String?>(null)
    val myMainPhoto: StateFlow<String?> = _myMainPhoto.asStateFlow()

    /**
     * Zero means no cooldown; swipe and triggerSwipe return early while this is above zero.
     */
    private val _cooldownSeconds = MutableStateFlow(0L)
    val cooldownSeconds: StateFlow<Long> = _cooldownSeconds.asStateFlow()

    private val _programmaticSwipe = MutableStateFlow<SwipeDirection?>(null)
    val programmaticSwipe: StateFlow<SwipeDirection?> = _programmaticSwipe.asStateFlow()

    private val _dailyLimits = MutableStateFlow<DailyLimits?>(null)
    val dailyLimits: StateFlow<DailyLimits?> = _dailyLimits.asStateFlow()

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    /**
     * Only a successful, positive answer starts a countdown; a failure or zero leaves any running
     * countdown as it is.
     */
    fun checkCooldown() {
        viewModelScope.launch {
            matchRepository.getCooldownSeconds().onSuccess { seconds ->
                if (seconds > 0) startCooldownTimer(seconds)
            }
        }
    }

    fun loadDailyLimits() {
        viewModelScope.launch {
            matchRepository.getDailyLimits().onSuccess { limits ->
                _dailyLimits.value = limits
            }
        }
    }

    // Referenciado para evitar acúmulo de múltiplos timers
    private var cooldownTickJob: Job? = null

    /**
     * Cancelling first keeps two loops from decrementing the same value. With seconds = 3 the
     * value is 3 at once, then 2, 1 and 0 at one-second steps, and reaching 0 unblocks swiping.
     */
    private fun startCooldownTimer(seconds: Long) {
        cooldownTickJob?.cancel()
        _cooldownSeconds.value = seconds
        cooldownTickJob = viewModelScope.launch {
            // Contagem regressiva de um em um segundo até zerar
            var remaining = seconds
            while (remaining > 0) {
                delay(1000)
                remaining--
                _cooldownSeconds.value = remaining
            }
        }
    }

    fun loadProfiles(query: DiscoverQuery? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            // Heartbeat com debounce antes de buscar os perfis
            HeartbeatDebouncer.heartbeatIfNeeded {
                userRepository.heartbeat().onFailure {
                    android.util.Log.d("DiscoverVM", "Heartbeat failed (non-critical): ${it.message}")
                }
            }
            // On failure the current list and currentProfile are kept. An empty result empties
            // both.
            matchRepository.getDiscover(query).onSuccess { list ->
                _profiles.value = list
                // Inicializa currentProfile na carga inicial
                _currentProfile.value = list.firstOrNull()
            }
            // Reached on both success and failure, so the spinner always stops.
            _isLoading.value = false
        }
    }

    /**
     * The swiped profile is looked up before the list changes, so a later match can still show it.
     */
    fun swipe(userId: Long, type: String) {
        if (_cooldownSeconds.value > 0) return
        val swipedProfile = _profiles.value.firstOrNull { it.id == userId }
        viewModelScope.launch {
            // Drops the head of the list, not the entry matching userId, so the list only stays in
            // step when userId is the current profile.
            _profiles.value = _profiles.value.drop(1)
            _currentProfile.value = _profiles.value.firstOrNull()
            // Lowers the local count before the server answers and never below zero; with
            // likesRemaining = 1 a LIKE gives 0, and a further LIKE keeps 0. Other types leave the
            // limits as they are, null limits stay null, and nothing is restored if the call
            // fails.
            _dailyLimits.value = _dailyLimits.value?.let { limits ->
                when (type) {
                    "LIKE" -> limits.copy(likesRemaining = (limits.likesRemaining - 1).coerceAtLeast(0))
                    "SUPERLIKE" -> limits.copy(superLikesRemaining = (limits.superLikesRemaining - 1).coerceAtLeast(0))
                    else -> limits
                }
            }
            matchRepository.swipe(userId, type).onSuccess { response ->
                if (response.isMatch) {
                    _matchedProfile.value = swipedProfile
                    _showMatchAnimation.value = true
                }
                if (type == "NOPE") {
                    // Verifica o cooldown no servidor
                    checkCooldown()
                }
            }
        }
    }

    fun triggerSwipe(direction: SwipeDirection) {
        if (_cooldownSeconds.value > 0) return
        // The UI reads this direction to animate a swipe and then calls clearProgrammaticSwipe.
        _programmaticSwipe.value = direction
    }

    fun clearProgrammaticSwipe() {
        _programmaticSwipe.value = null
    }

    /**
     * rewindsRemaining is lowered at once. On success, profiles and limits are reloaded, so server
     * values replace the local guess; on failure only the limits are reloaded, which restores the
     * count.
     */
    fun rewind() {
        _dailyLimits.value = _dailyLimits.value?.let {
            it.copy(rewindsRemaining = (it.rewindsRemaining - 1).coerceAtLeast(0))
        }
        viewModelScope.launch {
            matchRepository.undoLastSwipe()
                .onSuccess {
                    _actionMessage.value = "Último swipe desfeito"
                    loadProfiles()
                    loadDailyLimits()
                }
                .onFailure {
                    loadDailyLimits()
                    _actionMessage.value = it.message ?: "Rewind indisponível"
                }
        }
    }

    fun activateBoost() {
        viewModelScope.launch {
            matchRepository.activateBoost()
                .onSuccess {
                    _actionMessage.value = "Boost ativado por 30 minutos"
                    // Limits are reloaded so any boost counter the server keeps is shown.
                    loadDailyLimits()
                }
                .onFailure {
                    _actionMessage.value = it.message ?: "Boost indisponível"
                }
        }
    }

    fun reportProfile(userId: Long, reason: String = "INAPPROPRIATE") {
        viewModelScope.launch {
            userRepository.reportUser(userId, reason, null)
                .onSuccess { _actionMessage.value = it }
                .onFailure { _actionMessage.value = it.message ?: "Erro ao denunciar usuário" }
        }
    }

    /**
     * Unlike swipe, this removes the profile by id wherever it sits in the list.
     */
    fun blockProfile(userId: Long) {
        // Remove imediatamente da UI; se a chamada falhar não revertemos a lista.
        _profiles.value = _profiles.value.filter { it.id != userId }
        _currentProfile.value = _profiles.value.firstOrNull()
        _actionMessage.value = "Usuário bloqueado."
        viewModelScope.launch {
            // The result of this call is ignored, so a failure gives no message.
            userRepository.reportUser(userId, "BLOCK", null)
        }
    }

    fun recordProfileVisit(userId: Long) {
        viewModelScope.launch {
            // The result is ignored; the call is fire-and-forget.
            matchRepository.recordVisit(userId)
        }
    }

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    fun dismissMatchAnimation() {
        // Both are cleared together so a later match never shows the previous profile.
        _showMatchAnimation.value = false
        _matchedProfile.value = null
    }

    fun setMyMainPhoto(url: String?) {
        _myMainPhoto.value = url
    }

    // ── DM ─────────────────────────────────────────────────────
    sealed class DmSendState {
        object Idle : DmSendState()
        object Sending : DmSendState()
        object Success : DmSendState()
        data class Error(val message: String) : DmSendState()
    }

    /**
     * Moves from Idle to Sending to Success or Error, and only resetDmSendState returns it to
     * Idle.
     */
    private val _dmSendState = MutableStateFlow<DmSendState>(DmSendState.Idle)
    val dmSendState: StateFlow<DmSendState> = _dmSendState.asStateFlow()

    fun sendDirectMessage(toUserId: Long, text: String) {
        // Set before the coroutine starts, so the UI sees Sending immediately.
        _dmSendState.value = DmSendState.Sending
        viewModelScope.launch {
            matchRepository.sendDirectMessage(toUserId, text)
                .onSuccess { _dmSendState.value = DmSendState.Success }
                .onFailure { _dmSendState.value = DmSendState.Error(it.message ?: "Erro desconhecido") }
        }
    }

    fun resetDmSendState() {
        _dmSendState.value = DmSendState.Idle
    }
}

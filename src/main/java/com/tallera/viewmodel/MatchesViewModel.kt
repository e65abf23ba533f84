/*
 * Holds the UI state for the matches screen as StateFlows, and changes each one from coroutines in
 * viewModelScope. loadMatches fetches matches from MatchRepository and stores them ordered by
 * prioritizeMatches. unmatch, archiveMatch and the DM actions call the repository first and edit
 * the local lists only when the call succeeds. Favourites are owned by SessionManager:
 * toggleFavorite writes there, and the collector started in init copies the stored set back into
 * favoriteMatchIds.
 */
package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.DirectMessage
import com.tallera.data.model.Match
import com.tallera.data.model.UserProfile
import com.tallera.data.model.isPremiumActive
import com.tallera.data.repository.MatchRepository
import com.tallera.util.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class MatchesViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Always holds the list in prioritizeMatches order, and the removals below keep that order
     * because filter preserves element order.
     */
    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches.asStateFlow()

    /**
     * Only loadMatches sets this flag; unmatch, archive and the DM calls never change it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means there is nothing to report. unmatch sets it on success or failure, archiveMatch
     * sets it only on failure, and the UI clears it through clearUnmatchResult after showing it.
     */
    private val _unmatchResult = MutableStateFlow<Result<Unit>?>(null)
    val unmatchResult: StateFlow<Result<Unit>?> = _unmatchResult.asStateFlow()

    private val _favoriteMatchIds = MutableStateFlow<Set<Long>>(emptySet())
    val favoriteMatchIds: StateFlow<Set<Long>> = _favoriteMatchIds.asStateFlow()

    init {
        viewModelScope.launch {
            // collectLatest runs for as long as the ViewModel lives, so this set only changes when
            // SessionManager emits a new value.
            sessionManager.favoriteMatchIds.collectLatest { ids ->
                _favoriteMatchIds.value = ids
            }
        }
    }

    /**
     * Stays empty until loadDmInbox succeeds; accepting or rejecting a DM then removes entries
     * locally.
     */
    private val _dmInbox = MutableStateFlow<List<DirectMessage>>(emptyList())
    val dmInbox: StateFlow<List<DirectMessage>> = _dmInbox.asStateFlow()

    fun loadMatches() {
        viewModelScope.launch {
            _isLoading.value = true
            // If the call fails, the previous list is kept and the loading flag is still reset
            // below.
            matchRepository.getMatches().onSuccess {
                _matches.value = prioritizeMatches(it)
            }
            _isLoading.value = false
        }
    }

    fun unmatch(matchId: Long) {
        viewModelScope.launch {
            val result = matchRepository.unmatch(matchId)
            _unmatchResult.value = result
            if (result.isSuccess) {
                // Updates the list locally instead of reloading it, and removes every entry with
                // this id.
                _matches.value = _matches.value.filter { it.id != matchId }
            }
        }
    }

    fun archiveMatch(matchId: Long) {
        viewModelScope.launch {
            val result = matchRepository.archiveMatch(matchId)
            if (result.isSuccess) {
                // Remove from the visible list once archived.
                _matches.value = _matches.value.filter { it.id != matchId }
            } else {
                // Archive errors go through the same flow as unmatch errors, so the UI has one
                // error channel; the fixed message is used when the failure carries no exception.
                _unmatchResult.value = Result.failure(result.exceptionOrNull() ?: Exception("Erro ao apagar conversa"))
            }
        }
    }

    fun clearUnmatchResult() {
        _unmatchResult.value = null
    }

    fun toggleFavorite(matchId: Long) {
        viewModelScope.launch {
            // The new flag is the inverse of the mirrored set. For example, id 7 in {7} is stored
            // as false, and the set changes once SessionManager emits.
            val current = _favoriteMatchIds.value.contains(matchId)
            sessionManager.setMatchFavorite(matchId, !current)
        }
    }

    fun loadDmInbox() {
        viewModelScope.launch {
            matchRepository.getDirectInbox().onSuccess { 
                _dmInbox.value = it 
            }
        }
    }

    fun acceptDm(dmId: String, onMatched: ((Long) -> Unit)? = null) {
        viewModelScope.launch {
            matchRepository.acceptDirect(dmId).onSuccess { updated ->
                _dmInbox.value = _dmInbox.value.filter { it.id != updated.id }
                // The callback runs only when accepting produced a match id.
                updated.resultingMatchId?.let { onMatched?.invoke(it) }
                // This starts its own coroutine, so the new match appears once that fetch
                // finishes.
                loadMatches() // Refresh matches to show the new one
            }
        }
    }

    fun rejectDm(dmId: String) {
        viewModelScope.launch {
            // The entry is removed by the id the repository returns, not by the dmId that was
            // passed in.
            matchRepository.rejectDirect(dmId).onSuccess { updated ->
                _dmInbox.value = _dmInbox.value.filter { it.id != updated.id }
            }
        }
    }

    /**
     * Order: active premium first, then the impulse boost flag, then the spotlight boost flag,
     * then matches with a message before those without, then the newest last message (or
     * createdAt where there is none), then newest createdAt. A null otherUserProfile sorts as not
     * premium. The sort is stable, so equal keys keep the repository order.
     */
    private fun prioritizeMatches(matches: List<Match>): List<Match> =
        matches.sortedWith(
            MatchesViewModelThenByCreatedAt(
                MatchesViewModelThenByLastMsgOrCreatedAt(
                    MatchesViewModelThenByLastMsgNotBlank(
                        compareByDescending<Match> { isPremiumProfile(it.otherUserProfile) }
                            .thenByDescending { it.otherUserProfile?.impulseBoostUntil.isPremiumIsoDate() }
                            .thenByDescending { it.otherUserProfile?.spotlightBoostUntil.isPremiumIsoDate() }
                    )
                )
            )
        )

    private fun isPremiumProfile(profile: UserProfile?): Boolean =
        profile.isPremiumActive()

    /** True for an ISO date-time still ahead, such as a boost that is running; false when absent or unreadable. */
    private fun String?.isPremiumIsoDate(): Boolean =
        this?.let { runCatching { java.time.LocalDateTime.parse(it.removeSuffix("Z").take(19)) }.getOrNull() }
            ?.isAfter(java.time.LocalDateTime.now()) == true


}

/*
 * Loads the signed-in user's activity feed and exposes each part as a read-only StateFlow for the
 * screen: likes received, matches, visitors, profiles the user liked, and comments received on
 * photos. It also loads the premium plans, the user's own profile and how complete that profile
 * is. The init block loads plans and then the profile, then calls refreshAll, which starts its own
 * coroutine and reloads both along with every list in a fixed order. The two feature-access flags
 * are recomputed whenever either the plans or the profile arrive, so they follow whichever of the
 * two loaded last. Most failed loads leave the previous value in place. Only the likes load and
 * the user actions write errorMessage.
 */
package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ActivityFilter
import com.tallera.data.model.LikedYou
import com.tallera.data.model.Match
import com.tallera.data.model.PhotoComment
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.ProfileVisitor
import com.tallera.data.model.UserProfile
import com.tallera.data.model.hasPlanFeature
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.util.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LikesYouViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Read straight from the session manager instead of being held in a local MutableStateFlow.
     */
    val isPremium: StateFlow<Boolean> = sessionManager.premiumActive

    /**
     * Not exposed to the screen. updateFeatureAccess reads it when it checks plan features.
     */
    private val _plans = MutableStateFlow<List<PlanInfo>>(emptyList())

    private val _likes = MutableStateFlow<List<LikedYou>>(emptyList())
    val likes: StateFlow<List<LikedYou>> = _likes.asStateFlow()

    // Matches of the current user
    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches.asStateFlow()

    // Profiles the current user has liked
    private val _likedByMe = MutableStateFlow<List<UserProfile>>(emptyList())
    val likedByMe: StateFlow<List<UserProfile>> = _likedByMe.asStateFlow()

    // Visitors of the current user's profile
    private val _visitors = MutableStateFlow<List<ProfileVisitor>>(emptyList())
    val visitors: StateFlow<List<ProfileVisitor>> = _visitors.asStateFlow()

    // Comments received on your photos
    private val _commentsReceived = MutableStateFlow<List<PhotoComment>>(emptyList())
    val commentsReceived: StateFlow<List<PhotoComment>> = _commentsReceived.asStateFlow()

    // Author profiles cached by id.
    private val _commentAuthors = MutableStateFlow<Map<Long, UserProfile>>(emptyMap())
    /**
     * Ids are only ever added here, by hydrateCommentAuthors. Each author is therefore fetched at
     * most once, unless an earlier fetch for that id failed.
     */
    val commentAuthors: StateFlow<Map<Long, UserProfile>> = _commentAuthors.asStateFlow()

    // Selected activity filter
    private val _selectedFilter = MutableStateFlow(ActivityFilter.ALL)
    val selectedFilter: StateFlow<ActivityFilter> = _selectedFilter.asStateFlow()

    /**
     * Stays null until getMyProfile first succeeds.
     */
    private val _myProfile = MutableStateFlow<UserProfile?>(null)
    val myProfile: StateFlow<UserProfile?> = _myProfile.asStateFlow()

    private val _canSeeLikes = MutableStateFlow(false)
    val canSeeLikes: StateFlow<Boolean> = _canSeeLikes.asStateFlow()

    private val _canSeeVisitors = MutableStateFlow(false)
    val canSeeVisitors: StateFlow<Boolean> = _canSeeVisitors.asStateFlow()

    /**
     * An integer percentage from 0 to 100, produced by computeProfileCompletion.
     */
    private val _profileCompletion = MutableStateFlow(0)
    val profileCompletion: StateFlow<Int> = _profileCompletion.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _infoMessage = MutableStateFlow<String?>(null)
    val infoMessage: StateFlow<String?> = _infoMessage.asStateFlow()

    init {
        // The plans load before the profile here. That is why loadPlansInternal may see a null
        // profile, with the flags corrected once the profile arrives.
        viewModelScope.launch {
            loadPlansInternal()
            loadProfileInternal()
            refreshAll()
        }
    }

    /**
     * Changes the selected activity filter.
     */
    fun selectFilter(filter: ActivityFilter) {
        _selectedFilter.value = filter
    }

    /**
     * Carrega em sequencia plano, perfil, curtidas recebidas, matches,
     * visitantes, curtidas enviadas e comentarios recebidos.
     */
    fun refreshAll() {
        // All loads run one after another in this single coroutine, so isLoading stays true until
        // the last one returns. Calling refreshAll again while one is running starts a second
        // sequence in parallel.
        viewModelScope.launch {
            _isLoading.value = true
            loadPlansInternal()
            loadProfileInternal()
            loadLikesInternal()
            loadMatchesInternal()
            loadVisitorsInternal()
            loadLikedByMeInternal()
            loadCommentsReceivedInternal()
            _isLoading.value = false
        }
    }

    private suspend fun loadCommentsReceivedInternal() {
        matchRepository.getReceivedPhotoComments()
            .onSuccess { list ->
                _commentsReceived.value = list
                // Runs only on success, so comments and their authors are refreshed together.
                hydrateCommentAuthors(list)
            }
    }

    private suspend fun hydrateCommentAuthors(list: List<PhotoComment>) {
        val known = _commentAuthors.value
        // Example: comments by authors 5, 5 and 7, with 5 already cached, give distinct ids [5, 7]
        // and leave missing = [7].
        val missing = list.map { it.authorId }.distinct().filter { it !in known.keys }
        if (missing.isEmpty()) return
        val updated = known.toMutableMap()
        for (id in missing) {
            // Profiles are fetched one at a time. A failed fetch simply leaves that id out, so it
            // is tried again on the next refresh.
            userRepository.getPublicProfile(id).onSuccess { updated[id] = it }
        }
        // Published once after the loop, so observers get a single map update rather than one
        // update per author.
        _commentAuthors.value = updated
    }

    /**
     * Reloads only the received likes, showing the loading state while it runs.
     */
    fun loadLikes() {
        viewModelScope.launch {
            _isLoading.value = true
            loadLikesInternal()
            _isLoading.value = false
        }
    }

    private suspend fun loadLikedByMeInternal() {
        matchRepository.getLikedByMe()
            .onSuccess { users ->
                _likedByMe.value = users
            }
    }

    private suspend fun loadLikesInternal() {
        matchRepository.getLikesYou()
            .onSuccess { list ->
                _likes.value = list
            }
            .onFailure { error ->
                val msg = error.message ?: ""
                // A failure whose message mentions "Premium" counts as a locked feature, not an
                // error: nothing is shown and the old list stays. A null or blank message becomes
                // "" and falls back to the default text.
                if (!msg.contains("Premium", ignoreCase = true)) {
                    _errorMessage.value = msg.ifBlank { "Erro ao carregar curtidas" }
                }
            }
    }

    private suspend fun loadMatchesInternal() {
        matchRepository.getMatches()
            .onSuccess { list ->
                _matches.value = list
            }
    }

    private suspend fun loadVisitorsInternal() {
        matchRepository.getVisitors()
            .onSuccess { list ->
                _visitors.value = list
            }
    }

    private suspend fun loadProfileInternal() {
        userRepository.getMyProfile()
            .onSuccess { profile ->
                _myProfile.value = profile
                // Completion and feature flags are derived here from the freshly loaded profile.
                _profileCompletion.value = computeProfileCompletion(profile)
                updateFeatureAccess(profile)
            }
    }

    private suspend fun loadPlansInternal() {
        userRepository.getPremiumPlans()
            .onSuccess { list ->
                _plans.value = list
                // Uses whatever profile is cached right now, which may still be null.
                // loadProfileInternal recomputes the flags once the profile arrives.
                updateFeatureAccess(_myProfile.value)
            }
    }

    private fun updateFeatureAccess(profile: UserProfile?) {
        // The feature keys are matched against the loaded plans through hasPlanFeature.
        _canSeeLikes.value = profile.hasPlanFeature(_plans.value, "see_likes")
        _canSeeVisitors.value = profile.hasPlanFeature(_plans.value, "see_visitors")
    }

    fun likeBack(userId: Long) {
        viewModelScope.launch {
            // Only after the swipe succeeds is every like from this swiperId removed locally. On
            // failure the list is left unchanged.
            matchRepository.swipe(userId, "LIKE")
                .onSuccess { response ->
                    // Remove from likes list
                    _likes.value = _likes.value.filter { it.swiperId != userId }
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao curtir"
                }
        }
    }

    fun reject(userId: Long) {
        viewModelScope.launch {
            // Same flow as likeBack, but it sends "NOPE" and uses its own fallback error text.
            matchRepository.swipe(userId, "NOPE")
                .onSuccess { response ->
                    // Remove from likes list
                    _likes.value = _likes.value.filter { it.swiperId != userId }
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao remover curtida"
                }
        }
    }

    fun activateBoost() {
        viewModelScope.launch {
            matchRepository.activateBoost()
                .onSuccess {
                    // This one-shot message stays set until clearInfo is called.
                    _infoMessage.value = "Boost ativado com sucesso"
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao ativar Boost"
                }
        }
    }

    fun clearError() {
        // Called by the screen once it has shown the error, so the same message does not reappear.
        _errorMessage.value = null
    }

    fun clearInfo() {
        _infoMessage.value = null
    }

    // Percentage of the ten profile checks that are satisfied.
    private fun computeProfileCompletion(profile: UserProfile): Int {
        // Example: a profile with a name, a bio and two photos passes three checks (the
        // three-photo check fails), giving 3 / 10 * 100 = 30.
        var completed = 0
        val total = 10
        // Photos count twice, once for having any photo and once for having at least three, so
        // photos alone can add 20 points.
        if (profile.name.isNotBlank()) completed++
        if (!profile.bio.isNullOrBlank()) completed++
        if (!profile.profession.isNullOrBlank()) completed++
        if (profile.height != null) completed++
        if (!profile.education.isNullOrBlank()) completed++
        if (!profile.relationshipGoal.isNullOrBlank()) completed++
        if (profile.photos.isNotEmpty()) completed++
        if (profile.photos.size >= 3) completed++
        if (profile.interests.isNotEmpty()) completed++
        if (profile.verified || !profile.verificationStatus.isNullOrBlank()) completed++

        return ((completed.toFloat() / total) * 100).toInt()
    }
}

/*
 * Holds the state of a profile edit screen in read-only StateFlows backed by private mutable
 * flows. loadProfile fills the profile from the repository, and saveProfile sends the edited
 * fields and replaces that profile with the server's result. Because saveProfile takes the gender
 * from the loaded profile, calling loadProfile first makes that value come from the profile;
 * otherwise the session value is used. Save errors and verification messages stay in their flows
 * until the clear methods reset them.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.model.UserProfile
import com.tallera.data.repository.UserRepository
import com.tallera.util.SessionManager
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * Null until loadProfile or saveProfile succeeds.
     */
    private val _profile = MutableStateFlow<UserProfile?>(null)
    val profile: StateFlow<UserProfile?> = _profile.asStateFlow()

    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    /**
     * Holds the last save failure text, or null when there is none.
     */
    private val _saveError = MutableStateFlow<String?>(null)
    val saveError: StateFlow<String?> = _saveError.asStateFlow()

    private val _verificationMessage = MutableStateFlow<String?>(null)
    val verificationMessage: StateFlow<String?> = _verificationMessage.asStateFlow()

    /**
     * A failed load is ignored, so the profile keeps its previous value, which is null if it was
     * never loaded.
     */
    fun loadProfile() {
        viewModelScope.launch {
            userRepository.getMyProfile()
                .onSuccess { result -> _profile.value = result }
        }
    }

    /**
     * Every field is nullable and passed through as given. Apart from gender, the view model fills
     * in no missing values.
     */
    fun saveProfile(
        name: String?,
        bio: String?,
        profession: String?,
        seeking: String?,
        height: Int?,
        weight: Int?,
        education: String?,
        relationshipGoal: String?,
        city: String? = null,
        relationshipStatus: String? = null,
        religion: String? = null,
        personality: String? = null,
        nationality: String? = null,
        ethnicity: String? = null,
        politics: String? = null,
        bodyType: String? = null,
        tattoos: String? = null,
        partyStyle: String? = null,
        favoriteMusic: String? = null,
        languages: List<String>? = null,
        interests: List<String>? = null,
        username: String? = null,
        sexuality: String? = null,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            // The previous error is cleared before the new attempt, so a stale message does not
            // show while saving.
            _isSaving.value = true
            _saveError.value = null

            // Busca o gênero original do perfil ou da sessão
            val originalGender = _profile.value?.gender?.takeIf { it.isNotBlank() }
                ?: sessionManager.getUserGenderBlocking()

            android.util.Log.d("EditProfileVM", "saveProfile: name=${name} seeking=${seeking} height=${height} edu=${education} goal=${relationshipGoal} interests=${interests} gender=${originalGender} username=${username}")

            // Arguments are positional, so their order must match the UpdateProfileRequest
            // constructor. Gender comes from originalGender, not from the caller. For example, a
            // loaded gender of "" fails the isNotBlank check, so the session gender is sent.
            val request = UpdateProfileRequest(
                name,
                username,
                null,
                originalGender,
                seeking,
                bio,
                profession,
                height,
                weight,
                education,
                relationshipGoal,
                city,
                relationshipStatus,
                religion,
                personality,
                nationality,
                ethnicity,
                politics,
                bodyType,
                tattoos,
                partyStyle,
                favoriteMusic,
                languages,
                interests,
                sexuality
            )

            userRepository.updateProfile(request)
                .onSuccess { result ->
                    android.util.Log.i("EditProfileVM", "saveProfile: success")
                    // The server's returned profile replaces the local one before the caller's
                    // callback runs.
                    _profile.value = result; onSuccess()
                }
                .onFailure { e ->
                    android.util.Log.e("EditProfileVM", "saveProfile: failure: ${e.message}")
                    // A failure with a null message falls back to the fixed Portuguese text.
                    _saveError.value = e.message ?: "Erro ao salvar perfil"
                }
            // Runs after either outcome, so isSaving returns to false once the success callback
            // has already run.
            _isSaving.value = false
        }
    }

    /**
     * Success and failure both write to the same message flow, and only success invokes the
     * callback.
     */
    fun requestVerification(selfieUri: Uri?, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            userRepository.requestVerification(selfieUri)
                .onSuccess {
                    _verificationMessage.value = "Verificação enviada! Aguarde análise."
                    onSuccess()
                }
                .onFailure { e -> _verificationMessage.value = e.message ?: "Erro ao solicitar verificação" }
        }
    }

    /**
     * Resetting to null leaves no pending message for the next observer.
     */
    fun clearVerificationMessage() { _verificationMessage.value = null }
    fun clearSaveError() { _saveError.value = null }
}

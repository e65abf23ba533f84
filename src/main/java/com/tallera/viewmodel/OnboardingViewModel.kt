/*
 * Collects onboarding answers (gender, the set of genders sought, birthday and relationship
 * intention) in state flows that the UI observes and changes through the select and toggle
 * methods. completeOnboarding reads the current values once and sends them as one profile update
 * on the IO dispatcher. It reports progress through isLoading and error. Answers may be given in
 * any order, and an unset gender, birthday or intention is sent as null.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallera.data.model.UpdateProfileRequest
import com.tallera.data.repository.UserRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _gender = MutableStateFlow<String?>(null)
    val gender: StateFlow<String?> = _gender.asStateFlow()

    private val _orientation = MutableStateFlow<Set<String>>(emptySet())
    val orientation: StateFlow<Set<String>> = _orientation.asStateFlow()

    private val _birthday = MutableStateFlow<String?>(null)
    val birthday: StateFlow<String?> = _birthday.asStateFlow()

    private val _intention = MutableStateFlow<String?>(null)
    val intention: StateFlow<String?> = _intention.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun selectGender(gender: String) {
        _gender.value = gender
    }

    /**
     * "ALL" toggles the whole ALL_GENDERS set: if every one is already selected, the set is
     * emptied; otherwise it is replaced by exactly those five, dropping any other values. Any
     * other value is added or removed on its own.
     */
    fun toggleOrientation(value: String) {
        val current = _orientation.value.toMutableSet()
        if (value == "ALL") {
            if (current.containsAll(ALL_GENDERS)) {
                current.clear()
            } else {
                current.clear()
                current.addAll(ALL_GENDERS)
            }
        } else {
            if (current.contains(value)) {
                current.remove(value)
            } else {
                current.add(value)
            }
        }
        // Assigning a fresh read-only copy gives the StateFlow a new value to compare and emit.
        _orientation.value = current.toSet()
    }

    fun selectBirthday(birthday: String) {
        _birthday.value = birthday
    }

    fun selectIntention(intention: String) {
        _intention.value = intention
    }

    fun completeOnboarding(onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // Only onboarding fields are filled and the rest stay null. Seeking joins the set in
            // insertion order, so choosing FEMALE then MALE sends "FEMALE,MALE".
            val request = UpdateProfileRequest(
                name = null, bio = null, profession = null, height = null, weight = null, education = null, interests = null,
                birthdate = _birthday.value,
                gender = _gender.value,
                seeking = _orientation.value.joinToString(","),
                relationshipGoal = _intention.value
            )

            val result = withContext(Dispatchers.IO) {
                userRepository.updateProfile(request)
            }

            // Loading is cleared before onSuccess runs, so the caller sees a finished state. On
            // failure, the exception message, which may be null, becomes the error.
            result.fold(
                onSuccess = {
                    _isLoading.value = false
                    onSuccess()
                },
                onFailure = { e ->
                    _error.value = e.message
                    _isLoading.value = false
                }
            )
        }
    }

    fun setError(message: String?) {
        _error.value = message
    }

    fun clearError() {
        _error.value = null
    }

    companion object {
        val ALL_GENDERS = setOf("MALE", "MALE_TRANS", "FEMALE", "FEMALE_TRANS", "NON_BINARY")
    }
}

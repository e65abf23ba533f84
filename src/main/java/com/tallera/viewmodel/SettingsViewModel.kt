/*
 * Runs the settings screen's account actions through UserRepository in viewModelScope coroutines
 * and exposes their outcome as StateFlows. Each action awaits a Result from the repository, writes
 * a user-facing text to message on failure and on most successes, and calls the caller's callback
 * only on success. Every action except the prompt ones raises isLoading before the call and lowers
 * it afterwards. Prompts are reloaded in full after a create but pruned locally after a delete. A
 * message stays set until clearMessage is called.
 */
package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.LifestyleRequest
import com.tallera.data.model.UserPrompt
import com.tallera.data.repository.UserRepository
import com.tallera.util.LocationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val locationManager: LocationManager
) : ViewModel() {

    /**
     * One flag shared by all the loading actions, so with two of them in flight it reads false as
     * soon as the first one finishes.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Holds only the latest text, so a newer action overwrites one the UI has not shown yet.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Keeps the last successful export and is not reset by any method here.
     */
    private val _exportedData = MutableStateFlow<String?>(null)
    val exportedData: StateFlow<String?> = _exportedData.asStateFlow()

    private val _prompts = MutableStateFlow<List<UserPrompt>>(emptyList())
    val prompts: StateFlow<List<UserPrompt>> = _prompts.asStateFlow()

    /**
     * Takes the location from the manager passed as a parameter, not from the injected one.
     */
    fun sendLocationToBackend(locationManager: LocationManager, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val location = locationManager.getCurrentLocation()
            // With no fix, the call ends before the repository is reached, so onSuccess is never
            // called and isLoading must be reset here.
            if (location == null) {
                _message.value = "Nao foi possivel obter localizacao"
                _isLoading.value = false
                return@launch
            }
            // viewModelScope dispatches on the main thread, so onSuccess runs there after the
            // update completes.
            userRepository.updateLocation(location.lat, location.lng)
                .onSuccess {
                    _message.value = "Localizacao atualizada!"
                    onSuccess()
                }
                .onFailure { _message.value = "Erro: ${it.message}" }
            _isLoading.value = false
        }
    }

    fun exportData(onSuccess: (String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.exportData()
                .onSuccess { json ->
                    _exportedData.value = json
                    // The callback gets the same JSON string that was just published in
                    // exportedData.
                    onSuccess(json)
                }
                .onFailure { _message.value = "Erro ao exportar: ${it.message}" }
            _isLoading.value = false
        }
    }

    fun deleteAccount(onDeleted: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            // A successful deletion sets no message and only calls onDeleted.
            userRepository.deleteAccount()
                .onSuccess { onDeleted() }
                .onFailure { _message.value = "Erro ao excluir: ${it.message}" }
            _isLoading.value = false
        }
    }

    fun updatePassportLocation(lat: Double, lng: Double, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.updatePassportLocation(lat, lng)
                .onSuccess {
                    _message.value = "Localização Passport atualizada"
                    onSuccess()
                }
                .onFailure { _message.value = it.message ?: "Erro ao atualizar Passport" }
            _isLoading.value = false
        }
    }

    fun updateLifestyle(request: LifestyleRequest, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.updateLifestyle(request)
                .onSuccess {
                    _message.value = "Estilo de vida atualizado"
                    onSuccess()
                }
                .onFailure { _message.value = it.message ?: "Erro ao atualizar estilo de vida" }
            _isLoading.value = false
        }
    }

    fun requestVerification(selfieUri: Uri, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            _isLoading.value = true
            userRepository.requestVerification(selfieUri)
                .onSuccess {
                    _message.value = "Verificação enviada para análise"
                    onSuccess()
                }
                .onFailure { _message.value = it.message ?: "Erro ao solicitar verificação" }
            _isLoading.value = false
        }
    }

    /**
     * Sets no loading flag, and a success replaces the whole list.
     */
    fun loadPrompts() {
        viewModelScope.launch {
            userRepository.getPrompts()
                .onSuccess { _prompts.value = it }
                .onFailure { _message.value = it.message ?: "Erro ao carregar prompts" }
        }
    }

    fun createPrompt(promptText: String, answerText: String) {
        viewModelScope.launch {
            userRepository.createPrompt(promptText, answerText)
                .onSuccess {
                    _message.value = "Prompt adicionado"
                    // loadPrompts starts its own coroutine, so the refreshed list arrives only
                    // after this message has been set.
                    loadPrompts()
                }
                .onFailure { _message.value = it.message ?: "Erro ao adicionar prompt" }
        }
    }

    fun deletePrompt(promptId: Long) {
        viewModelScope.launch {
            userRepository.deletePrompt(promptId)
                .onSuccess {
                    _message.value = "Prompt removido"
                    // Filters the cached list by id without a refetch, so if the id is absent the
                    // list is left unchanged.
                    _prompts.value = _prompts.value.filterNot { it.id == promptId }
                }
                .onFailure { _message.value = it.message ?: "Erro ao remover prompt" }
        }
    }

    fun clearMessage() {
        _message.value = null
    }
}

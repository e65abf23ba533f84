/*
 * Holds premium-screen state as read-only StateFlows backed by private MutableStateFlows, and runs
 * each user action as a coroutine in viewModelScope that calls UserRepository. Every action first
 * sets isLoading to true and clears error, then sets isLoading back to false once its repository
 * calls return. Subscribing and buying a boost both write to the same checkoutUrl flow, which
 * keeps its value until clearCheckoutUrl runs. A failure puts its message in error, or a fixed
 * Portuguese text when the throwable has no message.
 */
package com.tallera.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.BoostConfig
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.UserProfile
import com.tallera.data.repository.UserRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PremiumViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    private val _plans = MutableStateFlow<List<PlanInfo>>(emptyList())
    val plans: StateFlow<List<PlanInfo>> = _plans.asStateFlow()

    private val _profile = MutableStateFlow<UserProfile?>(null)
    val profile: StateFlow<UserProfile?> = _profile.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * New collectors of a StateFlow get its current value, so the last checkout link is delivered
     * again until clearCheckoutUrl resets it to null.
     */
    private val _checkoutUrl = MutableStateFlow<String?>(null)
    val checkoutUrl: StateFlow<String?> = _checkoutUrl.asStateFlow()

    private val _boostConfig = MutableStateFlow<BoostConfig?>(null)
    val boostConfig: StateFlow<BoostConfig?> = _boostConfig.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun loadPlans() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // The three calls run one after another. If the profile or boost-config call fails,
            // its flow keeps its old value and no error is set, so only a failure to load plans
            // shows a message.
            userRepository.getMyProfile().onSuccess { _profile.value = it }

            userRepository.getPremiumPlans()
                .onSuccess { _plans.value = it }
                .onFailure { _error.value = it.message ?: "Erro ao carregar planos" }

            userRepository.getBoostConfig().onSuccess { _boostConfig.value = it }

            _isLoading.value = false
        }
    }

    fun subscribeViaMercadoPago(planCode: String, billingPeriod: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // The payment method is always passed as the fixed value "PIX", whatever plan or
            // period is chosen.
            userRepository.subscribePremium(planCode, billingPeriod, "PIX")
                .onSuccess { response -> _checkoutUrl.value = response.checkoutUrl }
                .onFailure { _error.value = it.message ?: "Erro ao iniciar pagamento" }

            _isLoading.value = false
        }
    }

    /**
     * The callback runs inside the coroutine on success, before isLoading is set back to false.
     */
    fun activateFreePlan(onSuccess: () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            userRepository.activateFreePlan()
                .onSuccess { onSuccess() }
                .onFailure { _error.value = it.message ?: "Erro ao ativar plano gratuito" }

            _isLoading.value = false
        }
    }

    fun clearCheckoutUrl() {
        _checkoutUrl.value = null
    }

    fun purchaseBoost() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            userRepository.purchaseBoost()
                .onSuccess { response -> _checkoutUrl.value = response.checkoutUrl }
                .onFailure { _error.value = it.message ?: "Erro ao comprar boost" }

            _isLoading.value = false
        }
    }
}

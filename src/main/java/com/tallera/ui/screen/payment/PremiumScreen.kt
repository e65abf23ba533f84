package com.tallera.ui.screen.payment

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.data.model.PlanInfo
import com.tallera.data.model.slugOrCodeNormalized
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.PremiumViewModel
import java.util.Locale
import kotlinx.coroutines.launch

/** The free plan: the one with no price. */
internal fun isFree(plan: PlanInfo) = (plan.price ?: 0.0) == 0.0

/** Each plan's colour, by the slug it normalizes to. */
internal fun planColorFor(plan: PlanInfo): Color = when {
    isFree(plan) -> Color(0xFF7D8496)
    else -> when (plan.slugOrCodeNormalized()) {
        "ouro" -> TalleRaColors.Gold
        "prata" -> Color(0xFF5B6B7F)
        "bronze" -> Color(0xFF8C5A2B)
        else -> TalleRaColors.primary
    }
}

/** The periods a paid plan is billed by. */
private val BILLING_PERIODS = listOf(
    BillingPeriodUi("monthly", "Mensal", "Cobrado todo mês"),
    BillingPeriodUi("quarterly", "Trimestral", "Cobrado a cada 3 meses"),
    BillingPeriodUi("yearly", "Anual", "Cobrado uma vez por ano")
)

/** The free plan's activation has reported back. */
internal class PremiumFreePlanActivated(private val onPurchaseSuccess: () -> Unit) : () -> Unit {
    override fun invoke() = onPurchaseSuccess()
}

/** One plan: its badge, name, price and the button that takes it. */
@Composable
internal fun PlanHeaderCard(plan: PlanInfo, planColor: Color, isLoading: Boolean, onButtonClick: () -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceWarm), shape = RoundedCornerShape(22.dp), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (plan.badgeText != null) {
                Surface(shape = RoundedCornerShape(8.dp), color = planColor.copy(alpha = 0.12f)) { PlanHeaderCardBadge(plan, planColor)() }
            }
            Text(plan.name ?: plan.code ?: "Plano", fontSize = 24.sp, fontWeight = FontWeight.Black, color = planColor)
            Text(
                if (isFree(plan)) "Grátis" else "R$ " + String.format(Locale("pt", "BR"), "%.2f", plan.price ?: 0.0) + " / mês",
                fontSize = 16.sp, fontWeight = FontWeight.SemiBold
            )
            Button(onClick = onButtonClick, enabled = !isLoading, colors = ButtonDefaults.buttonColors(containerColor = planColor), modifier = Modifier.fillMaxWidth()) {
                PlanHeaderCardButtonContent(isLoading, isFree(plan))(this)
            }
        }
    }
}

/**
 * The plans, one page each with its features; a paid plan asks for the billing period, then opens
 * the payment provider's checkout in the browser. The free plan activates at once. Also the boost.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PremiumScreen(onBack: () -> Unit, onPurchaseSuccess: () -> Unit, viewModel: PremiumViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val plans by viewModel.plans.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val checkoutUrl by viewModel.checkoutUrl.collectAsState()
    val boostConfig by viewModel.boostConfig.collectAsState()
    val error by viewModel.error.collectAsState()
    val dialogPlan = remember { mutableStateOf<PlanInfo?>(null) }
    val selectedPeriod = remember { mutableStateOf<BillingPeriodUi?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val visiblePlans = plans
    val pagerState = rememberPagerState(pageCount = { visiblePlans.size })
    val selectedPlanIndex = pagerState.currentPage
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) { viewModel.loadPlans() }
    LaunchedEffect(checkoutUrl) {
        checkoutUrl?.let {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            viewModel.clearCheckoutUrl()
        }
    }
    val onUpgrade = PremiumPlanTap(viewModel, onPurchaseSuccess, dialogPlan, selectedPeriod, showDialog)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Premium") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (visiblePlans.isEmpty()) item { Text(if (isLoading) "Carregando planos…" else "Nenhum plano disponível", color = TalleRaColors.textSecondary) }
            else {
                item { PlansTabPager(pagerState, visiblePlans, isLoading, selectedPlanIndex, onUpgrade)(this) }
                item {
                    PlansTabPagerRow(selectedPlanIndex, { index -> scope.launch { pagerState.animateScrollToPage(index) } },
                        visiblePlans, planColorFor(visiblePlans[selectedPlanIndex.coerceIn(visiblePlans.indices)]))(this)
                }
                val plan = visiblePlans[selectedPlanIndex.coerceIn(visiblePlans.indices)]
                item { Text("O que o ${plan.name ?: "plano"} inclui", fontWeight = FontWeight.Bold) }
                items(plan.features.sortedBy { it.sortOrder }) { feature ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(if (feature.enabled) "✓ " else "✕ ", color = if (feature.enabled) TalleRaColors.likeGreen else TalleRaColors.textHint)
                        Text(featureLabel(feature.displayLabel ?: feature.name.ifBlank { feature.key }) + (feature.value?.let { ": $it" } ?: ""))
                    }
                }
            }
            boostConfig?.takeIf { it.active }?.let { boost ->
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceMuted), modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text("⚡ " + (boost.title ?: "Boost"), fontWeight = FontWeight.Bold)
                            boost.durationMinutes?.let { Text("Apareça primeiro por $it minutos", color = TalleRaColors.textSecondary) }
                            OutlinedButton(onClick = PremiumBuyBoost(viewModel), enabled = !isLoading) {
                                Text("Comprar boost" + (boost.price?.let { " · R$ " + String.format(Locale("pt", "BR"), "%.2f", it) } ?: ""))
                            }
                        }
                    }
                }
            }
            error?.let { item { Text(it, color = TalleRaColors.errorLight) } }
        }
    }

    val plan = dialogPlan.value
    if (showDialog.value && plan != null) {
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            title = { Text("Assinar ${plan.name ?: "plano"}") },
            text = {
                Column {
                    BILLING_PERIODS.forEach { period ->
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clickable { selectedPeriod.value = period }) {
                            RadioButton(selected = selectedPeriod.value == period, onClick = { selectedPeriod.value = period })
                            Column(Modifier.padding(start = 4.dp)) {
                                Text(period.label, fontWeight = FontWeight.SemiBold)
                                Text(period.subtitle, fontSize = 12.sp, color = TalleRaColors.textSecondary)
                            }
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val period = selectedPeriod.value ?: return@TextButton
                    showDialog.value = false
                    viewModel.subscribeViaMercadoPago(plan.code ?: plan.slug ?: plan.name.orEmpty(), period.key)
                }, enabled = selectedPeriod.value != null) { Text("Ir para o pagamento") }
            },
            dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text("Cancelar") } }
        )
    }
}

/** A feature key as a label, where the plan gives no label of its own. */
private fun featureLabel(key: String) = when (key) {
    "daily_likes" -> "Curtidas por dia"
    "see_likes" -> "Ver quem curtiu você"
    "see_visitors" -> "Ver quem visitou seu perfil"
    "rewind" -> "Voltar o último perfil"
    "travel_mode" -> "Passaporte (modo viagem)"
    "boost" -> "Boost"
    else -> key
}

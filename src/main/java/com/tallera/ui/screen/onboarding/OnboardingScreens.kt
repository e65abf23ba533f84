/*
 * Builds the four-step onboarding graph and its screens. Each step is an OnboardingStep scaffold
 * around Choice buttons, CheckRow checkboxes or a date field. Every answer is written straight
 * into the shared view model and read back with collectAsState. A non-null or non-empty answer
 * enables the step's button. The first three steps only navigate forward; the last calls
 * completeOnboarding and shows the view model's loading and error state.
 */
package com.tallera.ui.screen.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.tallera.ui.navigation.Screen
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.OnboardingViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

/**
 * Key-to-label pairs. The key is what selectGender receives and what the stored gender is compared
 * with; the label is only displayed.
 */
private val genderOptions = listOf(
    "FEMALE" to "Mulher",
    "MALE" to "Homem",
    "FEMALE_TRANS" to "Mulher trans",
    "MALE_TRANS" to "Homem trans",
    "NON_BINARY" to "Não-binário"
)
/**
 * Plural labels for the orientation rows. A key from ALL_GENDERS that is missing here is shown as
 * the raw key.
 */
private val orientationLabels = mapOf(
    "FEMALE" to "Mulheres",
    "MALE" to "Homens",
    "FEMALE_TRANS" to "Mulheres trans",
    "MALE_TRANS" to "Homens trans",
    "NON_BINARY" to "Pessoas não-binárias"
)
/**
 * Same key-to-label shape as genderOptions. The key goes to selectIntention.
 */
private val intentionOptions = listOf(
    "SERIOUS" to "Relacionamento sério",
    "CASUAL" to "Algo casual",
    "FRIENDSHIP" to "Amizade"
)

/**
 * The onboarding flow: gender, birthday, orientation and intention, all on one OnboardingViewModel
 * held by the flow's graph. Finishing saves the answers to the profile, then [onFinished].
 */
fun NavGraphBuilder.onboardingFlow(navController: NavHostController, onFinished: () -> Unit) {
    navigation(startDestination = Screen.OnboardingGender.route, route = Screen.OnboardingFlow.route) {
        // Scopes hiltViewModel to the flow graph's back-stack entry, so all four destinations
        // share one OnboardingViewModel and answers survive moving between steps.
        // getBackStackEntry throws if the flow route is not on the back stack. remember stops the
        // lookup from repeating on every recomposition.
        @Composable
        fun flowViewModel(): OnboardingViewModel =
            hiltViewModel(remember { navController.getBackStackEntry(Screen.OnboardingFlow.route) })

        composable(Screen.OnboardingGender.route) {
            // Each navigate pushes a new entry, so Back returns to the previous step, and that
            // step's answer is still in the shared view model.
            GenderSelectionScreen(flowViewModel()) { navController.navigate(Screen.OnboardingBirthday.route) }
        }
        composable(Screen.OnboardingBirthday.route) {
            BirthdaySelectionScreen(flowViewModel()) { navController.navigate(Screen.OnboardingOrientation.route) }
        }
        composable(Screen.OnboardingOrientation.route) {
            // Unlike the other steps, this screen gets plain state and a callback instead of the
            // view model.
            val viewModel = flowViewModel()
            val orientation by viewModel.orientation.collectAsState()
            OrientationSelectionScreen(orientation, viewModel::toggleOrientation) {
                navController.navigate(Screen.OnboardingIntention.route)
            }
        }
        composable(Screen.OnboardingIntention.route) {
            // onFinished is handed on; the intention step passes it to completeOnboarding instead
            // of navigating by itself.
            IntentionSelectionScreen(flowViewModel(), onFinished)
        }
    }
}

/** One onboarding step: a title, its content, the error, and a button enabled once answered. */
@Composable
private fun OnboardingStep(
    title: String,
    canContinue: Boolean,
    error: String? = null,
    loading: Boolean = false,
    buttonText: String = "Continuar",
    onContinue: () -> Unit,
    content: @Composable () -> Unit
) {
    // Padding comes after verticalScroll, so it scrolls along with the content instead of staying
    // fixed.
    Column(
        modifier = Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        content()
        if (error != null) Text(error, color = TalleRaColors.errorLight)
        Spacer(Modifier.height(8.dp))
        // The button needs an answer and no load in progress. While loading, taps are ignored and
        // a spinner replaces the text.
        Button(
            onClick = onContinue,
            enabled = canContinue && !loading,
            colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) { if (loading) CircularProgressIndicator(Modifier.height(24.dp)) else Text(buttonText) }
    }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The selected option is a filled primary button and the others are outlined. Both call
    // onClick, so tapping the selected option selects the same value again.
    if (selected) {
        Button(onClick, colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary), modifier = Modifier.fillMaxWidth()) { Text(label) }
    } else {
        OutlinedButton(onClick, modifier = Modifier.fillMaxWidth()) { Text(label, color = TalleRaColors.textPrimary) }
    }
}

@Composable
fun GenderSelectionScreen(viewModel: OnboardingViewModel, onNext: () -> Unit) {
    val gender by viewModel.gender.collectAsState()
    OnboardingStep("Qual é o seu gênero?", canContinue = gender != null, onContinue = onNext) {
        genderOptions.forEach { (value, label) -> Choice(label, gender == value) { viewModel.selectGender(value) } }
    }
}

/** The birthday typed as DD/MM/AAAA; only a real date is kept, as yyyy-MM-dd. */
@Composable
fun BirthdaySelectionScreen(viewModel: OnboardingViewModel, onNext: () -> Unit) {
    val birthday by viewModel.birthday.collectAsState()
    // The typed text is kept only here. The view model is updated only when the text parses, so an
    // invalid later edit leaves the last valid birthday in place and the button enabled.
    val text = remember { mutableStateOf("") }
    OnboardingStep("Quando você nasceu?", canContinue = birthday != null, onContinue = onNext) {
        // Examples: "05/03/2000" is stored as "2000-03-05". "31/02/2000" fails under STRICT
        // because there is no 31 February. "5/3/2000" fails because dd and MM need two digits
        // each. uuuu is used because STRICT with yyyy would require an era. Leading and trailing
        // spaces are trimmed.
        OutlinedTextField(
            value = text.value,
            onValueChange = { typed ->
                text.value = typed
                runCatching { LocalDate.parse(typed.trim(), DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)) }.getOrNull()
                    ?.let { viewModel.selectBirthday(it.toString()) }
            },
            label = { Text("Data de nascimento (DD/MM/AAAA)") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/** Who the user wants to meet: one row per gender of OnboardingViewModel.ALL_GENDERS, and "Todos". */
@Composable
fun OrientationSelectionScreen(orientation: Set<String>, onToggleOrientation: (String) -> Unit, onNext: () -> Unit) {
    // The button is enabled as soon as at least one gender is checked.
    OnboardingStep("Quem você quer conhecer?", canContinue = orientation.isNotEmpty(), onContinue = onNext) {
        OnboardingViewModel.ALL_GENDERS.forEach { value ->
            CheckRow(orientationLabels[value] ?: value, value in orientation,
                OrientationToggle(onToggleOrientation, value))
        }
        CheckRow("Todos", orientation.containsAll(OnboardingViewModel.ALL_GENDERS),
            OrientationToggleAll(onToggleOrientation))
    }
}

@Composable
private fun CheckRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Tapping anywhere on the row flips checked, the same as tapping the Checkbox. Both pass the
    // new boolean to onCheckedChange.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) }
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(label, color = TalleRaColors.textPrimary)
    }
}

@Composable
fun IntentionSelectionScreen(viewModel: OnboardingViewModel, onFinished: () -> Unit) {
    // Intention, loading and error all come from the shared view model. Any error is shown above
    // the Concluir button.
    val intention by viewModel.intention.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    OnboardingStep(
        "O que você procura?", canContinue = intention != null, error = error, loading = isLoading,
        buttonText = "Concluir", onContinue = { viewModel.completeOnboarding(onFinished) }
    ) {
        // Selecting an option only records the intention. Nothing is saved until Concluir runs
        // completeOnboarding with onFinished.
        intentionOptions.forEach { (value, label) -> Choice(label, intention == value) { viewModel.selectIntention(value) } }
    }
}

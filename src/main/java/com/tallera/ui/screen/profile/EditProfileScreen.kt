/*
 * Renders a profile editor that asks EditProfileViewModel to load the stored profile, copies it
 * once into local Compose state, and lets the user change name, username, profession, height,
 * education, seeking, goal, interests and bio. All field values live in remember state inside
 * EditProfileScreenV2 and are handed down as plain values. The top bar's save action reads them,
 * normalises them and passes them to saveProfile, with onSave as the success callback. Premium
 * status, read from the loaded profile, decides whether the username can be edited and whether it
 * is sent. Height and education share PickerField, which keeps its own open flag and returns the
 * key of the picked option.
 */
package com.tallera.ui.screen.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.EditProfileViewModel

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun EditProfileScreenV2(
  onBack: () -> Unit,
  onNavigateToPhotos: () -> Unit,
  onSave: () -> Unit,
  viewModel: EditProfileViewModel = hiltViewModel(),
) {
  // Both flows are collected as Compose state, so each new profile or saving flag recomposes the
  // screen; profile is null until loadProfile delivers one.
  val profile by viewModel.profile.collectAsState()
  val isSaving by viewModel.isSaving.collectAsState()

  // These use remember rather than rememberSaveable, so unsaved edits are lost when the screen
  // leaves composition or is recreated.
  var name by remember { mutableStateOf("") }
  var username by remember { mutableStateOf("") }
  var bio by remember { mutableStateOf("") }
  var profession by remember { mutableStateOf("") }
  // Seeking, education and goal hold option keys such as "MALE" or "COLLEGE", not the labels
  // shown; an empty string means nothing is chosen.
  var selectedSeeking by remember { mutableStateOf("") }
  // Null means no height is picked; otherwise it is a whole number of centimetres taken from
  // heightOptions.
  var selectedHeight by remember { mutableStateOf<Int?>(null) }
  var selectedEducation by remember { mutableStateOf("") }
  var selectedGoal by remember { mutableStateOf("") }
  var selectedInterests by remember { mutableStateOf<Set<String>>(emptySet()) }

  var heightMenuExpanded by remember { mutableStateOf(false) }
  var educationMenuExpanded by remember { mutableStateOf(false) }

  // Keyed on Unit, so the load is requested once when the screen enters composition, not on every
  // recomposition.
  LaunchedEffect(Unit) { viewModel.loadProfile() }

  // The fields take the stored profile once, when it first loads; later emissions keep what the
  // user has typed. While profile is null nothing is copied and the fields keep their empty
  // defaults.
  var seeded by remember { mutableStateOf(false) }
  // Re-runs whenever the profile instance changes; once seeded is true, every later run does
  // nothing.
  LaunchedEffect(profile) {
    profile?.takeIf { !seeded }?.let {
      seeded = true
      name = it.name
      // Null profile values become empty strings here, and the save step turns blank strings back
      // into null through ifBlank.
      username = it.username ?: ""
      bio = it.bio ?: ""
      profession = it.profession ?: ""
      selectedSeeking = it.seeking
      selectedHeight = it.height
      selectedEducation = it.education ?: ""
      selectedGoal = it.relationshipGoal ?: ""
      // The stored list becomes a set, so chips test membership directly and any duplicates in the
      // list collapse to one.
      selectedInterests = it.interests.toSet()
    }
  }

  // False while the profile is null or has no premium data, so the username stays locked until a
  // profile with an active plan arrives.
  val isPremium = profile?.premium?.active == true

  // Each pair is (key held in state and sent to saveProfile, label shown on screen); selection
  // compares against the key.
  val seekingOptions =
    listOf(
      "MALE" to "Homens",
      "FEMALE" to "Mulheres",
      "EVERYONE" to "Todas",
      "NON_BINARY" to "Não-binários",
      "TRANS" to "Transexuais",
      "OTHER" to "Outras pessoas",
    )
  val goalOptions =
    listOf(
      "SERIOUS" to "Sério",
      "CASUAL" to "Casual",
      "FRIENDSHIP" to "Amizade",
    )
  val educationOptions =
    listOf(
      "HIGH_SCHOOL" to "Ensino Médio",
      "COLLEGE" to "Graduação",
      "GRADUATE" to "Pós-graduação",
      "PHD" to "Doutorado",
    )
  // Heights from 140 to 220 inclusive, 81 entries, shown as "140 cm" through "220 cm".
  val heightOptions = (140..220).toList()

  // Each interest name is both the chip label and the stored value, so the text on a chip is
  // exactly what goes into selectedInterests and is saved.
  val availableInterests =
    listOf(
      "Música",
      "Viagens",
      "Esportes",
      "Cinema",
      "Gastronomia",
      "Leitura",
      "Arte",
      "Tecnologia",
      "Natureza",
      "Fotografia",
      "Dança",
      "Jogos",
      "Culinária",
      "Animais",
      "Yoga",
      "Moda",
      "Teatro",
      "Surf",
    )

  // TopBarActions gets the current field values as arguments on each recomposition, so its click
  // saves the values from the latest recomposition.
  Scaffold(
    topBar = {
      TopAppBar(
        title = { TopBarTitle() },
        navigationIcon = { TopBarNavigationIcon(onBack) },
        actions = {
          TopBarActions(
            viewModel,
            isPremium,
            onSave,
            name,
            bio,
            profession,
            selectedSeeking,
            selectedHeight,
            selectedEducation,
            selectedGoal,
            selectedInterests,
            username,
            isSaving,
          )
        },
      )
    },
  ) { padding ->
    Column(
      modifier =
        Modifier
          .padding(padding)
          .padding(horizontal = 16.dp)
          .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
      // ── Photos ─────────────────────────────────────────────────────────────
      Card(
        onClick = onNavigateToPhotos,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceLight),
      ) {
        // The whole card takes the tap through its onClick, and the content inside it is static.
        PhotosCardContent()
      }
      // ── Basic info ─────────────────────────────────────────────────────────
      Text("Informações Básicas", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

      OutlinedTextField(
        value = name,
        onValueChange = { name = it },
        modifier = Modifier.fillMaxWidth(),
        label = { NameFieldLabel() },
        singleLine = true,
      )

      // When the user is not premium the field is disabled and shows the stored username
      // unchanged; TopBarActions also leaves the username out of the save.
      OutlinedTextField(
        value = username,
        onValueChange = { username = it },
        modifier = Modifier.fillMaxWidth(),
        label = { UsernameFieldLabel(isPremium) },
        leadingIcon = { UsernameLeadingIcon() },
        supportingText = { UsernameSupportingText(isPremium) },
        singleLine = true,
        enabled = isPremium,
      )

      OutlinedTextField(
        value = profession,
        onValueChange = { profession = it },
        modifier = Modifier.fillMaxWidth(),
        label = { ProfessionFieldLabel() },
        singleLine = true,
      )

      // ── Height ─────────────────────────────────────────────────────────────
      ExposedDropdownMenuBox(
        expanded = heightMenuExpanded,
        onExpandedChange = { heightMenuExpanded = it },
      ) {
        // The pick stores the height and resets heightMenuExpanded; PickerField closes its own
        // menu through its own flag.
        HeightMenuItems(heightOptions, selectedHeight) { height ->
          selectedHeight = height
          heightMenuExpanded = false
        }
      }

      // ── Education ──────────────────────────────────────────────────────────
      ExposedDropdownMenuBox(
        expanded = educationMenuExpanded,
        onExpandedChange = { educationMenuExpanded = it },
      ) {
        EducationMenuItems(educationOptions, selectedEducation) { edu ->
          selectedEducation = edu
          educationMenuExpanded = false
        }
      }

      // ── Seeking ────────────────────────────────────────────────────────────
      Text("Buscando", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

      // The Row's selectable and the RadioButton set the same key, so a tap on the row or on the
      // button picks the option, and only one key is held at a time.
      seekingOptions.forEach { (value, label) ->
        Row(
          modifier =
            Modifier
              .fillMaxWidth()
              .selectable(selected = selectedSeeking == value, onClick = { selectedSeeking = value })
              .padding(vertical = 4.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          RadioButton(selected = selectedSeeking == value, onClick = { selectedSeeking = value })
          Spacer(modifier = Modifier.width(8.dp))
          Text(label, fontSize = 15.sp)
        }
      }

      // ── Relationship goal ──────────────────────────────────────────────────
      Text("Objetivo", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

      goalOptions.forEach { (value, label) ->
        Row(
          modifier =
            Modifier
              .fillMaxWidth()
              .selectable(selected = selectedGoal == value, onClick = { selectedGoal = value })
              .padding(vertical = 4.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          RadioButton(selected = selectedGoal == value, onClick = { selectedGoal = value })
          Spacer(modifier = Modifier.width(8.dp))
          Text(label, fontSize = 15.sp)
        }
      }

      // ── Interests ──────────────────────────────────────────────────────────
      Text("Interesses", color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)

      FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        availableInterests.forEach { interest ->
          val isSelected = selectedInterests.contains(interest)
          FilterChip(
            selected = isSelected,
            onClick = {
              selectedInterests =
                selectedInterests.toMutableSet().also { set ->
                  if (set.contains(interest)) {
                    set.remove(
                      interest,
                    )
                  } else {
                    set.add(
                      interest,
                    )
                  }
                }
            },
            label = { InterestLabel(interest) },
            shape = RoundedCornerShape(50),
          )
        }
      }

      // ── Bio ────────────────────────────────────────────────────────────────
      OutlinedTextField(
        value = bio,
        onValueChange = { bio = it },
        modifier = Modifier.fillMaxWidth().height(120.dp),
        label = { BioFieldLabel() },
        maxLines = 5,
        supportingText = { BioCounter(bio) },
      )

      // Leaves space below the bio at the end of the scroll.
      Spacer(modifier = Modifier.height(24.dp))
    }
  }
}

// ── The editor's parts ──

@Composable
private fun TopBarTitle() {
  Text("Editar perfil")
}

@Composable
private fun TopBarNavigationIcon(onBack: () -> Unit) {
  IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") }
}

/** Saves every field; the username goes only for premium plans, the others keep theirs. */
@Composable
private fun TopBarActions(
  viewModel: EditProfileViewModel,
  isPremium: Boolean,
  onSave: () -> Unit,
  name: String,
  bio: String,
  profession: String,
  seeking: String,
  height: Int?,
  education: String,
  goal: String,
  interests: Set<String>,
  username: String,
  isSaving: Boolean,
) {
  // While saving, a spinner takes the button's place, so no second save can start here until
  // isSaving turns false.
  if (isSaving) {
    CircularProgressIndicator(modifier = Modifier.padding(12.dp).width(20.dp).height(20.dp), strokeWidth = 2.dp)
  } else {
    TextButton(onClick = {
      viewModel.saveProfile(
        name = name.trim().ifBlank { null },
        bio = bio.trim().ifBlank { null },
        profession = profession.trim().ifBlank { null },
        seeking = seeking.ifBlank { null },
        height = height,
        weight = null,
        education = education.ifBlank { null },
        relationshipGoal = goal.ifBlank { null },
        interests = interests.toList().ifEmpty { null },
        username = username.trim().removePrefix("@").ifBlank { null }.takeIf { isPremium },
        onSuccess = onSave,
      )
    }) { Text("Salvar") }
  }
}

@Composable
private fun PhotosCardContent() {
  Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(Icons.Default.PhotoLibrary, contentDescription = null, tint = TalleRaColors.primary)
    Spacer(modifier = Modifier.width(12.dp))
    Column {
      Text("Minhas fotos", fontWeight = FontWeight.SemiBold)
      Text("Adicionar, trocar a principal ou excluir", fontSize = 13.sp, color = TalleRaColors.textSecondary)
    }
  }
}

@Composable
private fun NameFieldLabel() {
  Text("Nome")
}

/**
 * When the user is not premium, the label adds a Premium hint next to the disabled field.
 */
@Composable
private fun UsernameFieldLabel(isPremium: Boolean) {
  Text(if (isPremium) "Nome de usuário" else "Nome de usuário (Premium)")
}

@Composable
private fun UsernameLeadingIcon() {
  Icon(Icons.Default.AlternateEmail, contentDescription = null)
}

@Composable
private fun UsernameSupportingText(isPremium: Boolean) {
  Text(if (isPremium) "Seu @ único no TalleRa" else "Disponível nos planos Premium")
}

@Composable
private fun ProfessionFieldLabel() {
  Text("Profissão")
}

/** The height field and its menu of heights. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.HeightMenuItems(options: List<Int>, selected: Int?, onPick: (Int) -> Unit) {
  // A null height shows an empty field. Each option is mapped to (cm, "N cm"), so onPick receives
  // the Int.
  PickerField("Altura", selected?.let { "$it cm" } ?: "", options.map { it to "$it cm" }) { onPick(it) }
}

/** The education field and its menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.EducationMenuItems(options: List<Pair<String, String>>, selected: String, onPick: (String) -> Unit) {
  // The field shows the label whose key matches selected, so "COLLEGE" shows "Graduação"; an empty
  // or unknown key shows an empty field.
  PickerField("Escolaridade", options.firstOrNull { it.first == selected }?.second ?: "", options) { onPick(it) }
}

/** A read-only field that opens a menu of [options] when tapped. */
@Composable
private fun <T> PickerField(label: String, value: String, options: List<Pair<T, String>>, onPick: (T) -> Unit) {
  // This open flag belongs to the field alone and is separate from any menu state the caller
  // keeps.
  var expanded by remember { mutableStateOf(false) }
  Box {
    OutlinedTextField(value = value, onValueChange = {}, readOnly = true, label = { Text(label) }, modifier = Modifier.fillMaxWidth())
    // A transparent Box covers the whole field and opens the menu on tap. matchParentSize sizes it
    // to the field without changing the outer Box's size, and because it is drawn after the field
    // it sits on top.
    Box(Modifier.matchParentSize().clickable { expanded = true })
    DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
      options.forEach { (option, optionLabel) ->
        DropdownMenuItem(text = { Text(optionLabel) }, onClick = { expanded = false; onPick(option) })
      }
    }
  }
}

@Composable
private fun InterestLabel(interest: String) {
  Text(interest)
}

@Composable
private fun BioFieldLabel() {
  Text("Bio")
}

@Composable
private fun BioCounter(bio: String) {
  // The counter only changes colour past 500 characters and does not cut the text; 501 characters
  // shows "501/500" in errorLight.
  Text("${bio.length}/500", color = if (bio.length > 500) TalleRaColors.errorLight else TalleRaColors.textHint)
}

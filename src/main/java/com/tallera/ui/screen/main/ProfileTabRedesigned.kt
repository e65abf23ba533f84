/*
 * Draws the redesigned Perfil tab as one LazyColumn, followed by dialogs that sit outside the
 * list. Three view models feed it: EditProfileViewModel supplies the profile and its save,
 * PhotoUploadViewModel the photos, and PremiumViewModel the plans. Every editable field is a local
 * remembered state, seeded once from the first non-null profile and passed to the save button.
 * Pickers, the seeking dialog, the add-photo sheet, the photo dialog and the modals each open by
 * setting a shared state. The handler classes and small readers at the top of the file are how the
 * section classes read and change those states.
 */
package com.tallera.ui.screen.main

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.activity.compose.ManagedActivityResultLauncher
import com.tallera.R
import com.tallera.data.model.UserProfile
import com.tallera.data.model.displayPlanName
import com.tallera.data.model.isPremiumActive
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.EditProfileViewModel
import com.tallera.viewmodel.PhotoUploadViewModel
import com.tallera.viewmodel.PremiumViewModel
import java.util.Locale

// ── The editor's state accessors and small readers, as its handler and section classes call them ──
internal fun readSelectedHeight(state: MutableState<Int?>) = state.value
internal fun readSelectedWeight(state: MutableState<Int?>) = state.value
internal fun readSelectedEducation(state: MutableState<String?>) = state.value
internal fun readProfile(state: State<UserProfile?>) = state.value
/**
 * Null closes the picker, because RedesignedProfileTab draws ProfilePickerDialog only while this
 * state is non-null.
 */
internal fun setActivePickerField(state: MutableState<ProfilePickerField?>, field: ProfilePickerField?) { state.value = field }
/**
 * False hides SeekingDialog, which is drawn only while this flag is true.
 */
internal fun setShowSeekingDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** A gender code as the app shows it. */
internal fun humanizeGender(gender: String): String = when (gender.uppercase(Locale.ROOT)) {
    "MALE" -> "Homem"
    "FEMALE" -> "Mulher"
    "MALE_TRANS" -> "Homem trans"
    "FEMALE_TRANS" -> "Mulher trans"
    "NON_BINARY" -> "Não-binário"
    else -> gender
}

/** The ProfileTab header's photo taps: both open the main photo's picker. */
internal fun onMainPhotoClick(launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) = PickMainPhotoAction(launcher)()
/**
 * Builds the handler and invokes it at once, so calling this function launches the picker right
 * away and returns Unit rather than a click lambda.
 */
internal fun onMainPhotoBadgeClick(launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) = ProfileTabMainPhotoBadgeClick(launcher)()

/** A titled section of the profile, as the older ProfileTab draws it. */
@Composable
internal fun ProfileSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    // Title and content share one Column, so content runs with this Column's scope as its
    // ColumnScope receiver and stacks under the bold title.
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, fontWeight = FontWeight.Bold, color = TalleRaColors.textPrimary, modifier = Modifier.padding(bottom = 8.dp))
        content()
    }
}

/** A card of the profile editor: title, a line that explains it, and its rows. */
@Composable
internal fun EditorSectionCard(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    // Cards are spaced by 6 dp of vertical padding, and content goes under the subtitle inside a
    // 16 dp inner Column.
    Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceLight), shape = RoundedCornerShape(20.dp),
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Black, fontSize = 16.sp, color = TalleRaColors.textPrimary)
            Text(subtitle, fontSize = 12.sp, color = TalleRaColors.textSecondary, modifier = Modifier.padding(bottom = 12.dp))
            content()
        }
    }
}

/** A row that shows a value (or its placeholder) and opens its picker when tapped. */
@Composable
internal fun EditorValueRow(label: String, value: String, placeholder: String = "", onClick: () -> Unit) {
    // clip comes before background and clickable, so the fill and ripple stay inside the 16 dp
    // corners. padding comes after clickable, so the whole row, padding included, takes the tap.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(TalleRaColors.surfaceMuted).clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 13.sp, color = TalleRaColors.textSecondary, modifier = Modifier.weight(1f))
        // Two fallbacks: a blank value shows the placeholder, and a blank placeholder shows
        // "Escolher". With value "" and placeholder "Opcional" the row reads "Opcional" in hint
        // colour; the colour depends only on whether value is blank.
        Text(value.ifBlank { placeholder.ifBlank { "Escolher" } }, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
            color = if (value.isBlank()) TalleRaColors.textHint else TalleRaColors.textPrimary)
    }
}

/** A row that only shows a value. */
@Composable
internal fun ReadonlyInfoRow(label: String, value: String) {
    // Same look as EditorValueRow but without clickable, so the row offers no way to edit its
    // value.
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(TalleRaColors.surfaceMuted).padding(horizontal = 14.dp, vertical = 12.dp)) {
        Text(label, fontSize = 13.sp, color = TalleRaColors.textSecondary, modifier = Modifier.weight(1f))
        Text(value, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = TalleRaColors.textPrimary)
    }
}

/**
 * The name, profession and city setters store the text exactly as typed, with no trimming and no
 * length limit.
 */
internal class RedesignedProfileTabSetName(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { state.value = text }
}
internal class RedesignedProfileTabSetProfession(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { state.value = text }
}
internal class RedesignedProfileTabSetCity(private val state: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) { state.value = text }
}

/** The bio's setter: at most [BIO_MAX] characters. */
internal class RedesignedProfileTabSetBio(private val state: MutableState<String>) : (String) -> Unit {
    /**
     * take cuts instead of rejecting: pasting 520 characters keeps the first 500, and shorter text
     * is kept whole.
     */
    override fun invoke(text: String) { state.value = text.take(BIO_MAX) }
}

/** The bio's counter. */
internal fun RedesignedProfileTabBioCounter(bio: MutableState<String>): @Composable () -> Unit = {
    Text("${bio.value.length}/$BIO_MAX", fontSize = 11.sp, color = TalleRaColors.textHint)
}

/**
 * Used by both the bio setter and the counter, so both show the same limit.
 */
internal const val BIO_MAX = 500

/** The save's success: a short confirmation. */
internal class RedesignedProfileTabSavedToast(private val ctx: Context) : () -> Unit {
    override fun invoke() { Toast.makeText(ctx, "Perfil salvo!", Toast.LENGTH_SHORT).show() }
}

// ProfileTab's chip setters and labels.
internal class ProfileTabSelectSexuality(private val value: String, private val state: MutableState<String?>) : () -> Unit {
    /**
     * Assigns the chip's key even when it is already selected, so it never clears the choice.
     */
    override fun invoke() { state.value = value }
}
internal fun ProfileTabSexualityLabel(label: String): @Composable () -> Unit = { Text(label) }
/**
 * Same pattern for seeking and, below, for goal, over a non-null String state; neither clears the
 * choice.
 */
internal class ProfileTabSelectSeeking(private val value: String, private val state: MutableState<String>) : () -> Unit {
    override fun invoke() { state.value = value }
}
internal fun ProfileTabSeekingLabel(label: String): @Composable () -> Unit = { Text(label) }
internal class ProfileTabSelectGoal(private val value: String, private val state: MutableState<String>) : () -> Unit {
    override fun invoke() { state.value = value }
}
internal fun ProfileTabGoalLabel(label: String): @Composable () -> Unit = { Text(label) }

/**
 * Pairs run from key to shown label. The keys are what gets stored, and SeekingDialog uses this
 * order when it joins the chosen keys.
 */
private val SEEKINGS = listOf("FEMALE" to "Mulheres", "MALE" to "Homens", "FEMALE_TRANS" to "Mulheres trans", "MALE_TRANS" to "Homens trans", "NON_BINARY" to "Pessoas não-binárias")
private val GOALS = listOf("SERIOUS" to "Relacionamento sério", "CASUAL" to "Algo casual", "FRIENDSHIP" to "Amizade")
/**
 * Only the keys go into selectedSexuality; the labels are for display only.
 */
private val SEXUALITIES = listOf("HETEROSEXUAL" to "Hétero", "GAY" to "Gay", "LESBIAN" to "Lésbica", "BISEXUAL" to "Bissexual", "PANSEXUAL" to "Pansexual", "ASEXUAL" to "Assexual", "OTHER" to "Outra")
/**
 * Education is stored by key as well, for example "COLLEGE" for Graduação.
 */
private val EDUCATION = listOf("HIGH_SCHOOL" to "Ensino Médio", "COLLEGE" to "Graduação", "GRADUATE" to "Pós-graduação", "PHD" to "Doutorado")
/**
 * Languages and interests have no keys: the shown text itself goes into the selected sets.
 */
private val LANGUAGES = listOf("Português", "Inglês", "Espanhol", "Francês", "Italiano", "Alemão", "Libras")
private val INTERESTS = listOf("Música", "Viagens", "Esportes", "Cinema", "Gastronomia", "Leitura", "Arte", "Tecnologia", "Natureza", "Fotografia", "Dança", "Jogos")

/** The keywords that each text picker offers. */
private val PICKER_OPTIONS = mapOf(
    ProfilePickerField.RELATIONSHIP_STATUS to listOf("Solteiro(a)", "Divorciado(a)", "Viúvo(a)", "Relacionamento aberto"),
    ProfilePickerField.NATIONALITY to listOf("Brasileira", "Portuguesa", "Argentina", "Outra"),
    ProfilePickerField.ETHNICITY to listOf("Branca", "Preta", "Parda", "Amarela", "Indígena"),
    ProfilePickerField.RELIGION to listOf("Católica", "Evangélica", "Espírita", "Umbanda/Candomblé", "Sem religião", "Outra"),
    ProfilePickerField.POLITICS to listOf("Esquerda", "Centro", "Direita", "Prefiro não dizer"),
    ProfilePickerField.PERSONALITY to listOf("Introvertido(a)", "Extrovertido(a)", "Ambivertido(a)"),
    ProfilePickerField.FAVORITE_MUSIC to listOf("MPB", "Sertanejo", "Funk", "Rock", "Pop", "Samba/Pagode", "Eletrônica"),
    ProfilePickerField.BODY_TYPE to listOf("Magro(a)", "Atlético(a)", "Médio", "Curvilíneo(a)", "Plus size"),
    ProfilePickerField.TATTOOS to listOf("Nenhuma", "Algumas", "Muitas"),
    ProfilePickerField.PARTY_STYLE to listOf("Caseiro(a)", "De vez em quando", "Balada toda semana")
)

/**
 * The Perfil tab: the header with the main photo and verification, the six-photo gallery, the
 * profile's completion and reputation, the passport (a paid feature) and the editor's sections,
 * saved with "Salvar perfil".
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RedesignedProfileTab(
    onOpenPassport: () -> Unit,
    onUpgradeToPremium: () -> Unit,
    onOpenSettings: () -> Unit = RedesignedProfileTabNoop,
    onOpenPremiumDashboard: () -> Unit = RedesignedProfileTabNoop,
    editVm: EditProfileViewModel = hiltViewModel(),
    photoVm: PhotoUploadViewModel = hiltViewModel(),
    premiumVm: PremiumViewModel = hiltViewModel()
) {
    val ctx = LocalContext.current
    // profile, plans and isSaving stay State objects because handler and section classes read
    // their value later; the rest are unwrapped with by.
    val profile = editVm.profile.collectAsState()
    val plans = premiumVm.plans.collectAsState()
    val isSaving = editVm.isSaving.collectAsState()
    val saveError by editVm.saveError.collectAsState()
    val photos by photoVm.photos.collectAsState()
    val uploadSuccess by photoVm.uploadSuccess.collectAsState()
    val deleteSuccess by photoVm.deleteSuccess.collectAsState()
    val photoError by photoVm.error.collectAsState()

    // Each field is a local copy. Plain remember keeps it across recomposition, but not across a
    // configuration change or leaving composition. seeded resets along with the fields, so they
    // are seeded from the profile again and unsaved edits are lost.
    val name = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf("") }
    val profession = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    // Holds the seeking keys as one comma-separated string, as SeekingDialog writes it, for
    // example "FEMALE,NON_BINARY".
    val selectedSeeking = remember { mutableStateOf("") }
    // Null height, weight and education mean unset; the text fields use "" for that.
    val selectedHeight = remember { mutableStateOf<Int?>(null) }
    val selectedWeight = remember { mutableStateOf<Int?>(null) }
    val selectedEducation = remember { mutableStateOf<String?>(null) }
    val selectedGoal = remember { mutableStateOf("") }
    val relationshipStatus = remember { mutableStateOf("") }
    val religion = remember { mutableStateOf("") }
    val personality = remember { mutableStateOf("") }
    val nationality = remember { mutableStateOf("") }
    val ethnicity = remember { mutableStateOf("") }
    val politics = remember { mutableStateOf("") }
    val bodyType = remember { mutableStateOf("") }
    val tattoos = remember { mutableStateOf("") }
    val partyStyle = remember { mutableStateOf("") }
    val favoriteMusic = remember { mutableStateOf("") }
    // These sets are replaced, never changed in place, so each toggle assigns a new set and
    // triggers recomposition.
    val selectedLanguages = remember { mutableStateOf<Set<String>>(emptySet()) }
    val selectedInterests = remember { mutableStateOf<Set<String>>(emptySet()) }
    val selectedSexuality = remember { mutableStateOf("") }
    // A non-null value opens the picker for that field; null closes it.
    val activePickerField = remember { mutableStateOf<ProfilePickerField?>(null) }
    val showSeekingDialog = remember { mutableStateOf(false) }
    val showAddPhotoSheet = remember { mutableStateOf(false) }
    // Holds the id of the photo whose dialog is open; null means no photo dialog is shown.
    val showDeleteConfirm = remember { mutableStateOf<Long?>(null) }
    val showPassportPremiumModal = remember { mutableStateOf(false) }
    val showCompletionModal = remember { mutableStateOf(false) }
    // Guards the one-time copy of the profile into the fields.
    val seeded = remember { mutableStateOf(false) }

    // Keyed on Unit, so the three loads start once when the tab enters composition and do not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        editVm.loadProfile()
        premiumVm.loadPlans()
        photoVm.reloadPhotos()
    }
    // The fields take the stored profile once; later emissions (such as the saved copy) keep the edits.
    LaunchedEffect(profile.value) {
        // A null profile has not loaded yet. Returning before marking seeded lets the next
        // non-null emission do the copy.
        val p = profile.value ?: return@LaunchedEffect
        if (seeded.value) return@LaunchedEffect
        // Marked before copying, so later emissions, including the reloads after a save or a photo
        // change, never overwrite edits.
        seeded.value = true
        // Nullable text fields become "" through orEmpty, which matches how the local fields
        // represent an empty value.
        name.value = p.name; bio.value = p.bio.orEmpty(); profession.value = p.profession.orEmpty(); city.value = p.city.orEmpty()
        // Height, weight and education keep null when they are unset.
        selectedSeeking.value = p.seeking; selectedHeight.value = p.height; selectedWeight.value = p.weight
        selectedEducation.value = p.education; selectedGoal.value = p.relationshipGoal.orEmpty()
        relationshipStatus.value = p.relationshipStatus.orEmpty(); religion.value = p.religion.orEmpty()
        personality.value = p.personality.orEmpty(); nationality.value = p.nationality.orEmpty(); ethnicity.value = p.ethnicity.orEmpty()
        politics.value = p.politics.orEmpty(); bodyType.value = p.bodyType.orEmpty(); tattoos.value = p.tattoos.orEmpty()
        partyStyle.value = p.partyStyle.orEmpty(); favoriteMusic.value = p.favoriteMusic.orEmpty()
        // toSet drops duplicates, so ["Arte", "Arte"] becomes {"Arte"}; a null languages list
        // becomes an empty set.
        selectedLanguages.value = p.languages.orEmpty().toSet(); selectedInterests.value = p.interests.toSet()
        selectedSexuality.value = p.sexuality.orEmpty()
    }
    // Keyed on both flags, so it also runs at entry and whenever either flag changes back; the if
    // keeps those runs idle. After an upload or delete, both flags are cleared and the photos are
    // reloaded. The profile is reloaded too, since its photos feed the main-photo fallback and the
    // completion items. seeded stays true, so edits survive.
    LaunchedEffect(uploadSuccess, deleteSuccess) {
        if (uploadSuccess || deleteSuccess) {
            photoVm.clearUploadSuccess()
            photoVm.clearDeleteSuccess()
            photoVm.reloadPhotos()
            editVm.loadProfile()
        }
    }
    // Also runs at entry, when there is nothing to show. When both errors are set, only saveError
    // is toasted, yet both are cleared, so the photo error is never shown.
    LaunchedEffect(saveError, photoError) {
        (saveError ?: photoError)?.let { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show() }
        editVm.clearSaveError()
        photoVm.clearError()
    }
    // Photos reload each time the screen comes back, as after a picker or the camera.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner. When the owner changes or the tab leaves composition, the effect's
    // result is disposed, and a new observer is registered for a new owner. The last expression is
    // that result.
    DisposableEffect(lifecycleOwner) {
        // Lifecycle replays events up to the current state when an observer is added. If the
        // screen is already resumed, this reloads at once, in addition to the reload in the first
        // LaunchedEffect.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) photoVm.reloadPhotos() }
        lifecycleOwner.lifecycle.addObserver(observer)
        RedesignedProfileTabRemoveLifecycleObserver(lifecycleOwner, observer)
    }

    // The picker returns null when the user backs out, and then nothing is uploaded; a picked
    // image is uploaded as the main photo.
    val mainPhotoGalleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        uri?.let { photoVm.uploadPhoto(it, isMain = true) }
    }
    // The picker allows up to six images, and the result is cut to the free room, counted over all
    // photos with the main one included. With 4 photos and 5 picked, take(2) uploads two. With 6
    // or more, coerceAtLeast(0) turns the negative count into take(0), because take throws on a
    // negative count, and an empty list is passed on.
    val addPhotoGalleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(6)) { uris ->
        photoVm.uploadPhotos(uris.take((6 - photos.size).coerceAtLeast(0)))
    }
    // taken is false when the camera is cancelled, and then nothing is uploaded. The captured
    // image comes from photoVm.pendingPhotoUri and becomes the main photo only if there are no
    // photos yet.
    val takePictureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        photoVm.pendingPhotoUri?.takeIf { taken }?.let { photoVm.uploadPhoto(it, isMain = photos.isEmpty()) }
    }
    // A denied permission does nothing, and if createTempPhotoUri returns null the camera is not
    // opened.
    val addCameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) photoVm.createTempPhotoUri()?.let { takePictureLauncher.launch(it) }
    }

    // The first photo flagged isMain wins. Without one, the first entry of the profile's photos is
    // used, and with neither the URL is null.
    val mainPhotoUrl = photos.firstOrNull { it.isMain }?.url ?: profile.value?.photos?.firstOrNull()
    // The grid and its free-slot count see only non-main photos.
    val gallery = photos.filter { !it.isMain }
    // Recomputed on each composition from the profile and the total photo count. The verification
    // item counts as done when verified is true or verificationStatus holds any non-blank value.
    val completion = completionItems(profile.value, photos.size)

    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Perfil", fontSize = 22.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                // Color.Unspecified draws the crown drawable in its own colours instead of tinting
                // it.
                IconButton(onClick = onOpenPremiumDashboard) {
                    Icon(painterResource(R.drawable.ic_crown_premium), "Premium", tint = Color.Unspecified, modifier = Modifier.size(28.dp))
                }
                IconButton(onClick = onOpenSettings) { Icon(Icons.Default.Settings, "Configurações") }
            }
        }
        item { with(ProfileHeaderItem(mainPhotoGalleryLauncher, mainPhotoUrl, profile)) { Content() } }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = RedesignedProfileTabPickMainPhoto(mainPhotoGalleryLauncher)) { Text("Trocar foto principal") }
                TextButton(onClick = RequestCameraPermissionAction(addCameraPermission)) { Text("Tirar foto") }
                // The score badge appears only when the profile has a non-null trustScore.
                profile.value?.trustScore?.let { score ->
                    Surface(shape = RoundedCornerShape(8.dp), color = TalleRaColors.likeGreen) { ProfileHeroScoreText(score) }
                }
            }
        }
        item {
            // completionItems always returns nine items, so the division never sees zero. Integer
            // division rounds down: 5 done gives 500 / 9 = 55 %, and only all nine give 100 %.
            val done = completion.count { it.done }
            Row(Modifier.fillMaxWidth().clickable(onClick = ShowCompletionModalAction(showCompletionModal)).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Perfil ${done * 100 / completion.size}% completo", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                Text("Ver o que falta", color = TalleRaColors.primary, fontSize = 13.sp)
            }
        }
        // Invoked with this item's LazyItemScope. It receives gallery, not photos, so the main
        // photo takes no slot.
        item { ProfileTabGallerySection(gallery, showDeleteConfirm, ctx, showAddPhotoSheet)(this) }
        item {
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The handler receives the profile, the plans and the flag that opens the passport
                // premium modal drawn after the list.
                OutlinedButton(
                    onClick = RedesignedProfileTabOpenPassport(onOpenPassport, profile, plans, showPassportPremiumModal),
                    modifier = Modifier.weight(1f)
                ) { Text("Passaporte") }
                // displayPlanName is called on the nullable profile, so this line also runs before
                // the profile loads.
                Text("Plano: " + profile.value.displayPlanName(), fontSize = 13.sp, color = TalleRaColors.textSecondary,
                    modifier = Modifier.weight(1f).align(Alignment.CenterVertically))
            }
        }
        item {
            Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.WarningBg), modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                Column(Modifier.padding(top = 8.dp)) {
                    Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Reputação ", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                        profile.value?.intentCategory?.let { IaInsightsCardIntentText(it) }
                    }
                    // The upgrade content appears whenever isPremiumActive() returns false for the
                    // current profile, which may be null.
                    if (!profile.value.isPremiumActive()) IaInsightsCardUpgradeContent(onUpgradeToPremium)
                }
            }
        }
        // Section classes receive the field states themselves and write to them directly; the save
        // button gets the same states.
        item { RedesignedProfileTabIdentitySection(name, profession, city, bio)(this) }
        item { RedesignedProfileTabBasicInfoSection(EDUCATION, selectedHeight, activePickerField, selectedWeight, selectedEducation, profile)(this) }
        item {
            RedesignedProfileTabPreferencesSection(GOALS, SEXUALITIES, selectedSeeking, SEEKINGS, showSeekingDialog, selectedGoal,
                activePickerField, selectedSexuality, relationshipStatus)(this)
        }
        item { RedesignedProfileTabOriginSection(nationality, activePickerField, ethnicity, religion, politics)(this) }
        item {
            EditorSectionCard("Estilo de vida", "Personalidade, música e estilo, para combinar melhor.") {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // remember without keys is enough here: each handler holds only the
                    // activePickerField State object, which stays the same while the tab is
                    // composed.
                    EditorValueRow("Personalidade", personality.value, "Opcional", remember { RedesignedProfileTabPickPersonality(activePickerField) })
                    EditorValueRow("Música favorita", favoriteMusic.value, "Opcional", remember { RedesignedProfileTabPickFavoriteMusic(activePickerField) })
                    EditorValueRow("Tipo físico", bodyType.value, "Opcional", remember { RedesignedProfileTabPickBodyType(activePickerField) })
                    EditorValueRow("Tatuagens", tattoos.value, "Opcional", remember { RedesignedProfileTabPickTattoos(activePickerField) })
                    EditorValueRow("Balada", partyStyle.value, "Opcional", remember { RedesignedProfileTabPickPartyStyle(activePickerField) })
                }
            }
        }
        item {
            EditorSectionCard("Idiomas e interesses", "Toque para marcar ou desmarcar.") {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    LANGUAGES.forEach { language -> ToggleChip(language, selectedLanguages) }
                }
                // Interests loaded from the profile but missing from INTERESTS are appended after
                // the fixed chips, so they stay visible and can be turned off. A stored "Yoga"
                // shows after "Jogos"; once turned off it leaves the set, and its chip disappears
                // at the next composition.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    (INTERESTS + selectedInterests.value.filter { it !in INTERESTS }).forEach { interest -> ToggleChip(interest, selectedInterests) }
                }
            }
        }
        // Receives the State objects themselves, not their current values, along with the Context.
        item {
            RedesignedProfileTabSaveButton(isSaving, editVm, name, bio, profession, selectedSeeking, selectedHeight, selectedWeight,
                selectedEducation, selectedGoal, city, relationshipStatus, religion, personality, nationality, ethnicity, politics, bodyType,
                tattoos, partyStyle, favoriteMusic, selectedLanguages, selectedInterests, selectedSexuality, ctx)(this)
        }
        item { Box(Modifier.size(24.dp)) }
    }

    // Drawn after the LazyColumn, not inside an item, so the dialog does not depend on an item
    // staying composed while the list scrolls. Each pick writes the one state chosen by the field,
    // then clears activePickerField, which closes the dialog; dismissing only clears it.
    activePickerField.value?.let { field ->
        ProfilePickerDialog(
            field = field,
            onPick = { value ->
                when (field) {
                    // Height and weight keys are plain numbers such as "175", so toIntOrNull
                    // succeeds; a non-numeric value would store null.
                    ProfilePickerField.HEIGHT -> selectedHeight.value = value.toIntOrNull()
                    ProfilePickerField.WEIGHT -> selectedWeight.value = value.toIntOrNull()
                    // Education, goal and sexuality store the option key, for example "SERIOUS"
                    // for Relacionamento sério; the text pickers store the shown text.
                    ProfilePickerField.EDUCATION -> selectedEducation.value = value
                    ProfilePickerField.GOAL -> selectedGoal.value = value
                    ProfilePickerField.SEXUALITY -> selectedSexuality.value = value
                    ProfilePickerField.RELATIONSHIP_STATUS -> relationshipStatus.value = value
                    ProfilePickerField.NATIONALITY -> nationality.value = value
                    ProfilePickerField.ETHNICITY -> ethnicity.value = value
                    ProfilePickerField.RELIGION -> religion.value = value
                    ProfilePickerField.POLITICS -> politics.value = value
                    ProfilePickerField.PERSONALITY -> personality.value = value
                    ProfilePickerField.FAVORITE_MUSIC -> favoriteMusic.value = value
                    ProfilePickerField.BODY_TYPE -> bodyType.value = value
                    ProfilePickerField.TATTOOS -> tattoos.value = value
                    ProfilePickerField.PARTY_STYLE -> partyStyle.value = value
                }
                setActivePickerField(activePickerField, null)
            },
            onDismiss = { setActivePickerField(activePickerField, null) }
        )
    }
    // Done stores the joined keys and closes; dismiss closes and leaves selectedSeeking unchanged.
    if (showSeekingDialog.value) {
        SeekingDialog(selectedSeeking.value, onDone = { selectedSeeking.value = it; setShowSeekingDialog(showSeekingDialog, false) },
            onDismiss = { setShowSeekingDialog(showSeekingDialog, false) })
    }
    // Galeria sits in the confirm slot and Câmera in the dismiss slot; a tap outside only hides
    // the sheet.
    if (showAddPhotoSheet.value) {
        AlertDialog(
            onDismissRequest = { showAddPhotoSheet.value = false },
            title = { Text("Adicionar foto") },
            confirmButton = { TextButton(onClick = RedesignedProfileTabPickGalleryPhotos(addPhotoGalleryLauncher, showAddPhotoSheet)) { Text("Galeria") } },
            dismissButton = { TextButton(onClick = RedesignedProfileTabTakePhoto(addCameraPermission, showAddPhotoSheet)) { Text("Câmera") } }
        )
    }
    // One dialog for the selected photo, offering set as main, delete or cancel. Set as main calls
    // setMainPhoto and clears the id inline; delete and cancel go through handler classes; a tap
    // outside is handled like cancel.
    showDeleteConfirm.value?.let { photoId ->
        AlertDialog(
            onDismissRequest = RedesignedProfileTabCancelDeletePhoto(showDeleteConfirm),
            title = { Text("Esta foto") },
            text = {
                TextButton(onClick = { photoVm.setMainPhoto(photoId); showDeleteConfirm.value = null }) { Text("Definir como principal") }
            },
            confirmButton = { TextButton(onClick = RedesignedProfileTabConfirmDeletePhoto(photoVm, photoId, showDeleteConfirm)) { Text("Excluir foto", color = TalleRaColors.errorLight) } },
            dismissButton = { TextButton(onClick = RedesignedProfileTabCancelDeletePhoto(showDeleteConfirm)) { Text("Cancelar") } }
        )
    }
    // Shown while the flag is true. Dismissal and "Agora não" share the close handler, and "Ver
    // planos" passes onUpgradeToPremium and the flag to its own handler.
    if (showPassportPremiumModal.value) {
        AlertDialog(
            onDismissRequest = RedesignedProfileTabClosePassportModal(showPassportPremiumModal),
            title = { Text("Passaporte é Premium") },
            text = { Text("Com o passaporte você aparece e dá match em qualquer cidade. Disponível nos planos com modo viagem.") },
            confirmButton = { TextButton(onClick = RedesignedProfileTabUpgradeFromPassport(onUpgradeToPremium, showPassportPremiumModal)) { Text("Ver planos") } },
            dismissButton = { TextButton(onClick = RedesignedProfileTabClosePassportModal(showPassportPremiumModal)) { Text("Agora não") } }
        )
    }
    // Built from the same completion list as the percentage row, so the modal and the percentage
    // always agree.
    if (showCompletionModal.value) {
        AlertDialog(
            onDismissRequest = { showCompletionModal.value = false },
            title = { Text("Complete seu perfil") },
            text = {
                Column(Modifier.heightIn(max = 360.dp)) {
                    completion.forEach { item ->
                        Row(Modifier.fillMaxWidth().clickable(onClick = RedesignedProfileTabNoop).padding(vertical = 4.dp)) {
                            // Done items get a green check; the others get a hint-coloured circle,
                            // with their hint under the label.
                            Text(if (item.done) "✓ " else "○ ", color = if (item.done) TalleRaColors.likeGreen else TalleRaColors.textHint)
                            Column {
                                Text(item.label, fontWeight = FontWeight.SemiBold)
                                if (!item.done) Text(item.hint, fontSize = 12.sp, color = TalleRaColors.textSecondary)
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showCompletionModal.value = false }) { Text("Fechar") } }
        )
    }
}

/** What a complete profile has, and whether this one has it. */
private fun completionItems(profile: UserProfile?, photoCount: Int) = listOf(
    CompletionItem("Foto principal", "Adicione uma foto sua", photoCount > 0),
    CompletionItem("Três fotos ou mais", "Perfis com mais fotos recebem mais curtidas", photoCount >= 3),
    CompletionItem("Bio", "Conte um pouco sobre você", !profile?.bio.isNullOrBlank()),
    CompletionItem("Profissão", "O que você faz?", !profile?.profession.isNullOrBlank()),
    CompletionItem("Altura", "Informe sua altura", profile?.height != null),
    CompletionItem("Escolaridade", "Informe sua escolaridade", !profile?.education.isNullOrBlank()),
    CompletionItem("Objetivo", "Diga o que você procura", !profile?.relationshipGoal.isNullOrBlank()),
    CompletionItem("Interesses", "Escolha seus interesses", profile?.interests?.isNotEmpty() == true),
    CompletionItem("Verificação", "Verifique seu perfil com uma selfie", profile?.verified == true || !profile?.verificationStatus.isNullOrBlank())
)

/**
 * on is read at composition and captured by the click lambda. The click assigns a new set built
 * with - or +, which recomposes the chip: tapping "Arte" in {"Arte", "Jogos"} leaves {"Jogos"}.
 */
@Composable
private fun ToggleChip(value: String, selected: MutableState<Set<String>>) {
    val on = value in selected.value
    FilterChip(on, { selected.value = if (on) selected.value - value else selected.value + value }, label = { Text(value) })
}

/** The choices of one picker field; numbers for height and weight. */
@Composable
private fun ProfilePickerDialog(field: ProfilePickerField, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    // Options are key-to-label pairs. Height gives 81 entries, from "140" to "140 cm" through 220.
    // Weight gives 121, from 40 to 160 kg. Education, goal and sexuality reuse the keyed lists.
    // The other fields map each text to itself, and a field missing from PICKER_OPTIONS gets an
    // empty list.
    val options: List<Pair<String, String>> = when (field) {
        ProfilePickerField.HEIGHT -> (140..220).map { "$it" to "$it cm" }
        ProfilePickerField.WEIGHT -> (40..160).map { "$it" to "$it kg" }
        ProfilePickerField.EDUCATION -> EDUCATION
        ProfilePickerField.GOAL -> GOALS
        ProfilePickerField.SEXUALITY -> SEXUALITIES
        else -> PICKER_OPTIONS[field].orEmpty().map { it to it }
    }
    // There is no confirm step: tapping a row calls onPick with its key at once, and the only
    // button dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Escolha") },
        text = {
            LazyColumn(Modifier.heightIn(max = 360.dp)) {
                items(options) { (value, label) ->
                    Text(label, modifier = Modifier.fillMaxWidth().clickable { onPick(value) }.padding(vertical = 10.dp))
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } }
    )
}

/** Who the user is looking for, several at once, kept as comma-separated keys. */
@Composable
private fun SeekingDialog(current: String, onDone: (String) -> Unit, onDismiss: () -> Unit) {
    // Seeded once from current, since remember has no key; the dialog leaves composition when
    // closed, so each opening starts from the saved value. " FEMALE, MALE" is split and trimmed to
    // {"FEMALE", "MALE"}, and "" gives an empty set.
    val chosen = remember { mutableStateOf(current.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Busco") },
        text = {
            Column {
                // Pronto joins the chosen keys in SEEKINGS order, not tap order: tapping MALE and
                // then FEMALE saves "FEMALE,MALE". A key in current that is missing from SEEKINGS
                // is dropped, and an empty choice saves "".
                SEEKINGS.forEach { (value, label) ->
                    val on = value in chosen.value
                    Text((if (on) "☑ " else "☐ ") + label, modifier = Modifier.fillMaxWidth()
                        .clickable { chosen.value = if (on) chosen.value - value else chosen.value + value }.padding(vertical = 8.dp))
                }
            }
        },
        confirmButton = { Button(onClick = { onDone(SEEKINGS.map { it.first }.filter { it in chosen.value }.joinToString(",")) },
            colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary)) { Text("Pronto") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } }
    )
}

/*
 * Renders the discover screen as one Box: a card deck fed by DiscoverViewModel's profile flow, the
 * action buttons under it, and full-screen filters and detail overlays stacked on top. The tab
 * collects the view model's state flows and keeps the filters, whether the sheet is shown and the
 * opened detail profile as local remembered state. A drag and the three swipe buttons end in the
 * same onSwiped path: a button only sets the programmatic swipe, the top card animates out in
 * response, and onSwiped then clears that request and records the swipe. Applying filters replaces
 * the local filters and reloads profiles with their query.
 */
package com.tallera.ui.screen.main

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.R
import com.tallera.data.model.DiscoverQuery
import com.tallera.data.model.UserProfile
import com.tallera.ui.component.TalleRaSearchState
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.DiscoverViewModel
import com.tallera.viewmodel.DiscoverViewModel.DmSendState
import com.tallera.viewmodel.SwipeDirection
import dagger.hilt.android.EntryPointAccessors
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/** The query that the filters sheet stands for; "ANY", false and an empty set filter nothing. */
internal fun DiscoverFilters.toQuery() = DiscoverQuery(
    minAge = ageMin,
    maxAge = ageMax,
    maxDistanceKm = distanceKm,
    gender = seeking.joinToString(",").ifEmpty { null },
    goal = goal.takeIf { it != "ANY" },
    onlyVerified = onlyVerified.takeIf { it },
    onlyOnline = onlyOnline.takeIf { it }
)

/**
 * Maps each direction to the swipe type string sent to the view model. The when is exhaustive, so
 * any new SwipeDirection value must be given a mapping here.
 */
private fun SwipeDirection.swipeType() = when (this) {
    SwipeDirection.RIGHT -> "LIKE"
    SwipeDirection.LEFT -> "NOPE"
    SwipeDirection.UP -> "SUPERLIKE"
}

/**
 * The swipe deck with its filters, daily limits and cooldown, the like/nope/superlike, rewind and
 * boost buttons, the detail of the top card and the match popup.
 */
@Composable
fun DiscoverTab(onOpenMatches: () -> Unit, viewModel: DiscoverViewModel = hiltViewModel()) {
    val profiles by viewModel.profiles.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val cooldown by viewModel.cooldownSeconds.collectAsState()
    val limits by viewModel.dailyLimits.collectAsState()
    val programmaticSwipe by viewModel.programmaticSwipe.collectAsState()
    val showMatch by viewModel.showMatchAnimation.collectAsState()
    val matched by viewModel.matchedProfile.collectAsState()
    val myPhoto by viewModel.myMainPhoto.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()
    // Filters are remembered only here, not saved, so they start from the DiscoverFilters()
    // defaults whenever the tab enters composition, and those defaults drive the first load.
    var filters by remember { mutableStateOf(DiscoverFilters()) }
    var showFilters by remember { mutableStateOf(false) }
    // Non-null while a profile's detail overlay is open. A tap on the top card sets it, and both
    // Fechar and Bloquear in the overlay clear it.
    var detail by remember { mutableStateOf<UserProfile?>(null) }
    val snackbar = remember { SnackbarHostState() }

    // Runs once when the tab enters composition. It loads the deck with the current filters, then
    // asks for the cooldown and the daily limits.
    LaunchedEffect(Unit) {
        viewModel.loadProfiles(filters.toQuery())
        viewModel.checkCooldown()
        viewModel.loadDailyLimits()
    }
    // Keyed on the message, so each new text restarts the effect. showSnackbar suspends until the
    // snackbar is dismissed or times out, and only then is the message cleared.
    LaunchedEffect(actionMessage) {
        actionMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearActionMessage()
        }
    }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Descobrir", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                TextButton(onClick = { showFilters = true }) { Text("Filtros", color = TalleRaColors.primary) }
            }
            // Shown only once the limits have loaded. When no likes are left, the counters give
            // way to a warning line in the warning colour.
            limits?.let {
                Text(
                    if (it.likesRemaining == 0) "Você usou todas as curtidas de hoje"
                    else "Curtidas hoje: ${it.likesRemaining} · Super likes: ${it.superLikesRemaining} · Rewinds: ${it.rewindsRemaining}",
                    color = if (it.likesRemaining == 0) TalleRaColors.warningFg else TalleRaColors.textSecondary,
                    fontSize = 13.sp
                )
            }
            // The cooldown is in seconds and is shown as minutes and zero-padded seconds; for
            // example, 125 becomes 2:05.
            if (cooldown > 0) {
                Text("Pausa: aguarde %d:%02d para continuar".format(cooldown / 60, cooldown % 60), color = TalleRaColors.warningFg)
            }
            Box(Modifier.weight(1f).fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                // Cards take precedence over the loading state, so a reload that leaves profiles
                // in the list keeps the deck visible. The empty message appears only when the list
                // is empty and nothing is loading.
                when {
                    // clearProgrammaticSwipe runs before the swipe is recorded. The top card's
                    // effect is keyed on profile id and programmaticSwipe, so a request still set
                    // when the next card arrives would start that card's exit at once.
                    profiles.isNotEmpty() -> SwipeCardDeck(
                        profiles = profiles,
                        programmaticSwipe = programmaticSwipe,
                        onSwiped = { profile, direction ->
                            viewModel.clearProgrammaticSwipe()
                            viewModel.swipe(profile.id, direction.swipeType())
                        },
                        onOpenDetail = { detail = it }
                    )
                    isLoading -> TalleRaSearchState("Procurando pessoas…", "Buscando perfis perto de você", loading = true, modifier = Modifier.fillMaxSize())
                    else -> TalleRaSearchState("Não há mais perfis por perto", "Volte mais tarde ou ajuste os filtros", loading = false, modifier = Modifier.fillMaxSize())
                }
            }
            // Rewind and boost call the view model directly. The three swipe buttons only request
            // a programmatic swipe, so the top card animates out and the swipe is recorded through
            // the same onSwiped path as a drag.
            Row(horizontalArrangement = Arrangement.SpaceEvenly, modifier = Modifier.fillMaxWidth()) {
                GameButton(R.drawable.ic_gp_rewind, "Voltar") { viewModel.rewind() }
                GameButton(R.drawable.ic_gp_nope, "Não") { viewModel.triggerSwipe(SwipeDirection.LEFT) }
                GameButton(R.drawable.ic_gp_superlike, "Super like") { viewModel.triggerSwipe(SwipeDirection.UP) }
                GameButton(R.drawable.ic_gp_like, "Curtir") { viewModel.triggerSwipe(SwipeDirection.RIGHT) }
                GameButton(R.drawable.ic_gp_boost, "Boost") { viewModel.activateBoost() }
            }
        }
        // Drawn after the column, so it sits above the deck. The detail and filters overlays are
        // drawn later still and cover everything, the snackbar included.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
        detail?.let { SwipeDetail(it, viewModel, onClose = { detail = null }) }
        // Aplicar stores the new filters, closes the sheet and reloads profiles with their query.
        // Cancelar only closes the sheet, so any edits made in it are dropped.
        if (showFilters) {
            DiscoverFiltersSheet(filters, onDismiss = { showFilters = false }) {
                filters = it
                showFilters = false
                viewModel.loadProfiles(it.toQuery())
            }
        }
    }
    // Copied into a local val so that the null check below smart-casts; a delegated state property
    // cannot be smart-cast.
    val matchedProfile = matched
    // Drawn outside the Box, so the popup appears above everything. A missing own photo or a
    // profile without photos falls back to an empty string. Both choices dismiss the animation,
    // and sending a message also calls onOpenMatches.
    if (showMatch && matchedProfile != null) {
        MatchPopup(
            yourName = "Você",
            yourPhoto = myPhoto.orEmpty(),
            theirName = matchedProfile.name,
            theirPhoto = matchedProfile.photos.firstOrNull().orEmpty(),
            onSendMessage = { viewModel.dismissMatchAnimation(); onOpenMatches() },
            onKeepSwiping = { viewModel.dismissMatchAnimation() }
        )
    }
}

@Composable
private fun GameButton(icon: Int, label: String, onClick: () -> Unit) {
    // The 56 dp button around a 44 dp image gives a larger touch target than the icon itself, and
    // the label doubles as the content description.
    IconButton(onClick = onClick, modifier = Modifier.size(56.dp)) {
        Image(painterResource(icon), contentDescription = label, modifier = Modifier.size(44.dp))
    }
}

/** The top card of [profiles] over the next one; a drag past a third of the width (or up) swipes. */
@Composable
fun SwipeCardDeck(
    profiles: List<UserProfile>,
    programmaticSwipe: SwipeDirection?,
    onSwiped: (UserProfile, SwipeDirection) -> Unit,
    onOpenDetail: (UserProfile) -> Unit
) {
    // The second profile, if there is one, is drawn first at 95% scale so it peeks out behind the
    // top card. The caller must pass a non-empty list, because first() throws on an empty one.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        profiles.getOrNull(1)?.let { ProfileCard(it, Modifier.graphicsLayer { scaleX = 0.95f; scaleY = 0.95f }) }
        val top = profiles.first()
        TopSwipeCard(top, programmaticSwipe, onSwiped = { onSwiped(top, it) }, onOpenDetail = { onOpenDetail(top) })
    }
}

@Composable
private fun TopSwipeCard(
    profile: UserProfile,
    programmaticSwipe: SwipeDirection?,
    onSwiped: (SwipeDirection) -> Unit,
    onOpenDetail: () -> Unit
) {
    // The offsets are keyed on profile.id, so when the deck advances the new top card starts
    // centred instead of inheriting the last card's off-screen position.
    val offsetX = remember(profile.id) { Animatable(0f) }
    val offsetY = remember(profile.id) { Animatable(0f) }
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The screen size in pixels is handed to the exit animation. A third of the width is the swipe
    // threshold on both axes; for example, about 360 px on a 1080 px-wide screen.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val threshold = screenWidthPx / 3

    // Runs the exit animation in a child coroutine and joins it, so onSwiped fires only after the
    // animation has finished. The deck then advances and this card leaves composition.
    suspend fun exit(direction: SwipeDirection) {
        scope.launch { SwipeCardAnimateExit(direction, offsetY, screenHeightPx, offsetX, screenWidthPx).invoke(this) }.join()
        onSwiped(direction)
    }
    // Starts this card's exit when a button sets a direction. Keying on profile.id as well means a
    // newly shown top card also checks for a pending request.
    LaunchedEffect(profile.id, programmaticSwipe) {
        programmaticSwipe?.let { exit(it) }
    }
    ProfileCard(
        profile,
        Modifier
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .graphicsLayer { rotationZ = offsetX.value / 40f }
            .pointerInput(profile.id) {
                // Drag deltas are added to the offsets as they arrive. On release the card either
                // exits in the chosen direction or animates back on both axes.
                detectDragGestures(
                    onDragEnd = {
                        val direction = when {
                            // The horizontal checks come first. With a 360 px threshold, a release
                            // at x = 400 swipes right even when y is -500.
                            offsetX.value > threshold -> SwipeDirection.RIGHT
                            offsetX.value < -threshold -> SwipeDirection.LEFT
                            // Up needs the card raised past the same width-based threshold while
                            // staying inside it horizontally; for example, x = 100 and y = -400
                            // give UP, while x = -50 and y = -200 snap back.
                            offsetY.value < -threshold && abs(offsetX.value) < threshold -> SwipeDirection.UP
                            else -> null
                        }
                        if (direction != null) scope.launch { exit(direction) }
                        else {
                            // Each axis animates back in its own coroutine, so both move at the
                            // same time.
                            scope.launch(block = SwipeCardSnapBackX(offsetX))
                            scope.launch(block = SwipeCardSnapBackY(offsetY))
                        }
                    },
                    onDrag = { change, drag ->
                        change.consume()
                        scope.launch {
                            // snapTo suspends, which is why every drag event launches a coroutine.
                            // The offsets accumulate so the card follows the finger, and rotationZ
                            // above tilts it by one degree per 40 px of horizontal offset.
                            offsetX.snapTo(offsetX.value + drag.x)
                            offsetY.snapTo(offsetY.value + drag.y)
                        }
                    }
                )
            }
            .clickable(onClick = onOpenDetail)
    )
}

@Composable
private fun ProfileCard(profile: UserProfile, modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(22.dp))
            .background(TalleRaColors.SurfaceMuted)
    ) {
        // The photo fills the card, cropped. A card without photos passes a null model and shows
        // only the muted background.
        AsyncImage(
            model = profile.photos.firstOrNull(),
            contentDescription = "Foto de ${profile.name}",
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        Column(
            Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color(0x99000000)).padding(16.dp)
        ) {
            // Name, then age when it is known, joined by a comma, with a check mark for verified
            // profiles; for example, "Name, 27 ✓".
            Text(
                listOfNotNull(profile.name, profile.age?.toString()).joinToString(", ") + if (profile.verified) " ✓" else "",
                color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold
            )
            // City and rounded distance are each optional and are joined by a dot. The line is
            // skipped when both are missing; for example, 12.6 km shows as "a 13 km".
            listOfNotNull(profile.city, profile.distance?.let { "a ${it.roundToInt()} km" }).takeIf { it.isNotEmpty() }?.let {
                Text(it.joinToString(" · "), color = Color.White)
            }
        }
    }
}

/** Age, distance, who to see, intention and the verified/online toggles; "Aplicar" reloads. */
@Composable
private fun DiscoverFiltersSheet(current: DiscoverFilters, onDismiss: () -> Unit, onApply: (DiscoverFilters) -> Unit) {
    // The sheet edits a local copy started from current, so nothing reaches the tab until Aplicar
    // passes that copy to onApply.
    var filters by remember { mutableStateOf(current) }
    Column(
        Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Filtros", style = MaterialTheme.typography.headlineSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            NumberField("Idade mínima", filters.ageMin, Modifier.weight(1f)) { filters = filters.copy(ageMin = it) }
            NumberField("Idade máxima", filters.ageMax, Modifier.weight(1f)) { filters = filters.copy(ageMax = it) }
        }
        NumberField("Distância máxima (km)", filters.distanceKm) { filters = filters.copy(distanceKm = it) }
        Text("Mostrar", fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A tap toggles its value in the seeking set, so several genders can be chosen.
            // toQuery joins them with commas and sends null when none is picked.
            listOf("FEMALE" to "Mulheres", "MALE" to "Homens", "NON_BINARY" to "Não-binários").forEach { (value, label) ->
                FilterChip(
                    selected = value in filters.seeking,
                    onClick = { filters = filters.copy(seeking = if (value in filters.seeking) filters.seeking - value else filters.seeking + value) },
                    label = { Text(label) }
                )
            }
        }
        Text("Objetivo", fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Goal is single-choice, and toQuery turns ANY into no goal filter at all.
            listOf("ANY" to "Qualquer", "SERIOUS" to "Sério", "CASUAL" to "Casual", "FRIENDSHIP" to "Amizade").forEach { (value, label) ->
                FilterChip(selected = filters.goal == value, onClick = { filters = filters.copy(goal = value) }, label = { Text(label) })
            }
        }
        SwitchRow("Só perfis verificados", filters.onlyVerified) { filters = filters.copy(onlyVerified = it) }
        SwitchRow("Só quem está online", filters.onlyOnline) { filters = filters.copy(onlyOnline = it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("Cancelar") }
            Button(
                onClick = { onApply(filters) },
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                modifier = Modifier.weight(1f)
            ) { Text("Aplicar") }
        }
    }
}

@Composable
private fun NumberField(label: String, value: Int, modifier: Modifier = Modifier, onChange: (Int) -> Unit) {
    // The text is remembered once from the initial value. Each edit keeps at most three digits and
    // reports the number when it parses; for example, typing "4a56 7" leaves "456". An emptied
    // field reports nothing, so the filter keeps its last value.
    var text by remember { mutableStateOf(value.toString()) }
    OutlinedTextField(
        value = text,
        onValueChange = { typed -> text = typed.filter(Char::isDigit).take(3); text.toIntOrNull()?.let(onChange) },
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = modifier.fillMaxWidth()
    )
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // A tap anywhere on the row flips the value, not only a tap on the Switch itself.
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().clickable { onChange(!checked) }) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/**
 * The top card's full profile. Opening it records the visit. It offers report, block, a message
 * before a match, and a comment on the photo through the app's MatchRepository.
 */
@Composable
private fun SwipeDetail(profile: UserProfile, viewModel: DiscoverViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    // The repository comes from a Hilt entry point on the application context, not from the view
    // model. remember keeps a single lookup for as long as the detail stays composed.
    val matchRepository = remember { EntryPointAccessors.fromApplication(context, SwipeDetailEntryPoint::class.java).matchRepository() }
    val dmState by viewModel.dmSendState.collectAsState()
    var message by remember { mutableStateOf("") }
    var comment by remember { mutableStateOf("") }
    var commentInfo by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Runs for each opened profile. It records the visit, resets the send state so an earlier
    // success or error is not shown, and fills the info line with the comment quota when the call
    // succeeds.
    LaunchedEffect(profile.id) {
        viewModel.recordProfileVisit(profile.id)
        viewModel.resetDmSendState()
        matchRepository.getPhotoCommentQuota().onSuccess { commentInfo = "Comentários hoje: ${it.used}/${it.limit}" }
    }
    Column(
        Modifier.fillMaxSize().background(TalleRaColors.backgroundLight).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(listOfNotNull(profile.name, profile.age?.toString()).joinToString(", "), style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
            TextButton(onClick = onClose) { Text("Fechar", color = TalleRaColors.primary) }
        }
        profile.photos.forEach { url ->
            AsyncImage(url, contentDescription = "Foto de ${profile.name}", contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(240.dp).clip(RoundedCornerShape(14.dp)))
        }
        profile.bio?.let { Text(it, color = TalleRaColors.textPrimary) }
        if (profile.interests.isNotEmpty()) Text("Interesses: " + profile.interests.joinToString(", "), color = TalleRaColors.textSecondary)
        profile.relationshipGoal?.let { Text("Procura: $it", color = TalleRaColors.textSecondary) }

        Spacer(Modifier.height(8.dp))
        OutlinedTextField(message, { message = it }, label = { Text("Mensagem para ${profile.name}") }, modifier = Modifier.fillMaxWidth())
        // Sending is disabled for blank text and while a send is in progress. The message is
        // trimmed before it is sent, and the field is not cleared afterwards.
        Button(
            onClick = { viewModel.sendDirectMessage(profile.id, message.trim()) },
            enabled = message.isNotBlank() && dmState != DmSendState.Sending,
            colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
            modifier = Modifier.fillMaxWidth()
        ) { Text("Enviar mensagem") }
        // Covers all four send states; Idle shows nothing.
        when (val state = dmState) {
            DmSendState.Sending -> Text("Enviando…", color = TalleRaColors.textSecondary)
            DmSendState.Success -> Text("Mensagem enviada!", color = TalleRaColors.likeGreen)
            is DmSendState.Error -> Text(state.message, color = TalleRaColors.errorLight)
            DmSendState.Idle -> Unit
        }

        // Commenting appears only when the profile has at least one photo. The photo is identified
        // by the last path segment of its URL; for example, ".../p/abc.jpg" gives "abc.jpg".
        profile.photos.firstOrNull()?.let { photo ->
            OutlinedTextField(comment, { comment = it }, label = { Text("Comentar a foto") }, modifier = Modifier.fillMaxWidth())
            OutlinedButton(
                onClick = {
                    scope.launch {
                        // On success the field is cleared and the quota line becomes a
                        // confirmation. On failure the line shows the error's message, and a null
                        // message hides the line.
                        matchRepository.createPhotoComment(profile.id, photo.substringAfterLast('/'), comment.trim())
                            .onSuccess { comment = ""; commentInfo = "Comentário enviado!" }
                            .onFailure { commentInfo = it.message }
                    }
                },
                enabled = comment.isNotBlank(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Comentar") }
        }
        commentInfo?.let { Text(it, color = TalleRaColors.textSecondary) }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Reporting keeps the detail open, while blocking also closes it.
            OutlinedButton(onClick = { viewModel.reportProfile(profile.id) }, modifier = Modifier.weight(1f)) { Text("Denunciar", color = TalleRaColors.errorLight) }
            OutlinedButton(onClick = { viewModel.blockProfile(profile.id); onClose() }, modifier = Modifier.weight(1f)) { Text("Bloquear", color = TalleRaColors.errorLight) }
        }
    }
}

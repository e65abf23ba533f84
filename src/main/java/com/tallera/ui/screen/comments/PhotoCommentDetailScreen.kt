/*
 * Shows one comment on the user's photo and lets the user answer it. The screen starts loading by
 * commentId, collects the view model's state flow as a Compose State, and passes that State, plus
 * a remembered reply-text holder, to PhotoCommentCard and PhotoCommentReplyPanel. Small classes
 * implementing function types bind the callbacks. They capture the State or MutableState holders,
 * so they read current values when invoked. Errors and reply results come back through
 * LaunchedEffects keyed on those state fields, and each effect clears its field in the view model
 * once handled.
 */
package com.tallera.ui.screen.comments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.tallera.data.model.PhotoComment
import com.tallera.ui.theme.TalleRaColors

/** Opens the comment author's profile (the avatar). */
internal class PhotoCommentOpenAuthorFromAvatar(
    private val onOpenAuthorProfile: (Long) -> Unit,
    private val comment: PhotoComment
) : () -> Unit {
    /**
     * comment.authorId is read at click time, so this handler and the button's produce the same id
     * for the same comment.
     */
    override fun invoke() = onOpenAuthorProfile(comment.authorId)
}

/** Opens the comment author's profile (the "Ver perfil" button). */
internal class PhotoCommentOpenAuthorFromButton(
    private val onOpenAuthorProfile: (Long) -> Unit,
    private val comment: PhotoComment
) : () -> Unit {
    override fun invoke() = onOpenAuthorProfile(comment.authorId)
}

/** The reply field's setter. */
internal class PhotoCommentSetReply(
    private val replyText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Writing the MutableState recomposes every reader of replyText, which here means the text
        // field and the send button's enabled check.
        replyText.value = text
    }
}

/**
 * The reply field's placeholder. A function giving a lambda, not a class: Compose calls a slot's
 * content through its generated lambda form, which a class implementing the type does not have.
 */
internal fun PhotoCommentReplyPlaceholder(state: State<PhotoCommentDetailState>): @Composable () -> Unit = {
    Text(state.value.authorProfile?.name?.let { "Responda $it…" } ?: "Escreva sua resposta…", color = TalleRaColors.textHint)
}

/** Sends the reply, then clears the field. */
internal class PhotoCommentSendReply(
    private val viewModel: PhotoCommentDetailViewModel,
    private val replyText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The text is sent before the field is cleared. The reverse order would send an empty
        // string.
        viewModel.reply(replyText.value)
        replyText.value = ""
    }
}

/**
 * A comment on one of the user's photos: the photo, the comment card with its author, and the reply
 * field. A reply that lands in a chat opens it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoCommentDetailScreen(
    commentId: String,
    onBack: () -> Unit,
    onNavigateToOpenChat: (Long) -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToProfile: (Long) -> Unit,
    viewModel: PhotoCommentDetailViewModel = hiltViewModel()
) {
    // Kept as a State rather than an unwrapped value, so the helper classes that receive it read
    // the latest snapshot.
    val state = viewModel.state.collectAsState()
    // Held with remember, not rememberSaveable, so the draft survives recomposition only while
    // this screen stays in composition.
    val replyText = remember { mutableStateOf("") }
    val snackbar = remember { SnackbarHostState() }

    // Keyed on commentId: the load runs once per id and runs again if the id changes.
    LaunchedEffect(commentId) { viewModel.load(commentId) }
    // showSnackbar suspends until the snackbar is dismissed, and only then is the error cleared.
    // Clearing sets the key to null, which restarts this effect with nothing to show.
    LaunchedEffect(state.value.errorMessage) {
        state.value.errorMessage?.let {
            snackbar.showSnackbar(it)
            viewModel.clearError()
        }
    }
    // With a matchId, the result is cleared before navigating to that chat. Without one, it is
    // cleared only after the snackbar is dismissed, because showSnackbar suspends until then.
    LaunchedEffect(state.value.replyResult) {
        val result = state.value.replyResult ?: return@LaunchedEffect
        val matchId = result.matchId
        if (matchId != null) {
            viewModel.clearReplyResult()
            onNavigateToOpenChat(matchId)
        } else {
            snackbar.showSnackbar("Resposta enviada como mensagem direta")
            viewModel.clearReplyResult()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Comentário na sua foto") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        val comment = state.value.comment
        // With no comment yet, the screen shows a spinner while isLoading is true, otherwise a
        // not-found message with a back button.
        if (comment == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (state.value.isLoading) CircularProgressIndicator(color = TalleRaColors.primary)
                else Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Comentário não encontrado", color = TalleRaColors.textSecondary)
                    TextButton(onClick = onNavigateBack) { Text("Voltar") }
                }
            }
            // Ends the content lambda here so the comment layout below is never composed with a
            // null comment.
            return@Scaffold
        }
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The photo is drawn only when photoUrl is not null. It is cropped to a 260dp-high
            // band with rounded corners.
            state.value.photoUrl?.let {
                AsyncImage(it, contentDescription = "Sua foto", contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(260.dp).clip(RoundedCornerShape(16.dp)))
            }
            Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceWarm), modifier = Modifier.fillMaxWidth()) {
                // A new card object is built on each composition and invoked right away with the
                // Card's ColumnScope, which is this.
                PhotoCommentCard(comment, onNavigateToProfile, state)(this)
            }
            // Only the exact string "NONE" shows the reply panel. Any other replyStatus value
            // shows the already-replied message instead.
            if (comment.replyStatus == "NONE") {
                Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceLight), modifier = Modifier.fillMaxWidth()) {
                    PhotoCommentReplyPanel(state, replyText, viewModel)(this)
                }
            } else {
                Text("Você já respondeu este comentário.", color = TalleRaColors.textSecondary)
                // The button appears only when the comment has a replyMatchId, and it opens that
                // chat directly.
                comment.replyMatchId?.let { matchId ->
                    Button(
                        onClick = { onNavigateToOpenChat(matchId) },
                        colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Abrir conversa") }
                }
            }
        }
    }
}

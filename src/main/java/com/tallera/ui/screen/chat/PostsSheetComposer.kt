/*
 * Builds the posting sheet around one draft string held in postDraftState. The field writes each
 * edit into that state, and the button reads the same state to decide whether it is enabled.
 * Publishing trims the draft, hands it to onCreatePost and empties it, which turns the button off
 * again. Both handlers are remembered, so the same instances survive recomposition.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallera.ui.theme.TalleRaColors

// Sheet content: a draft field plus a button that publishes the draft once it is not blank.
internal fun PostsSheetComposer(
    onCreatePost: (String) -> Unit,
    postDraftState: MutableState<String>
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // maxLines = 4 only limits how many lines are visible; it does not limit how much text can
        // be typed.
        OutlinedTextField(
            value = postDraftState.value,
            onValueChange = remember {
                // Remembered with no keys, so this handler keeps the first postDraftState it
                // received even if a different one is passed later.
                PostsSetDraft(postDraftState)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Escreva uma publicação") },
            maxLines = 4
        )
        // isNotBlank keeps drafts of only spaces or newlines from being published, so "   " leaves
        // the button disabled.
        Button(
            onClick = remember(onCreatePost) {
                // Keyed on onCreatePost, so a new callback gives a new handler; postDraftState is
                // not a key.
                PostsPublishDraft(onCreatePost, postDraftState)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = postDraftState.value.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary)
        ) {
            // The icon is the button's only content, so its description is what accessibility
            // services read.
            Icon(Icons.Default.AddCircle, contentDescription = "Publicar")
        }
    }
}

/** The post draft's setter. */
internal class PostsSetDraft(private val postDraftState: MutableState<String>) : (String) -> Unit {
    /**
     * Stores every edit as typed, with no length limit and no trimming.
     */
    override fun invoke(text: String) { postDraftState.value = text }
}

/** Publishes the draft, then clears it. */
internal class PostsPublishDraft(
    private val onCreatePost: (String) -> Unit,
    private val postDraftState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The trimmed text is sent, so "  olá \n" arrives as "olá"; the state keeps the untrimmed
        // text until the next line.
        onCreatePost(postDraftState.value.trim())
        // Cleared only after onCreatePost returns, so if the callback throws, the draft is kept.
        postDraftState.value = ""
    }
}

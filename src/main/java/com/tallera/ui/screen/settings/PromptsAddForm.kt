package com.tallera.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallera.ui.theme.TalleRaColors

// List item holding the form for adding a new prompt with its answer.
internal fun PromptsAddForm(
    onAdd: (String, String) -> Unit,
    promptText: MutableState<String>,
    answerText: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Card(
        colors = CardDefaults.cardColors(containerColor = TalleRaColors.SurfaceLight),
        content = {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
                content = {
                    Text(
                        text = "Adicionar prompt",
                        fontWeight = FontWeight.Bold,
                    )
                    OutlinedTextField(
                        value = promptText.value,
                        onValueChange = remember { PromptsSetQuestion(promptText) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Pergunta") },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = answerText.value,
                        onValueChange = remember { PromptsSetAnswer(answerText) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Resposta") },
                        supportingText = PromptsAnswerCounter(answerText),
                        minLines = 3,
                    )
                    Button(
                        onClick = remember(onAdd) {
                            // The click handler is remembered with onAdd as its key, so a new
                            // onAdd from the caller rebuilds it; without the key the button would
                            // keep calling the first callback it saw. It receives the two state
                            // holders rather than their current strings, so it reads whatever the
                            // fields hold at click time, not at composition time. The text-field
                            // handlers are remembered without keys because they only capture the
                            // state holders, which are the same objects for the life of this item.
                            PromptsAddPrompt(onAdd, promptText, answerText)
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.Primary),
                        content = { Text("Adicionar") },
                    )
                },
            )
        }
    )
}

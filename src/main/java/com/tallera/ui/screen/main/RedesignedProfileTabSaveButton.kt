/*
 * Renders a full-width 58 dp button as a lazy-list item. While isSaving is true, the button is
 * disabled and shows a small white spinner. On click, it reads every editor state at that moment
 * and calls saveProfile once. A new RedesignedProfileTabSavedToast built from ctx is passed as
 * onSuccess on each click. The button does not reset or write any editor state itself.
 */
package com.tallera.ui.screen.main

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.EditProfileViewModel

// Save button item: sends every edited field to the view model, blank texts and empty lists as null
internal class RedesignedProfileTabSaveButton internal constructor(
    private val isSaving: State<Boolean>,
    private val editVm: EditProfileViewModel,
    private val name: MutableState<String>,
    private val bio: MutableState<String>,
    private val profession: MutableState<String>,
    private val selectedSeeking: MutableState<String>,
    private val selectedHeight: MutableState<Int?>,
    private val selectedWeight: MutableState<Int?>,
    private val selectedEducation: MutableState<String?>,
    private val selectedGoal: MutableState<String>,
    private val city: MutableState<String>,
    private val relationshipStatus: MutableState<String>,
    private val religion: MutableState<String>,
    private val personality: MutableState<String>,
    private val nationality: MutableState<String>,
    private val ethnicity: MutableState<String>,
    private val politics: MutableState<String>,
    private val bodyType: MutableState<String>,
    private val tattoos: MutableState<String>,
    private val partyStyle: MutableState<String>,
    private val favoriteMusic: MutableState<String>,
    private val selectedLanguages: MutableState<Set<String>>,
    private val selectedInterests: MutableState<Set<String>>,
    private val selectedSexuality: MutableState<String>,
    private val ctx: Context
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Most arguments are positional Strings, so their order must match saveProfile's
        // parameters exactly: swapping two still compiles but saves each value under the wrong
        // field. Height and weight go through unchanged, with null meaning unset. Education is
        // already nullable, so ?.ifBlank keeps null and turns blank into null. Examples: bio "   "
        // becomes null, profession "Chef" stays "Chef", languages {} become null and {"pt"}
        // becomes ["pt"]. Only sexuality and onSuccess are passed by name.
        Button(
            onClick = {
                editVm.saveProfile(
                    name.value.ifBlank { null },
                    bio.value.ifBlank { null },
                    profession.value.ifBlank { null },
                    selectedSeeking.value.ifBlank { null },
                    selectedHeight.value,
                    selectedWeight.value,
                    selectedEducation.value?.ifBlank { null },
                    selectedGoal.value.ifBlank { null },
                    city.value.ifBlank { null },
                    relationshipStatus.value.ifBlank { null },
                    religion.value.ifBlank { null },
                    personality.value.ifBlank { null },
                    nationality.value.ifBlank { null },
                    ethnicity.value.ifBlank { null },
                    politics.value.ifBlank { null },
                    bodyType.value.ifBlank { null },
                    tattoos.value.ifBlank { null },
                    partyStyle.value.ifBlank { null },
                    favoriteMusic.value.ifBlank { null },
                    selectedLanguages.value.toList().ifEmpty { null },
                    selectedInterests.value.toList().ifEmpty { null },
                    sexuality = selectedSexuality.value.ifBlank { null },
                    onSuccess = RedesignedProfileTabSavedToast(ctx)
                )
            },
            modifier = Modifier.fillMaxWidth().height(58.dp),
            enabled = !isSaving.value,
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.Primary)
        ) {
            // The content switches between a 20 dp spinner and the label. The fixed 58 dp height
            // keeps the button the same size in both states.
            if (isSaving.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(
                    "Salvar perfil",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}

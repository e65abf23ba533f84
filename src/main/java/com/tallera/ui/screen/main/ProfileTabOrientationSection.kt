/*
 * Renders the profile's gender and sexual orientation block as a composable function object that
 * takes a ColumnScope. Gender is read from the profile State and shown read-only. Orientation is a
 * wrapping set of FilterChips built from key/label pairs. Each chip writes its key into
 * selectedSexualityState through ProfileTabSelectSexuality. The chips read that state during
 * composition, so a tap recomposes the block and moves the selection to the tapped chip.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.UserProfile
import com.tallera.ui.theme.TalleRaColors

import java.util.Locale

// Profile section content: locked gender row followed by sexual orientation chips.
internal class ProfileTabOrientationSection(
    private val profileState: State<UserProfile?>,
    private val sexualities: List<Pair<String, String>>,
    private val selectedSexualityState: MutableState<String?>
) : @Composable (ColumnScope) -> Unit {
    /**
     * FlowRow belongs to the experimental layout API, so calling it needs this opt-in.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // A null profile, a null gender or a blank one hides the whole gender row.
            val gender = profileState.value?.gender?.takeIf { it.isNotBlank() }
            if (gender != null) {
                // Locale.ROOT keeps the upper-casing independent of the device language, so "male"
                // always becomes "MALE". Only three codes are translated; any other, for example
                // "MALE_TRANS", is shown as stored.
                val label = when (gender.uppercase(Locale.ROOT)) {
                    "MALE" -> "Homem"
                    "FEMALE" -> "Mulher"
                    "NON_BINARY" -> "N\u00e3o-bin\u00e1rio"
                    else -> gender
                }
                // SpaceBetween puts the caption at the left edge and the value with its lock at
                // the right. The row has no click action, so gender cannot be changed here.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(TalleRaColors.backgroundLight)
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = "G\u00eanero",
                        color = TalleRaColors.textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Text(
                            text = label,
                            color = TalleRaColors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // The lock is decorative, so it has no content description; the caption
                        // and value text describe the row.
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = TalleRaColors.textHint,
                        )
                    }
                }
            }
            Text(
                text = "Orienta\u00e7\u00e3o sexual",
                color = TalleRaColors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Chips wrap onto a new line when they do not fit, with 8 dp between chips and 4 dp
            // between lines.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                content = {
                    for ((value, label) in sexualities) {
                        // The check compares stored keys, not labels: with state "GAY", only the
                        // chip whose key is "GAY" is on. A null state, or a key missing from
                        // sexualities, leaves every chip off.
                        val selected = selectedSexualityState.value == value
                        FilterChip(
                            selected = selected,
                            onClick = remember(value) {
                                // One handler per key is kept across recomposition. It always
                                // assigns its key, so tapping the selected chip again keeps it
                                // selected, and the choice cannot be cleared here.
                                ProfileTabSelectSexuality(value, selectedSexualityState)
                            },
                            label = ProfileTabSexualityLabel(label),
                            shape = RoundedCornerShape(50),
                        )
                    }
                },
            )
        }
    }
}

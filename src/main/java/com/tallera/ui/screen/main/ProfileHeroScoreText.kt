/*
 * Renders an integer score as its decimal digits in white 10sp black-weight text, so 87 shows "87"
 * and -3 shows "-3". The 5dp by 2dp padding keeps the label compact.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ProfileHeroScoreText(score: Int) {
    Text(
        text = score.toString(),
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Black
    )
}

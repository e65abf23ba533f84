/*
 * Builds the app's Material 3 theme and applies it to a block of UI. TalleRaTheme chooses between
 * two color schemes using a flag and passes that scheme to MaterialTheme. Every screen inside
 * content gets the same typography and corner shapes, whichever mode is chosen. Colors come from
 * TalleRaColors, except for two dark-mode literals.
 */
package com.tallera.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only background and surface get dark-specific values here. The other roles reuse the light-mode
 * entries of TalleRaColors, and roles not listed keep the darkColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary            = TalleRaColors.primary,
    onPrimary          = TalleRaColors.onPrimaryLight,
    secondary          = TalleRaColors.accent,
    background         = Color(0xFF101113),
    surface            = Color(0xFF24262A),
    error              = TalleRaColors.errorLight,
)


/**
 * Primary, onPrimary, secondary and error match the dark scheme, so switching modes only changes
 * background and surface among the roles set here.
 */
private val LightColorScheme = lightColorScheme(
    primary            = TalleRaColors.primary,
    onPrimary          = TalleRaColors.onPrimaryLight,
    secondary          = TalleRaColors.accent,
    background         = TalleRaColors.backgroundLight,
    surface            = TalleRaColors.surfaceLight,
    error              = TalleRaColors.errorLight,
)


/**
 * Most styles fix a text color from TalleRaColors, and that color stays the same in dark mode
 * unless a caller overrides it. labelLarge sets no color, so button text takes the content color
 * of its container. Roles not listed keep Material defaults.
 */
private val TalleRaTypography = Typography(
    // 제목 타이포그래피
    displaySmall = TextStyle(
        fontSize   = 34.sp,
        fontWeight = FontWeight.Black,
        lineHeight = 40.sp,
        letterSpacing = 0.sp,
        color      = TalleRaColors.textPrimary
    ),
    headlineMedium = TextStyle(
        fontSize   = 26.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 32.sp,
        letterSpacing = 0.sp,
        color      = TalleRaColors.textPrimary
    ),
    headlineSmall = TextStyle(
        fontSize   = 22.sp,
        fontWeight = FontWeight.ExtraBold,
        lineHeight = 28.sp,
        letterSpacing = 0.sp,
        color      = TalleRaColors.textPrimary
    ),
    titleLarge = TextStyle(
        fontSize   = 21.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 27.sp,
        color      = TalleRaColors.textPrimary
    ),
    titleMedium = TextStyle(
        fontSize   = 17.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 23.sp,
        color      = TalleRaColors.textPrimary
    ),
    titleSmall = TextStyle(
        fontSize   = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 19.sp,
        color      = TalleRaColors.textPrimary
    ),
    // 내용 타이포그래피
    bodyLarge = TextStyle(
        fontSize   = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 23.sp,
        color      = TalleRaColors.textPrimary
    ),
    bodyMedium = TextStyle(
        fontSize   = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp,
        color      = TalleRaColors.textSecondary
    ),
    bodySmall = TextStyle(
        fontSize   = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 16.sp,
        color      = TalleRaColors.textSecondary
    ),
    // 라벨 타이포그래피: 레이블과 버튼
    labelLarge = TextStyle(
        fontSize   = 15.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 20.sp,
        letterSpacing = 0.3.sp
    ),
    labelMedium = TextStyle(
        fontSize   = 12.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp,
        letterSpacing = 0.4.sp,
        color      = TalleRaColors.textSecondary
    )
)


/**
 * Radii run 10, 14, 22, 30 and 38 dp. After the first step each size is 8 dp rounder than the one
 * below it.
 */
private val TalleRaShapes = Shapes(
    // 둥근 모서리
    extraSmall = RoundedCornerShape(10.dp),
    small      = RoundedCornerShape(14.dp),
    medium     = RoundedCornerShape(22.dp),
    large      = RoundedCornerShape(30.dp),
    extraLarge = RoundedCornerShape(38.dp)
)

/**
 * darkTheme defaults to false and is not read from the system here, so dark mode appears only when
 * a caller passes true.
 */
@Composable
fun TalleRaTheme(
    darkTheme: Boolean = false, // 라이트 모드 기본값
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    
    // Shapes and typography are the same objects in both modes; only colorScheme depends on
    // darkTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes      = TalleRaShapes,
        typography  = TalleRaTypography,
        content     = content
    )
}

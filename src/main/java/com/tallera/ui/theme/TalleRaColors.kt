/*
 * Holds the app's colour palette as one object of Compose Color constants, plus Brush getters that
 * blend the brand colours into gradients. Some compatibility constants are assigned from other
 * constants, such as Accent from GradientEnd and Green from LikeGreen. The lower-case aliases read
 * the upper-case constants through getters, so editing one base constant changes every name that
 * points to it. Each gradient is a getter, so every read builds a new Brush from the current
 * constants instead of reusing a cached one. Gradients whose end offset uses
 * Float.POSITIVE_INFINITY stretch across the full width, or the full width and height, of the area
 * they are drawn in.
 */
package com.tallera.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object TalleRaColors {

    // === Brand gradient (메인 비주얼 아이덴티티) ===
    val GradientStart = Color(0xFFFD267A)
    /**
     * Within this object, GradientMid is used only by the three-stop gradients,
     * brandGradientVertical and heroGradient. The two-stop brand gradients go straight from
     * GradientStart to GradientEnd.
     */
    val GradientMid = Color(0xFFFF3B6F)
    /**
     * GradientEnd also backs Accent and, through Accent, the accent alias, so changing it
     * recolours accented elements as well as the gradients.
     */
    val GradientEnd = Color(0xFFFF6036)
    val Primary = Color(0xFFFF2358)

    // === 시맨틱 컬러 (의미 고정) ===
    val LikeGreen = Color(0xFF167952)
    val LikeGreenLight = Color(0xFF2BB372)
    /**
     * NopeRed is returned by both the nopeRed and dislike aliases, so the two names can't be given
     * different colours without splitting them here.
     */
    val NopeRed = Color(0xFFD5092C)
    val SuperLikeBlue = Color(0xFF0063E3)
    val SuperLikeBlueLt = Color(0xFF3D8BFF)
    val BoostPurple = Color(0xFF9F00FE)
    val BoostPurpleLt = Color(0xFFC16BFF)
    val RewindAmber = Color(0xFFB94401)

    // === 텍스트 ===
    val TextPrimary = Color(0xFF21262E)
    val TextSecondary = Color(0xFF7D8496)
    val TextHint = Color(0xFF979EAF)
    val TextOnBrand = Color(0xFFFFFFFF)

    // === 표면 ===
    val BackgroundLight = Color(0xFFFFFFFF)
    val SurfaceLight = Color(0xFFFFFFFF)
    val SurfaceWarm = Color(0xFFFFF7F4)
    val SurfaceMuted = Color(0xFFEFF1F5)
    val CardSurface = Color(0xFFFFFFFF)
    val InputSurface = Color(0xFFF3F4F7)

    // === 보더/구분선 ===
    val BottomBarBg = Color(0xFFFFFFFF)
    val BottomBarBorder = Color(0xFFE7E9EE)
    val Divider = Color(0xFFE4E6EC)

    // === 상태 ===
    val SuccessBg = Color(0xFFE3F7EC)
    val SuccessFg = Color(0xFF0F6E46)
    val WarningBg = Color(0xFFFFF4E0)
    val WarningFg = Color(0xFF8A5200)
    val ErrorBg = Color(0xFFFFE8EC)
    val ErrorFg = Color(0xFFB00020)

    // === 호환성 별칭 ===
    val PrimaryDark = Color(0xFFEB0052)
    val PrimaryLight = Color(0xFFFFE0EC)
    val Accent = GradientEnd
    val OnPrimaryLight = Color(0xFFFFFFFF)
    /**
     * ErrorLight has the same literal as NopeRed but is a separate constant, so changing NopeRed
     * leaves ErrorLight as it is.
     */
    val ErrorLight = Color(0xFFD5092C)
    val Gold = Color(0xFF896707)
    /**
     * Green is LikeGreen itself, not LikeGreenLight.
     */
    val Green = LikeGreen

    // Lower-case names that the screens read; each is the constant above (renamed on the JVM,
    // where both getters would be getX).
    @get:JvmName("primaryAlias") val primary get() = Primary
    /**
     * accent resolves in two hops: to Accent, then to GradientEnd.
     */
    @get:JvmName("accentAlias") val accent get() = Accent
    @get:JvmName("gradientStartAlias") val gradientStart get() = GradientStart
    @get:JvmName("gradientEndAlias") val gradientEnd get() = GradientEnd
    @get:JvmName("likeGreenAlias") val likeGreen get() = LikeGreen
    @get:JvmName("nopeRedAlias") val nopeRed get() = NopeRed
    @get:JvmName("dislikeAlias") val dislike get() = NopeRed
    @get:JvmName("superLikeBlueAlias") val superLikeBlue get() = SuperLikeBlue
    @get:JvmName("rewindAmberAlias") val rewindAmber get() = RewindAmber
    @get:JvmName("textPrimaryAlias") val textPrimary get() = TextPrimary
    @get:JvmName("textSecondaryAlias") val textSecondary get() = TextSecondary
    @get:JvmName("textHintAlias") val textHint get() = TextHint
    /**
     * appBackgroundGradient uses BackgroundLight as its last stop, so changing BackgroundLight
     * also changes the bottom of that gradient.
     */
    @get:JvmName("backgroundLightAlias") val backgroundLight get() = BackgroundLight
    @get:JvmName("surfaceLightAlias") val surfaceLight get() = SurfaceLight
    @get:JvmName("surfaceWarmAlias") val surfaceWarm get() = SurfaceWarm
    @get:JvmName("surfaceMutedAlias") val surfaceMuted get() = SurfaceMuted
    @get:JvmName("onPrimaryLightAlias") val onPrimaryLight get() = OnPrimaryLight
    @get:JvmName("errorLightAlias") val errorLight get() = ErrorLight
    /**
     * error returns the status foreground ErrorFg, not ErrorLight, which errorLight returns; the
     * two constants hold different values.
     */
    @get:JvmName("errorAlias") val error get() = ErrorFg
    @get:JvmName("warningFgAlias") val warningFg get() = WarningFg

    // === 그라디언트 헬퍼 ===

    /** 메인 브랜드 그라디언트 (CTA 버튼, 로고) */
    val brandGradient: Brush
        get() = Brush.linearGradient(
            colors = listOf(GradientStart, GradientEnd),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )

    /** 3색 브랜드 그라디언트 */
    val brandGradientVertical: Brush
        get() = Brush.linearGradient(
            colors = listOf(GradientStart, GradientMid, GradientEnd),
        )

    /** 대각선 그라디언트 */
    val brandGradientDiagonal: Brush
        get() = Brush.linearGradient(
            colors = listOf(GradientStart, GradientEnd),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
        )

    /** 앱 배경 subtle gradient */
    val appBackgroundGradient: Brush
        get() = Brush.verticalGradient(
            listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF), BackgroundLight)
        )

    /** 피처 카드/히어로 그라디언트 */
    val heroGradient: Brush
        get() = Brush.verticalGradient(
            listOf(
                GradientStart,
                GradientMid,
                GradientEnd,
            )
        )

    /** 램프 글로우 */
    val heroGlowGradient: Brush
        get() = Brush.radialGradient(
            listOf(
                Color.White.copy(alpha = 0.42f),
                Color.White.copy(alpha = 0f),
            )
        )

    /** 글래스 디바이더 그라디언트 */
    val glassGradient: Brush
        get() = Brush.verticalGradient(
            listOf(
                Color.White.copy(alpha = 0.96f),
                Color.White.copy(alpha = 0.88f),
            )
        )

    /** 골드 그라디언트 (프리미엄) */
    val premiumGoldGradient: Brush
        get() = Brush.linearGradient(
            colors = listOf(
                Color(0xFFFFD76B),
                Color(0xFFFFB000),
                Color(0xFFE08A00),
            ),
            start = Offset.Zero,
            end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
        )
}

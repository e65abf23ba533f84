package com.tallera.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Values rise strictly from none to hero, so each named level casts a deeper shadow than the one
 * before it.
 */
object TalleRaElevation {
    val none: Dp = 0.dp
    val subtle: Dp = 2.dp     // 미세한 그림자
    val raised: Dp = 6.dp     // 카드
    val floating: Dp = 12.dp  // 플로팅 요소
    val modal: Dp = 18.dp     // 모달
    val hero: Dp = 24.dp      // 히어로 카드
}

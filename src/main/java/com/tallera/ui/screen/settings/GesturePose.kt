package com.tallera.ui.screen.settings

// ============================================================
// 모션 인식 테스트 화면
// ============================================================

internal data class GesturePose(val emoji: String, val label: String)

package com.tallera.ui.screen.payment

// ============================================================
// 결제 화면 컴포넌트들
// ============================================================

/**
 * 이용권 기간 모델
 */
internal data class BillingPeriodUi(
    val key: String,
    val label: String,
    val subtitle: String
)

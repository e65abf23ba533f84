package com.tallera.data.model

/**
 * A premium plan as payment/plans lists it. slug, code and name are tried in that order when the
 * plan is matched to a user's active plan (see slugOrCodeNormalized).
 */
data class PlanInfo(
    val id: Long? = null,
    val name: String? = null,
    val slug: String? = null,
    val code: String? = null,
    val price: Double? = null,
    val badgeText: String? = null,
    val features: List<PlanFeatureInfo> = emptyList()
)

/**
 * One feature of a plan. Every parameter has a default, as PlanFeatureInfoDeserializer builds it
 * from partial JSON.
 */
data class PlanFeatureInfo(
    val id: Long? = null,
    val planFeatureId: Long? = null,
    val key: String = "",
    val featureKey: String? = null,
    val name: String = "",
    val description: String? = null,
    val type: String = "boolean",
    val category: String? = null,
    val enabled: Boolean = false,
    val value: String? = null,
    val displayLabel: String? = null,
    val displayDescription: String? = null,
    val sortOrder: Int = 0
)

/*
 * Derives a user's plan tier from their profile and checks plan features against a list of plans.
 * activePlanSlug reduces the profile to ouro, prata, bronze or free, and both feature lookups
 * compare that slug with each PlanInfo normalized the same way. Features match by key or
 * featureKey, ignoring case.
 */
package com.tallera.data.model

import java.util.Locale

fun UserProfile?.isPremiumActive(): Boolean = this?.premium?.active == true

fun UserProfile?.activePlanSlug(): String {
    if (this == null || !this.isPremiumActive()) return "free"
    // A blank premium.plan falls back to premiumPlan, so an empty plan with premiumPlan "silver"
    // yields "prata".
    return normalizePlanSlug(this.premium?.plan?.ifBlank { this.premiumPlan } ?: this.premiumPlan)
}

fun UserProfile?.displayPlanName(): String {
    if (!isPremiumActive()) return "FREE"
    return this?.premium?.plan ?: "FREE"
}

fun UserProfile?.hasPlanFeature(plans: List<PlanInfo>, featureKey: String): Boolean {
    val activeSlug = activePlanSlug()
    if (activeSlug == "free") return false
    val activePlan = plans.firstOrNull { it.slugOrCodeNormalized() == activeSlug } ?: return false
    return activePlan.features.any { it.matchesFeature(featureKey) && it.enabled }
}

fun UserProfile?.numericPlanFeature(plans: List<PlanInfo>, featureKey: String, defaultValue: Int = 0): Int {
    val activePlan = plans.firstOrNull { it.slugOrCodeNormalized() == activePlanSlug() } ?: return defaultValue
    return activePlan.features.firstOrNull { it.matchesFeature(featureKey) }?.value?.toIntOrNull() ?: defaultValue
}

fun PlanInfo.slugOrCodeNormalized(): String = normalizePlanSlug(slug ?: code ?: name)

fun PlanFeatureInfo.matchesFeature(featureKey: String): Boolean =
    key.equals(featureKey, ignoreCase = true) ||
            (this.featureKey?.equals(featureKey, ignoreCase = true) == true)

private fun normalizePlanSlug(value: String?): String {
    if (value.isNullOrBlank()) return "free"
    // Matching ignores case and surrounding spaces; names outside these lists, such as "basic",
    // become "free".
    return when (value.trim().lowercase(Locale.ROOT)) {
        "gold", "ouro", "diamond" -> "ouro"
        "silver", "prata", "platinum" -> "prata"
        "bronze" -> "bronze"
        else -> "free"
    }
}

package com.tallera.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PremiumAccessTest {

    /**
     * A null plan gives a profile with no premium status. premiumPlan defaults to "FREE", which is
     * what displayPlanName falls back to.
     */
    private fun user(plan: String?, active: Boolean, premiumPlan: String = "FREE") = UserProfile(
        id = 1, name = "Ana", age = 25, gender = "FEMALE", seeking = "MALE", bio = null, profession = null,
        height = null, weight = null, education = null, relationshipGoal = null, verified = false,
        premiumPlan = premiumPlan, coins = 0, photos = emptyList(), interests = emptyList(), distance = null,
        premium = plan?.let { PremiumStatus(it, null, active) }
    )

    /**
     * "ouro" is matched by slug and the free plan by code. Their features use key or featureKey,
     * so lookups must accept either field.
     */
    private val plans = listOf(
        PlanInfo(name = "Ouro", slug = "ouro", features = listOf(
            PlanFeatureInfo(key = "travel_mode", enabled = true),
            PlanFeatureInfo(key = "daily_likes", value = "100"),
            PlanFeatureInfo(key = "see_likes", enabled = false)
        )),
        PlanInfo(name = "Free", code = "free", features = listOf(PlanFeatureInfo(featureKey = "DAILY_LIKES", value = "20")))
    )

    @Test
    fun planAliasesFeaturesAndTheFreeFallback() {
        // "Gold" and "diamond" are aliases of the "ouro" plan
        assertTrue(user("Gold", active = true).hasPlanFeature(plans, "TRAVEL_MODE"))
        assertTrue(user("diamond", active = true).hasPlanFeature(plans, "travel_mode"))
        // a disabled feature, an inactive plan, or no profile at all gives no access
        assertFalse(user("ouro", active = true).hasPlanFeature(plans, "see_likes"))
        assertFalse(user("ouro", active = false).hasPlanFeature(plans, "travel_mode"))
        // hasPlanFeature is callable on a null profile and then gives no access.
        assertFalse(null.hasPlanFeature(plans, "travel_mode"))
        // a blank plan name falls back to premiumPlan
        assertEquals("ouro", user(" ", active = true, premiumPlan = "gold").activePlanSlug())
        // A plan name that matches no alias resolves to "free".
        assertEquals("free", user("unknown", active = true).activePlanSlug())

        // numeric features: the free plan still matches by its code, featureKey is compared without case
        assertEquals(100, user("ouro", active = true).numericPlanFeature(plans, "daily_likes"))
        // With no premium status the free plan's daily_likes applies: 20.
        assertEquals(20, user(null, active = false).numericPlanFeature(plans, "daily_likes"))
        // travel_mode carries no numeric value, so the given default 7 is returned.
        assertEquals(7, user("ouro", active = true).numericPlanFeature(plans, "travel_mode", defaultValue = 7))
        // An inactive plan shows premiumPlan, here the default "FREE".
        assertEquals("FREE", user("Gold", active = false).displayPlanName())
    }
}

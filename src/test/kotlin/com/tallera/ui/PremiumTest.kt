/*
 * Checks the Premium screens. A paid plan opens a checkout link and stays pending until a payment
 * webhook approves it, the free plan cancels the active one, and a paid boost moves its buyer to
 * the top of another account's deck. openSettings creates and signs in the user through the shared
 * helper and keeps the returned id in me. The webhook is posted over REST with restCall, and plans
 * and transactions are read through TestBackend.state.
 */
package com.tallera.ui

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.gson.JsonParser
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.await
import com.tallera.newAccount
import com.tallera.openSettings
import com.tallera.payPlan
import com.tallera.restCall
import com.tallera.shows
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PremiumTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L

    private fun openSettings(setUp: (Long) -> Unit = {}) {
        // setUp receives the new user's id; me holds the id returned by the helper.
        me = compose.openSettings("premium", setUp)
    }

    private fun openHistory() {
        compose.tap("Histórico de transações")
        // The history has loaded once the Prata plan appears.
        compose.waitForText("Plano Prata")
    }

    @Test
    fun aPaidPlanOpensTheCheckoutAndStaysPendingUntilTheProviderPaysIt() {
        openSettings()
        compose.tap("Premium")
        // the plans from the stand-in, with their features
        compose.waitForText("Curtidas por dia: 20")
        // Pages the plan carousel to the next plan, whose features include seeing who liked you.
        compose.tap("›")
        compose.waitForText("Ver quem curtiu você")
        compose.tap("Upgrade")
        compose.tap("Mensal")
        compose.tap("Ir para o pagamento")
        compose.await { TestBackend.state { social.transactions.any { it.userId == me } } }
        compose.waitForIdle()
        // The checkout opens in a browser, read from the activity's next started intent.
        val browser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val transaction = TestBackend.state { social.transactions.single { it.userId == me } }
        // The checkout URL is the base URL with /api/ replaced by /checkout/, followed by the
        // transaction id. For example, ".../api/" with id 42 becomes ".../checkout/42".
        assertEquals(TestBackend.baseUrl.replace("/api/", "/checkout/") + transaction.id, browser.dataString)
        // Until the webhook arrives, the user has no active plan.
        assertNull(TestBackend.state { activePlan(me) })

        compose.tapIcon("Voltar")
        openHistory()
        compose.waitForText("Pendente")

        // the payment provider's notification, which only a test sends here
        restCall(me, "POST", "payment/webhook/mercadopago", """{"transactionId":"${transaction.id}","status":"approved"}""")
        compose.tapIcon("Voltar")
        openHistory()
        // After approval the same transaction reads Pago, and Premium shows an active Prata
        // subscription.
        compose.waitForText("Pago")
        compose.tapIcon("Voltar")
        compose.tapIcon("Voltar")
        compose.tapIcon("Premium")
        compose.waitForText("Assinatura ativa")
        compose.waitForText("Plano Prata")
    }

    @Test
    fun theFreePlanActivatesOnTheStandIn() {
        openSettings { payPlan(it, "OURO") }
        assertTrue(TestBackend.state { activePlan(me) } != null)
        compose.tap("Premium")
        // the free plan's button (its price reads "Grátis" too)
        compose.waitForText("Curtidas por dia")
        // Both the price and the button read Grátis; hasClickAction picks the button.
        compose.onNode(hasText("Grátis") and hasClickAction()).performClick()
        // Choosing the free plan removes the active plan, and the feature list disappears.
        compose.await { TestBackend.state { activePlan(me) } == null }
        compose.await { !compose.shows("Curtidas por dia") }
    }

    @Test
    fun aBoughtBoostPutsItsBuyerFirstInAnotherDeckOnceTheProviderPaysIt() {
        openSettings()
        val other = newAccount("Bia").first
        // The id of the first profile in the other account's discover deck.
        fun firstInDeck() = JsonParser.parseString(restCall(other, "GET", "matches/discover")).asJsonArray[0].asJsonObject.get("id").asLong
        compose.tap("Premium")
        // the boost card closes the plans' list, below the plan pager, once its config has loaded
        val buy = hasText("Comprar boost · R$ 9,90")
        val plansList = hasScrollToIndexAction() and hasAnyDescendant(hasText("O que o", substring = true))
        // The plans list is found by a descendant's text, and scrolling is retried because the
        // boost card appears only after its config loads.
        compose.await { runCatching { compose.onNode(plansList).performScrollToNode(buy) }.isSuccess }
        compose.onNode(buy).performClick()
        compose.await { TestBackend.state { social.transactions.any { it.userId == me && it.type == "BOOST" } } }
        val transaction = TestBackend.state { social.transactions.single { it.userId == me } }
        // Before payment, the buyer is not first in the other deck.
        assertTrue(firstInDeck() != me)

        restCall(me, "POST", "payment/webhook/mercadopago", """{"transactionId":"${transaction.id}","status":"approved"}""")
        // Approving the BOOST transaction puts the buyer at the top of the deck.
        assertEquals(me, firstInDeck())
    }
}

/*
 * Tests the Explore tab: searching groups, creating one with a handle check, and joining and
 * leaving the seeded "Café & Conversa". openExplore creates a fresh account, signs in, opens
 * Explorar and waits for that group to be listed. It returns the new user's id for the backend
 * checks. Each outcome is checked on screen and in the group store read through TestBackend.state.
 */
package com.tallera.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.newGroup
import com.tallera.shows
import com.tallera.signIn
import com.tallera.await
import com.tallera.tap
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ExploreTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * Re-read on each access, matched by handle, so membership checks see the latest state.
     */
    private val cafe get() = TestBackend.state { groups.groups.values.first { it.handle == "cafe_conversa" } }

    private fun openExplore(): Long {
        val (me, email) = newAccount("Duda", "explore")
        compose.signIn(email)
        compose.tap("Explorar")
        compose.waitForText("Café & Conversa")
        return me
    }

    @Test
    fun searchNarrowsTheGroupsAndShowsWhenNoneMatch() {
        val rafael = TestBackend.state { accounts.values.first { it.email == "rafael@tallera.local" }.id }
        // The group is created for Rafael before sign-in, so it is already listed when Explore
        // opens.
        newGroup("Trilhas SP", rafael)
        openExplore()
        compose.onNodeWithText("Buscar comunidades").performTextInput("trilhas")
        compose.await(5_000) { compose.shows("Trilhas SP") && !compose.shows("Café & Conversa") }
        // The search field is found by its current text and replaced, so the query becomes "xyzzy"
        // rather than "trilhasxyzzy".
        compose.onNode(hasSetTextAction() and hasText("trilhas")).performTextReplacement("xyzzy")
        compose.waitForText("Nenhuma comunidade encontrada")
    }

    @Test
    fun createAGroupAndATakenHandleIsReported() {
        val me = openExplore()
        compose.tap("Criar grupo")
        compose.onNodeWithText("Nome").performTextInput("Leitores")
        // The handle of the seeded group must be reported as taken while typing, before anything
        // is submitted.
        compose.onNodeWithText("@handle").performTextInput("cafe_conversa")
        compose.waitForText("@cafe_conversa já está em uso")

        // A numeric suffix from nanoTime keeps the handle apart from the seeded one and usually
        // from earlier runs.
        val handle = "leitores_" + System.nanoTime() % 100000
        compose.onNode(hasSetTextAction() and hasText("cafe_conversa")).performTextReplacement(handle)
        compose.waitForText("@$handle disponível")
        compose.onNodeWithText("Descrição").performTextInput("Clube do livro")
        compose.tap("Criar")
        compose.await(5_000) { TestBackend.state { groups.groups.values.any { it.handle == handle } } }
        TestBackend.state {
            val g = groups.groups.values.single { it.handle == handle }
            assertEquals("Leitores", g.name)
            // The creator is stored as the owner.
            assertEquals(me, g.ownerId)
            assertEquals("Clube do livro", g.description)
        }
        // the new group opens
        compose.await(10_000) { compose.shows("Leitores") && compose.shows("1 membros") }
    }

    @Test
    fun joiningMakesAMemberWhoseGroupProfileListsMembersAndLeaving() {
        val me = openExplore()
        compose.tap("Café & Conversa")
        // Tapping a group the user is not in joins it, and the test waits until the backend lists
        // them as a member.
        compose.await(5_000) { TestBackend.state { me in cafe.members } }
        // the chat opens; its title opens the group's profile
        compose.waitForText("Oi gente!")
        // The same label now belongs to the chat title, which opens the group's profile.
        compose.tap("Café & Conversa")
        compose.waitForText("@cafe_conversa")
        compose.waitForText("Beatriz")
        compose.tap("Sair da comunidade")
        compose.await(5_000) { TestBackend.state { me !in cafe.members } }
        compose.waitForText("Entrar na comunidade")
    }
}

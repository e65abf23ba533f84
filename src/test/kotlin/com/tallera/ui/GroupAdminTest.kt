/*
 * Exercises the group admin sheet as seen by the group's owner: renaming, the pin switch, banned
 * words, the limit sliders, member roles and bans, join requests, invites with their log, and
 * deleting the group. openAdmin must run first. It creates the owner and Bia and a group holding
 * both, with an optional configure block applied, then signs in and opens the sheet from the group
 * menu, setting the fields the tests read. inSheet limits text lookups to nodes inside a dialog,
 * so matches on the screen behind the sheet are ignored. Backend checks read group through
 * TestBackend.state.
 */
package com.tallera.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.await
import com.tallera.newAccount
import com.tallera.newGroup
import com.tallera.openGroupFromExplore
import com.tallera.restCall
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.GroupState
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The admin sheet, used by the group's owner. */
@RunWith(AppTestRunner::class)
class GroupAdminTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L
    private var bia = 0L
    private lateinit var group: GroupState.Group
    private lateinit var name: String

    /**
     * Reads the stored group's permissions afresh on every call.
     */
    private fun perms() = TestBackend.state { group.permissions }

    /** A new user who owns a group with Bia in it, in its admin sheet. */
    private fun openAdmin(configure: GroupState.Group.() -> Unit = {}) {
        val (user, email) = newAccount("Duda", "admin")
        me = user
        bia = newAccount("Bia").first
        // A numeric suffix makes the group name differ between runs, so it can be found in Explore
        // by exact text.
        name = "Bloco ${System.nanoTime() % 100000}"
        // configure is passed through to newGroup, as the join-request test does to set
        // requiresApproval.
        group = newGroup(name, me, bia, configure = configure)
        compose.signIn(email)
        compose.openGroupFromExplore(name)
        compose.tapIcon("Menu do grupo")
        compose.tap("Administração")
        compose.waitForText("Editar comunidade")
    }

    private fun inSheet(text: String): androidx.compose.ui.test.SemanticsNodeInteraction {
        val matcher = hasText(text) and hasAnyAncestor(isDialog())
        // Waits until exactly one node in the dialog matches, so an ambiguous label times out
        // instead of picking one.
        compose.await { compose.onAllNodes(matcher).fetchSemanticsNodes().size == 1 }
        // performScrollTo throws when the node has no scrollable ancestor. runCatching drops that
        // case and the node is still returned.
        return compose.onNode(matcher).also { runCatching { it.performScrollTo() } }
    }

    @Test
    fun renamingTheGroupStoresItAndTheTitleShowsIt() {
        openAdmin()
        compose.tap("Editar")
        // The name field is found by the group's current name.
        compose.onNode(hasSetTextAction() and hasText(name)).performTextReplacement("Bloco Novo")
        compose.tap("Salvar dados da comunidade")
        compose.await { TestBackend.state { group.name } == "Bloco Novo" }
        inSheet("Fechar").performClick()
        compose.waitForText("Bloco Novo")
    }

    @Test
    fun permissionsBannedWordsAndLimitsAreStored() {
        openAdmin()
        compose.await { compose.shows("Fixar mensagens") }
        // Each change copies the settings that the sheet shows, so each waits until the sheet shows the last one.
        val switchesOn = isOn() and hasAnyAncestor(isDialog())
        // The count of switches that are on is taken before the tap. Afterwards it must be one
        // more, for example 2 before and 3 after.
        val on = compose.onAllNodes(switchesOn).fetchSemanticsNodes().size
        inSheet("Fixar mensagens").performClick()
        compose.await { perms().membersCanPinMessages && compose.onAllNodes(switchesOn).fetchSemanticsNodes().size == on + 1 }
        inSheet("Nova palavra").performTextInput("spam")
        inSheet("Adicionar").performClick()
        compose.await { perms().bannedWords == listOf("spam") && compose.shows("spam ✕") }

        inSheet("Anti-Spam").performClick()
        val sliders = SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)
        // Opening Anti-Spam must reveal four sliders, found by their SetProgress action. The
        // indices below rely on their order.
        compose.await { compose.onAllNodes(sliders).fetchSemanticsNodes().size == 4 }
        // Sets a slider's value directly through SetProgress, then waits for both the stored field
        // and the label showing the new number.
        fun slide(index: Int, value: Float, label: String, stored: () -> Boolean) {
            compose.onAllNodes(sliders)[index].performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
            compose.await { stored() && compose.shows(label) }
        }
        slide(0, 10f, "Máx. mensagens por minuto: 10") { perms().maxMessagesPerMinute == 10 }
        slide(1, 3f, "Máx. mensagens consecutivas: 3") { perms().maxConsecutiveMessages == 3 }
        slide(2, 25f, "Máx. membros: 25") { perms().maxMembers == 25 }
        slide(3, 4f, "Máx. administradores: 4") { perms().maxAdmins == 4 }
        // The earlier banned word and pin permission are still stored after the four slider saves.
        assertEquals(listOf("spam"), perms().bannedWords)
        assertTrue(perms().membersCanPinMessages)
    }

    @Test
    fun moderatorThenRemovedAndABannedMemberCantRejoinUntilUnbanned() {
        openAdmin()
        // Matches a dialog node whose text is exactly "Bia" and that has no text containing "Oi",
        // so a node carrying her message text is skipped.
        fun openBia() = compose.onNode(hasText("Bia") and hasAnyAncestor(isDialog()) and !hasText("Oi", substring = true)).also { runCatching { it.performScrollTo() } }.performClick()
        compose.await { compose.onAllNodes(hasText("Bia") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        openBia()
        compose.tap("Tornar moderador")
        // members maps a user id to a role string.
        compose.await { TestBackend.state { group.members[bia] } == "MODERATOR" }
        compose.await { compose.shows("Moderador") }
        openBia()
        compose.tap("Remover moderador")
        compose.await { TestBackend.state { group.members[bia] } == "MEMBER" }

        openBia()
        compose.tap("Banir")
        // A ban both removes Bia from members and adds her to bans.
        compose.await { TestBackend.state { bia in group.bans && bia !in group.members } }
        // The call failing counts as the refusal. Any exception from restCall satisfies isFailure.
        assertTrue(runCatching { restCall(bia, "POST", "explore/groups/${group.id}/join") }.isFailure)
        inSheet("Desbanir").performClick()
        compose.await { TestBackend.state { bia !in group.bans } }
        // After the unban the same call must go through and make Bia a member again.
        restCall(bia, "POST", "explore/groups/${group.id}/join")
        assertTrue(TestBackend.state { bia in group.members })
    }

    @Test
    fun aJoinRequestIsApprovedAndInvitesAreCreatedRevokedAndLogged() {
        val caio = newAccount("Caio").first
        // Caio exists before the group, and approval is required, so his join becomes a pending
        // request.
        openAdmin { requiresApproval = true }
        restCall(caio, "POST", "explore/groups/${group.id}/join")
        // the sheet loaded its requests before Caio asked: it shows them when opened again
        inSheet("Fechar").performClick()
        compose.tapIcon("Menu do grupo")
        compose.tap("Administração")
        // A "1" in the sheet is taken as the pending request count.
        compose.await { compose.onAllNodes(hasText("1") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        inSheet("Pedidos para entrar").performClick()
        inSheet("Aprovar").performClick()
        compose.await { TestBackend.state { caio in group.members } }

        inSheet("Criar convite").performClick()
        compose.await { TestBackend.state { group.invites.size } == 1 }
        val token = TestBackend.state { group.invites.single().token }
        inSheet("Convites (1)").performClick()
        // The invite's token must be shown as "Código <token>".
        compose.waitForText("Código $token")
        inSheet("Revogar").performClick()
        compose.await { TestBackend.state { group.invites.single().revoked } }
        compose.await { !compose.shows("Código $token") }
        // The log must show all three actions by name.
        compose.await { listOf("APPROVE_REQUEST", "CREATE_INVITE", "REVOKE_INVITE").all { compose.shows(it) } }
    }

    @Test
    fun deletingTheGroupClosesItsChatBackToExplore() {
        openAdmin()
        inSheet("Excluir comunidade").performClick()
        // The confirmation button of the delete dialog.
        compose.tap("Excluir")
        compose.await { TestBackend.state { group.id !in groups.groups } }
        // Back on Explore, shown by "Criar grupo", with the deleted group's name gone.
        compose.await { compose.shows("Criar grupo") && !compose.shows(name) }
    }
}

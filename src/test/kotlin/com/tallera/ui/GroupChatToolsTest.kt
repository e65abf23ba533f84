/*
 * Drives the group chat's tools through the Compose test rule and checks the backend state each
 * action leaves. Every test starts with openGroupChat, which creates two accounts and a new group,
 * signs in and opens the group. It also sets the me, bia and group fields that the other helpers
 * read, so it must run first. The helpers send and menu wrap the composer and the group menu.
 * Stored state is read inside TestBackend.state blocks and polled with await, because the app
 * writes to the backend asynchronously.
 */
package com.tallera.ui

import android.content.ClipboardManager
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.newAccount
import com.tallera.newGroup
import com.tallera.openGroupFromExplore
import com.tallera.restCall
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.BackendStub
import com.tallera.stub.GroupState
import com.tallera.stub.placeholderPng
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.waitForText
import com.tallera.await
import java.awt.Color
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The group chat's menu and sheets: search, polls, saved and scheduled messages, multi-select, mute, leave, posts. */
@RunWith(AppTestRunner::class)
class GroupChatToolsTest {
    /**
     * The RuleChain puts FreshAppRule outside this rule, so its setup runs before the activity
     * launches and its teardown runs after the activity closes.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    /**
     * Ids of the signed-in user and the other member; they stay zero until openGroupChat assigns
     * them.
     */
    private var me = 0L
    private var bia = 0L
    private lateinit var group: GroupState.Group

    /**
     * toList copies the messages inside the state block, so callers can read the list after the
     * block returns.
     */
    private fun messages() = TestBackend.state { group.messages.toList() }
    /**
     * Returns null until a message with exactly this content is stored; if the same text was sent
     * twice, the first one wins.
     */
    private fun stored(text: String) = messages().firstOrNull { it.content == text }

    /** A new user in a group with Bia (its owner unless [member]), in its chat, opened from Explorar. */
    private fun openGroupChat(member: Boolean = false) {
        val (user, email) = newAccount("Duda", "tools")
        me = user
        bia = newAccount("Bia").first
        // The nanoTime suffix makes it unlikely that two runs create groups with the same name, so
        // Explorar finds this group.
        val name = "Sarau ${System.nanoTime() % 100000}"
        // newGroup takes the owner before the member, so member = true makes the other account the
        // owner and the user a plain member.
        group = if (member) newGroup(name, bia, me) else newGroup(name, me, bia)
        compose.signIn(email)
        compose.openGroupFromExplore(name)
    }

    private fun send(text: String) {
        compose.onNodeWithText("Mensagem").performTextInput(text)
        compose.tapIcon("Enviar")
        // Waiting on the stored message before the screen means a bubble that only exists locally
        // cannot pass the check.
        compose.await { stored(text) != null }
        compose.waitForText(text)
    }

    private fun menu(item: String) {
        compose.tapIcon("Menu do grupo")
        compose.tap(item)
    }

    @Test
    fun searchFindsAMessageAndATypeChipNarrowsIt() {
        openGroupChat()
        send("Fotos da praia de ontem")
        // Stores a PNG upload and has the other member post it as an IMAGE message over REST. The
        // search for "praia" then has one text hit and one image hit.
        val photo = TestBackend.state { store(BackendStub.Upload(placeholderPng(Color.ORANGE), "praia.png", "image/png")) }
        restCall(bia, "POST", "explore/groups/${group.id}/messages", """{"content":"praia ao vivo","messageType":"IMAGE","mediaUrl":"$photo"}""")
        menu("Buscar")
        compose.onNodeWithText("Buscar mensagens ou #hashtag").performTextInput("praia")
        compose.waitUntil(5_000) { compose.shows("Fotos da praia de ontem") && compose.shows("praia ao vivo") }
        // The type chip must leave only the image message in the results.
        compose.tap("\uD83D\uDCF7 Fotos")
        compose.waitUntil(5_000) { compose.shows("praia ao vivo") && !compose.shows("Fotos da praia de ontem") }
    }

    @Test
    fun aPollWithThreeOptionsIsStoredAndAVoteCounts() {
        openGroupChat()
        menu("Criar enquete")
        compose.onNodeWithText("Pergunta").performTextInput("Qual ritmo?")
        compose.onNodeWithText("Opção 1").performTextInput("Samba")
        compose.onNodeWithText("Opção 2").performTextInput("Choro")
        compose.tap("Adicionar opção")
        compose.onNodeWithText("Opção 3").performTextInput("Forró")
        compose.tap("Criar enquete")
        // The await comes before single, because single throws while no poll is stored, and also
        // if more than one is.
        compose.await { messages().any { it.messageType == "POLL" } }
        val poll = messages().single { it.messageType == "POLL" }
        assertEquals(listOf("Samba", "Choro", "Forró"), poll.pollOptions)
        compose.waitForText("Choro · 0")
        compose.tap("Choro · 0")
        // Votes are keyed by option index as a string: "1" is the second option, Choro, and its
        // voter list must hold only the user.
        compose.await { messages().single { it.id == poll.id }.pollVotes.orEmpty()["1"] == listOf(me) }
        // Once the user has voted, the label gains a marker and its count goes from 0 to 1.
        compose.waitForText("Choro • · 1")
    }

    @Test
    fun savedAndScheduledMessages() {
        openGroupChat()
        // The group from newGroup already holds this message from the other account; the !! fails
        // the test if it does not.
        val hers = stored("Oi, sou Bia")!!
        compose.tap("Oi, sou Bia")
        compose.tap("Salvar")
        compose.await { TestBackend.state { group.saved[me].orEmpty().containsKey(hers.id) } }
        menu("Mensagens salvas")
        // The saved list labels a message by the first 8 characters of its id.
        compose.waitForText("Msg #${hers.id!!.take(8)}")
        compose.tapIcon("Remover")
        compose.await { TestBackend.state { group.saved[me].orEmpty().isEmpty() } }
        compose.waitForText("Nenhuma mensagem salva")
        compose.tap("Fechar")

        compose.onNodeWithText("Mensagem").performTextInput("Ensaio amanhã")
        compose.tapIcon("Agendar mensagem")
        compose.tap("Agendar")
        compose.await { TestBackend.state { group.scheduled.any { it.content == "Ensaio amanhã" } } }
        // scheduledAt is stored as ISO local date-time text; single also fails if more than one
        // message is scheduled.
        val at = LocalDateTime.parse(TestBackend.state { group.scheduled.single().scheduledAt!! })
        // Keeping the sheet's default time should schedule the message about an hour ahead. The 50
        // to 70 minute window allows for slow test runs.
        assertTrue(at.isAfter(LocalDateTime.now().plusMinutes(50)) && at.isBefore(LocalDateTime.now().plusMinutes(70)))
        menu("Mensagens agendadas")
        // Rebuilds the label the screen shows: T becomes a space and the text is cut to 16
        // characters. For example, "…T14:30:00" becomes "… 14:30".
        compose.waitForText("Agendada para: ${at.toString().replace('T', ' ').take(16)}")
        compose.tapIcon("Apagar agendada")
        compose.await { TestBackend.state { group.scheduled.isEmpty() } }
        compose.waitForText("Nenhuma mensagem agendada")
    }

    @Test
    fun multiSelectCopiesAndDeletesTheSelectedMessages() {
        openGroupChat()
        send("primeira")
        send("segunda")
        // Selection starts from a tap on the first message and the Selecionar action, then a tap
        // on the second message. Each count check confirms the selection grew.
        fun selectBoth() {
            compose.tap("primeira")
            compose.tap("Selecionar")
            compose.waitForText("1 selecionadas")
            compose.tap("segunda")
            compose.waitForText("2 selecionadas")
        }
        selectBoth()
        compose.tapIcon("Copiar selecionadas")
        val clipboard = compose.activity.getSystemService(ClipboardManager::class.java)
        // The clipboard lines are compared as a set, so their order does not matter; each line is
        // the sender's name, a colon and the text.
        compose.await { clipboard!!.primaryClip?.getItemAt(0)?.text?.toString()?.lines()?.toSet() == setOf("Duda: primeira", "Duda: segunda") }

        selectBoth()
        compose.tapIcon("Apagar selecionadas")
        // Deletion is soft: both messages stay stored and each gets a deletedAt value.
        compose.await { listOf("primeira", "segunda").all { stored(it)?.deletedAt != null } }
    }

    @Test
    fun muteForADayThenLeave() {
        openGroupChat(member = true)
        compose.tapIcon("Silenciar notificações")
        compose.tap("Por 1 dia")
        // LocalDateTime.MIN makes the comparison fail until a mute is stored; a one-day mute must
        // end more than 23 hours from now.
        compose.await { TestBackend.state { (group.mutedBy[me] ?: LocalDateTime.MIN) > LocalDateTime.now().plusHours(23) } }
        compose.await { compose.onAllNodes(hasContentDescription("Notificações silenciadas")).fetchSemanticsNodes().isNotEmpty() }

        menu("Sair do grupo")
        // Leaving removes the user's id from the group's members and brings back a screen that
        // offers Criar grupo.
        compose.await { TestBackend.state { me !in group.members } }
        compose.waitForText("Criar grupo")
    }

    @Test
    fun aPostIsPublishedAndCommented() {
        openGroupChat()
        menu("Publicações")
        compose.onNodeWithText("Escreva uma publicação").performTextInput("Sarau sexta às 20h")
        compose.tapIcon("Publicar")
        compose.await { TestBackend.state { group.posts.any { it.content == "Sarau sexta às 20h" } } }
        compose.waitForText("Sarau sexta às 20h")
        compose.onNodeWithText("Comentar").performTextInput("Estarei lá")
        compose.tap("Enviar")
        // single requires the new post to be the group's only post; the comment must carry the
        // user as its author.
        compose.await { TestBackend.state { group.posts.single().comments.any { it.content == "Estarei lá" && it.authorId == me } } }
        compose.waitForText("Duda: Estarei lá")
    }
}

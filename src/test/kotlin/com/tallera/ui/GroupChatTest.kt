/*
 * Tests the group chat for the owner and one other member, Bia: sending, the live arrival and
 * deletion of her messages, message actions, and sending a gallery photo. openGroupChat must run
 * first. It creates both accounts and a group holding them, signs in, opens the chat from Explore,
 * and sets me, bia and group. Messages are read back from group.messages through TestBackend.state
 * and matched by content. Bia's actions go through restCall on the group endpoints, while the
 * user's go through taps on text and icons.
 */
package com.tallera.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.answerPicker
import com.tallera.newAccount
import com.tallera.newGroup
import com.tallera.openGroupFromExplore
import com.tallera.restCall
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.GroupState
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.testPhoto
import com.tallera.waitForText
import com.tallera.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class GroupChatTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L
    private var bia = 0L
    private lateinit var group: GroupState.Group

    /**
     * Copies the list inside the state block so it can be used after it.
     */
    private fun messages() = TestBackend.state { group.messages.toList() }
    /**
     * Matches on exact content and returns the first match, or null if there is none.
     */
    private fun stored(text: String) = messages().firstOrNull { it.content == text }

    /** A new user who owns a group with Bia in it, signed in and in its chat, opened from Explorar. */
    private fun openGroupChat() {
        val (user, email) = newAccount("Duda", "group")
        me = user
        bia = newAccount("Bia").first
        val name = "Roda de Samba ${System.nanoTime() % 100000}"
        // The group is expected to already hold Bia's "Oi, sou Bia", since the reply test reads it
        // without sending it.
        group = newGroup(name, me, bia)
        compose.signIn(email)
        compose.openGroupFromExplore(name)
    }

    private fun send(text: String) {
        compose.onNodeWithText("Mensagem").performTextInput(text)
        compose.tapIcon("Enviar")
        compose.await(10_000) { stored(text) != null }
    }

    @Test
    fun aMessageIsStoredAndShowsAndAnEmptyOneIsNotSent() {
        openGroupChat()
        send("Olá, roda!")
        compose.waitForText("Olá, roda!")
        assertEquals(me, stored("Olá, roda!")!!.senderId)
        // Counted after the first send. The whitespace-only attempt must leave the count
        // unchanged.
        val count = messages().size
        compose.onNodeWithText("Mensagem").performTextInput("  ")
        compose.tapIcon("Enviar")
        Thread.sleep(300)
        assertEquals(count, messages().size)
    }

    @Test
    fun anotherMembersMessageArrivesLiveAndItsDeleteRemovesIt() {
        openGroupChat()
        restCall(bia, "POST", "explore/groups/${group.id}/messages", """{"content":"Chegou pelo socket"}""")
        compose.waitForText("Chegou pelo socket")
        val id = stored("Chegou pelo socket")!!.id
        // Bia deletes her own message over REST. The chat must then swap its text for "Mensagem
        // apagada".
        restCall(bia, "DELETE", "explore/groups/${group.id}/messages/$id")
        compose.await(5_000) { !compose.shows("Chegou pelo socket") }
        compose.waitForText("Mensagem apagada")
    }

    @Test
    fun replyReactionEditPinAndDeleteReachTheStandIn() {
        openGroupChat()
        val hers = stored("Oi, sou Bia")!!
        compose.tap("Oi, sou Bia")
        compose.tap("Responder")
        compose.waitForText("Respondendo a Bia")
        send("Bem-vinda!")
        assertEquals(hers.id, stored("Bem-vinda!")!!.replyToId)

        compose.tap("Oi, sou Bia")
        compose.onNodeWithText("❤️").performClick()
        // Reactions map an emoji to the ids of the users who reacted, and here must be exactly
        // [me].
        compose.await(5_000) { messages().first { it.id == hers.id }.reactions.orEmpty()["❤️"] == listOf(me) }

        compose.tap("Oi, sou Bia")
        compose.tap("Fixar")
        // Pinning sets pinnedAt in the store, and the pin mark must show on screen.
        compose.await(5_000) { messages().first { it.id == hers.id }.pinnedAt != null }
        compose.waitForText("📌")

        val mine = stored("Bem-vinda!")!!.id
        compose.tap("Bem-vinda!")
        compose.tap("Editar")
        compose.onNode(hasSetTextAction() and hasText("Bem-vinda!")).performTextReplacement("Bem-vinda, Bia!")
        compose.tap("Salvar")
        compose.await(5_000) { messages().first { it.id == mine }.content == "Bem-vinda, Bia!" }

        compose.waitForText("Bem-vinda, Bia!")
        compose.tap("Bem-vinda, Bia!")
        compose.tap("Apagar")
        // Here deletion asks for confirmation, so "Apagar" is tapped twice: once for the menu item
        // and once for the dialog button.
        compose.waitForText("Apagar mensagem?")
        compose.tap("Apagar")
        compose.await(5_000) { messages().first { it.id == mine }.deletedAt != null }
    }

    @Test
    fun aPhotoFromTheGalleryIsUploadedAndSentAsAnImage() {
        openGroupChat()
        compose.tapIcon("Fotos da galeria")
        // Answers the gallery picker with a test image named praia.png.
        compose.answerPicker(testPhoto("praia.png"))
        compose.waitForText("Enviar foto")
        compose.onNodeWithText("Adicionar legenda (opcional)").performTextInput("Na praia")
        compose.tap("Enviar")
        compose.await(10_000) { stored("Na praia") != null }
        val image = stored("Na praia")!!
        // A photo with a caption is stored as one IMAGE message, with the caption as its content.
        assertEquals("IMAGE", image.messageType)
        assertNotNull(image.mediaUrl)
        // The message's mediaUrl must end with the key of an upload the backend holds, which ties
        // the message to the uploaded file.
        assertTrue(TestBackend.state { uploads.keys.any { image.mediaUrl!!.endsWith(it) } })
        compose.await(5_000) { compose.onAllNodes(hasContentDescription("Imagem")).fetchSemanticsNodes().isNotEmpty() }
    }
}

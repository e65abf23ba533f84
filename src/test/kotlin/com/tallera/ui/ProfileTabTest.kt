/*
 * Exercises the signed-in user's own Perfil tab. It covers saving text fields, uploading a gallery
 * photo, making it main and deleting the old one, and the Premium gate on Passaporte.
 * openProfileTab registers a new account and writes one image into the backend as the account's
 * only photo, marked main. It then signs in and waits until the tab shows that main photo. Results
 * are read back from the backend through stored and photos rather than from the screen.
 */
package com.tallera.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.tallera.AppTestRunner
import com.tallera.FreshAppRule
import com.tallera.MainActivity
import com.tallera.TestBackend
import com.tallera.answerPicker
import com.tallera.await
import com.tallera.data.model.PhotoInfo
import com.tallera.newAccount
import com.tallera.settle
import com.tallera.shows
import com.tallera.signIn
import com.tallera.stub.BackendStub
import com.tallera.stub.placeholderPng
import com.tallera.tap
import com.tallera.tapIcon
import com.tallera.testPhoto
import com.tallera.waitForText
import java.awt.Color
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ProfileTabTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    private var me = 0L
    /**
     * Reads the profile from the backend on each call, so an await condition sees the latest save.
     * getValue throws if me has no profile.
     */
    private fun stored() = TestBackend.state { users.getValue(me) }
    /**
     * toList copies the list inside the state block, so callers hold a snapshot that later server
     * changes leave alone. A user with no entry gives an empty list.
     */
    private fun photos() = TestBackend.state { photos[me].orEmpty().toList() }

    /** A new user with one (main) photo on the stand-in, on the Perfil tab. */
    private fun openProfileTab() {
        val (user, email) = newAccount("Duda", "ptab")
        me = user
        TestBackend.state {
            // store keeps the bytes under a generated name and returns the URL they are served
            // from, so the app can load the image like any uploaded photo.
            val url = store(BackendStub.Upload(placeholderPng(Color.BLUE), "duda.png", "image/png"))
            // The photo is added directly to the state with isMain true, so the tab opens with
            // exactly one main photo. getValue throws if the account has no photo list.
            photos.getValue(me) += PhotoInfo(nextId(), url, true)
        }
        compose.signIn(email)
        compose.tap("Perfil")
        compose.waitForText("Duda")
        // The name can show before the photos, so this waits for the main photo's node as well.
        compose.await { compose.onAllNodes(hasContentDescription("Foto principal")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The node that [matcher] finds, once the tab's list has scrolled it into view. */
    private fun scrollTo(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // onNode requires exactly one scrollable list with a scroll-to-index action. It then
        // scrolls until a node matching matcher is composed.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(matcher)
        return compose.onNode(matcher)
    }

    /**
     * hasText matches a field's label or its current content. That is why "Duda" picks out the
     * name field that holds the stored name.
     */
    private fun field(label: String) = scrollTo(hasSetTextAction() and hasText(label))

    @Test
    fun bioAndProfessionAreSavedAndAnEmptyNameKeepsTheStoredOne() {
        openProfileTab()
        field("Bio").performTextReplacement("Amo samba e café")
        field("Profissão").performTextReplacement("Designer")
        // Clearing the name is not expected to blank it on the server: the stored name must stay
        // "Duda".
        field("Duda").performTextReplacement("")
        scrollTo(hasText("Salvar perfil")).performClick()
        compose.await { stored().bio == "Amo samba e café" && stored().profession == "Designer" }
        assertEquals("Duda", stored().name)
    }

    @Test
    fun aGalleryPhotoIsUploadedMadeMainAndDeleted() {
        openProfileTab()
        val first = photos().single().id
        compose.onAllNodesWithContentDescription("Adicionar foto").onFirst().performClick()
        compose.tap("Galeria")
        compose.answerPicker(testPhoto("praia.png"))
        compose.await { photos().size == 2 }
        // single requires exactly one photo whose id differs from the original. That proves the
        // upload added one photo and replaced none.
        val added = photos().single { it.id != first }
        assertEquals(false, added.isMain)

        // While the first photo is main, only the new one is listed as a gallery photo, so the
        // tapIcon below has a single target.
        compose.await { compose.onAllNodes(hasContentDescription("Foto da galeria")).fetchSemanticsNodes().size == 1 }
        compose.tapIcon("Foto da galeria")
        compose.tap("Definir como principal")
        // single { it.isMain } only succeeds once exactly one photo is main, so the original must
        // also have lost its flag.
        compose.await { photos().single { it.isMain }.id == added.id }

        // the tab reloads its photos: the first one is in the gallery now
        compose.settle()
        // After the swap, the only gallery photo is the original, so this deletes it and leaves
        // just the added photo.
        compose.tapIcon("Foto da galeria")
        compose.tap("Excluir foto")
        compose.await { photos().map { it.id } == listOf(added.id) }
    }

    @Test
    fun aFreeAccountTappingPassportGetsThePremiumModal() {
        openProfileTab()
        // scrollTo brings the Passaporte entry into view before the click, in case the list has it
        // off screen.
        scrollTo(hasText("Passaporte")).performClick()
        compose.waitForText("Passaporte é Premium")
        compose.tap("Agora não")
        compose.await { !compose.shows("Passaporte é Premium") }
    }
}

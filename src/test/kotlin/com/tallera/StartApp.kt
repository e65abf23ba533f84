package com.tallera

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app from its launcher activity against the backend
 * stand-in, prints the text on the screen and saves a screenshot to target/screenshots/start.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * FreshAppRule wraps the compose rule, so stored session data is cleared before the activity
     * launches.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule()).around(compose)

    @Test
    fun startShowsLogin() {
        // The login screen appears only after startup settles, so the test waits rather than
        // asserting at once.
        compose.waitForText("Entrar com Google")
        compose.onNodeWithText("E-mail").assertExists()
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            // Empty editable fields are skipped so that blank inputs add no separators.
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotEmpty()) texts += it.text }
            node.children.forEach(::collect)
        }
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("Screen text: " + texts.joinToString(" | "))

        screenshot("start")
    }

    /** A user signed in sees the Discover tab: its deck and its swipe buttons, each with its word. */
    @Test
    fun discoverTab() {
        compose.signIn(newAccount("Duda", "start").second)
        compose.waitForText("Camila")
        screenshot("discover")
    }

    private fun screenshot(name: String) {
        // The test idles first so the screenshot shows a settled frame, not one caught
        // mid-recomposition.
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates the folders when they are
        // missing.
        val file = File("target/screenshots/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}

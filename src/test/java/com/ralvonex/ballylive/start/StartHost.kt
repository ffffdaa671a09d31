package com.ralvonex.ballylive.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.ralvonex.ballylive.testing.AppOnTv
import com.ralvonex.ballylive.testing.AppOnTvTest
import com.ralvonex.ballylive.testing.MainLooperClock.runFor
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The host of the README's start command: Robolectric starts the app as the system would, TvApp
 * (from the manifest) and then MainActivity from a launcher intent, with the real Hilt graph and
 * the backend stand-in on 127.0.0.1. It then replays D-pad keys one by one, lets the clock run
 * after each, and saves a PNG of the screen and prints the texts and content descriptions on it.
 * Keys go to the topmost window (a dialog over the activity gets them, as on a device).
 *
 * Settings (system properties):
 * - `start.keys`: the steps, comma-separated: UP, DOWN, LEFT, RIGHT, CENTER (or ENTER), BACK, any
 *   other KEYCODE_ name, WAIT / WAIT:<ms> to let the clock run without a key, TYPE:<digits> to
 *   type digits on the login keypad by D-pad moves, CODE to type the one-time code that the
 *   sign-in stand-in sent last (its text message), or HOLD:<key>:<ms> to hold a key down;
 * - `start.stepMs` (default 1500): clock time run after each step;
 * - `start.initialMs` (default 5000): clock time run after the start, before the first picture;
 * - `start.out` (default target/start): where the PNGs go.
 *
 * After each step, an overlay page that the SDK loaded plays its part (`AppOnTv.runOverlayPage`).
 *
 * Its name matches none of surefire's test patterns, so only `-Dtest=StartHost` runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHost : AppOnTvTest() {
    private class Step(val label: String, val keyCode: Int?, val runMs: Long, val digits: String? = null, val holdMs: Long = 0)

    private val stepMs = System.getProperty("start.stepMs", "1500").toLong()
    private val out = File(System.getProperty("start.out", "target/start"))

    @Test
    fun start() {
        out.mkdirs()
        val steps = parseSteps(System.getProperty("start.keys", ""))
        val controller = AppOnTv.launch(System.getProperty("start.initialMs", "5000").toLong())
        report(0, "start")

        steps.forEachIndexed { index, step ->
            when {
                step.keyCode != null && step.holdMs > 0 -> AppOnTv.hold(step.keyCode, step.holdMs, step.runMs)
                step.keyCode != null -> AppOnTv.press(step.keyCode, step.runMs)
                step.digits != null -> {
                    AppOnTv.typeOnKeypad(step.digits.ifEmpty { AppOnTv.lastSignInCode() })
                    runFor(step.runMs, sliceMs = 16)
                }
                else -> runFor(step.runMs, sliceMs = 16)
            }
            // The overlay vendor's page, which the WebView does not run here, plays its part.
            AppOnTv.runOverlayPage()
            report(index + 1, step.label)
        }

        if (!controller.get().isFinishing) controller.pause().stop().destroy()
    }

    private fun parseSteps(spec: String): List<Step> =
        spec.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { raw ->
            val name = raw.uppercase()
            when {
                name == "WAIT" -> Step("WAIT", null, stepMs)
                name.startsWith("WAIT:") -> Step(name, null, name.removePrefix("WAIT:").toLong())
                name.startsWith("TYPE:") -> Step(name, null, stepMs, digits = name.removePrefix("TYPE:"))
                name == "CODE" -> Step(name, null, stepMs, digits = "")
                name.startsWith("HOLD:") -> {
                    val (key, ms) = name.removePrefix("HOLD:").split(':')
                    Step(name, keyCode(key, raw), stepMs, holdMs = ms.toLong())
                }
                else -> Step(name.removePrefix("KEYCODE_").removePrefix("DPAD_"), keyCode(name, raw), stepMs)
            }
        }

    private fun keyCode(name: String, raw: String): Int {
        val bare = name.removePrefix("KEYCODE_").removePrefix("DPAD_")
        val keyName = when (bare) {
            "UP", "DOWN", "LEFT", "RIGHT", "CENTER" -> "KEYCODE_DPAD_$bare"
            else -> "KEYCODE_$bare"
        }
        val code = KeyEvent.keyCodeFromString(keyName)
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key: $raw" }
        return code
    }

    private fun report(index: Int, label: String) {
        val file = File(out, "%02d-%s.png".format(index, label.replace(Regex("[^A-Za-z0-9]+"), "_")))
        val roots = AppOnTv.windows()
        val screen = roots.first()
        if (screen.width > 0 && screen.height > 0) {
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Windows smaller than the screen are drawn centred, where a dialog sits.
            roots.forEach { root ->
                canvas.save()
                canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
                root.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("== step $index: $label  (${file.path})")
        roots.forEach { printScreen(it) }
        // The overlay page draws nothing here: what the app told it stands for it.
        AppOnTv.overlayPageMessages.forEach { println("  (to the overlay page: $it)") }
        AppOnTv.overlayPageMessages.clear()
    }

    /** Texts and content descriptions of classic views and of Compose's merged semantics. */
    private fun printScreen(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) {
            printNode(view.semanticsOwner.rootSemanticsNode, 1)
        } else {
            val text = (view as? TextView)?.text?.toString().orEmpty()
            val description = view.contentDescription?.toString().orEmpty()
            if (text.isNotEmpty() || description.isNotEmpty()) println(line(1, text, description, view.isFocused))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printScreen(view.getChildAt(i))
    }

    private fun printNode(node: SemanticsNode, depth: Int) {
        val config = node.config
        val text = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()
        val description = config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ").orEmpty()
        val focused = config.getOrNull(SemanticsProperties.Focused) == true
        val shown = text.isNotEmpty() || description.isNotEmpty() || focused
        if (shown) println(line(depth, text, description, focused))
        node.children.forEach { printNode(it, if (shown) depth + 1 else depth) }
    }

    private fun line(depth: Int, text: String, description: String, focused: Boolean): String = buildString {
        append("  ".repeat(depth))
        if (focused) append("[focused] ")
        if (text.isNotEmpty()) append('"').append(text).append('"')
        if (description.isNotEmpty()) {
            if (text.isNotEmpty()) append(' ')
            append("(desc: ").append(description).append(')')
        }
    }
}

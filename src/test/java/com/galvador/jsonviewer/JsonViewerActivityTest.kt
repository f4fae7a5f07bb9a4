/*
 * Drives the JSON viewer screen under Robolectric through its option bar, dialogs and editor. Each
 * test seeds the shared Constants fields before building the activity, because the viewer takes
 * its text, file name and path from them, then lets the loading delay pass. Options are reached
 * through `pick`, which scrolls the option list until a row with the given label is bound, and the
 * click helpers idle the main looper briefly so posted work, toasts and dialog dismissal settle
 * before asserting. Dialogs come from Robolectric's latest-dialog trackers, and launched
 * activities come from the shadow's started-activity queue.
 */
package com.galvador.jsonviewer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.activities.JsonViewerActivity
import com.galvador.jsonviewer.fragments.FontSizeBottomSheetDialog
import com.galvador.jsonviewer.fragments.ThemeDialog
import com.galvador.jsonviewer.utils.AppPreference
import com.galvador.jsonviewer.utils.Constants
import com.garvaro.ui.editorkit.theme.EditorTheme
import com.garvaro.ui.language.base.model.Suggestion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * With the Robolectric runner, the main looper only runs posted or delayed work when a test idles
 * it, which is why the helpers below advance it explicitly.
 */
@RunWith(RobolectricTestRunner::class)
class JsonViewerActivityTest {
    private val json = "{\n  \"name\": \"ab\",\n  \"names\": [\"ab\", \"abc\", \"ab\"]\n}"
    /**
     * This is a getter, so each access reads the application Robolectric created for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Moves the main looper's clock forward by `ms` and runs everything that falls due in that
     * span.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the viewer as MainActivity does and lets the 800 ms loading delay pass. */
    private fun open(fromUrl: Boolean = false): JsonViewerActivity {
        // The file name produces the "data.json" save title, and the path is what sharing sends
        // for a viewer that was not opened from a URL.
        Constants.strFileName = "data"
        Constants.xmlSourceCode = json
        Constants.xmlFilePath = "content://docs/data.json"
        // With `isJsonFromUrl` true there is no file behind the text, so Save asks for a name and
        // Share sends the text itself.
        val intent = Intent(app, JsonViewerActivity::class.java).putExtra("isJsonFromUrl", fromUrl)
        // `visible()` attaches the window, so views are laid out and can take focus and clicks.
        val a = Robolectric.buildActivity(JsonViewerActivity::class.java, intent).setup().visible().get()
        // Waiting 1000 ms clears the delay; the first test shows the text still empty at 500 ms
        // and loaded at 1000 ms.
        idleFor(1000)
        return a
    }

    /** Clicks the option bar's row labelled [label]. */
    private fun JsonViewerActivity.pick(label: String) {
        // RecyclerView binds holders only for rows on screen, so each position is scrolled to and
        // laid out before its holder can be read.
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        // `firstNotNullOf` throws NoSuchElementException when no row carries the label.
        val row = (0 until rv.adapter!!.itemCount).firstNotNullOf { p ->
            rv.scrollToPosition(p)
            idleFor(50)
            rv.findViewHolderForAdapterPosition(p)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.tvTableOptionName).text == label }
        }
        // The 50 ms idle afterwards runs whatever the click posted.
        row.performClick()
        idleFor(50)
    }

    /**
     * `TextView.textSize` reports pixels, so expected sizes are converted from sp using the test
     * display's metrics.
     */
    private fun px(sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, app.resources.displayMetrics)
    private fun JsonViewerActivity.text() = editor.text.toString()
    private fun Dialog.edit(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Idling after the click lets the dialog's handlers finish, including any dismissal or toast.
     */
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idleFor(50) }
    private fun JsonViewerActivity.click(id: Int) = findViewById<View>(id).performClick().also { idleFor(50) }

    @Test
    fun showsTheTextInTheStoredThemeAndSizeAndSuggestsItsWords() {
        // Position 1 is the Monokai theme, as the colour checks below and the theme test's radio
        // button show.
        AppPreference(app).editorThemePosition = 1
        AppPreference(app).fontSize = 20f
        // The activity is built directly instead of through `open`, so the loading dialog can be
        // observed during the delay.
        Constants.xmlSourceCode = json
        val a = Robolectric.buildActivity(JsonViewerActivity::class.java, Intent().putExtra("isJsonFromUrl", false))
            .setup().visible().get()
        // The latest dialog right after setup is the loader shown while the text is pending.
        val loader = ShadowDialog.getLatestDialog()
        idleFor(500)
        assertEquals("" to true, a.text() to loader.isShowing)
        idleFor(500)
        assertEquals(json to false, a.text() to loader.isShowing)
        assertEquals(EditorTheme.MONOKAI.textColor, a.editor.currentTextColor)
        assertEquals(EditorTheme.MONOKAI.backgroundColor, (a.editor.background as ColorDrawable).color)
        assertEquals(px(20f), a.editor.textSize)

        // The cursor is placed at the end, so the word being typed is "na".
        a.editor.requestFocus()
        a.editor.setSelection(a.editor.length())
        a.editor.text.append(" na")
        // Suggestions fill the adapter asynchronously, so the test polls while background work
        // continues.
        waitForMain { a.editor.adapter.count > 0 }
        // Only "name" and "names" start with "na"; "ab" and "abc" are not offered.
        assertEquals(listOf("name", "names").map(::Suggestion), List(a.editor.adapter.count) { a.editor.adapter.getItem(it) })
    }

    @Test
    fun saveWritesTheEditedTextToTheChosenDocument() {
        val a = open()
        // The extra newline proves that the edited text is written, not the originally loaded one.
        a.editor.text.append("\n")
        a.pick("Save")
        // The title is the stored file name with ".json" appended.
        val started = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT to "data.json", started.action to started.getStringExtra(Intent.EXTRA_TITLE))
        val out = File.createTempFile("saved", ".json").apply { deleteOnExit() }
        // Returning a file Uri makes the viewer write through the content resolver to a real
        // temporary file that can be read back.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        assertEquals(json + "\n", out.readText())

        // A viewer opened from a URL has no file name, so Save first shows a name dialog.
        val b = open(fromUrl = true)
        b.pick("Save")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A blank name sets an error on the field, keeps the dialog open, and starts no document
        // request.
        dialog.click(R.id.btnSubmit)
        assertEquals("Enter a valid filename", dialog.findViewById<EditText>(R.id.etFileName).error)
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(b).nextStartedActivityForResult)
        dialog.edit(R.id.etFileName, "mine")
        dialog.click(R.id.btnSubmit)
        assertFalse(dialog.isShowing)
        // ".json" is appended to the entered name.
        assertEquals("mine.json", shadowOf(b).nextStartedActivityForResult.intent.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun goToLineMovesTheCursorOrComplains() {
        val a = open()
        a.pick("Go to line")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // An empty field produces a toast and moves nothing.
        dialog.click(R.id.btnGo)
        assertEquals("Please, enter a line number to move cursor to it", lastToast())
        // "9" is past the text's four lines.
        dialog.edit(R.id.editTextLineNum, "9")
        dialog.click(R.id.btnGo)
        assertEquals("Line does not exists" to true, lastToast() to dialog.isShowing)
        // This value exceeds Int.MAX_VALUE, yet it gets the same toast and the dialog stays open.
        dialog.edit(R.id.editTextLineNum, "99999999999")
        dialog.click(R.id.btnGo)
        assertEquals("Line does not exists" to true, lastToast() to dialog.isShowing)
        dialog.edit(R.id.editTextLineNum, "3")
        dialog.click(R.id.btnGo)
        // Line numbers are 1-based, and the cursor goes to the start of the line, including its
        // indentation; the dialog then closes.
        assertEquals(json.indexOf("  \"names\"") to false, a.editor.selectionStart to dialog.isShowing)
    }

    @Test
    fun undoAndRedoOptions() {
        val a = open()
        // The freshly loaded text is not an undoable edit, so there is nothing to undo yet.
        a.pick("Undo")
        assertEquals("Nothing to be undo", lastToast())
        a.editor.text.append("x")
        a.pick("Undo")
        assertEquals(json, a.text())
        a.pick("Redo")
        assertEquals(json + "x", a.text())
        // After one redo the single edit is used up.
        a.pick("Redo")
        assertEquals("Nothing to be redo", lastToast())
    }

    @Test
    fun themePickRecoloursStoresAndReopensWithTheEditedText() {
        // Position 2 is Obsidian, so its radio button starts checked.
        AppPreference(app).editorThemePosition = 2
        val a = open(fromUrl = true)
        // The appended space shows that the edited text survives the restart the theme change
        // triggers.
        a.editor.text.append(" ")
        a.pick("Theme")
        val view = a.supportFragmentManager.fragments.filterIsInstance<ThemeDialog>().single().requireView()
        assertTrue(view.findViewById<RadioButton>(R.id.radioObsidian).isChecked)
        // Choosing Monokai recolours the editor, stores position 1, copies the edited text into
        // Constants, and starts a new viewer that keeps the URL flag.
        view.findViewById<RadioButton>(R.id.radioMonokai).performClick()
        idleFor(50)
        assertEquals(EditorTheme.MONOKAI.textColor, a.editor.currentTextColor)
        assertEquals(1, AppPreference(app).editorThemePosition)
        assertEquals(json + " ", Constants.xmlSourceCode)
        // `peek` leaves the intent queued so `startNext` can still take it.
        assertTrue(shadowOf(a).peekNextStartedActivity().getBooleanExtra("isJsonFromUrl", false))
        val b = startNext(a, JsonViewerActivity::class.java)
        // The restarted viewer also waits out its loading delay.
        idleFor(1000)
        assertEquals(json + " ", b.text())
        assertTrue(a.supportFragmentManager.fragments.none { it is ThemeDialog })
    }

    @Test
    fun findMarksWalksReplacesAndClears() {
        val a = open()
        // The bar with next, previous and replace controls is shown only while search marks are
        // present.
        val bar = a.findViewById<View>(R.id.layoutPageUpDown)
        // Marks are BackgroundColorSpans, collected as sorted start offsets so they can be
        // compared with `at`.
        fun marks() = a.editor.text.let { t -> t.getSpans(0, t.length, BackgroundColorSpan::class.java).map { t.getSpanStart(it) }.sorted() }
        fun search(option: () -> Unit, word: String): Dialog {
            option()
            return ShadowDialog.getLatestDialog().apply { edit(R.id.etSearch, word); click(R.id.btnSearch) }
        }
        // An empty word gives a toast and leaves the dialog open, so it is cancelled by hand.
        val first = search({ a.pick("Find") }, "")
        assertEquals("Enter text to search" to true, lastToast() to first.isShowing)
        first.click(R.id.btnCancel)

        // These are the offsets of the three quoted "ab" values; the "ab" inside "abc" is not
        // marked.
        val at = Regex("\"(ab)\"").findAll(json).map { it.groups[1]!!.range.first }.toList()
        assertFalse(search({ a.pick("Find") }, "ab").isShowing)
        assertEquals(at to View.VISIBLE, marks() to bar.visibility)
        // Starting at 0 makes the first Next land on the first match.
        a.editor.setSelection(0)
        // Next, Next, Previous visits match 0, then match 1, then match 0 again.
        val steps = listOf(R.id.layoutNext, R.id.layoutNext, R.id.layoutPrevious)
        assertEquals(listOf(at[0], at[1], at[0]), steps.map { a.click(it); a.editor.selectionStart })

        // Replace opens the same search dialog; every marked "ab" becomes "zz" while "abc" is left
        // alone.
        search({ a.click(R.id.layoutReplace) }, "zz")
        assertEquals(json.replace("\"ab\"", "\"zz\""), a.text())
        assertEquals("All matched word is successfully replaced by zz", lastToast())

        search({ a.pick("Find") }, "zz")
        a.click(R.id.imgClearFindFocus)
        // Clearing takes effect only after this wait, and then every span is gone and the bar is
        // hidden.
        idleFor(500)
        assertEquals(emptyList<Int>() to View.GONE, marks() to bar.visibility)
    }

    @Test
    fun fontSizeSheetPreviewsStoresAndApplies() {
        AppPreference(app).fontSize = 16f
        val a = open()
        a.pick("Font Size")
        val view = a.supportFragmentManager.fragments.filterIsInstance<FontSizeBottomSheetDialog>().single().requireView()
        val label = view.findViewById<TextView>(R.id.tvFontSize)
        val seek = view.findViewById<SeekBar>(R.id.seekBarFontSize)
        // The label first shows the stored float as "16.0", while the bar's progress is an
        // integer.
        assertEquals("16.0" to 16, label.text.toString() to seek.progress)
        // Moving the bar updates the label and preview and stores the size at once, but the editor
        // stays at 16 until Apply is pressed.
        seek.progress = 22
        assertEquals("22" to px(22f), label.text.toString() to view.findViewById<TextView>(R.id.tvPreview).textSize)
        assertEquals(22f, AppPreference(app).fontSize)
        assertEquals(px(16f), a.editor.textSize)
        view.findViewById<View>(R.id.btnApply).performClick()
        idleFor(50)
        assertEquals(px(22f), a.editor.textSize)
        assertEquals("Editor font size changed successfully", lastToast())
    }

    @Test
    fun shareSendsTheFileUriOrTheText() {
        // Opens a viewer, edits it, taps Share, and unwraps the intent wrapped inside the chooser.
        fun shared(fromUrl: Boolean): Intent {
            val a = open(fromUrl)
            a.editor.text.append("x")
            a.click(R.id.imgShareCode)
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }
        // A file-backed viewer shares the stored path as a stream, not the edit; a URL viewer
        // shares the current edited text.
        val file = shared(false)
        assertEquals(Intent.ACTION_SEND to Uri.parse("content://docs/data.json"), file.action to file.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals(json + "x", shared(true).getStringExtra(Intent.EXTRA_TEXT))
    }
}

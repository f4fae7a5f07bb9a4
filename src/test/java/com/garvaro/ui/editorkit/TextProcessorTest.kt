/*
 * Robolectric tests of the editor widget: each test builds a TextProcessor on a set-up Activity,
 * then checks line jumps, find with its three options, stepping through and replacing matches,
 * undo and redo order, and JSON colours. Find results are read back as BackgroundColorSpan ranges
 * in text order, and colours as SyntaxHighlightSpan ranges keyed by the text they cover. The
 * editor colours its text later, so awaitColours runs the main looper's pending work and polls
 * until a condition holds. The theme colour test calls the language's highlight directly and needs
 * no waiting.
 */
package com.garvaro.ui.editorkit

import android.app.Activity
import android.os.Looper
import android.text.style.BackgroundColorSpan
import com.garvaro.ui.editorkit.exception.LineException
import com.garvaro.ui.editorkit.model.FindParams
import com.garvaro.ui.editorkit.theme.EditorTheme
import com.garvaro.ui.editorkit.widget.TextProcessor
import com.garvaro.ui.language.base.span.SyntaxHighlightSpan
import com.garvaro.ui.language.json.JsonLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TextProcessorTest {

    private lateinit var editor: TextProcessor

    @Before
    fun setUp() {
        editor = TextProcessor(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    private fun text() = editor.text.toString()

    /**
     * Sorting by span start makes the list follow text order, so the expected lists can be written
     * left to right.
     */
    private fun marks() = editor.text.let { t ->
        t.getSpans(0, t.length, BackgroundColorSpan::class.java).sortedBy { t.getSpanStart(it) }
            .map { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) }
    }

    /**
     * Polls up to 300 rounds with a 10 ms sleep each, idling the main looper first so that work
     * posted to it runs. It returns the first map that until accepts and fails otherwise.
     */
    private fun awaitColours(until: (Map<String, Int>) -> Boolean): Map<String, Int> {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val t = editor.text
            val colours = t.getSpans(0, t.length, SyntaxHighlightSpan::class.java)
                .associate { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) to it.foregroundColor }
            if (until(colours)) return colours
            Thread.sleep(10)
        }
        throw AssertionError("the text was not coloured")
    }

    @Test
    fun gotoLineMovesToTheLineStartAndRejectsMissingLines() {
        editor.setTextContent("{\n  \"a\": 1\n}")
        assertEquals(listOf(11, 2, 0), listOf(3, 2, 1).map { editor.gotoLine(it); editor.selectionStart })
        // Lines count from 1 and this text has 3, so 0, a negative number and 4 all throw.
        for (line in listOf(0, -1, 4)) assertThrows(LineException::class.java) { editor.gotoLine(line) }
    }

    @Test
    fun findMarksWhatTheParamsAllow() {
        editor.setTextContent("Key key keys k.y")
        fun marked(query: String, regex: Boolean, matchCase: Boolean, wordsOnly: Boolean): List<String> {
            editor.find(query, FindParams(regex, matchCase, wordsOnly))
            return marks()
        }
        // Without matchCase "Key" matches, and without wordsOnly the start of "keys" matches as
        // well.
        assertEquals(listOf("Key", "key", "key"), marked("key", false, false, false))
        assertEquals(listOf("key", "key"), marked("key", false, true, false))
        assertEquals(listOf("Key", "key"), marked("key", false, false, true))
        // Without regex the dot is literal, so only "k.y" matches.
        assertEquals(listOf("k.y"), marked("k.y", false, false, false))
        // As a regex the dot matches any character, so "Key", "key", the start of "keys" and "k.y"
        // all match.
        assertEquals(listOf("Key", "key", "key", "k.y"), marked("k.y", true, false, false))
        // matchCase drops "Key", and wordsOnly drops the "key" inside "keys".
        assertEquals(listOf("key", "k.y"), marked("k.y", true, true, true))
        editor.clearFindResultSpans()
        assertEquals(emptyList<String>(), marks())
    }

    @Test
    fun findNextAndPreviousWalkTheMarksAndReplaceAllReplacesThem() {
        editor.setTextContent("ab x ab x ab")
        editor.find("ab", FindParams(true, true, true))
        editor.setSelection(0)
        val steps = listOf(editor::findNext, editor::findNext, editor::findNext, editor::findNext,
            editor::findPrevious, editor::findPrevious)
        // Starting from offset 0, findNext goes to 0, 5 and 10, then wraps back to 0. findPrevious
        // from there wraps to 10, then goes to 5.
        assertEquals(listOf(0 to 2, 5 to 7, 10 to 12, 0 to 2, 10 to 12, 5 to 7),
            steps.map { it(); editor.selectionStart to editor.selectionEnd })

        editor.replaceAllFindResults("cd")
        assertEquals("cd x cd x cd", text())
        assertEquals(emptyList<String>(), marks())
        // Undoing brings back the original text after the replacement.
        repeat(3) { editor.undo() }
        assertEquals("ab x ab x ab", text())
    }

    @Test
    fun undoAndRedoReplayTheEditsInOrder() {
        editor.setTextContent("a")
        // setTextContent leaves no undo history, so undo can go back no further than "a".
        assertFalse(editor.canUndo())
        editor.text.append("b")
        editor.text.replace(0, 1, "c")
        // Undo works newest edit first: "cb" goes back to "ab", then to "a".
        assertEquals(listOf("ab", "a"), List(2) { editor.undo(); text() })
        assertFalse(editor.canUndo())
        assertEquals(listOf("ab", "cb"), List(2) { editor.redo(); text() })
        assertFalse(editor.canRedo())

        editor.undo()
        // A new edit after an undo drops what could be redone, so "cb" can no longer be reached.
        editor.text.append("x")
        assertEquals("abx", text())
        assertFalse(editor.canRedo())
    }

    @Test
    fun jsonTokensTakeTheThemeColours() {
        val json = """{"key": "value", "n": -1.5e3, "ok": true}"""
        val scheme = EditorTheme.DARCULA.syntaxScheme
        val colours = JsonLanguage().highlight(json, scheme)
            .associate { json.substring(it.start, it.end) to it.foregroundColor }
        with(scheme) {
            // The four colours must be distinct in this theme, or the next check could pass with
            // tokens mixed up.
            assertEquals(4, setOf(attrNameColor, stringColor, numberColor, langConstColor).size)
            assertEquals(listOf(attrNameColor, stringColor, numberColor, langConstColor, operatorColor, operatorColor),
                listOf("\"key\"", "\"value\"", "-1.5e3", "true", "{", ":").map { colours[it] })
        }
    }

    @Test
    fun editorRecoloursItsTextAfterEdits() {
        val scheme = EditorTheme.MONOKAI.syntaxScheme
        editor.setLanguage(JsonLanguage())
        editor.setColorScheme(EditorTheme.MONOKAI)
        editor.setTextContent("""{"k": 1}""")
        // Waiting until "1" is coloured too makes sure the colouring has reached the whole short
        // text before the key's colour is read.
        assertEquals(scheme.attrNameColor, awaitColours { "1" in it }["\"k\""])

        // Offsets 6 to 7 hold the "1" in {"k": 1}, so the text becomes {"k": null}.
        editor.text.replace(6, 7, "null")
        // The old number span may stretch over the new word until the new colours arrive.
        val colours = awaitColours { it["null"] == scheme.langConstColor }
        // No span covers exactly "1" any more.
        assertFalse("1" in colours)
    }
}

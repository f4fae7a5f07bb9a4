/*
 * Two edit stacks are fed by a TextWatcher. Each user edit is pushed on the undo stack and empties
 * the redo stack, while undo and redo replay edits with replaying set so the watcher skips them.
 * Find marks matches with FindResultSpan, and findNext, findPrevious and replaceAllFindResults
 * read those marks back. Every change also restarts a StylingTask on a text snapshot, whose spans
 * replace the old SyntaxHighlightSpans.
 */
package com.garvaro.ui.editorkit.widget

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.MultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import com.garvaro.ui.editorkit.adapter.SuggestionAdapter
import com.garvaro.ui.editorkit.exception.LineException
import com.garvaro.ui.editorkit.model.ColorScheme
import com.garvaro.ui.editorkit.model.EditorConfig
import com.garvaro.ui.editorkit.model.FindParams
import com.garvaro.ui.editorkit.theme.EditorTheme
import com.garvaro.ui.language.base.Language
import com.garvaro.ui.language.base.span.SyntaxHighlightSpan
import com.garvaro.ui.language.base.utils.StylingTask

/**
 * A multi-line editor with undo/redo of the user's edits, find and replace, word completion and
 * syntax colouring computed off the main thread.
 */
class TextProcessor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatMultiAutoCompleteTextView(context, attrs) {

    /** Replacing [after] at [start] with [before] undoes the edit. */
    private class Edit(val start: Int, val before: String, val after: String)

    /**
     * A subclass of its own so find marks can be listed and removed without touching other
     * background spans.
     */
    private class FindResultSpan(color: Int) : BackgroundColorSpan(color)

    /** Completion words are runs of letters, digits and underscores. */
    private object WordTokenizer : MultiAutoCompleteTextView.Tokenizer {
        private fun isWord(c: Char) = c.isLetterOrDigit() || c == '_'

        /**
         * Walks left over word characters: in "val foo" with the cursor at 7, the token starts at
         * 4.
         */
        override fun findTokenStart(text: CharSequence, cursor: Int): Int {
            var i = cursor
            while (i > 0 && isWord(text[i - 1])) i--
            return i
        }

        override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
            var i = cursor
            while (i < text.length && isWord(text[i])) i++
            return i
        }

        override fun terminateToken(text: CharSequence): CharSequence = text
    }

    private val undoStack = ArrayList<Edit>()
    private val redoStack = ArrayList<Edit>()
    private var replaying = false
    private var language: Language? = null
    private var colorScheme = EditorTheme.DARCULA
    private var suggestionAdapter: SuggestionAdapter? = null
    private var stylingTask: StylingTask? = null

    init {
        gravity = Gravity.TOP or Gravity.START
        setTokenizer(WordTokenizer)
        setColorScheme(colorScheme)
        addTextChangedListener(object : TextWatcher {
            private var removed = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // The removed text must be copied here, before the change; onTextChanged only sees
                // the new text.
                removed = s.subSequence(start, start + count).toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!replaying) {
                    // Replacing "ab" at 3 with "xyz" records Edit(3, "ab", "xyz").
                    undoStack.add(Edit(start, removed, s.subSequence(start, start + count).toString()))
                    redoStack.clear()
                }
            }

            // Runs after undo and redo too, since only the recording is skipped while replaying.
            override fun afterTextChanged(s: Editable) = syntaxHighlight()
        })
    }

    /**
     * Replaces the whole text and starts a fresh undo history.
     */
    fun setTextContent(textContent: CharSequence) {
        setText(textContent, false)
        // Cleared after setText because the watcher records the load itself as one edit.
        undoStack.clear()
        redoStack.clear()
    }

    fun setLanguage(language: Language) {
        this.language = language
        syntaxHighlight()
    }

    fun setColorScheme(colorScheme: ColorScheme) {
        this.colorScheme = colorScheme
        setTextColor(colorScheme.textColor)
        setBackgroundColor(colorScheme.backgroundColor)
        syntaxHighlight()
    }

    fun setEditorConfig(editorConfig: EditorConfig) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, editorConfig.fontSize)
    }

    fun setSuggestionAdapter(suggestionAdapter: SuggestionAdapter) {
        this.suggestionAdapter = suggestionAdapter
        setAdapter(suggestionAdapter)
    }

    /** Hands the adapter a copy of the text, taken on the main thread, before it filters. */
    override fun performFiltering(text: CharSequence, start: Int, end: Int, keyCode: Int) {
        // A String copy, because the adapter's filter reads sourceText on the filter's worker
        // thread while the editable can keep changing.
        suggestionAdapter?.sourceText = this.text.toString()
        super.performFiltering(text, start, end, keyCode)
    }

    fun canUndo() = undoStack.isNotEmpty()

    fun canRedo() = redoStack.isNotEmpty()

    fun undo() {
        val edit = undoStack.removeLastOrNull() ?: return
        // For Edit(3, "ab", "xyz") this replaces offsets 3 to 6 with "ab" and puts the cursor at
        // 5; redo then replaces 3 to 5 with "xyz".
        replay(edit.start, edit.after, edit.before)
        redoStack.add(edit)
    }

    fun redo() {
        val edit = redoStack.removeLastOrNull() ?: return
        replay(edit.start, edit.before, edit.after)
        undoStack.add(edit)
    }

    private fun replay(start: Int, old: String, new: String) {
        // Set only around the replace so the watcher neither records this change nor clears the
        // redo stack.
        replaying = true
        text.replace(start, start + old.length, new)
        replaying = false
        setSelection(start + new.length)
    }

    /**
     * Lines count from 1 and are split at '\n' only; the cursor goes to the start of the line.
     */
    fun gotoLine(line: Int) {
        if (line < 1) throw LineException(line)
        var start = 0
        repeat(line - 1) {
            val end = text.indexOf('\n', start)
            if (end < 0) throw LineException(line)
            start = end + 1
        }
        setSelection(start)
    }

    /**
     * Marks every match of [query]; a regex that does not compile marks nothing.
     */
    fun find(query: String, findParams: FindParams) {
        clearFindResultSpans()
        // Literal queries are escaped so characters like . or * match themselves.
        var pattern = if (findParams.regex) query else Regex.escape(query)
        // Without the group, a query a|b would guard only the left side of a and the right side of
        // b.
        if (findParams.wordsOnly) pattern = "(?<!\\w)(?:$pattern)(?!\\w)"
        val options = if (findParams.matchCase) emptySet() else setOf(RegexOption.IGNORE_CASE)
        // Old marks are already cleared, so an invalid pattern leaves no marks at all.
        val regex = runCatching { Regex(pattern, options) }.getOrNull() ?: return
        for (match in regex.findAll(text)) {
            // Empty matches, such as x* yields between characters, would give zero-width marks
            // that findNext could never move past.
            if (match.value.isEmpty()) continue
            text.setSpan(
                FindResultSpan(colorScheme.findResultBackgroundColor),
                match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun findResults() = text.getSpans(0, text.length, FindResultSpan::class.java)
        .sortedBy { text.getSpanStart(it) }

    /** Selects the first mark after the selection, wrapping round to the first one. */
    fun findNext() {
        val results = findResults()
        // Starting at or after selectionEnd skips the mark currently selected, so repeated calls
        // walk forward.
        val next = results.firstOrNull { text.getSpanStart(it) >= selectionEnd }
            ?: results.firstOrNull() ?: return
        setSelection(text.getSpanStart(next), text.getSpanEnd(next))
    }

    /** Selects the last mark before the selection, wrapping round to the last one. */
    fun findPrevious() {
        val results = findResults()
        val previous = results.lastOrNull { text.getSpanEnd(it) <= selectionStart }
            ?: results.lastOrNull() ?: return
        setSelection(text.getSpanStart(previous), text.getSpanEnd(previous))
    }

    /** Each replacement is one undoable edit. */
    fun replaceAllFindResults(replacement: String) {
        // Working from the last mark back keeps earlier offsets valid while each replacement
        // changes the length.
        for (span in findResults().asReversed()) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.replace(start, end, replacement)
        }
    }

    fun clearFindResultSpans() {
        // Only find marks are removed; syntax colouring stays.
        text.getSpans(0, text.length, FindResultSpan::class.java).forEach { text.removeSpan(it) }
    }

    private fun syntaxHighlight() {
        // Cancelling first stops a result computed for older text from being applied.
        stylingTask?.cancelTask()
        // Without a language nothing runs, and any earlier syntax spans stay in place.
        val language = language ?: return
        val source = text.toString()
        val syntaxScheme = colorScheme.syntaxScheme
        stylingTask = StylingTask({ language.highlight(source, syntaxScheme) }) { spans ->
            val editable = text
            editable.getSpans(0, editable.length, SyntaxHighlightSpan::class.java)
                .forEach { editable.removeSpan(it) }
            spans.forEach { editable.setSpan(it, it.start, it.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        stylingTask?.executeTask()
    }
}

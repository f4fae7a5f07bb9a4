/*
 * Colours JSON with one regex of five alternatives; the number of the group that matched picks the
 * colour from a list in the same order.
 */
package com.garvaro.ui.language.json

import com.garvaro.ui.language.base.Language
import com.garvaro.ui.language.base.model.SyntaxScheme
import com.garvaro.ui.language.base.span.SyntaxHighlightSpan

class JsonLanguage : Language {

    companion object {
        /**
         * A double-quoted run with backslash escapes and no raw newline. The closing quote is
         * optional, so an unfinished string still colours.
         */
        private const val STRING = "\"(?:[^\"\\\\\\n]|\\\\.)*\"?"

        // Groups in order: key (a string followed by a colon), string, number, constant, operator.
        private val TOKEN = Regex(
            "($STRING(?=\\s*:))|($STRING)|(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)" +
                    "|\\b(true|false|null)\\b|([{}\\[\\]:,])"
        )
    }

    override fun highlight(text: CharSequence, syntaxScheme: SyntaxScheme): List<SyntaxHighlightSpan> {
        val colors = with(syntaxScheme) {
            listOf(attrNameColor, stringColor, numberColor, langConstColor, operatorColor)
        }
        return TOKEN.findAll(text).map { match ->
            val group = (1..colors.size).first { match.groups[it] != null }
            SyntaxHighlightSpan(colors[group - 1], match.range.first, match.range.last + 1)
        }.toList()
    }
}

package com.garvaro.ui.language.base

import com.garvaro.ui.language.base.model.SyntaxScheme
import com.garvaro.ui.language.base.span.SyntaxHighlightSpan

interface Language {

    /**
     * Runs on a background thread, so it must only read the given text.
     */
    fun highlight(text: CharSequence, syntaxScheme: SyntaxScheme): List<SyntaxHighlightSpan>
}

package com.garvaro.ui.language.base.span

import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * A foreground colour for the text range [start, end), computed off the main thread and set on
 * the editor's text later.
 */
class SyntaxHighlightSpan(
    @ColorInt color: Int,
    val start: Int,
    val end: Int
) : ForegroundColorSpan(color)

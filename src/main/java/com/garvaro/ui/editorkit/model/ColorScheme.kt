/*
 * Colours for editor text, background and find marks, plus per-token colours in syntaxScheme.
 */
package com.garvaro.ui.editorkit.model

import androidx.annotation.ColorInt
import com.garvaro.ui.language.base.model.SyntaxScheme

data class ColorScheme(
    @ColorInt
    val textColor: Int,
    @ColorInt
    val backgroundColor: Int,
    @ColorInt
    val findResultBackgroundColor: Int,
    val syntaxScheme: SyntaxScheme
)

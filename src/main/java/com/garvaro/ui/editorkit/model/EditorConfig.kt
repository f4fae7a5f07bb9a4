package com.garvaro.ui.editorkit.model

/**
 * Editor settings; fontSize is in sp.
 */
data class EditorConfig(
    val fontSize: Float = 14f
)

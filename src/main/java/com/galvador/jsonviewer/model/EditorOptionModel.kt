/*
 * Immutable holder for an editor option's title, icon value and EditorOptionEnum.
 */
package com.galvador.jsonviewer.model

import com.galvador.jsonviewer.enum_.EditorOptionEnum

data class EditorOptionModel(
    val title: String,
    val icon: Int,
    val enum: EditorOptionEnum
)

/*
 * Names the editor actions as constants to switch or compare on.
 */
package com.galvador.jsonviewer.enum_

enum class EditorOptionEnum {
    SAVE,
    GO_TO_LINE,
    UNDO,
    REDO,
    THEME,
    FIND,
    FONT_SIZE,
    CONVERT_TO_PDF
}

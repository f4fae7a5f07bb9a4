/*
 * Supplies the editor's option menu as eight EditorOptionModel entries, each pairing a label, a
 * drawable and the EditorOptionEnum value that callers switch on.
 */
package com.galvador.jsonviewer.utils

import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.enum_.EditorOptionEnum
import com.galvador.jsonviewer.model.EditorOptionModel

object EditorOptions {

    private val editorOptions = arrayListOf<EditorOptionModel>()

    /**
     * Clears and refills one shared list on each call, so entries never duplicate. Every caller
     * gets the same instance, which changes under earlier references.
     */
    fun getEditorOptionList(): ArrayList<EditorOptionModel> {
        if(editorOptions.isNotEmpty()) {
            editorOptions.clear()
        }
        editorOptions.add(EditorOptionModel("Save", R.drawable.ic_save, EditorOptionEnum.SAVE))
        editorOptions.add(EditorOptionModel("Go to line", R.drawable.ic_go_to_line, EditorOptionEnum.GO_TO_LINE))
        editorOptions.add(EditorOptionModel("Undo", R.drawable.ic_undo, EditorOptionEnum.UNDO))
        editorOptions.add(EditorOptionModel("Redo", R.drawable.ic_redo, EditorOptionEnum.REDO))
        editorOptions.add(EditorOptionModel("Theme", R.drawable.ic_theme, EditorOptionEnum.THEME))
        editorOptions.add(EditorOptionModel("Find", R.drawable.ic_search, EditorOptionEnum.FIND))
        editorOptions.add(EditorOptionModel("Font Size", R.drawable.ic_font, EditorOptionEnum.FONT_SIZE))
        editorOptions.add(EditorOptionModel("Convert to pdf", R.drawable.ic_pdf, EditorOptionEnum.CONVERT_TO_PDF))
        return editorOptions
    }
}

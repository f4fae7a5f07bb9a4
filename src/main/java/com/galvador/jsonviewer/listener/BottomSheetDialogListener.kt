/*
 * Callbacks for loading XML code from a file path or a URL.
 */
package com.galvador.jsonviewer.listener

interface BottomSheetDialogListener {
    fun onXMLCodeFromPath()
    fun onXMLCodeFromURL(url: String)
}

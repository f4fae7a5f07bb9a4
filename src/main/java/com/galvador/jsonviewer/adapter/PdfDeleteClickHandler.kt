/*
 * Click listener for a row's delete button that passes the file to onItemDelete with the flag
 * true.
 */
package com.galvador.jsonviewer.adapter

import android.view.View
import java.io.File

class PdfDeleteClickHandler(
    private val file: File,
    private val adapter: PDFFileAdapter,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onItemDelete(file, true)
    }
}

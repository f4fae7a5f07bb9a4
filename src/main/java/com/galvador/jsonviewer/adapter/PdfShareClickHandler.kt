/*
 * Click listener for a row's share button that calls onItemDelete with the flag false.
 */
package com.galvador.jsonviewer.adapter

import android.view.View
import java.io.File

class PdfShareClickHandler(
    private val file: File,
    private val adapter: PDFFileAdapter,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onItemDelete(file, false)
    }
}

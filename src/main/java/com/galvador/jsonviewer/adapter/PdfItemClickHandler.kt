/*
 * Click listener for a whole row that hands its file to the listener's onItemClicked.
 */
package com.galvador.jsonviewer.adapter

import android.view.View
import java.io.File

class PdfItemClickHandler(
    private val file: File,
    private val adapter: PDFFileAdapter,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onItemClicked(file) }
}

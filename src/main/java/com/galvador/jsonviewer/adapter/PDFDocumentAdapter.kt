/*
 * Hands an already finished PDF file to the Android print framework. onLayout describes it as a
 * document named fileName with an unknown page count. onWrite then copies the file's bytes
 * unchanged into the descriptor the framework supplies, so no pages are drawn here.
 */
package com.galvador.jsonviewer.adapter

import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

@RequiresApi(Build.VERSION_CODES.KITKAT)
class PDFDocumentAdapter(private val file: File, private val fileName: String) : PrintDocumentAdapter() {
    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        val pdi = PrintDocumentInfo.Builder(fileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()

        // Passing true when the attributes differ tells the framework the layout changed and a new
        // write is needed. Equal attributes let it reuse earlier output.
        callback.onLayoutFinished(pdi, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        var input: InputStream? = null
        var output: OutputStream? = null

        try {
            input = FileInputStream(file)
            output = FileOutputStream(destination.fileDescriptor)

            // The requested page ranges are not consulted: the whole file is copied, and it is
            // reported below as all pages.
            input.copyTo(output)

            // Cancellation is checked only once the copy has finished.
            if (cancellationSignal.isCanceled) {
                callback.onWriteCancelled()
            } else {
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: Exception) {
            // A failed open or copy goes to onWriteFailed so the print dialog can show the error.
            callback.onWriteFailed(e.message)
            Log.e("PDFDocumentAdapter", "Could not write: " + e.localizedMessage)
        } finally {
            input?.close()
            output?.close()
        }
    }
}

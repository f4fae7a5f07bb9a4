// Stand-in for the PDF view (its renderer's native code can't load here): draws nothing; OpenPDF reads the document and its page count or error goes to the listeners.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.lowagie.text.pdf.PdfReader
import java.io.FileNotFoundException
import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun fromStream(stream: InputStream?) = Configurator(stream)

    /** Display options are taken and ignored; load() reads the document at once. */
    class Configurator internal constructor(private val stream: InputStream?) {
        private var loadListener: OnLoadCompleteListener? = null
        private var errorListener: OnErrorListener? = null

        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(dp: Int) = this
        fun autoSpacing(enable: Boolean) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun fitEachPage(enable: Boolean) = this
        fun onLoad(listener: OnLoadCompleteListener) = apply { loadListener = listener }
        fun onError(listener: OnErrorListener) = apply { errorListener = listener }
        // No page is rendered, so no page error is ever reported.
        fun onPageError(listener: OnPageErrorListener) = this

        fun load() {
            val pages = try {
                stream?.use { PdfReader(it).run { numberOfPages.also { close() } } }
                    ?: throw FileNotFoundException("No PDF stream")
            } catch (e: Exception) {
                errorListener?.onError(e)
                return
            }
            loadListener?.loadComplete(pages)
        }
    }
}

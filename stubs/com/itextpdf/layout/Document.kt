// Replacement for iText 7's layout document (AGPL, not used here): lays paragraphs out over pages with OpenPDF.
package com.itextpdf.layout

import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.layout.element.Paragraph

class Document(private val pdfDocument: PdfDocument) {
    @Synchronized
    fun add(paragraph: Paragraph) = apply { pdfDocument.document.add(paragraph.toOpenPdf()) }

    /** Finishes the PDF and closes its file. */
    @Synchronized
    fun close() = pdfDocument.document.close()
}

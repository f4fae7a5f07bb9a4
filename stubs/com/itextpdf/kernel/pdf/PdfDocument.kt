// Replacement for iText 7's PDF kernel (AGPL, not used here): the called members, handing the writing on to OpenPDF.
package com.itextpdf.kernel.pdf

import java.io.FileOutputStream
import java.io.OutputStream

typealias PdfObject = com.lowagie.text.pdf.PdfObject
typealias PdfDictionary = com.lowagie.text.pdf.PdfDictionary
typealias PdfName = com.lowagie.text.pdf.PdfName
typealias PdfNumber = com.lowagie.text.pdf.PdfNumber

/** Opens (and so overwrites) the target file at once. */
class PdfWriter(path: String) {
    internal val out: OutputStream = FileOutputStream(path)
}

class PdfDocument(writer: PdfWriter) {
    internal val document = com.lowagie.text.Document()

    init {
        com.lowagie.text.pdf.PdfWriter.getInstance(document, writer.out)
        document.open()
    }
}

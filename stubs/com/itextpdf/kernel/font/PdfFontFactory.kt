// Replacement for iText 7's font factory (AGPL, not used here): standard fonts through OpenPDF.
package com.itextpdf.kernel.font

import com.lowagie.text.pdf.BaseFont

class PdfFont internal constructor(internal val baseFont: BaseFont)

object PdfFontFactory {
    /** A standard PDF font by name, e.g. "Helvetica-Bold"; an unknown name throws. */
    @JvmStatic
    fun createFont(name: String) = PdfFont(BaseFont.createFont(name, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED))
}

// Replacement for iText 7's paragraph (AGPL, not used here): text and its look, made into an OpenPDF paragraph.
package com.itextpdf.layout.element

import com.itextpdf.kernel.font.PdfFont
import com.itextpdf.layout.property.TextAlignment
import com.lowagie.text.Element
import com.lowagie.text.Font
import com.lowagie.text.pdf.BaseFont

class Paragraph(private val text: String) {
    private var baseFont: BaseFont? = null
    private var size = 12f
    private var align = Element.ALIGN_LEFT
    private var top = 0f
    private var bottom = 0f
    private var left = 0f
    private var right = 0f

    fun setFont(font: PdfFont) = apply { baseFont = font.baseFont }
    fun setFontSize(fontSize: Float) = apply { size = fontSize }
    fun setMarginTop(value: Float) = apply { top = value }
    fun setMarginBottom(value: Float) = apply { bottom = value }
    /**
     * Padding and margins are not box properties here: toOpenPdf turns them into OpenPDF
     * indentation and spacing before and after.
     */
    fun setPaddingLeft(value: Float) = apply { left = value }
    fun setPaddingRight(value: Float) = apply { right = value }
    fun setTextAlignment(alignment: TextAlignment) = apply {
        align = when (alignment) {
            TextAlignment.LEFT -> Element.ALIGN_LEFT
            TextAlignment.CENTER -> Element.ALIGN_CENTER
            TextAlignment.RIGHT -> Element.ALIGN_RIGHT
            TextAlignment.JUSTIFIED -> Element.ALIGN_JUSTIFIED
        }
    }

    /** The OpenPDF paragraph, in Helvetica unless a font was set. */
    internal fun toOpenPdf(): com.lowagie.text.Paragraph {
        val font = Font(baseFont ?: BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED), size)
        return com.lowagie.text.Paragraph(text, font).also {
            it.setAlignment(align)
            it.setSpacingBefore(top)
            it.setSpacingAfter(bottom)
            it.setIndentationLeft(left)
            it.setIndentationRight(right)
        }
    }
}

/*
 * Six ready-made colour schemes; TextProcessor starts with DARCULA. Every colour goes through c,
 * which ORs in a full alpha byte: c(0x2B2B2B) gives 0xFF2B2B2B, a negative Int. The toInt is
 * needed because 0xFF000000 does not fit an Int literal. JsonLanguage reads only the attrName,
 * string, number, langConst and operator colours, so the other ten syntax colours do not affect
 * JSON colouring.
 */
package com.garvaro.ui.editorkit.theme

import com.garvaro.ui.editorkit.model.ColorScheme
import com.garvaro.ui.language.base.model.SyntaxScheme

object EditorTheme {

    /** An opaque colour from 0xRRGGBB. */
    private fun c(rgb: Int) = rgb or 0xFF000000.toInt()

    /**
     * Keyword, type and constant share one colour, as do tag and tag name; operators use the plain
     * text colour.
     */
    val DARCULA = ColorScheme(
        textColor = c(0xA9B7C6), backgroundColor = c(0x2B2B2B), findResultBackgroundColor = c(0x32593D),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0x6897BB), operatorColor = c(0xA9B7C6), keywordColor = c(0xCC7832),
            typeColor = c(0xCC7832), langConstColor = c(0xCC7832), preprocessorColor = c(0xBBB529),
            variableColor = c(0x9876AA), methodColor = c(0xFFC66D), stringColor = c(0x6A8759),
            commentColor = c(0x808080), tagColor = c(0xE8BF6A), tagNameColor = c(0xE8BF6A),
            attrNameColor = c(0x9876AA), attrValueColor = c(0xA5C261), entityRefColor = c(0x6D9CBE)
        )
    )

    /**
     * One colour serves operators, keywords, preprocessor and tag names. Type and constant share
     * another, and variables and tags use the text colour.
     */
    val MONOKAI = ColorScheme(
        textColor = c(0xF8F8F2), backgroundColor = c(0x272822), findResultBackgroundColor = c(0x5A5475),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0xAE81FF), operatorColor = c(0xF92672), keywordColor = c(0xF92672),
            typeColor = c(0x66D9EF), langConstColor = c(0x66D9EF), preprocessorColor = c(0xF92672),
            variableColor = c(0xF8F8F2), methodColor = c(0xA6E22E), stringColor = c(0xE6DB74),
            commentColor = c(0x75715E), tagColor = c(0xF8F8F2), tagNameColor = c(0xF92672),
            attrNameColor = c(0xA6E22E), attrValueColor = c(0xE6DB74), entityRefColor = c(0xAE81FF)
        )
    )

    /**
     * Type, variable, method and tag name share one colour. Keyword and constant share another, as
     * do string and attribute value.
     */
    val OBSIDIAN = ColorScheme(
        textColor = c(0xE0E2E4), backgroundColor = c(0x293134), findResultBackgroundColor = c(0x616161),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0xFFCD22), operatorColor = c(0xE8E2B7), keywordColor = c(0x93C763),
            typeColor = c(0x678CB1), langConstColor = c(0x93C763), preprocessorColor = c(0xA082BD),
            variableColor = c(0x678CB1), methodColor = c(0x678CB1), stringColor = c(0xEC7600),
            commentColor = c(0x66747B), tagColor = c(0xE8E2B7), tagNameColor = c(0x678CB1),
            attrNameColor = c(0x8CBBAD), attrValueColor = c(0xEC7600), entityRefColor = c(0xA082BD)
        )
    )

    /**
     * Uses the same text colour as OBSIDIAN. Keyword, constant, tag and tag name share one colour,
     * and type, method, string and attribute value share another.
     */
    val LADIES_NIGHT = ColorScheme(
        textColor = c(0xE0E2E4), backgroundColor = c(0x222C28), findResultBackgroundColor = c(0x5B4D5F),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0x7EFCFF), operatorColor = c(0xE0E2E4), keywordColor = c(0xDA89A2),
            typeColor = c(0x8FB4E5), langConstColor = c(0xDA89A2), preprocessorColor = c(0xA0A0A0),
            variableColor = c(0xE0E2E4), methodColor = c(0x8FB4E5), stringColor = c(0x8FB4E5),
            commentColor = c(0x7A8A99), tagColor = c(0xDA89A2), tagNameColor = c(0xDA89A2),
            attrNameColor = c(0xF7B3DA), attrValueColor = c(0x8FB4E5), entityRefColor = c(0x7EFCFF)
        )
    )

    /**
     * Keyword, constant and preprocessor share one colour; variable, tag, tag name and attribute
     * name share another.
     */
    val TOMORROW_NIGHT = ColorScheme(
        textColor = c(0xC5C8C6), backgroundColor = c(0x1D1F21), findResultBackgroundColor = c(0x373B41),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0xDE935F), operatorColor = c(0x8ABEB7), keywordColor = c(0xB294BB),
            typeColor = c(0xF0C674), langConstColor = c(0xB294BB), preprocessorColor = c(0xB294BB),
            variableColor = c(0xCC6666), methodColor = c(0x81A2BE), stringColor = c(0xB5BD68),
            commentColor = c(0x969896), tagColor = c(0xCC6666), tagNameColor = c(0xCC6666),
            attrNameColor = c(0xCC6666), attrValueColor = c(0xB5BD68), entityRefColor = c(0x8ABEB7)
        )
    )

    /**
     * Keyword, constant and tag name share one colour; variables and methods use the text colour.
     */
    val VISUAL_STUDIO_2013 = ColorScheme(
        textColor = c(0xDCDCDC), backgroundColor = c(0x1E1E1E), findResultBackgroundColor = c(0x653306),
        syntaxScheme = SyntaxScheme(
            numberColor = c(0xB5CEA8), operatorColor = c(0xB4B4B4), keywordColor = c(0x569CD6),
            typeColor = c(0x4EC9B0), langConstColor = c(0x569CD6), preprocessorColor = c(0x9B9B9B),
            variableColor = c(0xDCDCDC), methodColor = c(0xDCDCDC), stringColor = c(0xD69D85),
            commentColor = c(0x57A64A), tagColor = c(0x808080), tagNameColor = c(0x569CD6),
            attrNameColor = c(0x9CDCFE), attrValueColor = c(0xD69D85), entityRefColor = c(0x92CAF4)
        )
    )
}

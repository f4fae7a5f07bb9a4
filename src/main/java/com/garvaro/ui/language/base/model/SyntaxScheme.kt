/*
 * Holds one packed color int for each syntax highlighting category, from numbers and keywords to
 * markup tags, attributes and entity references. Being a data class, it compares, hashes and
 * copies by all fifteen values.
 */
package com.garvaro.ui.language.base.model

import androidx.annotation.ColorInt

data class SyntaxScheme (
    @ColorInt
    val numberColor: Int,
    @ColorInt
    val operatorColor: Int,
    @ColorInt
    val keywordColor: Int,
    @ColorInt
    val typeColor: Int,
    @ColorInt
    val langConstColor: Int,
    @ColorInt
    val preprocessorColor: Int,
    @ColorInt
    val variableColor: Int,
    @ColorInt
    val methodColor: Int,
    @ColorInt
    val stringColor: Int,
    @ColorInt
    val commentColor: Int,
    @ColorInt
    val tagColor: Int,
    @ColorInt
    val tagNameColor: Int,
    @ColorInt
    val attrNameColor: Int,
    @ColorInt
    val attrValueColor: Int,
    @ColorInt
    val entityRefColor: Int
) {
    /**
     * Prints each color as a signed decimal int, so an opaque color such as 0xFFFFFFFF appears as
     * -1; the field order matches the constructor.
     */
    override fun toString(): String {
        return "SyntaxScheme(numberColor=${numberColor}, " +
                "operatorColor=${operatorColor}, " +
                "keywordColor=${keywordColor}, " +
                "typeColor=${typeColor}, " +
                "langConstColor=${langConstColor}, " +
                "preprocessorColor=${preprocessorColor}, " +
                "variableColor=${variableColor}, " +
                "methodColor=${methodColor}, " +
                "stringColor=${stringColor}, " +
                "commentColor=${commentColor}, " +
                "tagColor=${tagColor}, " +
                "tagNameColor=${tagNameColor}, " +
                "attrNameColor=${attrNameColor}, " +
                "attrValueColor=${attrValueColor}, " +
                "entityRefColor=${entityRefColor})"
    }
}

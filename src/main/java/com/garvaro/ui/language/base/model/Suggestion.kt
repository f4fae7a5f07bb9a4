/*
 * One completion word; its text is what a pick inserts.
 */
package com.garvaro.ui.language.base.model

data class Suggestion(
    val text: String
)

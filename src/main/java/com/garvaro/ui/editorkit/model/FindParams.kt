package com.garvaro.ui.editorkit.model

/**
 * regex: the query is a regular expression, otherwise literal text. wordsOnly: a match may not
 * touch a word character on either side.
 */
data class FindParams(
    val regex: Boolean,
    val matchCase: Boolean,
    val wordsOnly: Boolean
)

/*
 * Wraps a single File in a data class so instances compare by value.
 */
package com.galvador.jsonviewer.model

import java.io.File

data class PdfFileModel(
    val file: File
)

/*
 * Holds a file's name, size, path and last-modified text; only fileName can be reassigned.
 */
package com.galvador.jsonviewer.model

data class JsonFileModel(
    var fileName: String,
    val fileSize: String,
    val filePath: String,
    val lastModified: String
)

/*
 * Room row for one file, keyed by path, with date and size stored as text.
 */
package com.galvador.jsonviewer.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class JsonEntity(
    val title: String,
    @PrimaryKey
    val path: String,
    val lastModified: String,
    val fileSize: String
)

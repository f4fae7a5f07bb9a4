/*
 * Room access interface for stored JsonEntity rows, with suspend insert and delete and a LiveData
 * query over every row.
 */
package com.galvador.jsonviewer.database

import androidx.lifecycle.LiveData
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@androidx.room.Dao
interface Dao {
    /**
     * A row with an existing path replaces the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertXMLFile(xmlEntity: JsonEntity)

    @Query("SELECT * FROM JsonEntity")
    fun getAllXMLFiles(): LiveData<List<JsonEntity>>

    @Delete
    suspend fun deleteXMLFile(entity: JsonEntity)

}

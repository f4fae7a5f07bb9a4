/*
 * Room database holding the JsonEntity table, opened once per process through a lazily built
 * singleton guarded by a lock.
 */
package com.galvador.jsonviewer.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [JsonEntity::class], version = 2, exportSchema = false)
abstract class JsonDatabase: RoomDatabase() {

    abstract fun CSVDao(): Dao

    companion object {
        @Volatile private var instance: JsonDatabase? = null
        private val lock = Any()

        /**
         * The volatile instance is checked, then checked again inside the lock, so concurrent
         * first calls build only one database; the application context keeps no activity reachable
         * from it.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(lock) {
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                JsonDatabase::class.java,
                "JsonFilePathDb"
            ).build().also { instance = it }
        }
    }
}

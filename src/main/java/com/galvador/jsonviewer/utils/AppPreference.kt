/*
 * A process-wide settings store backed by one private SharedPreferences file, holding an editor
 * font size and a theme index. Calling AppPreference(context) returns the single instance,
 * creating it under a lock the first time. The preferences and editor are set up at that point,
 * and every property reads or writes through them.
 */
package com.galvador.jsonviewer.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class AppPreference {
    /**
     * Defaults to 14 when nothing is stored; the setter writes asynchronously through apply.
     */
    var fontSize: Float
        get() = preference.getFloat(FONT_SIZE, 14f)
        set(size) {
            editor.putFloat(FONT_SIZE, size).apply()
        }

    /**
     * Defaults to position 0 when no theme has been saved.
     */
    var editorThemePosition: Int
        get() = preference.getInt(THEME_POSITION, 0)
        set(position) {
            editor.putInt(THEME_POSITION, position).apply()
        }

    companion object {

        private const val PREF_NAME = "XML_VIEWER"
        private const val FONT_SIZE = "FONT_SIZE"
        private const val THEME_POSITION = "THEME_POSITION"

        private lateinit var preference: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor
        private var instance: AppPreference? = null
        private val lock = Any()

        operator fun invoke(context: Context): AppPreference =
            instance ?: synchronized(lock) {
                instance ?: initialize(context).also { instance = it }
            }

        @SuppressLint("CommitPrefEdits")
        private fun initialize(context: Context) : AppPreference {
            preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            editor = preference.edit()
            return AppPreference()
        }
    }
}

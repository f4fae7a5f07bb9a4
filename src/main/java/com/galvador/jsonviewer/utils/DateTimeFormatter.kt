/*
 * Turns epoch milliseconds into display strings, building a new SimpleDateFormat in the default
 * locale and time zone on each call.
 */
package com.galvador.jsonviewer.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

object DateTimeFormatter {

    @SuppressLint("SimpleDateFormat")
     fun getDate(lastModified: Long): String {
        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")
        return simpleDateFormat.format(lastModified)
    }

    @SuppressLint("SimpleDateFormat")
    fun getTime(lastModified: Long): String {
        val simpleDateFormat = SimpleDateFormat("hh:mm a") //12 hours : **a** => AM/PM  ; h => hours(12) ; hh => 0x
        return simpleDateFormat.format(lastModified)

    }
}

/*
 * Formats a byte count with the largest binary unit it reaches, in the same steps as
 * Constants.size.
 */
package com.galvador.jsonviewer.utils

import java.text.DecimalFormat

object FileSizeFormatter {
     fun size(value: Long): String {
        val suffix: String
        var resultBytes: String? = null
        val kb = 1024L
        val mb = 1024L * 1024
        val gb = 1024L * 1024 * 1024
        val tb = 1024L * 1024 * 1024 * 1024
        val s = longArrayOf(tb, gb, mb, kb, 1)
        val sizeStr = arrayOf("TB", "GB", "MB", "KB", "B")
        // For example, 5,242,880 first reaches MB and prints "5 MB", since the pattern drops a
        // zero decimal; zero or less gives "0 KB".
        if (value > 0) {
            for (i in s.indices) {
                if (value >= s[i]) {
                    suffix = sizeStr[i]
                    val resultNumber = if (s[i] > 1) value.toDouble() / s[i] else value.toDouble()
                    resultBytes = DecimalFormat("#,##0.#").format(resultNumber) + " " + suffix
                    break
                }
            }
        } else {
            resultBytes = "0 KB"
        }
        return resultBytes!!
    }
}

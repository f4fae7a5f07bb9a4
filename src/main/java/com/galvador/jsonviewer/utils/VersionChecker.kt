/*
 * True when the device runs API level 29 (Android Q) or newer.
 */
package com.galvador.jsonviewer.utils

import android.os.Build

object VersionChecker {
    fun isAndroidQOrAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

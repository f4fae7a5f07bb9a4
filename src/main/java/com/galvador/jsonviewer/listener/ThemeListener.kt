/*
 * Callback that ThemeDialog uses to report the theme the user picked.
 */
package com.galvador.jsonviewer.listener

import com.galvador.jsonviewer.enum_.ThemeEnum

interface ThemeListener {
    fun onThemeChangeListener(theme: ThemeEnum)
}

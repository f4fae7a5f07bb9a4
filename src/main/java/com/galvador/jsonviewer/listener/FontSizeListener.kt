/*
 * Callback reporting a newly chosen font size as a float.
 */
package com.galvador.jsonviewer.listener

interface FontSizeListener {
    fun onFontSizeChanged(size: Float)
}

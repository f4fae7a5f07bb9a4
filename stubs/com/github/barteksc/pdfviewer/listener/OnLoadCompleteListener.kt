// Stand-in for the PDF view's listeners (the renderer's native code can't load here).
package com.github.barteksc.pdfviewer.listener

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

fun interface OnErrorListener {
    fun onError(t: Throwable?)
}

fun interface OnPageErrorListener {
    fun onPageError(page: Int, t: Throwable?)
}

// Stand-in for the PDF view's page fit policy (the renderer's native code can't load here).
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH, HEIGHT, BOTH }

// Replacement for iText 7's text alignment (AGPL, not used here).
package com.itextpdf.layout.property

enum class TextAlignment { LEFT, CENTER, RIGHT, JUSTIFIED }

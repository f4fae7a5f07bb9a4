/*
 * Names six color themes as enum constants.
 */
package com.galvador.jsonviewer.enum_

enum class ThemeEnum {
    DARCULA,
    MONOKAI,
    OBSIDIAN,
    LADIES_NIGHT,
    TOMORROW_NIGHT,
    VISUAL_STUDIO_2013
}

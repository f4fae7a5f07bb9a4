/*
 * Thrown by gotoLine when the line is below 1 or past the last line.
 */
package com.garvaro.ui.editorkit.exception

class LineException(line: Int) : Exception("Line $line does not exist")

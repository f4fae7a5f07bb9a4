// Replacement for the file chooser dialog (not served): browses folders and hands the chosen file to the listener.
package com.obsez.android.lib.filechooser

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView
import java.io.File

class ChooserDialog(private val context: Context) {

    fun interface CustomizePathView {
        fun customize(path: TextView)
    }

    private var folder = File("/")
    private var dirOnly = false
    private var allowHidden = false
    private var extensions = emptyList<String>()
    private var titleFollowsDir = false
    private var displayPath = false
    private var pathCustomizer: CustomizePathView? = null
    private var chosenListener: ((String, File) -> Unit)? = null
    private var dialog: AlertDialog? = null

    /** The folder to start in; a file's own folder when the path names a file. */
    fun withStartFile(path: String) = apply {
        val start = File(path).absoluteFile
        folder = if (start.isFile) start.parentFile ?: start else start
    }

    fun withFilter(dirOnly: Boolean, allowHidden: Boolean, vararg extensions: String) = apply {
        this.dirOnly = dirOnly
        this.allowHidden = allowHidden
        this.extensions = extensions.map { it.lowercase() }
    }

    fun titleFollowsDir(follows: Boolean) = apply { titleFollowsDir = follows }
    fun displayPath(display: Boolean) = apply { displayPath = display }
    fun customizePathView(customizer: CustomizePathView) = apply { pathCustomizer = customizer }
    fun withChosenListener(listener: (path: String, pathFile: File) -> Unit) = apply { chosenListener = listener }

    fun build() = apply { dialog = create(folder) }

    fun show() = apply { (dialog ?: create(folder).also { dialog = it }).show() }

    /** A dialog listing ".." (when there is a parent), then the subfolders, then the matching files. */
    private fun create(dir: File): AlertDialog {
        val entries = (dir.listFiles() ?: emptyArray()).filter {
            (allowHidden || !it.isHidden) &&
                (it.isDirectory || !dirOnly && (extensions.isEmpty() || it.extension.lowercase() in extensions))
        }.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
        val choices = listOfNotNull(dir.parentFile) + entries
        val names = choices.mapIndexed { i, f ->
            if (i == 0 && dir.parentFile != null) ".." else if (f.isDirectory) f.name + "/" else f.name
        }
        val builder = AlertDialog.Builder(context)
            .setTitle(if (titleFollowsDir) dir.name.ifEmpty { dir.path } else "Choose a file")
            .setItems(names.toTypedArray()) { _, which -> choose(choices[which]) }
            .setNegativeButton(android.R.string.cancel, null)
        if (displayPath) {
            builder.setView(TextView(context).apply {
                text = dir.path
                setPadding(48, 16, 48, 16)
                pathCustomizer?.customize(this)
            })
        }
        return builder.create()
    }

    /** A folder opens in a new listing; a file goes to the listener. */
    private fun choose(file: File) {
        dialog?.dismiss()
        if (file.isDirectory) {
            dialog = create(file).also { it.show() }
        } else {
            chosenListener?.invoke(file.absolutePath, file)
        }
    }
}

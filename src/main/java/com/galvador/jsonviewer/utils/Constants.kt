/*
 * Helpers for documents opened through content URIs, plus a few UI actions. They share text or a
 * file through a chooser, read a document's name, size and modified time from the content
 * resolver, copy its bytes into a private temp file, hide the keyboard and open the store listing.
 * The four nullable fields are mutable holders shared by every caller. getFile depends on
 * createFileFromStream, rateUs on isConnectedToInternet, and getFileSizeFromUri on size.
 */
package com.galvador.jsonviewer.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat

object Constants {

    /**
     * No function in this object reads or writes these shared holders, so callers give them their
     * meaning.
     */
    var strFileName: String? = null

    var pdfFileUri: Uri? = null

    var xmlFilePath: String? = null

    var xmlSourceCode: String? = null

    /**
     * Sends the code as EXTRA_TEXT under a wildcard MIME type, so any ACTION_SEND receiver may
     * appear in the chooser.
     */
    fun shareJsonCode(context: Context, code: String) {
        val xmlShareIntent = Intent(Intent.ACTION_SEND)
        xmlShareIntent.type = "*/*"
        xmlShareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        xmlShareIntent.putExtra(Intent.EXTRA_TEXT, code)
        try {
            context.startActivity(
                Intent.createChooser(
                    xmlShareIntent, "Share XML File Using..."
                )
            )
        } catch (e: ActivityNotFoundException) { //avoid crash when no app is found to handle the intent
            Toast.makeText(context, "No app is able to perform this action", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Follows the same chooser flow as shareJsonCode but passes the uri as EXTRA_STREAM, and
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
     */
    fun shareJsonFile(context: Context, uri: Uri) {
        val xmlShareIntent = Intent(Intent.ACTION_SEND)
        xmlShareIntent.type = "*/*"
        xmlShareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        xmlShareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            context.startActivity(
                Intent.createChooser(
                    xmlShareIntent, "Share XML File Using..."
                )
            )
        } catch (e: ActivityNotFoundException) { //avoid crash when no app is found to handle the intent
            Toast.makeText(context, "No app is able to perform this action", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Reads COLUMN_LAST_MODIFIED from the first row. It gives null when the resolver returns no
     * cursor, 0L when the column is absent or the read fails, and otherwise the stored epoch
     * milliseconds.
     */
    @SuppressLint("Recycle", "InlinedApi")
    fun getLastModifiedDate(context: Context, uri: Uri): Long? {
        val cursor: Cursor = context.contentResolver.query(uri, null, null, null, null) ?: return null
        return try {
            val dateIndex = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED)
            cursor.moveToFirst()
            cursor.getLong(dateIndex)
        } catch (e: Exception) {
            0L
        } finally {
            cursor.close()
        }
    }

    /**
     * Reads OpenableColumns.SIZE from the first row and formats it with size. The query result is
     * asserted non-null, so a provider returning no cursor raises NullPointerException.
     */
    @SuppressLint("Recycle")
    fun getFileSizeFromUri(context: Context, fileUri: Uri): String {
        val cursor: Cursor = context.contentResolver.query(fileUri, null, null, null, null)!!
        val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
        cursor.moveToFirst()
        return cursor.use { size(cursor.getLong(sizeIndex)) }
    }

    // Formats a byte count with the largest unit it reaches
     fun size(value: Long): String {
        val suffix: String
        var resultBytes: String? = null
        val kb = 1024L
        val mb = 1024L * 1024
        val gb = 1024L * 1024 * 1024
        val tb = 1024L * 1024 * 1024 * 1024
        // Units are tried largest first, so the first one the value reaches wins. For example,
        // 1536 first matches KB and becomes 1536 / 1024 = 1.5, printed as "1.5 KB".
        val s = longArrayOf(tb, gb, mb, kb, 1)
        val sizeStr = arrayOf("TB", "GB", "MB", "KB", "B")
        if (value > 0) {
            for (i in s.indices) {
                if (value >= s[i]) {
                    suffix = sizeStr[i]
                    // Bytes skip the division, so 1023 prints as "1,023 B", since the pattern
                    // groups thousands and keeps at most one decimal.
                    val resultNumber = if (s[i] > 1) value.toDouble() / s[i] else value.toDouble()
                    resultBytes = DecimalFormat("#,##0.#").format(resultNumber) + " " + suffix
                    break
                }
            }
        } else {
            // Zero and negative counts give "0 KB". Any positive value reaches the 1-byte unit, so
            // the loop always assigns resultBytes before the !! below.
            resultBytes = "0 KB"
        }
        return resultBytes!!
    }

    @SuppressLint("Recycle")
     fun getFileNameFromUri(uri: Uri, context: Context): String? {
        var result: String? = null
        // Only content URIs are asked for a display name; other schemes, or a query with no row,
        // fall through to the path.
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"))
                }
            } finally {
                cursor?.close()
            }
        }
        if (result == null) {
            result = uri.path
            // Keeps the text after the last slash, so /docs/a.json gives a.json; a path without a
            // slash is returned whole.
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

     fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, a new View that is not attached to any window is used, so the call
        // still receives a view.
        var view: View? = activity.currentFocus
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Copies the content behind the uri into a temp file in the app's files directory, or gives
    // null when the uri can't be read
    fun getFile(context: Context, uri: Uri, extension: String): File? {
        // The name is fixed, so each call writes filesDir/temp.<extension> and replaces the
        // earlier copy with that extension.
        val tempFileName: String = "temp"
        val fileName = tempFileName.plus(".$extension")
        val destinationFilename = context.filesDir.path + File.separatorChar + fileName
        val destinationFile = File(destinationFilename)
        try {
            // Returns null when the resolver yields no stream; use closes the stream after
            // copying, and a rethrown IOException also ends as null.
            context.contentResolver.openInputStream(uri)?.use { ins -> createFileFromStream(ins, destinationFile) } ?: return null
        } catch (ex: IOException) {
            Log.d("jsonviewer", ex.message!!)
            ex.printStackTrace()
            return null
        }
        return destinationFile
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and overwrites any existing file. It
     * rethrows IOException after logging, and the caller closes the input stream.
     */
    fun createFileFromStream(ins: InputStream, destinationFile: File) {
        try {
            var outlength: Int
            FileOutputStream(destinationFile).use { os ->
                val buffer = ByteArray(4096)
                while (ins.read(buffer).also { outlength = it } > 0) {
                    os.write(buffer, 0, outlength)
                    Log.d("jsonviewer", "length= $outlength")
                }
                os.flush()
            }
        } catch (ioe: IOException) {
            Log.d("jsonviewer", ioe.message!!)
            ioe.printStackTrace()
            throw ioe
        }
    }

    /**
     * Opens this package's store page through a market: URI only after isConnectedToInternet
     * passes; a missing handler gives a toast instead of a crash.
     */
    fun rateUs(context: Context) {
        if (isConnectedToInternet(context)) {
            try {
                val uri = Uri.parse("market://details?id=${context.packageName}")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(goToMarket)
            } catch (exception: ActivityNotFoundException) {
                context.toast("No app is able to perform this action")
            }
        } else {
            Toast.makeText(context, "No internet connection found, Please Connect to the internet", Toast.LENGTH_SHORT).show()
        }
    }

    @Suppress("DEPRECATION")
    fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From Android Q on, the active network counts only with cellular, Wi-Fi or Ethernet
        // transport; older versions use NetworkInfo.isConnected.
        return if (VersionChecker.isAndroidQOrAbove()) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        }
    }

}

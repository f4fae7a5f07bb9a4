/*
 * Lists the PDF files in the app's own output folder and opens a chosen one in PdfViewerActivity,
 * either from that list or from a picker. onCreate scans the folder into pdfFiles, hands that same
 * list to PDFFileAdapter and wires the pick button; the adapter calls back through onItemClicked
 * and onItemDelete. Every route to the viewer stores the URI in the shared Constants.pdfFileUri
 * before starting the activity, so the viewer gets the file from that field rather than from the
 * Intent.
 */
package com.galvador.jsonviewer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsez.android.lib.filechooser.ChooserDialog
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.adapter.PDFFileAdapter
import com.galvador.jsonviewer.model.PdfFileModel
import com.galvador.jsonviewer.utils.AdaptiveBanner
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.VersionChecker
import java.io.File

class ConvertedPdfFileActivity : AppCompatActivity(), PDFFileAdapter.PDFClickListener {

    lateinit var recyclerViewPDFFile: RecyclerView
    lateinit var progressBar: ProgressBar
    /**
     * Backing list shared by reference with the adapter; after changing it, call
     * notifyDataSetChanged and refreshVisibility so the rows and the empty message stay in step.
     */
    val pdfFiles = ArrayList<PdfFileModel>()
    lateinit var tvNoRecentCSVFile: TextView
    lateinit var adapter: PDFFileAdapter

    /**
     * Registered as a property initializer so it exists before the activity is started, as the
     * result API requires; it handles results from the document picker used on Q and above.
     */
    val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { documentUri ->
                contentResolver.takePersistableUriPermission(documentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                goToPDFViewerActivity(documentUri)
            }
        }
    }

    /**
     * Aligns the chooser's path text to its end edge.
     */
    private object EndGravityPathCustomizer : ChooserDialog.CustomizePathView {
        override fun customize(view: TextView) {
            view.gravity = Gravity.END
        }
    }

    private fun goToPDFViewerActivity(uri: Uri) {
        // Must be set before startActivity, because the viewer takes the file from this shared
        // field.
        Constants.pdfFileUri = uri
        val intent = Intent(this, PdfViewerActivity::class.java).apply {
            // Start in a new task and clear activities above the viewer
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    /**
     * Chooses between the list and the empty message from pdfFiles alone, and hides the progress
     * bar in both cases; the views assigned in onCreate must exist first.
     */
    fun refreshVisibility() {
        if (pdfFiles.isNotEmpty()) {
            recyclerViewPDFFile.visibility = View.VISIBLE
            tvNoRecentCSVFile.visibility = View.GONE
        } else {
            recyclerViewPDFFile.visibility = View.GONE
            tvNoRecentCSVFile.visibility = View.VISIBLE
        }
        progressBar.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_converted_pdf_file)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.purple_500)

        recyclerViewPDFFile = findViewById(R.id.recyclerViewPDFFile)
        tvNoRecentCSVFile = findViewById(R.id.tvNoRecentCSVFile)
        progressBar = findViewById(R.id.progressBar)
        val btnPickPDFFile = findViewById<Button>(R.id.btnPickPDFFile)
        val adContainer = findViewById<FrameLayout>(R.id.layoutAdContainer)

        recyclerViewPDFFile.setHasFixedSize(true)
        recyclerViewPDFFile.layoutManager = LinearLayoutManager(this)

        AdaptiveBanner.show(this, adContainer)

        try {
            progressBar.visibility = View.VISIBLE
            // On Q and above the folder is the app-specific Documents directory; below Q it is a
            // folder named after the app at the root of external storage.
            val file = if (VersionChecker.isAndroidQOrAbove()) {
                val rootPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString()
                File(rootPath, getString(R.string.app_name))
            } else {
                val rootPath = Environment.getExternalStorageDirectory().toString() + "/"
                File(rootPath + getString(R.string.app_name))
            }

            // listFiles returns null when the folder does not exist, which leaves pdfFiles empty
            // and shows the empty message.
            file.listFiles()?.forEach { pdfFile ->
                pdfFiles.add(PdfFileModel(pdfFile))
            }

            refreshVisibility()
            adapter = PDFFileAdapter(pdfFiles, this)
            recyclerViewPDFFile.adapter = adapter
        } catch (e: Exception) {
            // Any failure while scanning is only logged, and the progress bar stays shown.
            e.printStackTrace()
        }

        btnPickPDFFile.setOnClickListener {
            // Android Q and above use the system document picker
            if (VersionChecker.isAndroidQOrAbove()) {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    type = "application/pdf"
                    addCategory(Intent.CATEGORY_OPENABLE)
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                filePickerLauncher.launch(intent)
            } else { // Older versions use the file chooser dialog
                // Below Q the chooser dialog browses external storage directly, limited to the pdf
                // suffix, and opens the choice as a file URI.
                ChooserDialog(this@ConvertedPdfFileActivity)
                    .withStartFile(Environment.getExternalStorageDirectory().absolutePath)
                    .withFilter(false, true, "pdf")
                    .titleFollowsDir(true)
                    .displayPath(true)
                    .customizePathView(EndGravityPathCustomizer)
                    .withChosenListener { path, _ ->
                        goToPDFViewerActivity(Uri.fromFile(File(path)))
                    }
                    .build()
                    .show()
            }
        }
    }

    /**
     * Same steps as goToPDFViewerActivity, applied to a row from the list as a file URI.
     */
    override fun onItemClicked(file: File) {
        val uri = Uri.fromFile(file)

        Constants.pdfFileUri = uri

        val intent = Intent(this, PdfViewerActivity::class.java).apply {
            // Start in a new task and clear activities above the viewer
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    /**
     * The flag selects the action: true deletes the file and its row, false shares it. A file that
     * no longer exists is left alone, and so is its row.
     */
    override fun onItemDelete(file: File, isToDeleteFile: Boolean) {
        if (isToDeleteFile) {
            if (file.exists()) {
                file.delete()
                // Removal builds a new model, so it only matches a row if PdfFileModel equality
                // compares the wrapped file.
                pdfFiles.remove(PdfFileModel(file))
                adapter.notifyDataSetChanged()
                refreshVisibility()
            }
        } else {
            // The authority must equal a FileProvider declared as the package name plus
            // ".provider", and the file must lie under one of its configured paths, or
            // getUriForFile throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            startActivity(Intent.createChooser(intent, "Share PDF File via..."))
        }
    }
}

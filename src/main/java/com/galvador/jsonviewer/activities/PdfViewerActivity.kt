package com.galvador.jsonviewer.activities

import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.adapter.PDFDocumentAdapter
import com.galvador.jsonviewer.utils.AdaptiveBanner
import com.galvador.jsonviewer.utils.Constants
import java.io.File

/**
 * Shows the PDF whose Uri is held in Constants.pdfFileUri and lets the user print it. The viewer
 * reads the Uri stream directly, while printing uses the File from Constants.getFile.
 */
class PdfViewerActivity : AppCompatActivity() {
    private var pdfFile: File? = null
    private var fileName:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        val pdfFileUri = Constants.pdfFileUri
        val tvFileTitle: TextView = findViewById(R.id.tvPdfFileTitle)
        val pdfView: PDFView = findViewById(R.id.pdfView)
        val fabPdfPrinter: FloatingActionButton = findViewById(R.id.fabPrinter)
        val layoutAdContainer:FrameLayout = findViewById(R.id.layoutAdContainer)
        val progressBar:ProgressBar = findViewById(R.id.progressBar)


        AdaptiveBanner.show(this,layoutAdContainer)

        // Constants.pdfFileUri must be set before this activity starts, because the !! throws
        // NullPointerException when it is null.
        pdfFile = Constants.getFile(this, pdfFileUri!!, "pdf")
        fileName = Constants.getFileNameFromUri(pdfFileUri, this)!!
        // Only the last extension is stripped, so "report.v2.pdf" becomes "report.v2", and a name
        // without a dot stays unchanged.
        if (fileName.contains(".")){
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        tvFileTitle.text = fileName
        pdfView.fromStream(contentResolver.openInputStream(pdfFileUri))
            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
            // spacing between pages in dp. To define spacing color, set view background
            .spacing(0)
            .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
            .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
            .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
            .onLoad(object : OnLoadCompleteListener {
                override fun loadComplete(nbPages: Int) {
                    // The spinner is hidden on load, document error and page error alike, so each
                    // of the three listeners must clear it.
                    progressBar.visibility = View.GONE
                }
            })
            .onError(object : OnErrorListener{
                override fun onError(t: Throwable?) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@PdfViewerActivity, "Error: ${t!!.message}", Toast.LENGTH_LONG).show()
                    Log.d("pdfviewer", "Page Error= ${t.message}")

                }
            })
            .onPageError(object : OnPageErrorListener{
                override fun onPageError(page: Int, t: Throwable?) {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@PdfViewerActivity, "Error: ${t!!.message}", Toast.LENGTH_LONG).show()
                    Log.d("pdfviewer", "Page Error= ${t.message}")
                }
            })
            .load()

        fabPdfPrinter.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // pdfFile is read when the button is clicked, so this check covers getFile having
                // returned null.
                pdfFile.let {
                    if (pdfFile != null){
                        // Get a PrintManager instance
                        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
                        // fileName has already had its extension removed at this point.
                        val pdfImplAdapter = PDFDocumentAdapter(it!!, fileName)
                        val builder = PrintAttributes.Builder()
                        printManager.print("Document", pdfImplAdapter, builder.build()) // creating print command
                    }
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared Uri is cleared so it does not outlive this screen, and whoever launches it
        // next has to set it again. A screen recreated after a rotation still finds it.
        if (isFinishing) Constants.pdfFileUri = null
    }

}

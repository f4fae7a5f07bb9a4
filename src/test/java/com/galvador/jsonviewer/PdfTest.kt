/*
 * Exercises the PDF features: converting the viewer's JSON into a PDF in the app's documents
 * folder, listing converted PDFs with open, share, delete and pick actions, and viewing and
 * printing a PDF. Test PDFs are written with the com.lowagie library, and conversions are checked
 * by extracting the text of page 1. Printing is intercepted by handing the activity a PrintManager
 * backed by a proxy, so the adapter the viewer submits can be driven by hand through layout and
 * write.
 */
package com.galvador.jsonviewer

import android.app.Activity
import android.content.*
import android.net.Uri
import android.os.*
import android.print.*
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.activities.*
import com.galvador.jsonviewer.adapter.PDFDocumentAdapter
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.FileSizeFormatter
import com.lowagie.text.Document
import com.lowagie.text.Paragraph
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfWriter
import com.lowagie.text.pdf.parser.PdfTextExtractor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PdfTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Conversion writes into this folder, and the converted-files screen lists it.
     */
    private val folder = File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Json Viewer")
    private val json = """{"a":[1,"b"]}"""

    /**
     * Creates the parent directories, then writes a one-page PDF holding the sample JSON, and
     * returns the same file.
     */
    private fun pdf(file: File) = file.apply {
        parentFile!!.mkdirs()
        Document().also { PdfWriter.getInstance(it, outputStream()); it.open(); it.add(Paragraph(json)); it.close() }
    }

    /** The row showing [text] in [id], all rows laid out. */
    private fun RecyclerView.row(id: Int, text: String): View {
        // These screens are not made visible, so the list is measured and laid out by hand; a
        // height spec of 0 is UNSPECIFIED. `first` throws if no child shows the text.
        measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), 0)
        layout(0, 0, 4000, 2000)
        return (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(id).text == text }
    }

    private fun Activity.started() = shadowOf(this).nextStartedActivity
    /**
     * This is the component expected whenever a PDF is opened.
     */
    private val pdfViewer = ComponentName(app, PdfViewerActivity::class.java)

    @Test
    fun convertToPdf() {
        Constants.strFileName = "doc"
        Constants.xmlSourceCode = json
        fun convert(fromUrl: Boolean) {
            val intent = Intent(app, JsonViewerActivity::class.java).putExtra("isJsonFromUrl", fromUrl)
            val viewer = Robolectric.buildActivity(JsonViewerActivity::class.java, intent).setup().get()
            viewer.findViewById<RecyclerView>(R.id.recyclerView).row(R.id.tvTableOptionName, "Convert to pdf").performClick()
        }
        fun check(name: String) {
            // Conversion finishes off the main thread and reports itself with this toast, so the
            // test polls for it.
            waitForMain { lastToast() == "Json content is successfully converted into pdf" }
            // Page 1 must contain both a header line and the JSON.
            val text = PdfTextExtractor(PdfReader(File(folder, "$name.pdf").path)).getTextFromPage(1)
            assertTrue(text, text.contains("Created by: Json Viewer") && text.contains(json))
            // The toast is reset so the next check cannot match the previous conversion's toast.
            ShadowToast.reset()
        }
        convert(false)
        check("doc")

        // A URL viewer has no file name, so conversion first asks for one; the space in "from web"
        // is kept in the file name.
        convert(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val name = dialog.findViewById<EditText>(R.id.etFileName)
        dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        assertEquals("Enter a valid filename", name.error)
        assertTrue(dialog.isShowing)
        name.setText("from web")
        dialog.findViewById<Button>(R.id.btnSubmit).performClick()
        check("from web")
    }

    @Test
    fun convertedPdfFiles() {
        // With two dots in the name, only the final ".pdf" is dropped from the listed name.
        val file = pdf(File(folder, "report.v2.pdf"))
        file.setLastModified(1700049600000L) // 15 Nov 2023 12:00 UTC
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layoutPdfFiles).performClick()
        val screen = startNext(main, ConvertedPdfFileActivity::class.java)
        val row = screen.findViewById<RecyclerView>(R.id.recyclerViewPDFFile).row(R.id.tvFileName, "report.v2")
        // The size is formatted by FileSizeFormatter, and the date comes from the file's
        // last-modified time.
        assertEquals(listOf(FileSizeFormatter.size(file.length()), "15 Nov 2023"),
            listOf(R.id.tvFileSize, R.id.tvFileDate).map { row.findViewById<TextView>(it).text.toString() })

        // Tapping a row stores the file's Uri in Constants and opens the viewer.
        row.performClick()
        assertEquals(pdfViewer, screen.started().component)
        assertEquals(Uri.fromFile(file), Constants.pdfFileUri)
        row.findViewById<View>(R.id.layoutShareFile).performClick()
        val share = screen.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Sharing goes through the app's provider path, where the space in "Json Viewer" is
        // percent-encoded.
        assertEquals("content://com.galvador.jsonviewer.provider/documents/Json%20Viewer/report.v2.pdf",
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        row.findViewById<View>(R.id.layoutDeleteFile).performClick()
        // Deleting removes the file and its row, and the empty-state view appears.
        assertEquals(listOf(false, 0, View.VISIBLE), listOf(file.exists(), screen.adapter.itemCount, screen.tvNoRecentCSVFile.visibility))

        screen.findViewById<View>(R.id.btnPickPDFFile).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        // The picker is filtered to PDF documents; the picked Uri is stored and the viewer is
        // opened.
        assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT, "application/pdf"), listOf(pick.action, pick.type))
        val picked = Uri.parse("content://com.galvador.jsonviewer.test.docs/picked.pdf")
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(pdfViewer, screen.started().component)
        assertEquals(picked, Constants.pdfFileUri)
    }

    @Test
    fun pdfViewerAndPrint() {
        // A file that is not a PDF makes the viewer show a toast starting with "Error: ".
        Constants.pdfFileUri = Uri.fromFile(File(app.cacheDir, "broken.pdf").apply { writeText("not a pdf") })
        Robolectric.buildActivity(PdfViewerActivity::class.java).setup()
        assertTrue(lastToast()!!.startsWith("Error: "))

        val file = pdf(File(app.cacheDir, "report.v2.pdf"))
        Constants.pdfFileUri = Uri.fromFile(file)
        // `recreate` checks that the viewer loads again after being rebuilt; the title is the file
        // name without its extension.
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java).setup().recreate().get()
        assertEquals("report.v2", viewer.findViewById<TextView>(R.id.tvPdfFileTitle).text.toString())
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressBar).visibility)

        // A print service keeping the job; the print system's side is played below
        var job: Any? = null
        // Every proxied call returns null, and for `print` the second argument, the system-side
        // job wrapper, is kept.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPrintManager::class.java)) { _, m, args ->
            if (m.name == "print") job = args[1]; null } as IPrintManager
        // The context chain is unwrapped down to its ContextImpl, whose shadow lets the print
        // service be replaced for this activity.
        var base = viewer.baseContext
        while (base is ContextWrapper) base = base.baseContext
        Shadow.extract<ShadowContextImpl>(base).setSystemService(Context.PRINT_SERVICE, PrintManager(viewer, service, 0, 0))
        viewer.findViewById<View>(R.id.fabPrinter).performClick()
        // The job's PrintDocumentAdapter field is read by reflection to reach the app's adapter.
        val adapter = job!!.javaClass.declaredFields.first { it.type == PrintDocumentAdapter::class.java }
            .apply { isAccessible = true }.get(job) as PDFDocumentAdapter

        var title: String? = null
        // Layout is called with null attributes, and the document info is named after the PDF
        // file.
        adapter.onLayout(null, null, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { title = i.name }
        }, null)
        assertEquals("report.v2", title)
        val out = File(app.cacheDir, "printed")
        var done = false
        ParcelFileDescriptor.open(out, ParcelFileDescriptor.parseMode("w")).use {
            // Writing all pages copies the PDF byte for byte and reports ALL_PAGES back.
            adapter.onWrite(arrayOf(PageRange.ALL_PAGES), it, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                override fun onWriteFinished(p: Array<PageRange>) { done = p.single() == PageRange.ALL_PAGES }
            })
        }
        assertTrue(done)
        assertArrayEquals(file.readBytes(), out.readBytes())
        // `getFile` returns null for a file that does not exist.
        assertNull(Constants.getFile(app, Uri.fromFile(File(app.cacheDir, "removed.pdf")), "pdf"))
    }
}

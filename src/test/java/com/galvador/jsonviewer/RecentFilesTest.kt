/*
 * Tests opening JSON documents through the system picker and through the recently viewed list,
 * backed by JsonDatabase. The Docs provider serves one fixed document, so the name, size, date and
 * content the app reads from a Uri are predictable. Each test starts from an emptied database, and
 * `stored` reads rows through the DAO's observed query. Picking a document records an entry and
 * opens the viewer; the list keeps only entries whose documents still resolve and supports
 * opening, sharing and confirmed deletion.
 */
package com.galvador.jsonviewer

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract.Document.COLUMN_LAST_MODIFIED
import android.provider.OpenableColumns.*
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galvador.jsonviewer.activities.*
import com.galvador.jsonviewer.database.JsonDatabase
import com.galvador.jsonviewer.database.JsonEntity
import com.galvador.jsonviewer.fragments.BottomSheetDialog
import com.galvador.jsonviewer.utils.Constants
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.concurrent.thread

/**
 * Seven characters long, matching the provider's SIZE of 7 and the entry's "7 B".
 */
private const val BODY = """{"a":1}"""
private const val DOCS = "com.galvador.jsonviewer.test.docs"

@RunWith(RobolectricTestRunner::class)
class RecentFilesTest {
    /** "doc.json" holding BODY, named "doc" for a uri ending in "nodot"; a uri ending in "gone" has no row. */
    class Docs : ContentProvider() {
        /**
         * Returning true marks the provider as successfully loaded.
         */
        override fun onCreate() = true
        // modified 15 Nov 2023 12:00 UTC: that day in all time zones
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(p ?: arrayOf(DISPLAY_NAME, SIZE, COLUMN_LAST_MODIFIED)).apply {
                // Columns are filled from this map by name, so any projection is answered in its
                // own order, and a null projection gets all three.
                val row = mapOf(DISPLAY_NAME to if (uri.lastPathSegment == "nodot") "doc" else "doc.json", SIZE to 7L, COLUMN_LAST_MODIFIED to 1700049600000L)
                // For "gone" the cursor is empty, and the list test shows the app then drops that
                // entry from the database.
                if (uri.lastPathSegment != "gone") addRow(columnNames.map { row[it] })
            }
        /**
         * Every open, whatever the Uri, writes a new temporary file holding BODY and hands it over
         * read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File.createTempFile("doc", ".json").apply { writeText(BODY) }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/json"
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private val doc = Uri.parse("content://$DOCS/doc")
    /**
     * This is the entry the app is expected to record after reading `doc` through the provider.
     */
    private val entry = JsonEntity("doc", doc.toString(), "15 Nov 2023", "7 B")
    /**
     * Each access calls JsonDatabase with the current application.
     */
    private val db get() = JsonDatabase(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(Docs::class.java, DOCS)
        // The table is cleared on a worker thread that is joined, so the test starts empty before
        // anything else runs.
        thread { db.clearAllTables() }.join()
    }

    /** The database's rows, through its observed query. */
    private fun stored(): List<JsonEntity> {
        var rows: List<JsonEntity>? = null
        val live = db.CSVDao().getAllXMLFiles()
        val observer = Observer<List<JsonEntity>> { rows = it }
        // LiveData delivers on the main looper, so the observer is attached and the looper idled
        // until the first emission arrives.
        live.observeForever(observer)
        waitForMain { rows != null }
        // The observer is removed so repeated calls do not leave observers behind.
        live.removeObserver(observer)
        return rows!!
    }

    @Test
    fun openJsonFromDevice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layoutViewJsonFile).performClick()
        // Idling commits the fragment transaction that shows the bottom sheet.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().single().requireView()
        sheet.findViewById<View>(R.id.layoutLoadXmlFile).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_OPEN_DOCUMENT, "application/json"), listOf(pick.action, pick.type))
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(doc))

        // The entry is inserted asynchronously, so the test waits until a row appears.
        waitForMain { stored().isNotEmpty() }
        assertEquals(listOf(entry), stored())
        assertEquals(JsonViewerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The stored name has its extension removed, and the body is read from the provider.
        assertEquals(listOf("doc", BODY), listOf(Constants.strFileName, Constants.xmlSourceCode))
        Constants.strFileName = null
        // Launching again registers a new pending request, so `receiveResult` has something to
        // answer.
        main.filePickerLauncher.launch(pick)
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://$DOCS/nodot")))
        // A display name without a dot is used unchanged.
        assertEquals("doc", Constants.strFileName)
    }

    @Test
    fun recentlyViewedFiles() {
        val gone = JsonEntity("old", "content://$DOCS/gone", "01 Jan 2020", "1 KB")
        // The inserts run inside `runBlocking` because the DAO call is used from a coroutine.
        runBlocking { listOf(entry, gone).forEach { db.CSVDao().insertXMLFile(it) } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layoutRecentlyViewFile).performClick()
        val screen = startNext(main, RecentlyViewedFilesActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewRecentFiles)
        // The test waits until the "gone" entry has been pruned and the list shows a single row.
        waitForMain { stored() == listOf(entry) && list.adapter!!.itemCount == 1 }
        // The list is laid out by hand so that child 0 exists.
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals(listOf("doc", "7 B", "15 Nov 2023"), listOf(R.id.tvFileName, R.id.tvFileSize, R.id.tvFileDate).map {
            row.findViewById<TextView>(it).text.toString() })

        // Clearing the content and setting a different name shows that the click rereads the body
        // and titles the viewer from the entry.
        Constants.xmlSourceCode = null
        Constants.strFileName = "previous"
        row.performClick()
        val viewer = startNext(screen, JsonViewerActivity::class.java)
        assertEquals(BODY, Constants.xmlSourceCode)
        assertEquals("doc", viewer.findViewById<TextView>(R.id.tvToolBarTitle).text.toString())
        row.findViewById<View>(R.id.layoutShareFile).performClick()
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Sharing sends the entry's stored Uri.
        assertEquals(doc, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        fun answer(button: Int) {
            // Delete first asks for confirmation; either button closes the dialog.
            row.findViewById<View>(R.id.layoutDeleteFile).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
        }
        // Cancelling leaves the row in place.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, list.adapter!!.itemCount)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Json file is successfully removed from database", lastToast())
        // Confirming removes the row from the database, and the empty-state view appears once the
        // list is empty.
        waitForMain { stored().isEmpty() && screen.tvNoJsonFileExist.visibility == View.VISIBLE }
    }
}

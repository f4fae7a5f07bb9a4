/*
 * Drives MainActivity through Robolectric: the home tiles and banner, Rate us with and without
 * network, tile taps with no interstitial loaded, the URL flow against a local HTTP server, and a
 * failing download. Outcomes are read from started intents, toasts, view errors, logs and the
 * shared Constants fields.
 */
package com.galvador.jsonviewer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.galvador.jsonviewer.activities.ConvertedPdfFileActivity
import com.galvador.jsonviewer.activities.JsonViewerActivity
import com.galvador.jsonviewer.activities.MainActivity
import com.galvador.jsonviewer.activities.RecentlyViewedFilesActivity
import com.galvador.jsonviewer.fragments.BottomSheetDialog
import com.galvador.jsonviewer.utils.Constants
import com.google.android.gms.ads.AdView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Each test starts the process lifecycle before building MainActivity through create, start
     * and resume.
     */
    private fun home(): MainActivity {
        startProcessLifecycle()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tile(a: MainActivity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun startShowsHomeTilesBannerAndFetchesAppOpenAd() {
        val a = home()
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        // Each tile is a ViewGroup whose first child is its label TextView.
        val labels = listOf(R.id.layoutViewJsonFile, R.id.layoutPdfFiles, R.id.layoutRecentlyViewFile, R.id.layoutRateUs)
            .map { ((a.findViewById<View>(it) as android.view.ViewGroup).getChildAt(0) as TextView).text.toString() }
        assertEquals(listOf("View JSON file", "PDF files", "Recently viewed files", "Rate us"), labels)
        assertTrue(a.findViewById<FrameLayout>(R.id.layoutAdContainer).getChildAt(0) is AdView)
        // The app-open ad load must have failed and logged before the test checks that showing was
        // refused.
        waitForMain { ShadowLog.getLogsForTag("kestrel").any { it.msg.startsWith("Open AD error=") } }
        assertTrue(ShadowLog.getLogsForTag("kestrel").any { it.msg == "Can not show ad." })
    }

    @Test
    fun rateUsOpensStoreOnlineElseToasts() {
        val a = home()
        setOnline(true)
        tile(a, R.id.layoutRateUs)
        val market = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.galvador.jsonviewer", market.dataString)
        // From here Robolectric resolves started intents against installed apps. None handles the
        // store link, so the second tap ends in a toast.
        shadowOf(a.application).checkActivities(true)
        tile(a, R.id.layoutRateUs)
        assertEquals("No app is able to perform this action", lastToast())
        setOnline(false)
        tile(a, R.id.layoutRateUs)
        assertEquals("No internet connection found, Please Connect to the internet", lastToast())
    }

    @Test
    fun withNoAdEveryActionGoesStraightOn() {
        val a = home()
        // Waits until the ad request was made and no interstitial loaded, so the taps take the
        // no-ad path.
        waitForMain { a.interstitialAd == null && a.adRequest != null }
        tile(a, R.id.layoutRecentlyViewFile)
        assertEquals(RecentlyViewedFilesActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tile(a, R.id.layoutPdfFiles)
        assertEquals(ConvertedPdfFileActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Neither tap advances adCounter.
        assertEquals(0, a.adCounter)
    }

    private fun urlSheet(a: MainActivity): View {
        tile(a, R.id.layoutViewJsonFile)
        // The sheet is a fragment that appears after the click, so the test waits for it before
        // reading its view.
        waitForMain { a.supportFragmentManager.fragments.any { it is BottomSheetDialog } }
        val v = a.supportFragmentManager.fragments.first { it is BottomSheetDialog }.requireView()
        v.findViewById<View>(R.id.layoutUrl).performClick()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layoutEnterUrl).visibility)
        return v
    }

    @Test
    fun urlIsCheckedThenDownloadedIntoTheViewer() {
        // Port 0 lets the system pick a free port, read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.json") { ex ->
            val b = """{"name":"x"}""".toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        server.start()
        try {
            val a = home()
            val sheet = urlSheet(a)
            val url = sheet.findViewById<EditText>(R.id.editTextUrl)
            val get = sheet.findViewById<Button>(R.id.btnGetXmlCode)
            // The checks run in order: no network, empty field, bad URL, clipboard without text;
            // only then the real URL.
            setOnline(false)
            get.performClick()
            assertEquals(a.getString(R.string.str_no_internet_connection), lastToast())
            setOnline(true)
            get.performClick()
            assertEquals(a.getString(R.string.str_enter_valid_url), url.error)
            url.setText("not a url")
            get.performClick()
            assertEquals(a.getString(R.string.str_page_url_invalid), url.error)
            val clipboard = a.getSystemService(ClipboardManager::class.java)
            // An intent clip has no text, so pasting it must be rejected.
            clipboard.setPrimaryClip(ClipData.newIntent("no text", Intent()))
            sheet.findViewById<View>(R.id.tvPasteUrl).performClick()
            assertEquals(a.getString(R.string.str_no_url_is_copied), lastToast())
            clipboard.setPrimaryClip(ClipData.newPlainText("u", "http://127.0.0.1:${server.address.port}/a.json"))
            sheet.findViewById<View>(R.id.tvPasteUrl).performClick()
            get.performClick()
            // The loader dialog shows while the download runs and is gone once the viewer starts.
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            waitForMain(20_000) { shadowOf(a).peekNextStartedActivity() != null }
            assertTrue(!ShadowDialog.getLatestDialog().isShowing)
            val viewer = shadowOf(a).nextStartedActivity
            assertEquals(JsonViewerActivity::class.java.name, viewer.component!!.className)
            assertTrue(viewer.getBooleanExtra("isJsonFromUrl", false))
            // The body reaches the viewer through Constants, with no file name since it came from
            // a URL.
            assertEquals("""{"name":"x"}""", Constants.xmlSourceCode)
            assertNull(Constants.strFileName)
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0)
        }
    }

    @Test
    fun failedDownloadShowsTheError() {
        val a = home()
        // Cleared first, because Constants outlives a single test.
        Constants.xmlSourceCode = null
        // Called directly with a URL expected to fail; the test waits for the error toast and
        // checks that no activity started.
        a.onXMLCodeFromURL("http://127.0.0.1:1/none.json")
        waitForMain(20_000) { lastToast()?.startsWith("Error= ") == true }
        assertNull(shadowOf(a).nextStartedActivity)
    }
}

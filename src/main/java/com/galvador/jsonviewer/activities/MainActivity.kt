/*
 * This activity is the home screen that sends the user to a JSON file or URL, the converted PDF
 * list, the recently viewed list or the rating page. File content is read here and stored in
 * shared Constants fields (path, name, source code), and the viewer activity is then started with
 * only an isJsonFromUrl flag. Picked files are also saved as JsonEntity rows through the view
 * model. One shared adCounter gates the recently viewed, PDF and legacy file-picker flows, so
 * every other gated action first shows a loaded interstitial ad and carries on when it is
 * dismissed. A shown or missing ad is cleared and a new one is loaded.
 */
package com.galvador.jsonviewer.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.viewer.RightAlignPathCustomizer
import app.viewer.XmlFetchCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.koushikdutta.ion.Ion
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.obsez.android.lib.filechooser.ChooserDialog
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.database.JsonEntity
import com.galvador.jsonviewer.fragments.BottomSheetDialog
import com.galvador.jsonviewer.listener.BottomSheetDialogListener
import com.galvador.jsonviewer.respository.JsonRepository
import com.galvador.jsonviewer.utils.AdaptiveBanner
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.DateTimeFormatter
import com.galvador.jsonviewer.utils.MyAlertDialog
import com.galvador.jsonviewer.utils.VersionChecker
import com.galvador.jsonviewer.viewModel.JsonViewerModel
import com.galvador.jsonviewer.viewModel.JsonViewerModelFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity(), BottomSheetDialogListener{

    /**
     * Set by the load callback when an ad is ready; null means no ad is available, and the gated
     * flows then navigate at once.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Rebuilt on each load and set to null by clearAd.
     */
    var adRequest: AdRequest? = null

    // Counts user actions so that the interstitial ad is offered only on every other one
    var adCounter = 0
    /**
     * Assigned in onCreate; the inserts that use it only run after later user actions, so it is
     * set by then.
     */
    lateinit var viewModel: JsonViewerModel

    /**
     * Registered as a field initializer because an activity must register result launchers before
     * it is started. This Storage Access Framework path saves the URI to the database first, which
     * also sets Constants.strFileName, and then opens the viewer. It does not check adCounter.
     */
    val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK){
            val uri: Uri? = result.data?.data
            uri?.let {
                insertJsonFileUriIntoDb(uri)

                Constants.xmlFilePath = uri.toString()
                getJSONCodeFromPath(uri.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Loading starts early so that an ad may be ready by the first gated click.
        loadInterstitialAd()

        val jsonRepository = JsonRepository()
        val viewModelProviderFactory = JsonViewerModelFactory(jsonRepository, application)
        // A factory is needed because the view model takes the repository and the application.
        viewModel = ViewModelProvider(this, viewModelProviderFactory)[JsonViewerModel::class.java]

        val rlViewJSONFile = findViewById<LinearLayout>(R.id.layoutViewJsonFile)
        val rlPdfFiles = findViewById<LinearLayout>(R.id.layoutPdfFiles)
        val rlRecentlyViewFile = findViewById<LinearLayout>(R.id.layoutRecentlyViewFile)
        val rlRateUs = findViewById<LinearLayout>(R.id.layoutRateUs)

        rlViewJSONFile.setOnClickListener {
            // The bottom sheet reports the user's choice back through onXMLCodeFromURL or
            // onXMLCodeFromPath.
            val jsonDialog = BottomSheetDialog()
            jsonDialog.setListener(this@MainActivity)
            jsonDialog.show(supportFragmentManager, jsonDialog.tag)
        }
        rlPdfFiles.setOnClickListener {
            // On Q and above no storage permission is requested. Below Q the PDF screen opens only
            // from onGranted, so a denial leaves the user on this screen.
            if (VersionChecker.isAndroidQOrAbove()){
                pdfFileActivityWithAds()
            }else{
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                val listener = object :  PermissionHandler() {
                    override fun onGranted() {
                        pdfFileActivityWithAds()
                    }
                }

                Permissions.check(this@MainActivity, permissions, null, null, listener)
            }
        }
        rlRecentlyViewFile.setOnClickListener {
            // Example: with adCounter 0 the ad branch runs and the counter becomes 1. The next
            // gated click goes straight through, and the counter reaches 2 and is reset to 0. The
            // PDF and file-picker flows share this counter, so the pattern runs across all three.
            if (adCounter == 0){
                if (interstitialAd != null) {
                    interstitialAd?.show(this@MainActivity)
                }else{
                    goToRecentlyViewedFileActivity()
                    clearAd()
                    loadInterstitialAd()
                }

                // When no ad was ready, clearAd has just set interstitialAd to null and the load
                // finishes later, so this safe call is skipped. Navigation then relies on the else
                // branch above.
                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback(){
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        goToRecentlyViewedFileActivity()
                        clearAd()
                        loadInterstitialAd()
                    }
                }
            }else{
                goToRecentlyViewedFileActivity()
            }

            adCounter++

            if (adCounter == 2){
                adCounter = 0
            }
        }
        rlRateUs.setOnClickListener {
            Constants.rateUs(this@MainActivity)
        }

        AdaptiveBanner.show(this@MainActivity, findViewById<FrameLayout>(R.id.layoutAdContainer))
    }

    /**
     * Uses the same ad gating as the recently viewed click, but ends on the converted PDF screen.
     */
    private fun pdfFileActivityWithAds() {
        if (adCounter == 0){
            if (interstitialAd != null){
                interstitialAd?.show(this@MainActivity)
            }else{
                openConvertedPdfFiles()
                clearAd()
                loadInterstitialAd()
            }

            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    openConvertedPdfFiles()
                    clearAd()
                    loadInterstitialAd()
                }
            }
        }else{
            openConvertedPdfFiles()
        }
        adCounter++

        if (adCounter == 2){
            adCounter = 0
        }
    }

    fun openConvertedPdfFiles() {
        val intent = Intent(this@MainActivity, ConvertedPdfFileActivity::class.java)
        // CLEAR_TOP drops any activities above an existing ConvertedPdfFileActivity instead of
        // stacking a second copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun goToRecentlyViewedFileActivity() {
        val intent = Intent(this@MainActivity, RecentlyViewedFilesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Called from XmlFetchFullScreenCallback with true after a URL fetch; the flag travels as the
     * "isJsonFromUrl" extra.
     */
    fun goToJsonViewerActivity(isJsonFromUrl: Boolean) {
        val intent = Intent(this@MainActivity, JsonViewerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("isJsonFromUrl", isJsonFromUrl)
        startActivity(intent)
    }

    /**
     * The result arrives later through the callback, so interstitialAd can still be null right
     * after this call. A failed load leaves it null, and the gated flows then skip the ad.
     */
    fun loadInterstitialAd(){
        adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this@MainActivity, getString(R.string.interstitial_ad), adRequest!!,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            })
    }

    /**
     * An interstitial ad can be shown only once, so callers pair this with loadInterstitialAd
     * before the next gated action.
     */
    fun clearAd(){
        interstitialAd = null
        adRequest = null
    }

    override fun onXMLCodeFromURL(url: String) {
        // Clears the name and code left by an earlier file so they do not mix with the URL result.
        Constants.strFileName = null
        Constants.xmlSourceCode = null
        Constants.xmlFilePath = null

        Constants.xmlFilePath = url
        // The fetched text is handled by XmlFetchCallback, which is built around this activity.
        MyAlertDialog.show(this@MainActivity, "Getting code from a url", null)
        Ion.with(this@MainActivity)
            .load(url)
            .asString()
            .setCallback(XmlFetchCallback(this@MainActivity))
    }

    override fun onXMLCodeFromPath() {
        // Q and above use the system document picker limited to application/json, with the result
        // going to filePickerLauncher. Older versions ask for storage permissions and then show
        // ChooserDialog.
        if (VersionChecker.isAndroidQOrAbove()){
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                // Single file selection only
                type = "application/json"
                addCategory(Intent.CATEGORY_OPENABLE)

                // Ensure read permission is granted
                flags = flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            filePickerLauncher.launch(intent)
        }else{
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
            val listener = object :  PermissionHandler() {
                override fun onGranted() {
                    showXmlFilePicker()
                }
            }

            Permissions.check(this@MainActivity, permissions, null, null, listener)
        }
    }

    private fun showXmlFilePicker() {
        // The dialog starts at the root of external storage and lists files with the json
        // extension.
        ChooserDialog(this@MainActivity)
            .withStartFile(Environment.getExternalStorageDirectory().absolutePath)
            .withFilter(false, true, "json")
            .titleFollowsDir(true)
            .displayPath(true)
            .customizePathView(RightAlignPathCustomizer)
            .withChosenListener { path, _ ->
                insertJsonFilePathIntoDb(path)

                // The path is set before the ad check, so it is in place whether the content loads
                // now or after the ad is dismissed.
                Constants.xmlFilePath = path

                // Uses the same alternation on adCounter as the other gated flows.
                if (adCounter == 0){
                    if (interstitialAd != null) {
                        interstitialAd?.show(this@MainActivity)
                    }else{
                        getJSONCodeFromPath(path)

                        clearAd()
                        loadInterstitialAd()
                    }

                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()

                            getJSONCodeFromPath(path)
                            clearAd()
                            loadInterstitialAd()
                        }
                    }

                }else{
                    getJSONCodeFromPath(path)
                }

                adCounter++

                if (adCounter == 2){
                    adCounter = 0
                }
            }
            .build()
            .show()
    }

    private fun insertJsonFilePathIntoDb(path: String) {
        // Example: "/sdcard/docs/a.b.json" gives "a.b.json", and split(".")[0] then gives "a".
        val fileNameWithExtension = path.substring(path.lastIndexOf("/") + 1)
        val fileName = fileNameWithExtension.split(".")[0]
        Constants.strFileName = fileName

        val file = File(path)
        val lastModifiedDate = Date(file.lastModified())
        // Formats the file's modification time with the pattern "EEE dd, hh:mm" in the device
        // locale.
        val stringDate = SimpleDateFormat("EEE dd, hh:mm", Locale.getDefault()).format(lastModifiedDate)
        val fileSize = Constants.size(file.length())

        val entity = JsonEntity(fileName, path, stringDate, fileSize)
        viewModel.insertCSVFilePath(entity)
    }

    private fun insertJsonFileUriIntoDb(fileUri: Uri) {
        val fileName = Constants.getFileNameFromUri(fileUri, this@MainActivity)
        // A display name without a dot is kept whole. Here "a.b.json" gives "a.b", unlike the
        // path version.
        val lastIndex = fileName!!.lastIndexOf(".")

        val name = if (lastIndex < 0) fileName else fileName.substring(0, lastIndex)
        Constants.strFileName = name

        // The URI string is stored where the legacy flow stores a file path, so that column holds
        // both kinds.
        val entity = JsonEntity(name, fileUri.toString()
            , DateTimeFormatter.getDate(Constants.getLastModifiedDate(this@MainActivity, fileUri)!!)
            , Constants.getFileSizeFromUri(this@MainActivity, fileUri))
        viewModel.insertCSVFilePath(entity)
    }

    /**
     * The path is a content URI string on Q and above and a file system path below. Uri.fromFile
     * turns the path into a file URI, so contentResolver can open both kinds the same way.
     */
    private fun getJSONCodeFromPath(path: String){
        val uri: Uri = if (VersionChecker.isAndroidQOrAbove()){
            Uri.parse(path)
        }else{
            Uri.fromFile(File(path))
        }

        val stream = contentResolver.openInputStream(uri)

        // When the resolver returns a null stream, no code is stored and the viewer is not opened.
        if (stream != null) {
            // The use call closes the reader, and the stream under it, after the whole text is
            // read.
            val code = stream.bufferedReader().use { it.readText() }

            // The content reaches the viewer through this shared field; the intent only carries
            // false for isJsonFromUrl.
            Constants.xmlSourceCode = code

            val intent = Intent(this@MainActivity, JsonViewerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("isJsonFromUrl", false)
            startActivity(intent)
        }
    }

    /**
     * It calls the activity's goToJsonViewerActivity through its XmlFetchCallback; it opens the viewer
     * in URL mode once the ad is dismissed.
     */
    class XmlFetchFullScreenCallback(private val callback: XmlFetchCallback) : FullScreenContentCallback(){
        /**
         * Like the other dismissal handlers, this opens the target first and then replaces the
         * used ad with a new load.
         */
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()

            callback.activity.goToJsonViewerActivity(true)

            callback.activity.clearAd()
            callback.activity.loadInterstitialAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity's references to the ad and its request.
        clearAd()
    }
}

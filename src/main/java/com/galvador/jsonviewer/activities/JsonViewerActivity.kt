/*
 * Shows JSON text in a syntax-highlighting TextProcessor editor and offers save, go-to-line,
 * undo/redo, theme, find/replace, font size and PDF export from a horizontal option strip.
 * onCreate wires the views, applies the stored font size and theme index, then loads
 * Constants.xmlSourceCode into the editor after a short timer, behind a loading dialog. The option
 * adapter calls back onOptionListener, while ThemeDialog and FontSizeBottomSheetDialog call back
 * onThemeChangeListener and onFontSizeChanged. Shared state lives in the Constants object (source
 * text, file name, file path) and in isXmlFromUrl, which chooses between handling the text alone
 * and handling the opened file. A theme change copies the edited text into Constants before
 * restarting the activity, so the new instance loads the edits.
 */
package com.galvador.jsonviewer.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvaro.ui.editorkit.model.EditorConfig
import com.garvaro.ui.editorkit.model.FindParams
import com.garvaro.ui.editorkit.theme.EditorTheme
import com.garvaro.ui.editorkit.widget.TextProcessor
import com.garvaro.ui.language.json.JsonLanguage
import com.itextpdf.kernel.font.PdfFontFactory
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.Document
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.property.TextAlignment
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.adapter.AutoCompleteAdapter
import com.galvador.jsonviewer.adapter.EditorOptionAdapter
import com.galvador.jsonviewer.enum_.EditorOptionEnum
import com.galvador.jsonviewer.enum_.ThemeEnum
import com.galvador.jsonviewer.fragments.FontSizeBottomSheetDialog
import com.galvador.jsonviewer.fragments.ThemeDialog
import com.galvador.jsonviewer.listener.FontSizeListener
import com.galvador.jsonviewer.listener.ThemeListener
import com.galvador.jsonviewer.utils.AdaptiveBanner
import com.galvador.jsonviewer.utils.AppPreference
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.EditorOptions
import com.galvador.jsonviewer.utils.LoadingUtils
import com.galvador.jsonviewer.utils.MyAlertDialog
import com.galvador.jsonviewer.utils.VersionChecker
import com.galvador.jsonviewer.utils.toast

import app.viewer.GotoLineListener

import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements the three listener interfaces so the option adapter, the theme dialog and the
 * font-size sheet can all report back to this activity.
 */
class JsonViewerActivity : AppCompatActivity(),
    EditorOptionAdapter.EditorListener,
    ThemeListener, FontSizeListener {

    /**
     * Set in onCreate; reading it from any callback before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editor: TextProcessor
    /**
     * Kept as a field because both showSearchDialog and the clear-find handler change its
     * visibility.
     */
    private lateinit var layoutPageUpDown: LinearLayout
    /**
     * Filled from the "isJsonFromUrl" extra. When true, the text has no backing file, so save and
     * PDF first ask for a file name and share sends the text rather than a file URI.
     */
    private var isXmlFromUrl = false

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED. It receives the document the user created through
     * ACTION_CREATE_DOCUMENT and writes the editor's current text into it.
     */
    private val saveFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A cancelled picker gives a non-OK result, and missing data gives a null uri; in both
            // cases nothing is written.
            val uri = result.data?.data
            uri?.let {
                try {
                    val outputStream = contentResolver.openOutputStream(it)
                    // Android's default charset is UTF-8, so the text is stored as UTF-8.
                    val writer = BufferedWriter(OutputStreamWriter(outputStream))
                    val newData = editor.text.toString()
                    // use closes the writer, and with it the output stream, even when write
                    // throws.
                    writer.use {
                        writer.write(newData)
                        writer.flush()
                    }
                } catch (e: IOException) {
                    // Only IOException is reported here, as a toast with the exception message.
                    e.printStackTrace()
                    toast("Error= ${e.message}")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_json_viewer)
        if (intent != null) {
            // Defaults to false when the extra is absent, which puts the activity in file mode.
            isXmlFromUrl = intent.getBooleanExtra("isJsonFromUrl", false)
        }
        val tvToolBarTitle: TextView = findViewById(R.id.tvToolBarTitle)
        val imgShareCode: ImageView = findViewById(R.id.imgShareCode)

        // The title comes from Constants.strFileName, which must be set before this activity
        // starts.
        tvToolBarTitle.text = Constants.strFileName

        editor = findViewById<TextProcessor>(R.id.editor)
        // JsonLanguage supplies the highlighting rules.
        editor.setLanguage(JsonLanguage())

        val editorOptionRecyclerView: RecyclerView = findViewById(R.id.recyclerView)
        val imgClearFindFocus: ImageView = findViewById(R.id.imgClearFindFocus)
        layoutPageUpDown = findViewById<LinearLayout>(R.id.layoutPageUpDown)
        val layoutNext: LinearLayout = findViewById(R.id.layoutNext)
        val layoutPrevious: LinearLayout = findViewById(R.id.layoutPrevious)
        val layoutReplace: LinearLayout = findViewById(R.id.layoutReplace)

        editorOptionRecyclerView.setHasFixedSize(true)
        editorOptionRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The adapter receives this activity as its EditorListener, so each tap on an option
        // arrives in onOptionListener.
        editorOptionRecyclerView.adapter =
            EditorOptionAdapter(
                this,
                EditorOptions.getEditorOptionList()
            )
        val themePosition = AppPreference(this).editorThemePosition
        val fontSize = AppPreference(this).fontSize
        editor.setEditorConfig(EditorConfig(
            fontSize,
        ))
        // Maps the stored index to a scheme: 0 is DARCULA and 5 is VISUAL_STUDIO_2013. Any other
        // value leaves the editor's default scheme unchanged.
        when (themePosition) {
            0 -> editor.setColorScheme(EditorTheme.DARCULA)
            1 -> editor.setColorScheme(EditorTheme.MONOKAI)
            2 -> editor.setColorScheme(EditorTheme.OBSIDIAN)
            3 -> editor.setColorScheme(EditorTheme.LADIES_NIGHT)
            4 -> editor.setColorScheme(EditorTheme.TOMORROW_NIGHT)
            5 -> editor.setColorScheme(EditorTheme.VISUAL_STUDIO_2013)
        }

        // The dialog is hidden in invokeOnCompletion, so it closes whether setTextContent succeeds
        // or throws.
        LoadingUtils.showDialog(this, false)
        // The total is 800 ms and the interval is 1100 ms. Because the interval is longer than the
        // total, onTick does no work, and onFinish loads the text about 800 ms after onCreate.
        object : CountDownTimer(800, 1100) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // The text is set on the main thread. If xmlSourceCode is null, the !! throws, the
                // catch only logs it, and the editor stays empty.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        editor.setTextContent(Constants.xmlSourceCode!!)
                    } catch (e: Exception) {
                        Log.d("jordan", "Error= ${e.message}")
                    }
                }.invokeOnCompletion {
                    LoadingUtils.hideDialog()
                }
            }
        }.start()

        // Supplies autocomplete suggestions to the editor.
        editor.setSuggestionAdapter(AutoCompleteAdapter(this@JsonViewerActivity))

        imgShareCode.setOnClickListener {
            val textContent = editor.text.toString()
            // When the text came from a URL there is no file, so the text itself is shared.
            if (isXmlFromUrl) {
                Constants.shareJsonCode(this@JsonViewerActivity, textContent)
            } else {
                try {
                    // On Q and above the stored path is parsed directly as a Uri. Below Q it is
                    // treated as a file system path and exposed through FileProvider under the
                    // authority packageName + ".provider", which must match the provider declared
                    // in the manifest.
                    val fileUri = if (VersionChecker.isAndroidQOrAbove())
                        Uri.parse(Constants.xmlFilePath)
                    else FileProvider.getUriForFile(this@JsonViewerActivity, "$packageName.provider", File(Constants.xmlFilePath!!))
                    Constants.shareJsonFile(this@JsonViewerActivity, fileUri)
                } catch (e: Exception) {
                    // Catches a null path from !! and FileProvider rejecting a file outside its
                    // configured roots; both are shown as a toast.
                    e.printStackTrace()
                    toast("Error= ${e.message}")
                }
            }
        }

        imgClearFindFocus.setOnClickListener {
            // Clears the find highlights first, then slides the bar out. The bar is set to GONE
            // only in onAnimationEnd, so it stays visible while it moves.
            val animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom)
            editor.clearFindResultSpans()
            layoutPageUpDown.startAnimation(animTranslate)
            animTranslate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    layoutPageUpDown.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })

        }

        layoutNext.setOnClickListener {
            // Steps through the matches of the last editor.find call.
            editor.findNext()
        }

        layoutPrevious.setOnClickListener {
            editor.findPrevious()
        }

        layoutReplace.setOnClickListener {
            // Opens the shared dialog in replace mode, where the typed word becomes the
            // replacement for the current find results.
            showSearchDialog("Replace all find results", false)
        }

        val layoutAdContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        // Loads a banner ad into the container at the bottom of the layout.
        AdaptiveBanner.show(this,layoutAdContainer)
    }

    override fun onOptionListener(editorOption: EditorOptionEnum) {
        when (editorOption) {
            // Both branches create the document through saveFileLauncher. In URL mode the user
            // types a name and ".json" is appended, so "data" is suggested as "data.json". In file
            // mode the loaded file's name plus ".json" is suggested.
            EditorOptionEnum.SAVE -> {
                if (isXmlFromUrl) {
                    val alertDialog = android.app.AlertDialog.Builder(this@JsonViewerActivity).create()
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_filename_dialog, null)
                    val etFileName = view.findViewById<EditText>(R.id.etFileName)
                    val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
                    alertDialog.setView(view)
                    btnSubmit.setOnClickListener {
                        val fileName = etFileName.text.toString()
                        // An empty name keeps the dialog open and shows an error on the field; a
                        // name of only spaces passes this check.
                        if (fileName.isNotEmpty()) {
                            alertDialog.dismiss()
                            val renamedFileName = "${fileName}.json"
                            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                                addCategory(Intent.CATEGORY_OPENABLE)
                                type = "application/json"
                                putExtra(Intent.EXTRA_TITLE, renamedFileName)
                            }
                            saveFileLauncher.launch(intent)
                        } else {
                            etFileName.error = "Enter a valid filename"
                        }
                    }
                    alertDialog.show()
                } else {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "application/json"
                        putExtra(Intent.EXTRA_TITLE, Constants.strFileName + ".json")
                    }
                    saveFileLauncher.launch(intent)
                }
            }

            EditorOptionEnum.GO_TO_LINE -> {
                // GotoLineListener receives the activity, the line-number field and the dialog,
                // and handles the Go button.
                val alertDialog = android.app.AlertDialog.Builder(this@JsonViewerActivity).create()
                val view = LayoutInflater.from(this).inflate(R.layout.layout_go_to_number_dialog, null)
                val editTextLineNum = view.findViewById<EditText>(R.id.editTextLineNum)
                val btnGo = view.findViewById<Button>(R.id.btnGo)
                alertDialog.setView(view)
                btnGo.setOnClickListener(
                    GotoLineListener(this, editTextLineNum, alertDialog)
                )
                alertDialog.show()
            }

            EditorOptionEnum.UNDO -> {
                // Checking first avoids calling undo on an empty history and shows a toast
                // instead.
                if (editor.canUndo()) {
                    editor.undo()
                } else Toast.makeText(
                    this@JsonViewerActivity,
                    "Nothing to be undo",
                    Toast.LENGTH_SHORT
                ).show()
            }

            EditorOptionEnum.REDO -> {
                if (editor.canRedo()) {
                    editor.redo()
                } else Toast.makeText(
                    this@JsonViewerActivity,
                    "Nothing to be redo",
                    Toast.LENGTH_SHORT
                ).show()
            }

            EditorOptionEnum.THEME -> {
                // The selected theme comes back through onThemeChangeListener.
                val themeDialog = ThemeDialog()
                themeDialog.setThemeListener(this)
                themeDialog.show(supportFragmentManager, themeDialog.tag)
            }

            EditorOptionEnum.FIND -> {
                showSearchDialog(getString(R.string.str_find), true)
            }

            EditorOptionEnum.FONT_SIZE -> {
                // The chosen size comes back through onFontSizeChanged.
                val fontSizeBS = FontSizeBottomSheetDialog()
                fontSizeBS.setFontSizeListener(this)
                fontSizeBS.show(supportFragmentManager, fontSizeBS.tag)
            }

            EditorOptionEnum.CONVERT_TO_PDF -> {
                // Exports the text stored in Constants.xmlSourceCode, not the editor's live text.
                // If that value is null, nothing happens and no message is shown.
                if (isXmlFromUrl) {
                    val alertDialog = android.app.AlertDialog.Builder(this@JsonViewerActivity).create()
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_filename_dialog, null)
                    val etFileName = view.findViewById<EditText>(R.id.etFileName)
                    val btnSubmit = view.findViewById<Button>(R.id.btnSubmit)
                    alertDialog.setView(view)
                    btnSubmit.setOnClickListener {
                        val fileName = etFileName.text.toString()
                        if (fileName.isNotEmpty()) {
                            alertDialog.dismiss()
                            Constants.xmlSourceCode?.let {
                                savePdf(it, fileName)
                            }
                        } else {
                            etFileName.error = "Enter a valid filename"
                        }
                    }
                    alertDialog.show()
                } else {
                    Constants.xmlSourceCode?.let {
                        // In file mode the loaded file's name is used without asking, so the
                        // result is <name>.pdf.
                        savePdf(it, Constants.strFileName!!)
                    }
                }
            }
        }
    }

    /**
     * Applies the scheme to the current editor, then saves the edited text into Constants and
     * restarts the activity. With CLEAR_TOP and the same class already on top in standard launch
     * mode, Android finishes this instance and creates a new one, which runs onCreate again and
     * reloads the text from Constants.
     */
    override fun onThemeChangeListener(theme: ThemeEnum) {
        when (theme) {
            ThemeEnum.DARCULA -> editor.setColorScheme(EditorTheme.DARCULA)
            ThemeEnum.MONOKAI -> editor.setColorScheme(EditorTheme.MONOKAI)
            ThemeEnum.OBSIDIAN -> editor.setColorScheme(EditorTheme.OBSIDIAN)
            ThemeEnum.LADIES_NIGHT -> editor.setColorScheme(EditorTheme.LADIES_NIGHT)
            ThemeEnum.TOMORROW_NIGHT -> editor.setColorScheme(EditorTheme.TOMORROW_NIGHT)
            ThemeEnum.VISUAL_STUDIO_2013 -> editor.setColorScheme(EditorTheme.VISUAL_STUDIO_2013)
        }

        Constants.xmlSourceCode = editor.text.toString()
        val intent = Intent(this@JsonViewerActivity, JsonViewerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Passes the URL/file mode on so the new instance keeps the same save, share and PDF
        // behaviour.
        intent.putExtra("isJsonFromUrl", isXmlFromUrl)
        startActivity(intent)
    }

    /**
     * Not stored here; onCreate reads the size from AppPreference.fontSize. The new EditorConfig
     * sets only the font size, so any other settings keep the defaults of that constructor.
     */
    override fun onFontSizeChanged(fontSize: Float) {
        CoroutineScope(Dispatchers.Main).launch {
            editor.setEditorConfig(EditorConfig(
                fontSize,
            ))
            toast("Editor font size changed successfully")
        }
    }

    /**
     * One dialog serves both find and replace-all, and isFind picks the button label and the
     * action. The dialog cannot be cancelled, so only the Cancel button or a submit with text
     * closes it. An empty input shows a toast and keeps the dialog open.
     */
    private fun showSearchDialog(title: String, isFind: Boolean) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_search_dialog, null)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val btnSubmit = dialogView.findViewById<Button>(R.id.btnSearch)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        tvDialogTitle.text = title

        val dialog = AlertDialog.Builder(this@JsonViewerActivity).create()
        dialog.setCancelable(false)

        if (isFind) {
            btnSubmit.text = getString(R.string.str_search)
        } else {
            btnSubmit.text = getText(R.string.str_replace)
        }

        btnSubmit.setOnClickListener {
            val word = etSearch.text.toString()
            if (word.isNotEmpty()) {
                // The next/previous bar is shown in both modes.
                layoutPageUpDown.visibility = View.VISIBLE

                if (isFind) {
                    // All three flags are passed as true.
                    val findParams = FindParams(true, true, true)
                    editor.find(word, findParams)
                } else {
                    // Replaces the matches of the most recent find; the word typed here is the new
                    // text, not a search term.
                    editor.replaceAllFindResults(word)
                    toast("All matched word is successfully replaced by $word")
                }
                // Hides the keyboard before the dialog is dismissed.
                Constants.hideKeyboard(this)
                dialog.dismiss()
            } else {
                val msg = getString(R.string.str_enter_text_to_search)
                toast(msg)
            }
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * The PDF goes into a folder named after the app. On Q and above that folder is in the app's
     * own Documents directory; below Q it is at the root of external storage. For a fileName of
     * "report" the output is <folder>/report.pdf.
     */
    private fun savePdf(content: String, fileName: String) {
        MyAlertDialog.show(this@JsonViewerActivity, "Converting json into pdf", null)
        try {
            val dest: File = if (VersionChecker.isAndroidQOrAbove()) {
                File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).toString(), getString(R.string.app_name))
            } else {
                File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name))
            }
            if (!dest.exists()) {
                // The return value of mkdirs is not checked. If the folder cannot be created,
                // PdfWriter fails and the catch below reports it.
                dest.mkdirs()
            }

            val file = File(dest, "${fileName}.pdf")
            // Document wraps PdfDocument, which wraps PdfWriter. Closing the Document also closes
            // the other two and finishes the file.
            val pdfWriter = PdfWriter(file.absolutePath)
            val pdfDocument = PdfDocument(pdfWriter)
            val document = Document(pdfDocument)

            // A centred bold Helvetica header at 22 pt with 10 pt of space above and 22 pt below.
            val paragra = Paragraph("Created by: Json Viewer")
                .setFont(PdfFontFactory.createFont("Helvetica-Bold"))
                .setFontSize(22f).setTextAlignment(TextAlignment.CENTER).setMarginTop(10f)
            paragra.setMarginBottom(22f)
            document.add(paragra)

            // The large body paragraph is added and the document is closed off the main thread.
            // The PDF file is only complete after close(). The header paragraph was already added
            // synchronously. A failure there is shown, and the dialog hidden, as in the catch below.
            GlobalScope.launch(CoroutineExceptionHandler { _, e ->
                runOnUiThread {
                    Toast.makeText(this@JsonViewerActivity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                    MyAlertDialog.hide()
                }
            }) {
                // The whole content is one paragraph, with 10 pt of padding on each side.
                val para = Paragraph(content).setPaddingLeft(10f).setPaddingRight(10f)
                document.add(para)
                document.close()
                runOnUiThread {
                    Toast.makeText(
                        this@JsonViewerActivity,
                        "Json content is successfully converted into pdf",
                        Toast.LENGTH_SHORT
                    ).show()
                    MyAlertDialog.hide()
                }
            }

        } catch (e: Exception) {
            // Catches failures while setting up: the directory, opening the file, or creating the
            // font. Errors inside the coroutine are handled by its exception handler instead.
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            MyAlertDialog.hide()
        }
    }
}

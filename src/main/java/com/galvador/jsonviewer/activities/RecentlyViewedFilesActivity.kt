/*
 * Shows the recently viewed JSON files stored through JsonViewerModel in a list and answers the
 * list's open, share and delete callbacks. onCreate builds the list and view model and starts
 * observing the stored records. Opening a record reads the whole file as UTF-8 text, puts the
 * text, title and path into shared Constants fields, then starts JsonViewerActivity. On Android Q
 * and above a stored path is parsed as a Uri string; below Q it is treated as a file path.
 */
package com.galvador.jsonviewer.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewer.RecentFilesObserver
import com.galvador.jsonviewer.R
import com.galvador.jsonviewer.adapter.JsonFileAdapter
import com.galvador.jsonviewer.database.JsonEntity
import com.galvador.jsonviewer.respository.JsonRepository
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.VersionChecker
import com.galvador.jsonviewer.viewModel.JsonViewerModel
import com.galvador.jsonviewer.viewModel.JsonViewerModelFactory
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class RecentlyViewedFilesActivity : AppCompatActivity(), JsonFileAdapter.XMLListener {
     private lateinit var  recyclerView : RecyclerView
     lateinit var  tvNoJsonFileExist : TextView
     lateinit var  progressBar : ProgressBar
     lateinit var  viewModel : JsonViewerModel
     var adapter : JsonFileAdapter? = null
     var jsonEntities = ArrayList<JsonEntity>()

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_recently_viewed_files)
         recyclerView = findViewById(R.id.recyclerViewRecentFiles)
         tvNoJsonFileExist = findViewById(R.id.tvNoRecentXmlFile)
         progressBar = findViewById(R.id.progressBar)
         recyclerView.layoutManager = LinearLayoutManager(this)
         adapter = JsonFileAdapter(this)
         recyclerView.adapter = adapter
         val repository = JsonRepository()
         val factory = JsonViewerModelFactory(repository, application)
         // The factory supplies the repository and application; the provider scoped to this
         // activity keeps the same model across configuration changes.
         viewModel = ViewModelProvider(this, factory)[JsonViewerModel::class.java]
         progressBar.visibility = View.VISIBLE
         // Shows the stored files once loaded, or the empty-state text when there are none
         viewModel.xmlAllPathLiveDate?.observe(this, RecentFilesObserver(this))

    }

     /**
      * Nothing is removed until the user confirms with YES; NO only closes the dialog.
      */
     override fun onDeleteItem(xmlEntity : JsonEntity, position:Int) {
         val alertDialog = AlertDialog.Builder(this).create()
         alertDialog.setTitle("Delete Json File")
         alertDialog.setMessage("Are you sure to delete json file from database?")
         alertDialog.setButton(
             AlertDialog.BUTTON_POSITIVE,
             "YES",
             object : DialogInterface.OnClickListener {
                 override fun onClick(dialog: DialogInterface?, which: Int) {
                     // The local list is trimmed by position and the adapter refreshed before the
                     // view model is asked to delete the record.
                     jsonEntities.removeAt(position)
                     adapter?.notifyDataSetChanged()
                     viewModel.deleteXMLFilePath(xmlEntity)
                     Toast.makeText(this@RecentlyViewedFilesActivity,
                         "Json file is successfully removed from database", Toast.LENGTH_SHORT).show()
                     dialog!!.dismiss()
                 }
             })
         alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", DialogDismissListener())
         alertDialog.show()
    }

     override fun onItemClicked(xmlEntity : JsonEntity) {
         val path = xmlEntity.path

         // Choosing Uri.parse or Uri.fromFile must match how the path was stored for this Android
         // version, or openInputStream cannot find the file.
         val uri = if (VersionChecker.isAndroidQOrAbove()){
             Uri.parse(path)
         }else{
             Uri.fromFile(File(path))
         }

         val inputStream = contentResolver.openInputStream(uri)
         // If the resolver returns a null stream, nothing happens: no shared fields change and no
         // screen opens.
         inputStream?.let {
             val bufferedReader = BufferedReader(InputStreamReader(it, Charsets.UTF_8))
             // use closes the reader, and with it the stream, after readText.
             val rawJson = bufferedReader.use { it.readText() }
             // These shared fields are set before startActivity so they hold the chosen file's
             // text, title and path when the new screen is launched.
             Constants.xmlSourceCode = rawJson
             Constants.strFileName = xmlEntity.title
             Constants.xmlFilePath = path
             val intent = Intent(this, JsonViewerActivity::class.java)
             // With CLEAR_TOP, any activities above an existing JsonViewerActivity in the task are
             // cleared when it is brought forward.
             intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                     or Intent.FLAG_ACTIVITY_CLEAR_TOP)
             intent.putExtra("isJsonFromUrl", false)
             startActivity(intent)
         }

    }

     override fun onShareItem(xmlEntity : JsonEntity) {
         // Resolves the path the same version-dependent way as onItemClicked before handing it to
         // the share helper.
         val uri = if (VersionChecker.isAndroidQOrAbove()) Uri.parse(xmlEntity.path) else Uri.fromFile(File(xmlEntity.path))
         Constants.shareJsonFile(this, uri)
    }

    private class DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface?,
            which: Int
        ) {
            dialog!!.dismiss()
        }
    }

}

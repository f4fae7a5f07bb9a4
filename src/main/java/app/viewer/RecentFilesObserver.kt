/*
 * Reacts to each new recent-files list by storing it on the activity, hiding the progress bar,
 * asking the view model to delete entries whose file or document no longer exists, then submitting
 * the list and showing or hiding the empty-state text.
 */
package app.viewer

import android.net.Uri
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Observer
import com.galvador.jsonviewer.activities.RecentlyViewedFilesActivity
import com.galvador.jsonviewer.database.JsonEntity
import com.galvador.jsonviewer.utils.VersionChecker
import java.io.File

class RecentFilesObserver<T>(private val activity: RecentlyViewedFilesActivity) :
	Observer<T> {
	override fun onChanged(it: T) {
		// The cast assumes T is an ArrayList of JsonEntity; any other value throws
		// ClassCastException.
		val list = it as ArrayList<JsonEntity>
		activity.jsonEntities = list
		activity.progressBar.visibility = View.GONE
		for (entity in list) {
			// On Android Q and above the path is parsed as a Uri and checked through DocumentFile;
			// below, it is checked as a plain File path.
			if (VersionChecker.isAndroidQOrAbove()) {
				val documentFile =
						DocumentFile.fromSingleUri(activity, Uri.parse(entity.path))
				if (!documentFile!!.exists()) {
					activity.viewModel.deleteXMLFilePath(entity)
				}
			} else {
				val file = File(entity.path)
				if (!file.exists()) {
					activity.viewModel.deleteXMLFilePath(entity)
				}
			}
		}
		activity.adapter?.differ?.submitList(list)
		if (list.isNotEmpty()) {
			activity.tvNoJsonFileExist.visibility = View.GONE
		} else {
			activity.tvNoJsonFileExist.visibility = View.VISIBLE
		}
	}
}

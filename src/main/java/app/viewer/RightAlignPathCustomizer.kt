/*
 * Aligns the file chooser's path text to the end of its view.
 */
package app.viewer

import android.view.Gravity
import android.widget.TextView
import com.obsez.android.lib.filechooser.ChooserDialog

object RightAlignPathCustomizer : ChooserDialog.CustomizePathView {
	override fun customize(path: TextView) {
		path.gravity = Gravity.END
	}
}

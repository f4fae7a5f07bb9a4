package app.viewer

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.garvaro.ui.editorkit.exception.LineException
import com.galvador.jsonviewer.activities.JsonViewerActivity
import com.galvador.jsonviewer.utils.Constants

class GotoLineListener(
	private val activity: JsonViewerActivity, private val editText: EditText,
	private val dialog: AlertDialog) : View.OnClickListener {
	override fun onClick(view: View) {
		val line: String = editText.text.toString()
		// Empty input shows a hint instead of being parsed.
		if (line.isNotEmpty()) {
			try {
				val lineNumber = line.toInt()
				activity.editor.gotoLine(lineNumber)
				// The dialog closes and the keyboard hides only after gotoLine succeeds; on
				// LineException, or a number past the Int range, the dialog stays open.
				dialog.dismiss()
				Constants.hideKeyboard(activity)
			} catch (e: LineException) {
				Toast.makeText(activity, "Line does not exists", Toast.LENGTH_SHORT).show()
			} catch (e: NumberFormatException) {
				Toast.makeText(activity, "Line does not exists", Toast.LENGTH_SHORT).show()
			}
		} else {
			Toast.makeText(
					activity, "Please, enter a line number to move cursor to it",
					Toast.LENGTH_LONG
			).show()
		}
	}
}

/*
 * Shows one custom alert at a time, inflated from layout_alert_dialog and held in a companion
 * field. show calls hide first, so a new alert replaces any open one.
 */
package com.galvador.jsonviewer.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galvador.jsonviewer.R

open class MyAlertDialog {

    companion object {

        private var alertDialog: AlertDialog? = null

        @SuppressLint("InflateParams")
        fun show(context: Context, title: String?, message: String?) {
            hide()
            alertDialog = AlertDialog.Builder(context).create()
            val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null)
            val tvDialogTitle = view.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogMessage = view.findViewById<TextView>(R.id.tvDialogMessage)
            // A null title hides the title view, while a null message leaves the layout's own
            // text.
            if (title != null) {
                tvDialogTitle.text = title
            } else {
                tvDialogTitle.visibility = View.GONE
            }
            if (message != null) {
                tvDialogMessage.text = message
            }
            alertDialog?.setView(view)
            // Touching outside does not dismiss it; callers close it with hide.
            alertDialog?.setCanceledOnTouchOutside(false)
            alertDialog?.show()
        }

        fun hide() {
            if (alertDialog != null && alertDialog?.isShowing!!) {
                try {
                    alertDialog?.dismiss()
                } catch (e: Exception) {
                }
            }
            // Cleared whether or not the dialog was showing.
            alertDialog = null
        }

    }
}

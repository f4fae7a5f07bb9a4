/*
 * Keeps at most one full-screen loader through a companion reference. showDialog hides the
 * previous loader before creating another, and a null context shows nothing.
 */
package com.galvador.jsonviewer.utils

import android.content.Context

open class LoadingUtils {

    companion object {

        private var loadingDialog: FullScreenLoader? = null

        fun showDialog(context: Context?, isCancelable: Boolean) {
            hideDialog()
            if (context != null) {
                try {
                    loadingDialog = FullScreenLoader(context)
                    loadingDialog?.apply {
                        setCanceledOnTouchOutside(true)
                        setCancelable(isCancelable)
                        show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        /**
         * The reference is cleared only when the loader is showing, and errors from dismiss are
         * ignored.
         */
        fun hideDialog() {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                try {
                    loadingDialog?.dismiss()
                } catch (e: Exception) {
                }
                loadingDialog = null
            }
        }
    }
}

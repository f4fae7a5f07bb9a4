// Replacement for the permission helper (not served): runs the handler when all permissions are held, else asks for them.
package com.nabinbhandari.android.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

abstract class PermissionHandler {
    abstract fun onGranted()
}

object Permissions {
    private const val REQUEST_CODE = 6739

    class Options

    /**
     * Calls onGranted() when every permission is granted. Otherwise an Activity asks the user for
     * the missing ones, and onGranted() is not called: the user repeats the action once granted.
     */
    @JvmStatic
    fun check(context: Context, permissions: Array<String>, rationale: String?, options: Options?, handler: PermissionHandler) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            handler.onGranted()
        } else if (context is Activity) {
            ActivityCompat.requestPermissions(context, missing.toTypedArray(), REQUEST_CODE)
        }
    }
}

/*
 * Extensions for tagged debug logs, long toasts and clearing every check in a
 * BottomNavigationView.
 */
package com.galvador.jsonviewer.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.android.material.bottomnavigation.BottomNavigationView

fun Context.showLog(message: String) {
    Log.d("jsonviewer",message)
}
fun Context.toast(message: String) {
    Toast.makeText(this,message,Toast.LENGTH_LONG).show()
}

fun BottomNavigationView.uncheckAllItems()
{
    // Group 0 is made non-exclusive so every item can be unchecked, then made exclusive again.
    menu.setGroupCheckable(0,true,false)
    for (i in 0 until menu.size()) {
        menu.getItem(i).isChecked = false
    }
    menu.setGroupCheckable(0,true,true)
}

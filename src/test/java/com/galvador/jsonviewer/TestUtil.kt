package com.galvador.jsonviewer

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Idles the paused main looper until [done] holds, while background threads go on. */
fun waitForMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out after $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** Robolectric does not create the manifest's providers: the one that starts ProcessLifecycleOwner. */
fun startProcessLifecycle() {
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.galvador.jsonviewer.lifecycle-process")
}

/** Wi-Fi with internet when [online], else no active network capabilities. */
fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val caps = if (online) ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    } else null
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** Starts the activity that [from] launched last, as the system would. */
fun <T : Activity> startNext(from: Activity, type: Class<T>): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(type, intent).setup().get()
}

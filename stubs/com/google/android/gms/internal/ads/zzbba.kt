// Stand-in for Google Mobile Ads' internal flags, hardware-acceleration request/result and logger (not rebuilt).
package com.google.android.gms.internal.ads

import android.content.Context
import android.util.Log
import android.view.View

/** A flag and the value it has by default. */
class AdFlag<T>(@JvmField val defaultValue: T)

object zzbfq {
    @JvmField val zzec = AdFlag(true) // report a banner view's hardware acceleration
    @JvmField val zzed = AdFlag(true) // report a native ad's activity hardware acceleration
}

/** The flag registry: each flag reads as its default. */
class zzbba private constructor() {
    fun <T> zzb(flag: AdFlag<T>): T = flag.defaultValue

    companion object {
        private val instance = zzbba()

        @JvmStatic
        fun zzc() = instance
    }
}

/** An ad request: its view, its context and its formats ("banner", "native", ...). */
class zzeiv(@JvmField val b: View?, @JvmField val c: Context?, @JvmField val d: Collection<String>)

/** The hardware-acceleration answer; null when unknown. */
class zzeiw(@JvmField val a: Boolean?)

object zzccn {
    @JvmStatic
    fun zzg(message: String?, t: Throwable?) {
        Log.e("Ads", message ?: "", t)
    }
}

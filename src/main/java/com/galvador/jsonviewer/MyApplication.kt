/*
 * Initializes the Mobile Ads SDK when the process starts, then creates an AppOpenManager with this
 * Application; no reference to that manager is kept here.
 */
package com.galvador.jsonviewer

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.galvador.jsonviewer.utils.AppOpenManager

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this, AdsInitListener)
        AppOpenManager(this)
    }

    /**
     * Completion callback for the SDK; it ignores the initialization status.
     */
    object AdsInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        }
    }
}

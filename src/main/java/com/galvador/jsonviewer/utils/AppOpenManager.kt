/*
 * Loads an app-open full-screen ad and shows it when the whole process returns to the foreground.
 * Activity callbacks record the most recently started or resumed activity, which hosts the ad. The
 * process-level ON_START event runs onStart. A loaded ad stays usable for four hours. If no ad is
 * usable, or one is already showing, onStart requests a new ad instead of showing one. Dismissing
 * an ad or failing to show it clears the ad and fetches the next, so loading and showing
 * alternate.
 */
package com.galvador.jsonviewer.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.galvador.jsonviewer.MyApplication
import com.galvador.jsonviewer.R
import java.util.Date

class AppOpenManager(private val myApplication: MyApplication) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var isShowingAd = false
    private var loadTime: Long = 0
    private val tag = "kestrel"


    /**
     * Registration happens in the constructor, so creating the object is enough to start receiving
     * both activity and process events.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Returns early while a fresh ad is held, so repeated calls do not replace an ad that has
     * already loaded.
     */
    fun fetchAd() {
        if (isAdAvailable()) {
            return
        }

        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                // Stored in epoch milliseconds so that isAdAvailable can work out the ad's age.
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("kestrel", "Open AD error= ${loadAdError.message}")
            }
        }

        val request: AdRequest = AdRequest.Builder().build()
        AppOpenAd.load(
            myApplication, myApplication.getString(R.string.ad_open), request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!
        )
    }


    private fun isAdAvailable(): Boolean {
        // 4 * 3600000 ms is four hours: an ad loaded at time t counts as available until t +
        // 14,400,000 ms.
        return appOpenAd != null && (Date().time - loadTime) < 4 * 3600000
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (isShowingAd || !isAdAvailable()) {
            Log.d(tag, "Can not show ad.")
            fetchAd()
        } else {
            Log.d(tag, "Will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null
                        // Clearing the flag lets the next foreground event show the newly fetched
                        // ad.
                        isShowingAd = false
                        fetchAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // A failed show never sets isShowingAd, so only the ad reference is
                        // dropped before fetching again.
                        appOpenAd = null
                        fetchAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // While this is true, onStart only fetches, so a foreground event during
                        // the ad does not show it again.
                        isShowingAd = true
                    }
                }

            // The callback is attached before show so that the dismiss and failure events reach
            // it.
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            appOpenAd?.show(currentActivity!!)
        }
        Log.d(tag, "onStart")
    }
}

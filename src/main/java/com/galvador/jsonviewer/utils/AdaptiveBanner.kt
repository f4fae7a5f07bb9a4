/*
 * Creates a banner ad view inside a given container, sizes it to the container's width in
 * density-independent units, and starts loading it. The object keeps only the latest view in
 * adView, and each call to show adds another view to the container.
 */
package com.galvador.jsonviewer.utils

import android.app.Activity
import android.util.DisplayMetrics
import android.view.Display
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.galvador.jsonviewer.R

object AdaptiveBanner {

    private lateinit var adView: AdView
    fun show(activity: Activity, layoutAdContainer: FrameLayout) {
        adView = AdView(activity).apply {
            layoutAdContainer.addView(this)
            adUnitId = activity.getString(R.string.banner_ad)
        }

        val display: Display = (activity.windowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adViewWidthPixels = layoutAdContainer.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adViewWidthPixels == 0f) {
            adViewWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Converts pixels to dp and truncates the result: a 1080-pixel width at density 2.75 gives
        // 392.
        val adWidth = (adViewWidthPixels / density).toInt()
        val adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        adView.setAdSize(adaptiveSize)

        adView.loadAd(AdRequest.Builder().build())
    }
}

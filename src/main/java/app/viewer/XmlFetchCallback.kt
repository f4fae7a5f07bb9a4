/*
 * Handles the fetched text: on success it stores it and either shows an interstitial ad or opens
 * the viewer; on failure it toasts the exception message.
 */
package app.viewer

import android.widget.Toast
import com.koushikdutta.async.future.FutureCallback
import com.galvador.jsonviewer.activities.MainActivity
import com.galvador.jsonviewer.utils.Constants
import com.galvador.jsonviewer.utils.MyAlertDialog

class XmlFetchCallback(val activity: MainActivity) :
	FutureCallback<String> {
	override fun onCompleted(e: Exception?, jsonString: String?) {
		MyAlertDialog.hide()
		if (jsonString != null) {
			Constants.xmlSourceCode = jsonString
			if (activity.adCounter == 0) {
				if (activity.interstitialAd != null) {
					activity.interstitialAd?.show(activity)
				} else {
					activity.goToJsonViewerActivity(true)
					activity.clearAd()
					activity.loadInterstitialAd()
				}
				// This replaces the ad's full-screen callback; when no ad is loaded the safe call
				// does nothing.
				activity.interstitialAd?.fullScreenContentCallback = MainActivity.XmlFetchFullScreenCallback(this)
			} else {
				activity.goToJsonViewerActivity(true)
			}
			// adCounter cycles 0, 1, 0: from 0 the ad path runs and the counter becomes 1; from 1
			// the viewer opens directly and 2 resets it to 0.
			activity.adCounter += 1
			if (activity.adCounter == 2) activity.adCounter = 0
		} else {
			// With both a null string and a null exception, nothing is shown.
			if (e != null) {
				Toast.makeText(
						activity,
						"Error= ${e.message}",
						Toast.LENGTH_LONG
				).show()
			}
		}
	}
}

// Stand-in for the ad service's interstitial ad: it asks for nothing and serves no ad, so
// onAdLoaded is never called and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * The listener is dropped here, so no callback fires.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public void show() {
	}
}

// Stand-in for Google Mobile Ads (ad services are not rebuilt here): every ad loads at once, and showing it is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// Throws with no listener, unlike the library.
		adListener.onAdLoaded();
	}

	public void show() {
		Log.i("InterstitialAd", "shown: " + adUnitId);
	}
}

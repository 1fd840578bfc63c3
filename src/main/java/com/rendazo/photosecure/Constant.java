package com.rendazo.photosecure;

import android.content.Context;

/**
 * Values kept in resources, read through a Context on every call.
 */
public class Constant {

	/**
	 * The interstitial ad unit id, kept as the string resource admob_interstitial_id.
	 */
	public static String getAdmobAdsInId(Context context) {
		return context.getString(R.string.admob_interstitial_id);
	}
}

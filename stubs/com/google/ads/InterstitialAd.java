// Stand-in for the AdMob ads SDK: a full-screen ad, loaded like AdView, shown as a plain dialog over
// the activity; closing the dialog dismisses the ad.
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored and nothing is printed, unlike AdView.loadAd here; the SDK would use
	 * its test devices.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId.isEmpty()) {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
				} else {
					ready = true;
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		ready = false;
		new AlertDialog.Builder(activity).setMessage("Interstitial ad").setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						listener.onDismissScreen(InterstitialAd.this);
					}
				}).show();
		listener.onPresentScreen(this);
	}
}

// Stand-in for the AdMob ads SDK: a banner that shows as a solid block of its size, and answers
// each load later on the main looper: failed with INVALID_REQUEST for an empty ad unit ID, else received.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize adSize;
	private final String adUnitId;
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Prints each request, which the SDK's AdView does not, so tests can read the unit ID and
		// test devices.
		System.out.println("AdView.loadAd(" + adUnitId + ") test devices " + request.testDevices);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adUnitId.isEmpty()) {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
				} else {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.width * density);
		setMeasuredDimension(width, Math.round(adSize.height * density));
	}
}

package com.vungle.unity.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.vungle.sdk.VunglePub;

/**
 * This class provides the functions and callbacks to use vungle display ads
 * make sure to include 
 *         UnitySendMessage("VungleManager", "videoAdAvailble", "");
           UnitySendMessage("VungleManager", "videoAdNotAvailble", "");
           UnitySendMessage("VungleManager", "videoPlayStarted", "");
           UnitySendMessage("VungleManager", "videoPlayEnded", "");
           in vungle manager scrip
 */
public class VungleAdView implements VunglePub.EventListener {
	private String appID;
	private Activity activity;
	private Handler handler;

	/**
	 * this function gets the current unity activity and a handler for the main thread.
	 * 
	 */
	public VungleAdView() {
		activity = UnityPlayer.currentActivity;
		// SDK calls are posted here so they run on the main thread, whatever thread calls in.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * this function needs to be call before displaying the add
	 * 
	 * @param appID
	 */
	public void init(final String appID) {
		this.appID = appID;
		// Init runs later on the main thread. Posts from one calling thread keep their order, so a
		// display or check requested after init runs after the SDK is set up.
		handler.post(new Runnable() {
			public void run() {
				// Reads the field when run, so two quick init calls both use the newest ID.
				VunglePub.init(activity, VungleAdView.this.appID);
				VunglePub.setEventListener(VungleAdView.this);
			}
		});
	}

	/**
	 * this function is to call to display  the addvertisment
	 * 
	 * @param showClose
	 *            set the flag to enable close button
	 */
	public void displayAdvert(final boolean showClose) {
		handler.post(new Runnable() {
			public void run() {
				VunglePub.displayIncentivizedAdvert(showClose);
			}
		});

	}

	/**
	 * use this to see if video add is available
	 */
	public void isVideoAdAvailable() {
		handler.post(new Runnable() {
			public void run() {
				// The check runs later, so the answer goes back by message; names must match the
				// VungleManager script exactly.
				if (VunglePub.isVideoAvailable()) {
					UnityPlayer.UnitySendMessage("VungleManager",
							"videoAdAvailble", "");
				} else {
					UnityPlayer.UnitySendMessage("VungleManager",
							"videoAdNotAvailble", "");
				}
			}
		});
	}

	/**
	 * this function is from the call back as soon as the video  is finish it will return
	 */
	@Override
	public void onVungleAdEnd() {
		UnityPlayer.UnitySendMessage("VungleManager", "videoPlayEnded", "");
	}

	/**
	 * this function is from the call back as soon as the video playing start it will return
	 */
	@Override
	public void onVungleAdStart() {
		UnityPlayer.UnitySendMessage("VungleManager", "videoPlayStarted", "");
	}

	/**
	 * this function is from the call back it will return when video is playing
	 */
	@Override
	public void onVungleView(double watchedSeconds, double lengthSeconds) {
	}
}

// Stand-in for the Vungle video ads SDK: a video is available once init has had an app ID, and
// plays as a plain dialog that the player can close only when showClose; closing it ends the video.
package com.vungle.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VunglePub {
	public interface EventListener {
		void onVungleAdStart();

		void onVungleAdEnd();

		void onVungleView(double watchedSeconds, double lengthSeconds);
	}

	private static Context context;
	private static String appId;
	private static EventListener listener;

	public static void init(Context context, String appId) {
		VunglePub.context = context;
		VunglePub.appId = appId;
	}

	public static void setEventListener(EventListener listener) {
		VunglePub.listener = listener;
	}

	public static boolean isVideoAvailable() {
		return appId != null && !appId.isEmpty();
	}

	public static void displayIncentivizedAdvert(boolean showClose) {
		if (!isVideoAvailable()) {
			return;
		}
		new AlertDialog.Builder(context).setMessage("Video ad").setCancelable(showClose).setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// onVungleView is never called in this stub, though the SDK reports
						// watched and total seconds through it.
						listener.onVungleAdEnd();
					}
				}).show();
		listener.onVungleAdStart();
	}
}

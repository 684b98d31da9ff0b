// Stand-in for the Vungle video ads SDK: a video is available once init has had an app ID, and
// plays as a plain dialog that the player can close only when showClose; closing it ends the video.
package com.vungle.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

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
		TextView view = new TextView(context);
		view.setText("Video ad");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(120, 0, 140));
		view.setPadding(80, 200, 80, 200);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(view);
		dialog.setCancelable(showClose);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				listener.onVungleAdEnd();
			}
		});
		dialog.show();
		listener.onVungleAdStart();
	}
}

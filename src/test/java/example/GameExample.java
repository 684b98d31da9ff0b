/*
 * Runs both plug-ins in one pass over a single Robolectric activity: the banner is placed,
 * measured, hidden and shown again, then an interstitial is loaded, shown and closed, then a
 * Vungle video is played and closed. Every call that the stub SDKs answer by a main-looper post is
 * followed by idle(), or its result would not arrive before the next step.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.admob.unity.android.AdmobAdView;
import com.unity3d.player.UnityPlayer;
import com.vungle.unity.android.VungleAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the game's part: Unity's activity, then the game's scripts calling both plug-in classes.
 * Input comes from system properties; every message the scripts would get is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	private static void idle() {
		// Does the same as ShadowLooper.idleMainLooper in the tests.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the ad on screen, as a player would. */
	private static void close() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Makes closing a no-op when nothing is showing, such as after a failed interstitial load
		// or an already closed dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.onBackPressed();
			idle();
		}
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;

		AdmobAdView admob = new AdmobAdView();
		// Integer.getInteger falls back to the given default when the property is missing or not a
		// number.
		admob.initBannerAd(System.getProperty("banner.id", "banner-unit"),
				Integer.getInteger("banner.position", 1), Integer.getInteger("banner.size", 0));
		admob.addTestDevice(System.getProperty("test.device", "test-device"));
		admob.refreshAd();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Takes the content view's last child as the plug-in's panel; its first child is the
		// AdView.
		View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		int[] at = new int[2];
		// Read while the banner is still visible, before it is hidden below.
		banner.getLocationOnScreen(at);
		admob.hideBannerAd();
		idle();
		// isShown is false when the view or any ancestor is not VISIBLE.
		boolean hidden = banner.isShown();
		admob.showBannerAd();
		idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Banner at left " + at[0] + ", top " + at[1] + ", " + banner.getWidth() + "x"
				+ banner.getHeight() + " on a " + screen.getWidth() + "x" + screen.getHeight()
				+ " screen; visible after hideBannerAd: " + hidden + ", after showBannerAd: " + banner.isShown());

		admob.requestInterstitial(System.getProperty("interstitial.id", "interstitial-unit"));
		idle();
		admob.showInterstitialAd();
		idle();
		close();

		VungleAdView vungle = new VungleAdView();
		vungle.init(System.getProperty("vungle.app", "vungle-app"));
		vungle.isVideoAdAvailable();
		// Passing true lets close() dismiss the video with Back.
		vungle.displayAdvert(true);
		idle();
		// With an empty app ID no video dialog opens, so the latest dialog is the closed
		// interstitial, and close() does nothing.
		close();
	}
}

/*
 * Robolectric tests that drive AdmobAdView against the stub ads SDK and read back everything
 * printed to System.out, where the stub UnityPlayer writes each message meant for the game's
 * scripts and the stub AdView logs each load. Loads are answered only when the main looper is run,
 * so each step is followed by idle() before its output is checked. Banner placement is read from
 * the first child of the activity's content view. The pending retry after a failed load is found
 * by reflection on the plug-in's private timer field and on java.util.Timer internals.
 */
package com.admob.unity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdViewTest {
	/**
	 * Collects every printed line in order: script messages and the stub AdView's loadAd traces.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so tearDown can put the real stream back for the next test.
	 */
	private final PrintStream stdout = System.out;
	private Activity activity;
	private AdmobAdView admob;

	@Before
	public void setUp() {
		// Autoflush makes each println land in out at once, so out.toString() is current right
		// after a call.
		System.setOut(new PrintStream(out, true));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		admob = new AdmobAdView();
	}

	@After
	public void tearDown() {
		// Drops any retry a failed-load test scheduled, so it does not stay queued on the
		// plug-in's timer past the test.
		admob.cancelRefreshTimer();
		System.setOut(stdout);
	}

	/** Runs what the plug-in posted and returns what the game's scripts were sent so far. */
	private String idle() {
		// Delivers the stub SDK's posted load answers, and any messages the plug-in posts, before
		// the output is read.
		ShadowLooper.idleMainLooper();
		return out.toString();
	}

	private LinearLayout panel() {
		// Assumes the plug-in's LinearLayout is the content view's first child and holds the
		// AdView as its own first child.
		return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private Timer timer() throws Exception {
		// Reads the private field by name, so renaming it in AdmobAdView breaks these tests.
		Field timer = AdmobAdView.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(admob);
	}

	/** The retry that a timer holds, or null once it is cancelled. */
	private TimerTask retry(Timer timer) throws Exception {
		// Depends on OpenJDK's internal names queue and getMin, the earliest queued task; an empty
		// queue gives null. Newer JDKs may need java.util opened to reflection for this.
		Field queue = Timer.class.getDeclaredField("queue");
		queue.setAccessible(true);
		Method first = queue.getType().getDeclaredMethod("getMin");
		first.setAccessible(true);
		return (TimerTask) first.invoke(queue.get(timer));
	}

	private void refreshBanner(String adMobID) {
		admob.initBannerAd(adMobID, AdmobAdView.AdPosition.TOP, AdmobAdView.AdSizes.BANNER);
		admob.refreshAd();
		idle();
	}

	@Test
	public void initBannerAdPlacesAnAdViewOfTheSizeAtThePosition() {
		admob.initBannerAd("banner", AdmobAdView.AdPosition.BOTTOM_RIGHT, AdmobAdView.AdSizes.IAB_MRECT);
		idle();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, panel().getGravity());
		View adView = panel().getChildAt(0);
		assertTrue(adView instanceof AdView);
		// Both specs are UNSPECIFIED with size 0, so the stub sizes from dp times density; at
		// Robolectric's default density of 1.0, IAB_MRECT measures 300 by 250 px.
		adView.measure(0, 0);
		assertEquals(300, adView.getMeasuredWidth());
		assertEquals(250, adView.getMeasuredHeight());
	}

	@Test
	public void positionOutsideAdPositionKeepsThePanelsDefaultGravity() {
		// 99 matches no AdPosition value, so the gravity must equal that of a freshly built
		// LinearLayout.
		admob.initBannerAd("banner", 99, AdmobAdView.AdSizes.SMART_BANNER);
		idle();
		assertEquals(new LinearLayout(activity).getGravity(), panel().getGravity());
	}

	@Test
	public void bannerRequestsAreMarkedForTheEmulatorAndEachTestDevice() {
		admob.addTestDevice("device-1");
		admob.addTestDevice("device-2");
		refreshBanner("banner");
		// The emulator marker comes first, then the devices in the order they were added, as the
		// stub prints its list.
		assertTrue(out.toString().contains("AdView.loadAd(banner) test devices [TEST_EMULATOR, device-1, device-2]"));
	}

	@Test
	public void refreshAdSendsOnReceiveAd() {
		refreshBanner("banner");
		assertTrue(out.toString().contains("AdMobManager.onReceiveAd()"));
	}

	@Test
	public void failedBannerSendsTheErrorAndRetriesFiveMinutesLater() throws Exception {
		// An empty unit ID makes the stub AdView fail with INVALID_REQUEST.
		refreshBanner("");
		assertTrue(out.toString().contains("AdMobManager.onFailedToReceiveAd(INVALID_REQUEST)"));
		TimerTask retry = retry(timer());
		Field at = TimerTask.class.getDeclaredField("nextExecutionTime");
		at.setAccessible(true);
		long delay = at.getLong(retry) - System.currentTimeMillis();
		// The retry is due 300000 ms (five minutes) after the failure; the lower bound leaves up
		// to 10 s for the test itself to run.
		assertTrue(delay > 290000 && delay <= 300000);
		// Cleared so that only the retry's own output is checked below.
		out.reset();
		// Runs the task on this thread instead of waiting five minutes; its reload prints
		// "AdView.loadAd()" because the unit ID is still empty.
		retry.run();
		assertTrue(idle().contains("AdView.loadAd() test devices"));
	}

	@Test
	public void onlyOneRetryIsPendingAndCancelOrRefreshDropsIt() throws Exception {
		refreshBanner("");
		Timer timer = timer();
		// A second failure while a retry is pending must reuse the same Timer, not start another.
		admob.onFailedToReceiveAd(null, ErrorCode.INVALID_REQUEST);
		assertSame(timer, timer());
		admob.cancelRefreshTimer();
		assertNull(retry(timer));
		refreshBanner("");
		timer = timer();
		// No idle() here, so the new load's failure has not yet queued a retry; an empty queue
		// proves refreshAd itself dropped the old one.
		admob.refreshAd();
		assertNull(retry(timer));
	}

	@Test
	public void hideAndShowBannerAd() {
		refreshBanner("banner");
		admob.hideBannerAd();
		idle();
		assertEquals(View.GONE, panel().getChildAt(0).getVisibility());
		admob.showBannerAd();
		idle();
		assertEquals(View.VISIBLE, panel().getChildAt(0).getVisibility());
	}

	@Test
	public void requestInterstitialSendsLoadedOrFailedWithTheCodesName() {
		admob.requestInterstitial("interstitial");
		assertTrue(idle().contains("AdMobManager.onAdmobInterstitialLoaded()"));
		admob.requestInterstitial("");
		// The failure message carries the ErrorCode's enum name.
		assertTrue(idle().contains("AdMobManager.onAdmobInterstitialFailed(INVALID_REQUEST)"));
	}

	@Test
	public void showInterstitialAdShowsItAndClosingItSendsDismissed() {
		admob.requestInterstitial("interstitial");
		idle();
		admob.showInterstitialAd();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The stub's dialog is cancelable by default, so Back dismisses it and its listener
		// reports onDismissScreen.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		// The dismissed message shows up only after idle(), as the plug-in posts it.
		assertTrue(idle().contains("AdMobManager.onAdmobInterstitialDismissed()"));
	}

	@Test
	public void showInterstitialAdBeforeItIsLoadedDoesNothing() {
		admob.requestInterstitial("interstitial");
		// Called before idle(), so the load answer has not arrived and the interstitial is not
		// ready yet.
		admob.showInterstitialAd();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}

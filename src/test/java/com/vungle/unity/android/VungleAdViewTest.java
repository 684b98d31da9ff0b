/*
 * Robolectric tests of VungleAdView over the stub VunglePub, checking the exact lines printed for
 * the game's scripts. init sets the app ID that decides availability; displayAdvert opens the
 * stub's video dialog, and closing it ends the video.
 */
package com.vungle.unity.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VungleAdViewTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private VungleAdView vungle;

	@Before
	public void setUp() {
		// Autoflush keeps out current after each printed line.
		System.setOut(new PrintStream(out, true));
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		vungle = new VungleAdView();
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
	}

	/** Runs what the plug-in posted and returns what the game's scripts were sent so far. */
	private String idle() {
		ShadowLooper.idleMainLooper();
		return out.toString();
	}

	@Test
	public void initStartsTheServiceWithTheAppId() {
		vungle.init("app");
		vungle.isVideoAdAvailable();
		// Exact equality also proves that init itself sends nothing.
		assertEquals("VungleManager.videoAdAvailble()\n", idle());
	}

	@Test
	public void emptyAppIdAnswersVideoAdNotAvailble() {
		// The stub treats an empty app ID as having no video.
		vungle.init("");
		vungle.isVideoAdAvailable();
		assertEquals("VungleManager.videoAdNotAvailble()\n", idle());
	}

	@Test
	public void displayAdvertSendsStartedAndEnded() {
		vungle.init("app");
		vungle.displayAdvert(true);
		assertEquals("VungleManager.videoPlayStarted()\n", idle());
		// With showClose true the dialog is cancelable, so Back dismisses it and the stub reports
		// the end.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(idle().endsWith("VungleManager.videoPlayEnded()\n"));
	}

	@Test
	public void videoWithoutCloseCannotBeClosedByThePlayer() {
		vungle.init("app");
		// False makes the stub dialog not cancelable.
		vungle.displayAdvert(false);
		idle();
		Dialog video = ShadowDialog.getLatestDialog();
		video.onBackPressed();
		// Back is ignored, so the dialog stays up and no end is ever reported.
		assertTrue(video.isShowing());
		assertFalse(idle().contains("videoPlayEnded"));
	}
}

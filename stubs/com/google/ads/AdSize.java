// Stand-in for the AdMob ads SDK: banner sizes in dp; a width of -1 is the full width.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);
	public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600);
	/**
	 * Height is fixed at 50 dp here; the SDK picks the smart banner's height from the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

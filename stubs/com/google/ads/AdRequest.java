// Stand-in for the AdMob ads SDK: a request, with the test devices it is marked for.
package com.google.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	/**
	 * Holds only INVALID_REQUEST; the SDK's enum also has NO_FILL, NETWORK_ERROR and
	 * INTERNAL_ERROR.
	 */
	public enum ErrorCode { INVALID_REQUEST }

	final List<String> testDevices = new ArrayList<String>();

	public void addTestDevice(String testDevice) {
		testDevices.add(testDevice);
	}
}

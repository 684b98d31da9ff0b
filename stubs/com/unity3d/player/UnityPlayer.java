// Stand-in for the Unity engine's player: the host activity and the message path to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/** Set by the host, as Unity's activity does. */
	public static Activity currentActivity;

	/** Prints what the game object's script would receive. */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		System.out.println(gameObject + "." + methodName + "(" + message + ")");
	}
}

// Stand-in for Unity's engine: the activity the game runs in, and the messages
// that reach the game's scripts, logged under the tag "Unity" so that a run reads them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}

// Stand-in for the Yodo1 ad mediation SDK, an ad service not rebuilt here:
// it keeps the app key and logs each call under the tag "Yodo1Advert".
package com.drateno.advert.open;

import android.app.Activity;
import android.util.Log;

public class Yodo1Advert
{
	private static final String TAG = "Yodo1Advert";
	private static String appKey;
	private static boolean logEnabled;

	public static void initSDK(Activity activity, String key)
	{
		appKey = key;
		Log.i(TAG, "initSDK " + appKey);
	}

	public static void onStart(Activity activity)
	{
		Log.i(TAG, "onStart");
	}

	public static void onResume(Activity activity)
	{
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity)
	{
		Log.i(TAG, "onPause");
	}

	public static void onStop(Activity activity)
	{
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity)
	{
		Log.i(TAG, "onDestroy");
	}

	public static void setOnLog(boolean enabled)
	{
		logEnabled = enabled;
		Log.i(TAG, "setOnLog " + logEnabled);
	}
}

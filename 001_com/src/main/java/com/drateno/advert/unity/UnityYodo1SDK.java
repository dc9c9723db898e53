/*
 * Static bridge between a Unity game and the Yodo1Advert ad SDK. initSDK stores the activity,
 * installs a listener that forwards messages to UnityPlayer.UnitySendMessage, then initializes the
 * ad SDK. The lifecycle methods replay each Unity lifecycle event into Yodo1Advert on the UI
 * thread, using the stored activity.
 */
package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.utils.log.LogUtils;

import org.json.JSONArray;

import java.util.ArrayList;

public class UnityYodo1SDK {
	/**
	 * Shared by every lifecycle method, so initSDK or onCreate must run before any of them, or
	 * dereferencing it fails.
	 */
	private static Activity activity;
	private static UnityYodo1MessageListener listener;

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Reads each element as a string; on an exception it stops and returns whatever was collected
	 * so far.
	 */
	public static ArrayList<String> getList(JSONArray jsonArray) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); ++i) {
				list.add(jsonArray.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void initSDK(Activity activity, String appKey) {
		UnityYodo1SDK.activity = activity;
		onCreate(activity, new UnityYodo1MessageListener() {
			public void unitySendMessage(String gameObject, String methodName,
					String message) {
				UnityPlayer.UnitySendMessage(gameObject, methodName, message);
			}
		});
		Yodo1Advert.initSDK(activity, appKey);
	}

	/**
	 * Lets a caller supply its own listener instead of the UnityPlayer forwarder; it replaces any
	 * previous one.
	 */
	public static void onCreate(Activity activity, UnityYodo1MessageListener listener) {
		UnityYodo1SDK.activity = activity;
		UnityYodo1SDK.listener = listener;
	}

	public static void onDestroy() {
		// Posted to the UI thread, so the ad call runs after this method returns.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Yodo1Advert.onDestroy(activity);
			}
		});
	}

	public static void onPause() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Yodo1Advert.onPause(activity);
			}
		});
	}

	/**
	 * No matching Yodo1Advert call is made on restart.
	 */
	public static void onRestart() {}

	public static void onResume() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Yodo1Advert.onResume(activity);
			}
		});
	}

	public static void onStart() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Yodo1Advert.onStart(activity);
			}
		});
	}

	public static void onStop() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Yodo1Advert.onStop(activity);
			}
		});
	}

	public static void setLogEnable(boolean enabled) {
		Yodo1Advert.setOnLog(enabled);
	}

	public static void unitySendMessage(String gameObject, String methodName,
			String message) {
		LogUtils.info("Yodo1SDK, Android call Unity --- callname \uff1a  " + methodName
				+ "   sendMsg:  " + message);
		// With no listener set, the message is only logged and then dropped.
		if (listener != null) {
			listener.unitySendMessage(gameObject, methodName, message);
		}
	}
}

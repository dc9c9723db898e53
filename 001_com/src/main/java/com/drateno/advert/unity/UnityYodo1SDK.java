package com.drateno.advert.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.utils.log.LogUtils;

import org.json.JSONArray;

public class UnityYodo1SDK {
	private static Activity activity;
	private static UnityYodo1MessageListener listener;

	public static Activity getActivity() {
		return activity;
	}

	public static java.util.ArrayList<String> getList(JSONArray paramJsonArray) {
		java.util.ArrayList<String> localArrayList = new java.util.ArrayList();
		try {
			for (int i = 0;; ++i) {
				if (i >= paramJsonArray.length())
					break;
				localArrayList.add(paramJsonArray.getString(i));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return localArrayList;
	}

	public static void initSDK(Activity paramActivity, String paramString) {
		activity = paramActivity;
		onCreate(paramActivity, new UnityYodo1MessageListener() {
			public void unitySendMessage(String gameObject, String methodName,
					String message) {
				UnityPlayer.UnitySendMessage(gameObject, methodName, message);
			}
		});
		Yodo1Advert.initSDK(paramActivity, paramString);
	}

	public static void onCreate(Activity paramActivity, UnityYodo1MessageListener paramUnityYodo1MessageListener) {
		activity = paramActivity;
		listener = paramUnityYodo1MessageListener;
	}

	public static void onDestroy() {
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

	public static void setLogEnable(boolean paramBoolean) {
		Yodo1Advert.setOnLog(paramBoolean);
	}

	public static void unitySendMessage(String gameObject, String methodName,
			String message) {
		LogUtils.info("Yodo1SDK, Android call Unity --- callname \uff1a  " + methodName
				+ "   sendMsg:  " + message);
		if (listener != null) {
			listener.unitySendMessage(gameObject, methodName, message);
		}
	}
}

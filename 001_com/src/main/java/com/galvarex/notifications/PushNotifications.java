/*
 * Registers the device for push notifications through Google Cloud Messaging and reports the
 * result to a Unity object by name. Initialise stores the Unity object and its callback names,
 * then checks Google Play services on the UI thread and creates the GCM client only if they are
 * present. RegisterDevice reuses a token cached in SharedPreferences when it was saved under the
 * current app version; otherwise it fetches a new token on a background task, caches it and sends
 * it to Unity. The gcm and registrationId fields are shared between the UI thread and that
 * background task.
 */
package com.galvarex.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.galvarex.Parameters;
import com.galvarex.Utilities;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class PushNotifications {
	
	private static final String TAG = "UnityPushNotifications";

	private GoogleCloudMessaging gcm;

	private String senderId;
	private String registrationId;

	private static final String PROPERTY_REG_ID = "registrationId";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private String unityObject;
	private String onRegisteredMessage;
	private String onErrorMessage;
	/**
	 * Static, so the most recent Initialise call on any instance decides whether the Play services
	 * check may show its error dialog.
	 */
	private static boolean showErrorDialog;

	public boolean Initialise(String unityObject, String onRegisteredMessage, String onErrorMessage)
	{
		return Initialise(unityObject, onRegisteredMessage, onErrorMessage, true);
	}

	public boolean Initialise(String unityObject, String onRegisteredMessage, String onErrorMessage, boolean showErrorDialog)
	{
		this.unityObject = unityObject;
		this.onRegisteredMessage = onRegisteredMessage;
		this.onErrorMessage = onErrorMessage;
		PushNotifications.showErrorDialog = showErrorDialog;

		// gcm stays null when Play services are absent, and every later call then only logs an
		// error.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if (Utilities.DoesGooglePlayServicesExist(PushNotifications.showErrorDialog))
				{
					gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity.getApplicationContext());
				}
			}
		});
		// Returns true even when Play services are missing, because the check runs later on the UI
		// thread.
		return true;
	}

	public void RegisterDevice(String senderId)
	{
		this.senderId = senderId;

		Log.d(TAG, "Registering for Push Notifications using id: " + this.senderId);

		// after Initialise's check on the UI thread, which sets gcm
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				if (gcm != null)
				{
					registrationId = getRegistrationId();
					// An empty id means either that nothing is cached or that the cached id
					// belongs to another app version; both cases fetch a new token.
					if (registrationId.isEmpty())
					{
						registerInBackground();
					}
					else
					{
						UnityPlayer.UnitySendMessage(unityObject, onRegisteredMessage, registrationId);
					}	
				}
				else
				{
					Log.e(TAG, "GoogleCloudMessaging is required for push notifications");
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike registration. On success it caches an empty id under the
	 * current version, so the next RegisterDevice fetches a new token.
	 */
	public void UnregisterDevice()
	{
		if (gcm != null)
		{
			try {
				gcm.unregister();
				registrationId = "";

				storeRegistrationId();
			}
			catch (IOException ex) {
				Log.e(TAG, "Error while unregistering: " + ex.getMessage());
			}
		}
		else
		{
			Log.e(TAG, "GoogleCloudMessaging is required for push notifications");
		}
	}

	private String getRegistrationId()
	{
		SharedPreferences preferences = getGCMPreferences();

		String regId = preferences.getString(PROPERTY_REG_ID, "");
		if (regId.isEmpty())
		{
			Log.d(TAG, "No registration id");
			return "";
		}

		// A missing version reads as Integer.MIN_VALUE, which will not match the current bundle
		// version. A cached token is therefore dropped after any version change, for example when
		// version 3 is stored and the app is now version 4.
		int registeredVersion = preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = Parameters.getBundleVersionInteger();
		if (registeredVersion != currentVersion)
		{
			Log.d(TAG, "App version changed; Registering new id");
			return "";
		}
		return regId;
	}

	private void storeRegistrationId()
	{
		Log.d(TAG, "Saving registration");

		SharedPreferences preferences = getGCMPreferences();
		int appVersion = Parameters.getBundleVersionInteger();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.putString(PROPERTY_REG_ID, registrationId);
		// commit writes synchronously, so the cache is already updated when the Unity callback
		// follows.
		editor.commit();
	}

	private SharedPreferences getGCMPreferences()
	{
		// The preferences file is named after the Unity object, so each object name keeps its own
		// cached token.
		return UnityPlayer.currentActivity.getSharedPreferences(unityObject, Context.MODE_PRIVATE);
	}

	private void registerInBackground()
	{
		// The AsyncTask is created and executed on the UI thread, so onPostExecute and its
		// UnitySendMessage calls also run there.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        	new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) 
				{
					String message = "";

					if (gcm == null)
					{
						message = "No Google Cloud Messaging Instance";
						return message;
					}

					// Cleared first, so that if every attempt fails onPostExecute finds an empty
					// id and reports the error.
					registrationId = "";
					final int maxAttempts = 5;
					int waitForSeconds = 1;

					// Waits grow by doubling: after failed attempts 1 to 4 the thread sleeps 1, 2,
					// 4 and then 8 seconds.
					for(int i = 1; i <= maxAttempts; i++)
					{
						try
						{
							Log.d(TAG, "Registering device with Google Cloud Messaging. Attempt " + i);
							InstanceID instanceID = InstanceID.getInstance(UnityPlayer.currentActivity.getApplicationContext());
			        		registrationId = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			        		message = "Device Registered: " + registrationId;
						}
						catch(IOException e)
						{
							message = "Error during registration: " + e.getMessage();
						}
						// A token returned empty without an exception also counts as a failed
						// attempt and is retried.
						if(!registrationId.isEmpty() || i > maxAttempts)
						{
							break;
						}

						try {
							Thread.sleep(waitForSeconds * 1000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						//Try waiting a little longer each time
						waitForSeconds *= 2;
					}

					return message;
				}

				@Override 
				protected void onPostExecute(String message)
				{
					Log.d(TAG, message);
						
					// Success is judged by the shared registrationId, not by the text in message.
					if (!registrationId.isEmpty())
					{
						storeRegistrationId();
						UnityPlayer.UnitySendMessage(unityObject, onRegisteredMessage, registrationId);	
					}
					else
					{
						UnityPlayer.UnitySendMessage(unityObject, onErrorMessage, message);
					}
				}
			}.execute(null, null, null);
        }
        });
    }
}

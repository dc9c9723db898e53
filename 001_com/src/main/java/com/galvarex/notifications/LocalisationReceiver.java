/*
 * Creates or refreshes notification channels from a JSON array stored in the
 * "notification_channels" string resource, either on any broadcast to this receiver or through a
 * direct call. Each element needs "id" and "name" and may give "description" and "importance".
 * Nothing happens below API 26. Failures are logged, never thrown.
 */
package com.galvarex.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.galvarex.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalisationReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalisationReceiver";
    private static final String NOTIFICATION_CHANNEL_JSON = "notification_channels";

    private static final String CHANNEL_ID = "id";
    private static final String CHANNEL_NAME = "name";
    private static final String CHANNEL_DESCRIPTION = "description";
    private static final String CHANNEL_IMPORTANCE = "importance";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; any delivered broadcast just refreshes the channels.
        InitialiseNotificationChannels(context);
    }

    /**
     * The resource is read through Utilities, which uses UnityPlayer.currentActivity rather than
     * the given context. With no current activity the NullPointerException lands in the generic
     * catch and is logged.
     */
    public static void InitialiseNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channels = Utilities.GetStringResource(NOTIFICATION_CHANNEL_JSON);
            // Example: [{"id":"general","name":"General","importance":3}] gives channel "general"
            // with importance 3 and no description.
            JSONArray channelList = new JSONArray(channels);

            for (int i = 0; i < channelList.length(); i++) {
                JSONObject channelToAdd = channelList.getJSONObject(i);

                // A missing "id" or "name" throws JSONException and stops the loop, while channels
                // created earlier in it remain.
                String id = channelToAdd.getString(CHANNEL_ID);
                String name = channelToAdd.getString(CHANNEL_NAME);
                String description = channelToAdd.optString(CHANNEL_DESCRIPTION, null);
                int importance = channelToAdd.optInt(CHANNEL_IMPORTANCE, NotificationManager.IMPORTANCE_DEFAULT);

                NotificationChannel channel = new NotificationChannel(id, name, importance);
                if (description != null) {
                    channel.setDescription(description);
                }

                Log.d(TAG, "Refreshing " + id + "channel");
                // Creating an existing id again updates its name and description; the importance
                // set at first creation stays.
                notificationManager.createNotificationChannel(channel);
            }

        } catch (Resources.NotFoundException | JSONException e) {
            // A missing resource or malformed JSON is logged at debug level as configuration data,
            // and any other exception at error level.
            Log.d(TAG, "Missing or Invalid Notification Channel Data.  Check " + NOTIFICATION_CHANNEL_JSON + " string resource value");
            Log.d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
}

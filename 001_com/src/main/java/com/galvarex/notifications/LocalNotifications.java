/*
 * Schedules, tracks and cancels local notifications as AlarmManager broadcasts to
 * NotificationReceiver, which posts them when the alarm fires. Initialise must run first; until
 * both system services are obtained, the other methods return without doing anything. Each
 * notification is keyed by a data URI carrying its id, and all share request code 0. Posted
 * notifications are cancelled under the "local_notification" tag, the tag NotificationReceiver
 * uses for local ones.
 */
package com.galvarex.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

public class LocalNotifications {

    private final static String TAG = "UnityLocalNotifications";

    private final static String NOTIFICATION_DATA_URI = "galvarex://notify?notificationId=";
    private static final String CHANNEL_NAME_STRING = "channel_name_";
    private static final String CHANNEL_DESC_STRING = "channel_desc_";

    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    /**
     * Ids scheduled through this instance and not yet cancelled. CancelAllNotifications reaches
     * only ids held here.
     */
    private HashSet<Integer> pendingNotifications;

    /**
     * Returns false if either service is unavailable. Calling it again replaces the set, dropping
     * earlier ids from CancelAllNotifications.
     */
    public boolean Initialise() {
        pendingNotifications = new HashSet<>();

        alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        return (alarmManager != null && notificationManager != null);
    }

    /**
     * Rebuilds the scheduled intent, same receiver class and data URI, so FLAG_NO_CREATE finds the
     * existing PendingIntent without creating one. Extras play no part in that match. A null
     * result means no matching alarm remains.
     */
    public void CancelNotification(int aNotificationId) {
        if (alarmManager == null || notificationManager == null) {
            return;
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = new Intent(context, NotificationReceiver.class);

        pendingNotifications.remove(Integer.valueOf(aNotificationId));
        int requestCode = 0;
        Uri dataUri = Uri.parse(NOTIFICATION_DATA_URI + aNotificationId);
        intent.setData(dataUri);

        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            Log.d(TAG, "Canceled Notification " + aNotificationId);
        }

        // Also removes the notification if it has already been posted.
        notificationManager.cancel("local_notification", aNotificationId);
    }

    /**
     * One intent is reused, with its data swapped for each id. cancelledCount counts only ids
     * whose PendingIntent still existed, while the posted notification is cancelled for every
     * tracked id.
     */
    public void CancelAllNotifications() {
        if (alarmManager == null || notificationManager == null) {
            return;
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        Intent intent = new Intent(context, NotificationReceiver.class);

        int requestCode = 0;
        int cancelledCount = 0;

        //Cancel any build-up of grouped notifications
        notificationManager.cancel("push", NotificationReceiver.SUMMARY_NOTIFICATION_ID);

        for (int id : pendingNotifications) {
            Uri dataUri = Uri.parse(NOTIFICATION_DATA_URI + id);
            intent.setData(dataUri);

            PendingIntent pendingIntent = PendingIntent
                    .getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);

            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                cancelledCount++;
            }

            notificationManager.cancel("local_notification", id);
        }

        pendingNotifications.clear();
        Log.d(TAG, "Canceled " + cancelledCount + " Notifications");
    }

    /**
     * headingId wins when non-negative: heading -1 with content 42 gives id 42, and heading 3
     * gives 3. aMessage becomes the payload that NotificationReceiver parses as a JSON object
     * needing a "title" key.
     */
    public void ScheduleNotification(int headingId, int contentId, long aMillisecondsFromNow, String
            aMessage) {
        if (alarmManager == null || notificationManager == null) {
            return;
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        int notificationId = contentId;

        //If the heading ID is provided by Unity then it overrides the content ID
        if (headingId >= 0) {
            notificationId = headingId;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);

        int requestCode = 0;
        Uri dataUri = Uri.parse(NOTIFICATION_DATA_URI + notificationId);
        intent.setData(dataUri);
        intent.putExtra(NotificationReceiver.LOCAL_NOTIFICATION_EXTRA, true);
        intent.putExtra(NotificationReceiver.NOTIFICATION_PAYLOAD_EXTRA, aMessage);

        // FLAG_UPDATE_CURRENT lets rescheduling an id replace the stored extras. Setting an alarm
        // with the same PendingIntent replaces the earlier alarm for that id.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, requestCode,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        pendingNotifications.add(notificationId);

        // RTC uses wall-clock time without waking the device, so delivery waits until the device
        // is awake, and from API 19 the system may defer it.
        alarmManager.set(AlarmManager.RTC,
                System.currentTimeMillis() + aMillisecondsFromNow,
                pendingIntent);

        Log.d(TAG, "Scheduled Notification " + notificationId);
    }
}

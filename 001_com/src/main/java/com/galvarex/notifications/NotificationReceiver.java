package com.galvarex.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This {@code NotificationReceiver} is a {@link BroadcastReceiver} that posts notifications for
 * scheduled local notifications and incoming Google Cloud Messaging messages.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private final static String TAG = "NotificationReceiver";

    /**
     * LocalNotifications sets this extra to true. Every other intent is treated as a GCM message.
     */
    final static String LOCAL_NOTIFICATION_EXTRA = "local_notification";
    final static String NOTIFICATION_PAYLOAD_EXTRA = "msg";
    static final String GROUP_ID = "main_group";
    /**
     * The summary is posted under the "push" tag, so a push payload with notification_id 10000
     * would be replaced by the summary.
     */
    static final int SUMMARY_NOTIFICATION_ID = 10000;

    static final String NOTIFICATION_ID_KEY = "notification_id";
    static final String TITLE_KEY = "title";
    static final String MESSAGE_KEY = "message";
    static final String BADGE_NUMBER_KEY = "badge_number";
    static final String SMALL_ICON_KEY = "small_icon";
    static final String DEEP_LINK_KEY = "deep_link";
    static final String CHANNEL_ID_KEY = "channel_id";

    //Triggered on the main thread when a scheduled local notification fires
    //or a new Google Cloud Messages packet is received
    @Override
    public void onReceive(Context context, Intent incomingIntent) {
        Bundle extras = incomingIntent.getExtras();
        if (!extras.isEmpty()) // has effect of unparcelling Bundle
        {
            if (extras.getBoolean(LOCAL_NOTIFICATION_EXTRA, false)) {
                Log.d(TAG, "Received Local Msg: " + extras.toString());

                sendNotification(context, incomingIntent);
            }
            else {
                /*
                 * Filter messages based on message type. Since it is likely that GCM will be
                 * extended in the future with new message types, just ignore any message types you're
                 * not interested in, or that you don't recognize.
                 */
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                // Only MESSAGE_TYPE_MESSAGE posts a notification. Send errors and deletions are
                // only logged.
                String messageType = gcm.getMessageType(incomingIntent);
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    Log.d(TAG, "Received Send Error: " + extras.toString());
                }

                if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    Log.d(TAG, "Received Msg Deleted: " + extras.toString());
                }

                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.d(TAG, "Received Msg: " + extras.toString());

                    sendNotification(context, incomingIntent);
                }
            }
        }

        //We processed the notification, accept package
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Defaults come from this receiver's manifest meta-data, and the JSON payload in the "msg"
     * extra overrides them. Any exception is logged and nothing is posted.
     */
    private void sendNotification(Context context, Intent intent) {
        try {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            //Grab default settings from Manifest Meta data (we'll use whichever specified in the Json if it exists)
            String default_small_icon = null;
            String default_large_icon = null;

            //In V26 this is the best place to define default channel.
            String defaultChannelId = "default";
            String deepLink = null;

            String defaultActivity = "com.galvarex.GalvaRexUnityActivity";

            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context, NotificationReceiver.class.getCanonicalName());
            // Throws NameNotFoundException if the receiver is not declared under this class name,
            // and then no notification is posted.
            ActivityInfo ai = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);

            Bundle meta = ai.metaData;
            if (meta != null) {
                if (meta.containsKey("activity")) {
                    defaultActivity = meta.getString("activity");
                }

                // "icon" sets both icons first, so the specific small_icon and large_icon keys
                // override it. The payload uses the same order below.
                if (meta.containsKey("icon")) {
                    default_small_icon = meta.getString("icon");
                    default_large_icon = default_small_icon;
                }

                if (meta.containsKey(SMALL_ICON_KEY)) {
                    default_small_icon = meta.getString(SMALL_ICON_KEY);
                }

                if (meta.containsKey("large_icon")) {
                    default_large_icon = meta.getString("large_icon");
                }

                if (meta.containsKey("channel")) {
                    defaultChannelId = meta.getString("channel");
                }
            }

            Bundle extras = intent.getExtras();
            String notificationPayloadString = extras.getString(NOTIFICATION_PAYLOAD_EXTRA);
            // A missing "msg" extra or invalid JSON throws here, and the notification is dropped.
            JSONObject payload = new JSONObject(notificationPayloadString);

            String activity = defaultActivity;
            if (payload.has("activity")) {
                String requestedActivity = payload.getString("activity");
                // A payload may only open exported activities of this package. Otherwise the
                // default is kept.
                if (isExportedActivity(pm, context, requestedActivity)) {
                    activity = requestedActivity;
                }
                else {
                    Log.d(TAG, "Activity " + requestedActivity + " is not an exported activity of this package, using " + defaultActivity);
                }
            }

            String small_icon = default_small_icon;
            String large_icon = default_large_icon;
            if (payload.has("icon")) {
                small_icon = payload.getString("icon");
                large_icon = small_icon;
            }

            if (payload.has(SMALL_ICON_KEY)) {
                small_icon = payload.getString(SMALL_ICON_KEY);
            }

            if (payload.has("large_icon")) {
                large_icon = payload.getString("large_icon");
            }

            // The "defaults" value and the badge number are applied only on the pre-O path.
            int default_notification_options = Notification.DEFAULT_LIGHTS;

            if (payload.has("defaults")) {
                default_notification_options = payload.getInt("defaults");
            }

            boolean autoCancel = true;
            if (payload.has("auto_clear")) {
                autoCancel = payload.getBoolean("auto_clear");
            }

            // Payloads without notification_id all share id 1, so each one replaces the previous
            // one.
            int notificationID = 1;
            if (payload.has(NOTIFICATION_ID_KEY)) {
                notificationID = payload.getInt(NOTIFICATION_ID_KEY);
            }

            String badge_number_string = "";
            if (payload.has(BADGE_NUMBER_KEY)) {
                badge_number_string = payload.getString(BADGE_NUMBER_KEY);
            }

            if (payload.has(DEEP_LINK_KEY)) {
                deepLink = payload.getString(DEEP_LINK_KEY);
            }

            String channelId = defaultChannelId;
            if (payload.has(CHANNEL_ID_KEY)) {
                channelId = payload.getString(CHANNEL_ID_KEY);
            }

            Resources res = context.getResources();
            String packageName = context.getPackageName();
            // "title" is required: without it getString throws and nothing is posted.
            String title = payload.getString(TITLE_KEY);
            String message = "";
            String notificationText;

            //The message is either sent already localised, or as a "loc" string resource key
            //(formatted with "loc_args" if present); an unknown key is shown as it is
            if (payload.has(MESSAGE_KEY)) {
                notificationText = payload.getString(MESSAGE_KEY);
                message = notificationText;
            }
            else if (payload.has("loc")) {
                notificationText = payload.getString("loc");
                message = notificationText;
                // For example, "loc" naming a resource "You have %1$s lives" with loc_args ["3"]
                // shows "You have 3 lives". An unknown key is shown as the raw key.
                int textResource = res.getIdentifier(notificationText, "string", packageName);
                if (textResource != 0) {
                    if (payload.has("loc_args")) {
                        JSONArray args = payload.getJSONArray("loc_args");
                        String[] strings = new String[args.length()];
                        for (int i = 0; i < args.length(); i++) {
                            strings[i] = args.getString(i);
                        }

                        message = res.getString(textResource, (Object[]) strings);
                    }
                    else {
                        message = res.getString(textResource);
                    }
                }
            }

            //Build a Notification
            Intent home = null;
            try {
                // The activity is resolved by class name. If it fails, the package's launch intent
                // is used instead.
                Class cls = Class.forName(activity);
                home = new Intent(context, cls);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "Failed to find class for activity: " + activity + ", using launch intent instead");
                //If we don't have an exact activity name or we fail to use that we will fall back onto the default launch activity
                home = pm.getLaunchIntentForPackage(packageName);
            }

            // A deep link turns the intent into ACTION_VIEW with the link as its data.
            if (deepLink != null && !deepLink.isEmpty()) {
                Log.d(TAG, "Received notification with deep link: " + deepLink);
                home.setData(Uri.parse(deepLink));
                home.setAction(Intent.ACTION_VIEW);
            }

            int requestCode = 0;
            int flags = 0;

            // PendingIntents are matched without extras, so intents with the same target and data
            // share one PendingIntent.
            PendingIntent mNotifyPendingIntent = PendingIntent
                    .getActivity(context, requestCode, home, flags);

            Notification notification = null;
            Notification groupSummary = null;

            // From O the channel decides sound and importance. It must already exist, as created
            // by LocalisationReceiver, or the notification is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context, channelId);
                builder.setAutoCancel(autoCancel).setContentTitle(title).setStyle(new Notification.BigTextStyle().bigText(message))
                        .setContentText(message).setContentIntent(mNotifyPendingIntent).setGroup(GROUP_ID);

                if (small_icon != null && !small_icon.isEmpty()) {
                    // getIdentifier returns 0 for an unknown drawable name, which leaves no valid
                    // small icon.
                    builder.setSmallIcon(res.getIdentifier(small_icon, "drawable", packageName));
                }
                else {
                    //Warning you need to register an icon or the notification will not send
                    Log.d(TAG, "A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
                }

                if (large_icon != null && !large_icon.isEmpty()) {
                    int largeIconId = res.getIdentifier(large_icon, "drawable", packageName);
                    if (largeIconId != 0) {
                        builder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));
                    }
                }

                notification = builder.build();
                groupSummary = CreateGroupSummaryNotification(context, intent, autoCancel, default_notification_options, badge_number_string, deepLink, activity, small_icon, large_icon, channelId, NotificationReceiver.GROUP_ID);
            }
            else {
                // Pre-O path: only this path applies defaults, the badge number as content info,
                // and a "sound" from res/raw.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setAutoCancel(autoCancel).setDefaults(default_notification_options)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message).
                        setContentInfo(badge_number_string).setContentIntent(mNotifyPendingIntent)
                        .setGroup(GROUP_ID);

                //Warning you will need to set up appropriate names for small and large icons
                //Small 24x24 dp (mdpi), 36x36 dp (hdpi), 48x48 dp (xhdpi), 72x72 dp (xxhdpi), and 96x96 dp (xxxhdpi)
                //Large 32x32 dp (ldpi), 48x48 dp (hdpi), 96x96 dp (xhdpi), 144x144 dp (xxhdpi), and 192x192 dp (xxxhdpi).

                if (small_icon != null && !small_icon.isEmpty()) {
                    mBuilder.setSmallIcon(res.getIdentifier(small_icon, "drawable", packageName));
                }
                else {
                    //Warning you need to register an icon or the notification will not send
                    Log.d(TAG, "A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
                }

                if (large_icon != null && !large_icon.isEmpty()) {
                    int largeIconId = res.getIdentifier(large_icon, "drawable", packageName);
                    if (largeIconId != 0) {
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));
                    }
                }

                if (payload.has("sound")) {
                    Uri.Builder builder = new Uri.Builder();
                    mBuilder.setSound(builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(packageName)
                            .appendPath("raw").appendPath(payload.getString("sound")).build());
                }

                notification = mBuilder.build();

                groupSummary = CreateGroupSummaryNotification(context, intent, autoCancel, default_notification_options, badge_number_string, deepLink, activity, small_icon, large_icon, channelId, NotificationReceiver.GROUP_ID);
            }

            boolean isLocal = intent.getBooleanExtra(LOCAL_NOTIFICATION_EXTRA, false);

            // Separate tags let LocalNotifications cancel local notifications by id without
            // touching push ones that share the same id.
            if (isLocal)
                notificationManager.notify("local_notification", notificationID, notification);
            else
                notificationManager.notify("push", notificationID, notification);
            // The fixed id means each post replaces the previous summary. CancelAllNotifications
            // removes it with the same tag and id.
            notificationManager.notify("push", SUMMARY_NOTIFICATION_ID, groupSummary);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns false both when the class is not a declared activity and when it is not exported.
     */
    private static boolean isExportedActivity(PackageManager pm, Context context, String className) {
        try {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context, className), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds only the group flags, auto-cancel, and icons (plus defaults before O), with no title
     * or text.
     */
    private Notification CreateGroupSummaryNotification(Context context, Intent intent, boolean autoCancel, int default_notification_options, String badge_number_string, String deepLink,
            String activity, String smallIconName, String largeIconName, String channelId, String groupId) {
        //Build a group summary notification
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        Notification groupSummaryNotification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder groupBuilder = new Notification.Builder(context, channelId);
            groupBuilder.setAutoCancel(autoCancel).setGroup(groupId).setGroupSummary(true);

            if (smallIconName != null && !smallIconName.isEmpty()) {
                groupBuilder.setSmallIcon(res.getIdentifier(smallIconName, "drawable", packageName));
            }
            else {
                //Warning you need to register an icon or the notification will not send
                Log.d(TAG, "A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
            }

            if (largeIconName != null && !largeIconName.isEmpty()) {
                int largeIconId = res.getIdentifier(largeIconName, "drawable", packageName);
                if (largeIconId != 0) {
                    groupBuilder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));
                }
            }

            groupSummaryNotification = groupBuilder.build();
        }
        else {
            NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(context);
            groupBuilder.setAutoCancel(autoCancel).setDefaults(default_notification_options).setGroup(groupId).setGroupSummary(true);

            //Warning you will need to set up appropriate names for small and large icons
            //Small 24x24 dp (mdpi), 36x36 dp (hdpi), 48x48 dp (xhdpi), 72x72 dp (xxhdpi), and 96x96 dp (xxxhdpi)
            //Large 32x32 dp (ldpi), 48x48 dp (hdpi), 96x96 dp (xhdpi), 144x144 dp (xxhdpi), and 192x192 dp (xxxhdpi).

            if (smallIconName != null && !smallIconName.isEmpty()) {
                groupBuilder.setSmallIcon(res.getIdentifier(smallIconName, "drawable", packageName));
            }
            else {
                //Warning you need to register an icon or the notification will not send
                Log.d(TAG, "A small icon must be specified in the AndroidManifest.xml or the notification will not be sent!!!");
            }

            if (largeIconName != null && !largeIconName.isEmpty()) {
                int largeIconId = res.getIdentifier(largeIconName, "drawable", packageName);
                if (largeIconId != 0) {
                    groupBuilder.setLargeIcon(BitmapFactory.decodeResource(res, largeIconId));
                }
            }

            groupSummaryNotification = groupBuilder.build();
        }

        return groupSummaryNotification;
    }
}

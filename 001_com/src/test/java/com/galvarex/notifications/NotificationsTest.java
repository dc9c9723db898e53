package com.galvarex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galvarex.GalvaRexUnityActivity;
import com.galvarex.PluginTest;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class NotificationsTest extends PluginTest
{
	private NotificationManager notifications()
	{
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// A push message as Google's push service delivers it
	private Notification push(String payload)
	{
		activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", payload));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(notifications()).getNotification("push", 1);
	}

	private static Intent opened(Notification notification)
	{
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void scheduledNotificationIsPostedWhenItsAlarmGoesOffAndCanBeCancelled() throws Exception
	{
		LocalNotifications local = new LocalNotifications();
		assertTrue(local.Initialise());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long now = System.currentTimeMillis();
		local.ScheduleNotification(-1, 5, 60000L, "{\"title\":\"Dojo\",\"message\":\"Train now\",\"notification_id\":5}");
		local.ScheduleNotification(6, 7, 90000L, "{\"title\":\"Dojo\",\"message\":\"Come back\",\"notification_id\":6}");
		assertEquals(2, alarms.getScheduledAlarms().size());
		long at = alarms.peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at >= now + 60000L && at <= System.currentTimeMillis() + 60000L);

		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications()).getNotification("local_notification", 5);
		assertEquals("Dojo", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Train now", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("default", posted.getChannelId());
		assertEquals(galvarex.com.core.R.drawable.dkc_notification_icon, posted.getSmallIcon().getResId());
		assertEquals(GalvaRexUnityActivity.class.getName(), opened(posted).getComponent().getClassName());

		local.CancelNotification(5);
		assertNull(shadowOf(notifications()).getNotification("local_notification", 5));
		assertEquals(1, alarms.getScheduledAlarms().size());
		local.CancelAllNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertNull(shadowOf(notifications()).getNotification("push", 10000));
	}

	@Test
	public void pushMessagesAreLocalisedAndOpenTheAppOrTheirLink()
	{
		Notification localised = push("{\"title\":\"Dojo\",\"loc\":\"notification_reward\",\"loc_args\":[\"Rex\",\"50\"]}");
		assertEquals("Rex, your 50 coins are waiting", localised.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(shadowOf(notifications()).getNotification("push", 10000));

		Notification notLocalised = push("{\"title\":\"Dojo\",\"loc\":\"no_such_text\",\"activity\":\"com.other.Activity\"}");
		assertEquals("no_such_text", notLocalised.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(GalvaRexUnityActivity.class.getName(), opened(notLocalised).getComponent().getClassName());

		Notification linked = push("{\"title\":\"Dojo\",\"message\":\"Sale\",\"deep_link\":\"galvarex://shop/sale\",\"channel_id\":\"events\"}");
		assertEquals(Intent.ACTION_VIEW, opened(linked).getAction());
		assertEquals("galvarex://shop/sale", opened(linked).getDataString());
		assertEquals("events", linked.getChannelId());
	}

	@Test
	public void localeChangeCreatesTheGamesNotificationChannels()
	{
		activity.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Notifications", notifications().getNotificationChannel("default").getName());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications().getNotificationChannel("events").getImportance());
		assertEquals("News of the game's events", notifications().getNotificationChannel("events").getDescription());
	}

	@Test
	public void deviceRegistersOnceForEachAppVersionAndOnlyWithPlayServices() throws Exception
	{
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		PushNotifications push = new PushNotifications();
		push.Initialise("Push", "OnRegistered", "OnError");
		push.RegisterDevice("sender-1");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, background.runAll());

		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(services);
		push.Initialise("Push", "OnRegistered", "OnError");
		push.RegisterDevice("sender-1");
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		String registered = sent().get(0);
		assertTrue(registered.matches("Push\\.OnRegistered\\(.+\\)"));

		// kept for this version of the app, asked again for another
		push.RegisterDevice("sender-1");
		assertEquals(0, background.runAll());
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		push.RegisterDevice("sender-1");
		assertEquals(1, background.runAll());
		push.UnregisterDevice();
		push.RegisterDevice("sender-1");
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, sent().size());
		assertEquals(registered, sent().get(3));

		// from the game's own thread, right after Initialise
		final PushNotifications fromGame = new PushNotifications();
		Thread game = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				fromGame.Initialise("Game", "OnRegistered", "OnError");
				fromGame.RegisterDevice("sender-1");
			}
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, background.runAll());
	}
}

package com.galvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class GalvaRexUnityActivityTest extends PluginTest
{
	@Test
	public void launchedActivityIsUnitysAndHandsOnItsResults()
	{
		assertSame(activity, UnityPlayer.currentActivity);

		final int[] received = new int[2];
		activity.AddActivityResultListener(new ActivityResultListener()
		{
			public void OnActivityResult(int requestCode, int resultCode, Intent data)
			{
				received[0] = requestCode;
				received[1] = resultCode;
			}
		});
		Intent request = new Intent("buy");
		activity.startActivityForResult(request, 7);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertArrayEquals(new int[] { 7, Activity.RESULT_OK }, received);
	}
}

package com.galvarex;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Each test starts as the game does: its activity launched, the plugin called as a C# script calls it
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest
{
	protected GalvaRexUnityActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.setupActivity(GalvaRexUnityActivity.class);
	}

	// What reached the game's scripts, as the Unity stand-in logs it
	protected static List<String> sent()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}
}

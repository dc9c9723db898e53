package com.drateno.advert.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.PluginTest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class UnityYodo1SDKTest extends PluginTest
{
	@Test
	public void adSdkStartsFollowsTheGameAndTalksToUnity() throws Exception
	{
		UnityYodo1SDK.initSDK(activity, "app-key-1");
		UnityYodo1SDK.onStart();
		UnityYodo1SDK.onResume();
		UnityYodo1SDK.onPause();
		UnityYodo1SDK.onStop();
		UnityYodo1SDK.onDestroy();
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Yodo1Advert"))
			calls.add(item.msg);
		assertEquals("[initSDK app-key-1, onStart, onResume, onPause, onStop, onDestroy]", calls.toString());

		UnityYodo1SDK.unitySendMessage("Ads", "OnVideoClosed", "finished");
		assertEquals("[Ads.OnVideoClosed(finished)]", sent().toString());

		assertEquals("[banner, video]", UnityYodo1SDK.getList(new JSONArray("[\"banner\",\"video\"]")).toString());
		assertTrue(UnityYodo1SDK.getList(null).isEmpty());
	}
}

package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkStateReceiverTest extends PluginTest
{
	private static NetworkInfo wifi(boolean connected)
	{
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private void broadcast(int networkType)
	{
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, networkType));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectivityBroadcastTellsTheReceiverWhetherConnected()
	{
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkStateReceiver.SetReceiverName("Net");

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(true));
		connectivity.setActiveNetworkInfo(wifi(true));
		broadcast(ConnectivityManager.TYPE_WIFI);
		assertTrue(NetworkStateReceiver.IsConnected());
		// an unknown network type falls back on the active network
		broadcast(-1);

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(false));
		connectivity.setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.TYPE_WIFI);
		assertFalse(NetworkStateReceiver.IsConnected());

		assertEquals("[Net.OnNetworkConnectivityChanged(true), Net.OnNetworkConnectivityChanged(true), Net.OnNetworkConnectivityChanged(false)]",
				sent().toString());
	}
}

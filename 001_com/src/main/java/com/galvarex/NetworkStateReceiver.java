/*
 * Turns connectivity broadcasts into a "true" or "false" string message for a Unity game object,
 * and also lets the game poll connectivity directly. The target object name is kept in a static
 * field set by SetReceiverName. Broadcasts that arrive before that call are only logged and are
 * never forwarded.
 */
package com.galvarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver
{
    /**
     * Shared by every receiver instance; it stays null until SetReceiverName is called.
     */
    private static String receiverName = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (connMgr != null) {
            NetworkInfo info;

            // -1 marks an unknown network type
            int type = intent.getIntExtra (ConnectivityManager.EXTRA_NETWORK_TYPE, 0);
            // Checks the network named in the broadcast first. If that network is missing or down,
            // the active network is asked instead, so a change on one network still reports
            // connected while another is up.
            if (type != -1)
            {
                info = connMgr.getNetworkInfo (type);
                if (info != null)
                    isConnected = info.isConnected ();
            }
            if (!isConnected)
            {
                info = connMgr.getActiveNetworkInfo ();
                if (info != null)
                    isConnected = info.isConnected ();
            }
        }
        Log.d ("NetworkConnectivity", "Sending: " + (isConnected ? "true" : "false") + " Receiver: " + receiverName);
        if (receiverName != null)
            UnityPlayer.UnitySendMessage (receiverName, "OnNetworkConnectivityChanged", isConnected ? "true" : "false");
    }

    public static void SetReceiverName (String name)
    {
        receiverName = name;
    }

    public static boolean IsConnected ()
    {
        boolean isConnected = false;

        // Uses the activity Unity is currently running instead of a broadcast context, so the game
        // can poll without waiting for a broadcast.
        Context context = UnityPlayer.currentActivity.getBaseContext ();

        if (null != context)
        {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);

            NetworkInfo info;

            if (connMgr != null) {
                info = connMgr.getActiveNetworkInfo ();
                if (info != null)
                    isConnected = info.isConnected ();
            }
        }
        return (isConnected);
    }
}

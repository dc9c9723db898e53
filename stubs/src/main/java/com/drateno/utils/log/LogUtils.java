// Stand-in for the Yodo1 SDK's logger.
package com.drateno.utils.log;

import android.util.Log;

public class LogUtils
{
	public static void info(String message)
	{
		Log.i("Yodo1", message);
	}
}

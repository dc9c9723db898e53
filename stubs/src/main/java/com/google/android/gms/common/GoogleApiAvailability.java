// Stand-in for Google Play services' availability check: the services are there
// when their package is installed on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability
{
	private static final String SERVICES_PACKAGE = "com.google.android.gms";
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public boolean isUserResolvableError(int errorCode)
	{
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode)
	{
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("This app needs Google Play services, which this device does not have.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}

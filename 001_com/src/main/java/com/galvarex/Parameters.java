/*
 * Static accessors report device, build, locale, carrier and app-package facts, mostly as strings
 * for callers running inside the Unity player. Methods that need a Context read
 * UnityPlayer.currentActivity on each call. When it is null or a lookup fails, they fall back to a
 * fixed default such as "unknown", "0.0.0", "1" or an empty string, and log the failure under the
 * ApplicationParams tag. getDeviceOdin1 passes the result of getAndroidId through a SHA-1 hash
 * rendered by convertToHex, and returns the build fingerprint when there is no ID. Two private
 * checks classify the screen as a tablet and the device RAM as low.
 */
package com.galvarex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Locale;

public class Parameters
{
	public static String getDevice()
	{
		// Joins the marketing model and the device code name, so a model "X1" with device "x1lte"
		// gives "X1 - x1lte".
		return Build.MODEL + " - " + Build.DEVICE;
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getDeviceShort() {
		return Build.DEVICE;
	}
	
	public static String getBrand() {
		return Build.BRAND;
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	public static String getHardware () {
		return Build.HARDWARE;
	}
	
	/**
	 * Returns the label of the current activity, loaded through its ActivityInfo, which may differ
	 * from the application label; "unknown" stays when there is no activity or the component is
	 * not found.
	 */
	public static String getAppName ()
	{
		String ret = "unknown";
		Activity activity = UnityPlayer.currentActivity;
	
		if (null == activity)
			return ret;
		
		PackageManager pm = activity.getBaseContext().getPackageManager();
		if (pm != null)
		{
			try {
				ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(), 0);
				ret = ai.loadLabel(pm).toString();
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.d ("ApplicationParams", "Error getting app name: " + e.toString());
			}
		}
		return ret;
	}
	
	public static String getAppShortName() 
	{
		String ret = "unknown";
		
		Activity activity = UnityPlayer.currentActivity;
		if (null == activity)
			return ret;
		
		ret = activity.getBaseContext().getPackageName();

		return ret;
	}
	
	public static String getOsVersion()
	{
		// Joins the kernel version from the os.version property to the build's incremental number
		// with an underscore.
		return System.getProperty("os.version") + "_" + Build.VERSION.INCREMENTAL;
	}
	
	public static String getSdkVersion()
	{
		// Returns the user-visible release string, not the numeric API level.
		return String.valueOf(Build.VERSION.RELEASE);
	}

	public static String getBundleVersion()
	{
		String ret = "0.0.0";
		
		Activity activity = UnityPlayer.currentActivity;
		
		if (null == activity)
			return ret;
		
		try
		{
			PackageInfo pi = activity.getBaseContext().getPackageManager().getPackageInfo (activity.getBaseContext().getPackageName(), 0);

			if (pi != null)
			{
				ret = pi.versionName;
			}
		}
		catch (PackageManager.NameNotFoundException exc)
		{
			Log.d ("ApplicationParams", "Error getting bundle version: " + exc.toString ());
		}
		
		return ret;
	}	
	/**
	 * Does the same lookup as getBundleVersion but returns versionCode as a decimal string,
	 * defaulting to "1".
	 */
	public static String getBundleVersionInternal()
	{
		String ret = "1";
		
		Activity activity = UnityPlayer.currentActivity;
		
		if (null == activity)
			return ret;
		
		try
		{
			PackageInfo pi = activity.getBaseContext().getPackageManager().getPackageInfo (activity.getBaseContext().getPackageName(), 0);

			if (pi != null)
			{
				ret = String.valueOf(pi.versionCode);
			}
		}
		catch (PackageManager.NameNotFoundException exc)
		{
			Log.d ("ApplicationParams", "Error getting bundle version internal: " + exc.toString ());
		}
		
		return ret;
	}	
	/**
	 * Returns the version code as an integer, with the same default of 1 when there is no activity
	 * or no package info.
	 */
	public static int getBundleVersionInteger()
	{
		Activity activity = UnityPlayer.currentActivity;
		int ret = 1;
		
		if (null == activity)
			return ret;
		
		try
		{
			PackageInfo pi = activity.getBaseContext().getPackageManager().getPackageInfo (activity.getBaseContext().getPackageName(), 0);

			if (pi != null)
			{
				ret = pi.versionCode;
			}
		}
		catch (PackageManager.NameNotFoundException exc)
		{
			Log.d ("ApplicationParams", "Error getting bundle version internal: " + exc.toString ());
		}
		
		return ret;
	}
	
	
	public static String getLocale()
	{
		// Gives only the country part of the default locale, so en_US gives "US".
		return Locale.getDefault().getCountry();
	}
	
	public static String getDefaultLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public static String getCarrier()
	{
		// Returned unchanged when anything in the try fails; there is no activity check, so a null
		// activity also ends in the catch and yields "".
		String ret = "";
		
		Activity activity = UnityPlayer.currentActivity;
		
		try
		{
			TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			if (null != tm)
			{
				ret = tm.getNetworkOperator();
				// For CDMA phones with a ready SIM, the SIM operator replaces the network operator
				// value read just above.
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
					ret = tm.getSimOperator();
			}
		
		}
		catch (Exception e)
		{
			Log.d("ApplicationParams", "Error getting carrier: " + e.toString());
		}
		
		return ret;		
	}
	
	public static String getAndroidId ()
	{
		String androidId = "";
		
		Activity activity = UnityPlayer.currentActivity;
		
		if (null == activity)
			return androidId;
		
		try
		{ 
			androidId = Settings.Secure.getString (activity.getBaseContext().getContentResolver (),  Settings.Secure.ANDROID_ID);
		
			// Falls back to the telephony device ID when the secure setting is null or equals the
			// fixed value checked here; if that call throws, the value read from Settings is
			// returned.
			if ("9774d56d682e549c".equals(androidId) || androidId == null)
			{
				TelephonyManager telephonyManager = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
				androidId = telephonyManager.getDeviceId();					
			}	
			
		}
		catch (Exception exc)
		{
			Log.d ("ApplicationParams", "Error getting androidId: " + exc.toString ());
		}
		return androidId;
	}
	
	public static String getDeviceOdin1 ()
	{
		String ret = "";
		
		String androidId = getAndroidId ();

		// With no usable ID, the raw build fingerprint is returned unhashed, so callers can
		// receive two different formats.
		if (null == androidId || androidId.isEmpty())
			return Build.FINGERPRINT;
		
		// Yields a 40-character lowercase hex digest of the ID.
		ret = SHA1 (androidId);
		return ret;
	}

	private static final String SHA1_ALGORITHM = "SHA-1";
	private static final String CHAR_SET = "iso-8859-1";
	
	private static String SHA1 (String text)
	{
		String ret;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance(SHA1_ALGORITHM);
			// ISO-8859-1 encodes each char as one byte, so text.length() matches the byte count;
			// chars it cannot map become single substitute bytes.
			messageDigest.update (text.getBytes(CHAR_SET), 0, text.length());

			ret = convertToHex (messageDigest.digest());

		}
		catch(Exception e)
		{
			Log.d ("ApplicationParams", "Error generating " + SHA1_ALGORITHM + e.toString ());
			// On any failure the input is returned unhashed instead of a digest.
			return text;
		}
		return ret;
	}
	
	private static String convertToHex (byte [] data)
	{
		StringBuffer buffer = new StringBuffer();
		
		int j;	
		for (int i = 0; i < data.length; i++)
		{
			// The unsigned shift and mask take the high nibble first, then the loop takes the low
			// nibble, so byte 0x3C becomes "3c" and byte -1 becomes "ff".
			j = (data [i] >>> 4) & 0x0F;
			int valueSet = 0;
	
			do 
			{
				if (j >= 0 && j <= 9)
				{
					// Adding 48 maps 0-9 onto '0'..'9'; 10-15 map onto 'a'..'f' through the offset
					// of 97 below.
					buffer.append ((char)(j + 48));
				} else
				{
					buffer.append ((char)(j - 10 + 97));
				}
				j = data [i] & 0x0F;
				valueSet ++;
			}
			while (valueSet < 2);
		}
		return buffer.toString ();
	}

	private static boolean IsTablet ()
	{
		boolean is_tablet = false;
		Activity activity = UnityPlayer.currentActivity;
		if (null == activity)
		{
			Log.d ("ApplicationParams", "IsTablet() - called before activity instanciated");
			return is_tablet;
		}
		// The mask keeps only the screen-size bits; the large and xlarge sizes compare at or above
		// SCREENLAYOUT_SIZE_LARGE.
		int deviceSize = (activity.getResources ().getConfiguration ().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		Log.d ("ApplicationParams", "IsTablet() - deviceSize: " + deviceSize + " Configuration.SCREENLAYOUT_SIZE_LARGE: " + Configuration.SCREENLAYOUT_SIZE_LARGE);

		// if it's large and above, do our own density determination
		is_tablet = deviceSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;		

		if (is_tablet)
		{
			// large screens with low density are not treated as tablets
			DisplayMetrics m = activity.getResources ().getDisplayMetrics ();

			Log.d ("ApplicationParams", "IsTablet() - DisplayMetrics.densityDpi: " + m.densityDpi);

			// A large screen at or below low density (120 dpi) is reported as not a tablet.
			if (m.densityDpi <= DisplayMetrics.DENSITY_LOW)
			{
				is_tablet = false;
			}
			else
			{
				is_tablet = true;
			}
		}

		Log.d ("ApplicationParams", "IsTablet() - isTablet: " + is_tablet);

		return is_tablet;
	}

	private static boolean IsLowMemory ()
	{
		final int MIN_HI_RES_RAM = 800000; // kb
		boolean is_low_memory = false;
		int total_memory = 0;

		try (RandomAccessFile reader = new RandomAccessFile ("/proc/meminfo", "r" ))
		{
			// Only the first line is read, and the parsing assumes it is the MemTotal entry, so
			// "MemTotal: 1843204 kB" gives 1843204.
			String load = reader.readLine ();

			Log.d ("ApplicationParams", "IsLowMemory() - " + load);
			String memory = load.replace ("MemTotal:", "");
			memory = memory.replace ("kB", "");
			memory = memory.trim ();

			try
			{
				total_memory = Integer.parseInt (memory);
			}
			catch (NumberFormatException ex)
			{
				Log.d ("ApplicationParams", "IsLowMemory() - error parsing: " + memory + " switching to low_memory");
				total_memory = 0;
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace ();
		}

		// The threshold is in kB, about 800 MB; a read or parse failure leaves total_memory at 0,
		// which always counts as low memory.
		is_low_memory = total_memory < MIN_HI_RES_RAM;

		Log.d ("ApplicationParams", "IsLowMemory() - is_low_memory: " + is_low_memory);

		return is_low_memory;
	}
}

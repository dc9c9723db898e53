package com.galvarex;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;

import java.util.Locale;

public class ParametersTest extends PluginTest
{
	@Test
	public void deviceAndAppParametersComeFromTheSystemAndTheManifest()
	{
		assertEquals(Build.MODEL + " - " + Build.DEVICE, Parameters.getDevice());
		assertEquals(Build.BRAND, Parameters.getBrand());
		assertEquals("GalvaRex Dojo", Parameters.getAppName());
		assertEquals("galvarex.com.core", Parameters.getAppShortName());
		assertEquals("1.0", Parameters.getBundleVersion());
		assertEquals("1", Parameters.getBundleVersionInternal());
		assertEquals(1, Parameters.getBundleVersionInteger());

		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals("CA", Parameters.getLocale());
		assertEquals("fr", Parameters.getDefaultLanguage());
	}

	@Test
	public void hashedIdIsTheSha1OfTheAndroidIdOrTheFingerprintWithoutOne()
	{
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		assertEquals("abc", Parameters.getAndroidId());
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Parameters.getDeviceOdin1());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals(Build.FINGERPRINT, Parameters.getDeviceOdin1());
	}
}

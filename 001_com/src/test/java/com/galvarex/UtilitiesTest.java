package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UtilitiesTest extends PluginTest
{
	@Test
	public void resourcesAreFoundByNameAndStorageByPath()
	{
		assertEquals("GalvaRex Dojo", Utilities.GetStringResource("app_name"));
		assertNotNull(Utilities.GetDrawableResource("dkc_notification_icon"));
		View layout = Utilities.GetLayoutResource(LayoutInflater.from(activity), null, "webview");
		assertTrue(layout instanceof RelativeLayout);
		assertTrue(Utilities.GetChildView(layout, "closeButton") instanceof ImageButton);
		assertEquals(galvarex.com.core.R.id.webView, Utilities.GetResourceId("webView"));

		assertEquals(activity.getFilesDir().getAbsolutePath(), Utilities.GetInternalStoragePath(activity));
		assertEquals("", Utilities.GetExternalStoragePath(activity));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Utilities.GetExternalStoragePath(activity).endsWith("/Android/data/galvarex.com.core/files/"));
	}

	@Test
	public void playServicesExistOnlyWhenInstalledAndTheirLackIsShownWhenAsked()
	{
		assertFalse(Utilities.DoesGooglePlayServicesExist(false));
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(Utilities.DoesGooglePlayServicesExist());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(services);
		assertTrue(Utilities.DoesGooglePlayServicesExist());
	}

	@Test
	public void hidingTheSystemUiKeepsItHidden()
	{
		View decor = activity.getWindow().getDecorView();
		Utilities.HideSystemUI(activity.getWindow(), decor);
		int hidden = decor.getSystemUiVisibility();
		assertTrue((hidden & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 && (hidden & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		shadowOf(decor).getOnSystemUiVisibilityChangeListener().onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_VISIBLE);
		assertEquals(hidden, decor.getSystemUiVisibility());
	}
}

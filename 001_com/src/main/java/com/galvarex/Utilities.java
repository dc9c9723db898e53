/*
 * Static helpers that act through the Unity player's current activity: a Google Play Services
 * availability check, lookups of app resources by name, immersive full-screen setup, storage path
 * queries, an installed-package check and a share chooser. None of the classes keep state of their
 * own. Nearly every method reads UnityPlayer.currentActivity, so they are meant to be called once
 * that activity exists. GetActivity further needs it to be a GalvaRexUnityActivity.
 */
package com.galvarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class Utilities {
	final private static String TAG = "UnityUtilities";

	/**
	 * The cast throws ClassCastException if the current Unity activity is any other activity type.
	 */
	public static GalvaRexUnityActivity GetActivity() {
		return ((GalvaRexUnityActivity) UnityPlayer.currentActivity);
	}

	/**
	 * Request code handed to the Play Services error dialog; it comes back to the activity's
	 * onActivityResult when the resolution flow ends.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static boolean DoesGooglePlayServicesExist() {
		return DoesGooglePlayServicesExist(true);
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows a dialog when
	 * showErrorDialogue is set, but still returns false. A resolvable error with the flag off
	 * falls to the else branch and logs the same "not supported" line as an unresolvable one.
	 */
	public static boolean DoesGooglePlayServicesExist(boolean showErrorDialogue) {
		GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
		Activity activity = UnityPlayer.currentActivity;
		int result = instance.isGooglePlayServicesAvailable(activity);
		if (result == ConnectionResult.SUCCESS) {
			return true;

		} else if (instance.isUserResolvableError(result) && showErrorDialogue) {
			Dialog errorDialog = instance.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST);
			if (errorDialog != null) {
				errorDialog.show();
			}
		} else {
			Log.i(TAG, "This device does not support Google Play Services.");
		}
		return false;
	}

	/**
	 * Each Get...Resource lookup resolves the name to an id in this app's package. getIdentifier
	 * yields 0 for an unknown name, and the typed getter then throws Resources.NotFoundException,
	 * which LocalisationReceiver catches.
	 */
	public static String GetStringResource(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "string", UnityPlayer.currentActivity.getPackageName());
		return res.getString(id);
	}

	public static Drawable GetDrawableResource(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "drawable", UnityPlayer.currentActivity.getPackageName());
		return res.getDrawable(id);
	}

	public static int GetIntResource(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "integer", UnityPlayer.currentActivity.getPackageName());
		return res.getInteger(id);
	}

	public static int GetColorResource(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "color", UnityPlayer.currentActivity.getPackageName());
		return res.getColor(id);
	}

	/**
	 * attachToRoot is false, so the container only supplies layout params; the caller must add the
	 * returned view itself.
	 */
	public static View GetLayoutResource(LayoutInflater inflater, ViewGroup container, String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "layout", UnityPlayer.currentActivity.getPackageName());
		return inflater.inflate(id, container, false);
	}

	public static View GetChildView(View aParentView, String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int id = res.getIdentifier(aPath, "id", UnityPlayer.currentActivity.getPackageName());
		return aParentView.findViewById(id);
	}

	/**
	 * Unlike the getters above, this and GetXmlId return 0 for an unknown name instead of
	 * throwing.
	 */
	public static int GetResourceId(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		return res.getIdentifier(aPath, "id", UnityPlayer.currentActivity.getPackageName());
	}

	public static int GetXmlId(String aPath) {
		Resources res = UnityPlayer.currentActivity.getResources();
		return res.getIdentifier(aPath, "xml", UnityPlayer.currentActivity.getPackageName());
	}

	/**
	 * From KitKat the decor view gets immersive-sticky flags, and a listener puts the same flags
	 * back whenever the system bars change visibility. Older versions only get the window's
	 * FLAG_FULLSCREEN.
	 */
	public static void HideSystemUI(Window aWindow, View aDecorView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			aDecorView.setSystemUiVisibility(uiOptions);
			aDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				View view;
				int uiVisibilityFlags;

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					view.setSystemUiVisibility(uiVisibilityFlags);
				}

				// An anonymous class cannot declare a constructor, so init stores the view and
				// flags and returns this, letting the listener be built inline.
				public View.OnSystemUiVisibilityChangeListener init(View aView, int aFlags) {
					view = aView;
					uiVisibilityFlags = aFlags;
					return this;
				}
			}.init(aDecorView, uiOptions));
		} else {
			aWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void SetStandardResolution(Window window) {
		window.getAttributes();

		Display display = window.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		int y = point.y;
		int x = point.x;
	}

	/**
	 * Only Error throwables are caught here; in that case the empty string is returned instead of
	 * the files directory path, which has no trailing slash.
	 */
	public static String GetInternalStoragePath(Activity activity) {
		String storagePath = "";
		try {
			storagePath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
		} catch (Error e) {
			Log.i("GetLocalPath: ", " Error");
		}
		return storagePath;
	}

	/**
	 * A path is returned only while external storage is mounted, read-write or read-only, and
	 * otherwise the result is "". For a storage root R it becomes R +
	 * "/Android/data/<package>/files/", ending in a slash, unlike GetInternalStoragePath.
	 */
	public static String GetExternalStoragePath(Activity activity) {
		String storagePath = "";
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				if (storagePath.length() > 0) {
					storagePath += "/Android/data/" + activity.getApplicationContext().getPackageName() + "/files/";
				}
			}
		} catch (Error e) {
			Log.i("GetExternalPath:", " Error");
			storagePath = "";
		}
		return storagePath;
	}

	private static boolean IsFacebookInstalled() {
		// True when either of the two listed package names is installed.
		return isAppInstalled("com.facebook.android") || isAppInstalled("com.facebook.katana");
	}

	/**
	 * The argument is looked up as a package name. getApplicationInfo throws NameNotFoundException
	 * when it is absent, which maps to false.
	 */
	private static boolean isAppInstalled(String uri) {
		boolean installed = false;
		try {
			Context ctx = GetActivity().getApplicationContext();
			ctx.getPackageManager().getApplicationInfo(uri, 0);
			installed = true;

		} catch (PackageManager.NameNotFoundException ex) {
			installed = false;
		}

		return installed;
	}


	/**
	 * Builds one send intent carrying the message text and a PNG at the given absolute path,
	 * restricted to a single package, wraps it in a chooser titled "Share" and starts it. Any
	 * exception is printed and swallowed.
	 */
	private static void ShareToFacebook(String message, String path) {
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
			targetedShareIntent.putExtra(Intent.EXTRA_TEXT, message);
			targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
			targetedShareIntent.setType("image/png");
			targetedShareIntent.setPackage("com.facebook.katana");
			targetedShareIntents.add(targetedShareIntent);

			// remove(0) takes the only targeted intent as the chooser's main target, so the extra
			// initial intents array passed next is empty.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

			GetActivity().startActivity(chooserIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package tools.data.path.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.dispatch.ApkInstallDispatcher;

public class PackageUtils
{

	/**
	 * 游戏（text_pkg）是否已安装
	 */
	public static boolean isInstalled(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo(context.getString(R.string.text_pkg), 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static void launchPackage(Context context, String packageName)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
		{
			context.startActivity(intent);
		}
	}

	public static void requestUninstall(Context context, String packageName)
	{
		ApkInstallDispatcher.getInstance().uninstallApp(packageName);
	}
}

package tools.data.path;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.ApkInstaller;
import tools.data.path.common.PackageUtils;
import tools.data.path.dispatch.ApkInstallDispatcher;

/**
 * 安装器界面：检测手机环境，安装游戏，打开系统的安装、卸载界面
 */
public class InstallerActivity extends Activity implements ApkInstallDispatcher.ApkUpdateObserver
{

	/** 已打开系统安装界面，回来时看游戏是否装好 **/
	private boolean installing = false;

	/** 界面挂上窗口后开始检测（CheckView、Notice 在挂上时才登记） **/
	private final Runnable check = new Runnable()
	{
		@Override
		public void run()
		{
			ApkInstaller.getInstance().onCheck("", 0L);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installer);
		ApkInstaller.getInstance().setContext(this);
		ApkInstallDispatcher.getInstance().addApkUpdateObserver(this);
		getWindow().getDecorView().post(check);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (installing && PackageUtils.isInstalled(this))
		{
			installing = false;
			ApkInstaller.getInstance().onInstalled();
		}
	}

	@Override
	protected void onDestroy()
	{
		getWindow().getDecorView().removeCallbacks(check);
		ApkInstallDispatcher.getInstance().removeApkUpdateObserver(this);
		ApkInstaller.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void installApp(String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		installing = true;
		startActivity(intent);
	}

	@Override
	public void uninstallApp(String packageName)
	{
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}
}

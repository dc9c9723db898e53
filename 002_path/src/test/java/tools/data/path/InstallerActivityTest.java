package tools.data.path;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.color.RotatingDrawable;
import tools.data.path.view.AppInstalledDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest
{

	private static final String PKG = "com.galvarex.dojo.play";

	private PausedExecutorService background;
	private ActivityController<InstallerActivity> controller;
	private InstallerActivity activity;

	@Before
	public void setUp()
	{
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDown()
	{
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
		background.shutdownNow();
	}

	@Test
	public void checksThePhoneAndChecksAgainAfterAFailedCheck()
	{
		launch();
		String info = text(R.id.info);
		assertTrue(info, info.startsWith("GalvaRex Dojo\n") && info.contains("版本：1.0") && info.contains("大小：2.4KB"));
		assertTrue(text(R.id.check_sdk).startsWith("系统版本"));
		assertTrue(text(R.id.check_space).startsWith("存储空间"));
		assertEquals("正在检测手机环境中，请稍后...", text(R.id.notice));
		assertTrue(mark(R.id.check_sdk) instanceof RotatingDrawable);
		assertTrue(mark(R.id.check_space) instanceof RotatingDrawable);

		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try
		{
			waitForCheck();
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(R.drawable.fail, markId(R.id.check_sdk));
		assertEquals(R.drawable.success, markId(R.id.check_space));
		assertEquals("系统版本过低，无法安装", text(R.id.notice));
		assertButton("再次检测");

		button().performClick();
		assertEquals("正在检测手机环境中，请稍后...", text(R.id.notice));
		assertTrue(mark(R.id.check_sdk) instanceof RotatingDrawable);
		waitForCheck();
		assertEquals(R.drawable.success, markId(R.id.check_sdk));
		assertEquals(R.drawable.success, markId(R.id.check_space));
		assertEquals("正在安装游戏中，请稍后...", text(R.id.notice));
		assertEquals(View.INVISIBLE, button().getVisibility());
	}

	@Test
	public void copiesTheApkOpensTheInstallScreenAndOpensTheInstalledGame() throws Exception
	{
		launch();
		waitForCheck();
		assertEquals("正在安装游戏中，请稍后...", text(R.id.notice));
		assertNull(shadowOf(activity).getNextStartedActivity());

		copy();
		assertEquals("已安装100.0%，请稍后...", text(R.id.notice));
		assertInstallScreen();
		assertButton("重新安装");

		installGame();
		controller.pause().resume();
		assertEquals("安装成功", text(R.id.notice));
		assertButton("打开游戏");
		button().performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(PKG, game.getComponent().getPackageName());
		assertEquals(Intent.ACTION_MAIN, game.getAction());
	}

	@Test
	public void pausesTheCopyAndContinuesWhereItStopped() throws Exception
	{
		launch();
		waitForCheck();
		// during the copy the button pauses it
		button().performClick();
		assertEquals("已暂停安装，点击继续安装...", text(R.id.notice));
		copy();
		assertEquals("已暂停安装，点击继续安装...", text(R.id.notice));
		assertButton("继续安装");
		assertNull(shadowOf(activity).getNextStartedActivity());

		button().performClick();
		assertEquals(View.INVISIBLE, button().getVisibility());
		copy();
		assertEquals("已安装100.0%，请稍后...", text(R.id.notice));
		assertInstallScreen();
	}

	@Test
	public void offersToUninstallOrInstallOverAnInstalledGame() throws Exception
	{
		installGame();
		launch();
		waitForCheck();
		assertButton("安装");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AppInstalledDialog);
		assertTrue(dialog.isShowing());

		find(dialog.getWindow().getDecorView(), "卸载原有版本").performClick();
		assertFalse(dialog.isShowing());
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:" + PKG), uninstall.getData());

		button().performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		find(dialog.getWindow().getDecorView(), "覆盖安装").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("正在安装游戏中，请稍后...", text(R.id.notice));
		copy();
		assertInstallScreen();
	}

	private void launch()
	{
		controller = Robolectric.buildActivity(InstallerActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForCheck()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void copy()
	{
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private TextView button()
	{
		return (TextView) activity.findViewById(R.id.btn);
	}

	private void assertButton(String text)
	{
		assertEquals(View.VISIBLE, button().getVisibility());
		assertEquals(text, button().getText().toString());
	}

	private Drawable mark(int id)
	{
		return ((TextView) activity.findViewById(id)).getCompoundDrawables()[0];
	}

	private int markId(int id)
	{
		Drawable mark = mark(id);
		assertNotNull(mark);
		return shadowOf(mark).getCreatedFromResId();
	}

	private void assertInstallScreen() throws Exception
	{
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		byte[] copied = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		InputStream in = activity.getAssets().open("game.apk");
		byte[] asset = new byte[in.available()];
		assertEquals(asset.length, in.read(asset));
		in.close();
		assertTrue(asset.length > 2048);
		assertArrayEquals(asset, copied);
	}

	private void installGame() throws Exception
	{
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo game = new PackageInfo();
		game.packageName = PKG;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = PKG;
		pm.installPackage(game);
		ComponentName main = new ComponentName(PKG, PKG + ".MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addActivityIfNotPresent(main);
		pm.addIntentFilterForActivity(main, launcher);
	}

	private static View find(View view, String text)
	{
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}

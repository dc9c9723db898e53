package tools.data.path.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.dispatch.ApkInstallDispatcher;
import tools.data.path.dispatch.CopyActionDispatcher;

/**
 * 安装流程：检测手机环境，把 assets 里的游戏 APK 复制出来（可暂停、继续），再交给系统安装。
 * 每一步都以同名方法通知界面（CopyActionDispatcher）。
 */
public class ApkInstaller
{

	private static final int CHUNK = 1024;
	private static final long CHECK_DELAY = 1000L;

	private static final int DONE = 0;
	private static final int STOPPED = 1;
	private static final int FAILED = 2;

	private static ApkInstaller instance;

	public static ApkInstaller getInstance()
	{
		synchronized (ApkInstaller.class)
		{
			if (instance == null)
			{
				instance = new ApkInstaller();
			}
		}
		return instance;
	}

	private Context context;
	private Handler handler;
	/** 正在进行的复制，只在主线程读写 **/
	private CopyTask task;
	private File apk;
	private volatile boolean paused;
	/** 已复制的字节数，暂停后从这里接着复制 **/
	private volatile long copied;

	private ApkInstaller()
	{
	}

	public void setContext(Context context)
	{
		this.context = context.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 界面关闭：丢弃尚未执行的检测，停下正在进行的复制
	 */
	public void release()
	{
		if (handler != null)
		{
			HandlerUtils.release(handler);
		}
		if (task != null)
		{
			task.cancel(false);
			task = null;
		}
		paused = false;
		copied = 0;
	}

	/**
	 * 检测手机环境：系统版本与存储空间
	 */
	public void onCheck(String path, long length)
	{
		CopyActionDispatcher.getInstance().onCheck(path, length);
		handler.removeCallbacks(check);
		HandlerUtils.post(handler, check, CHECK_DELAY);
	}

	private final Runnable check = new Runnable()
	{
		@Override
		public void run()
		{
			boolean sdk = Build.VERSION.SDK_INT >= context.getResources().getInteger(R.integer.min_sdk);
			boolean space = targetDir().getUsableSpace() >= apkLength();
			CopyActionDispatcher.getInstance().onResult(sdk, space);
			if (sdk && space)
			{
				if (PackageUtils.isInstalled(context))
				{
					CopyActionDispatcher.getInstance().onAlreadyInstalled();
				}
				else
				{
					onInstall();
				}
			}
		}
	};

	/**
	 * 安装：复制 APK，复制完交给系统
	 */
	public void onInstall()
	{
		if (task != null)
		{
			return;
		}
		paused = false;
		copied = 0;
		apk = new File(targetDir(), context.getString(R.string.apk_asset));
		CopyActionDispatcher.getInstance().onInstall();
		copy();
	}

	/**
	 * 暂停复制：当前这一块复制完就停下
	 */
	public void onPause()
	{
		if (task == null)
		{
			return;
		}
		paused = true;
		CopyActionDispatcher.getInstance().onPause();
	}

	/**
	 * 继续复制：从停下的地方接着复制
	 */
	public void onResume()
	{
		if (!paused)
		{
			return;
		}
		paused = false;
		CopyActionDispatcher.getInstance().onResume();
		if (task == null)
		{
			copy();
		}
	}

	/**
	 * 游戏已装好
	 */
	public void onInstalled()
	{
		CopyActionDispatcher.getInstance().onInstalled();
	}

	private void copy()
	{
		task = new CopyTask(apk, copied);
		task.execute();
	}

	private File targetDir()
	{
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
		{
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	private InputStream openApk() throws IOException
	{
		return context.getAssets().open(context.getString(R.string.apk_asset));
	}

	private long apkLength()
	{
		InputStream in = null;
		try
		{
			in = openApk();
			// the stream of an asset knows the whole length, compressed or not
			return in.available();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return Long.MAX_VALUE;
		}
		finally
		{
			close(in);
		}
	}

	private static void close(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private class CopyTask extends AsyncTask<Void, Long, Integer>
	{
		private final File file;
		private final long start;

		CopyTask(File file, long start)
		{
			this.file = file;
			this.start = start;
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = openApk();
				long total = in.available();
				long done = 0;
				while (done < start)
				{
					long n = in.skip(start - done);
					if (n <= 0)
					{
						return FAILED;
					}
					done += n;
				}
				out = new FileOutputStream(file, start > 0);
				byte[] buffer = new byte[CHUNK];
				int n;
				while ((n = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, n);
					done += n;
					copied = done;
					publishProgress(total, done);
					if (paused || isCancelled())
					{
						return STOPPED;
					}
				}
				out.close();
				// the system's installer reads it from here
				file.setReadable(true, false);
				return DONE;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return FAILED;
			}
			finally
			{
				close(in);
				close(out);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values)
		{
			if (task == this && !paused)
			{
				CopyActionDispatcher.getInstance().onProgress(values[0], values[1]);
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (task != this)
			{
				return;
			}
			task = null;
			if (result == DONE)
			{
				ApkInstallDispatcher.getInstance().installApp(file.getAbsolutePath());
				CopyActionDispatcher.getInstance().onFinish();
			}
			else if (result == FAILED)
			{
				// nothing more could be written: shown as a lack of space, with a retry
				CopyActionDispatcher.getInstance().onResult(true, false);
			}
			else if (!paused)
			{
				// continued while this one was stopping
				copy();
			}
		}
	}
}

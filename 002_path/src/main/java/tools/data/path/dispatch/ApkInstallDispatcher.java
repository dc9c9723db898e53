/*
 * Process-wide dispatcher that forwards install and uninstall requests to each registered
 * observer. A lazily created singleton owns the observer list, and registration skips observers
 * that are already present. Each notification walks the list in registration order and catches the
 * exceptions of each observer, so the remaining observers still run.
 */
package tools.data.path.dispatch;

import java.util.ArrayList;
import java.util.Iterator;

public class ApkInstallDispatcher
{
	private static ApkInstallDispatcher instance = null;

	/** 观察者列表 **/
	private ArrayList<ApkUpdateObserver> observers = null;

	public static ApkInstallDispatcher getInstance()
	{
		// Creation is locked on the class so that concurrent first calls build only one instance.
		synchronized (ApkInstallDispatcher.class)
		{
			if (instance == null)
			{
				instance = new ApkInstallDispatcher();
			}
		}
		return instance;
	}

	private ApkInstallDispatcher()
	{
		observers = new ArrayList<ApkUpdateObserver>();
	}

	public void addApkUpdateObserver(ApkUpdateObserver observer)
	{
		if (!observers.contains(observer))
		{
			// Duplicates are detected with equals, so each observer is notified at most once per
			// call.
			observers.add(observer);
		}
	}

	public void installApp(String apkFile)
	{
		Iterator<ApkUpdateObserver> it = observers.iterator();
		while (it.hasNext())
		{
			try
			{
				// A failing observer has its stack trace printed, and the loop then moves on to
				// the next observer.
				it.next().installApp(apkFile);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void removeApkUpdateObserver(ApkUpdateObserver observer)
	{
		observers.remove(observer);
	}

	public void uninstallApp(String packageName)
	{
		Iterator<ApkUpdateObserver> it = observers.iterator();
		while (it.hasNext())
		{
			try
			{
				it.next().uninstallApp(packageName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public interface ApkUpdateObserver
	{
		void installApp(String filePath);

		void uninstallApp(String packageName);
	}
}

/*
 * A single shared CopyAction that passes each callback on to every registered listener, in the
 * order they were added. Listeners live in a CopyOnWriteArrayList, so each dispatch loop runs over
 * a snapshot. Every dispatch sits inside one try block. An exception from one listener is printed,
 * and the listeners after it miss that event.
 */
package tools.data.path.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CopyActionDispatcher implements CopyAction
{

	private static CopyActionDispatcher instance;

	public static final CopyActionDispatcher getInstance()
	{
		// Creation happens under the class lock, so concurrent first calls still create only one
		// instance.
		synchronized (CopyActionDispatcher.class)
		{
			if (instance == null)
			{
				instance = new CopyActionDispatcher();
			}
		}
		return instance;
	}

	/**
	 * Because loops read a snapshot, a listener added or removed during a callback takes effect
	 * from the next event on.
	 */
	private List<CopyAction> actions = new CopyOnWriteArrayList<CopyAction>();

	private CopyActionDispatcher()
	{
	}

	@Override
	public void onInstalled()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onInstalled();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(long total, long progress)
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onProgress(total, progress);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCheck(String path, long length)
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onCheck(path, length);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(boolean sdk, boolean space)
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onResult(sdk, space);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void addCopyAction(CopyAction action)
	{
		// The contains check, based on equals, stops the same listener from being registered twice
		// and so called twice per event.
		if (!actions.contains(action))
			actions.add(action);
	}

	@Override
	public void onInstall()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onInstall();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onResume();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onPause();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onFinish();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onAlreadyInstalled()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onAlreadyInstalled();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void removeCopyAction(CopyAction action)
	{
		// Removing a listener that is not registered does nothing.
		actions.remove(action);
	}

}

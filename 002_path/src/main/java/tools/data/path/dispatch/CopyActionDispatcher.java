package tools.data.path.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CopyActionDispatcher implements CopyAction
{

	private static CopyActionDispatcher instance;

	public static final CopyActionDispatcher getInstance()
	{
		synchronized (CopyActionDispatcher.class)
		{
			if (instance == null)
			{
				instance = new CopyActionDispatcher();
			}
		}
		return instance;
	}

	private List<CopyAction> actions = new CopyOnWriteArrayList<CopyAction>();

	private CopyActionDispatcher()
	{
	}

	@Override
	public void onStart()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onStart();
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
	public void onFileCopied(String path, long length)
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onFileCopied(path, length);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(boolean success, boolean isDir)
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onResult(success, isDir);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void addCopyAction(CopyAction action)
	{
		if (!actions.contains(action))
			actions.add(action);
	}

	@Override
	public void onCancel()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onCancel();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause2()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onPause2();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume2()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onResume2();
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
	public void onError()
	{
		try
		{
			for (CopyAction a : actions)
			{
				a.onError();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void removeCopyAction(CopyAction action)
	{
		actions.remove(action);
	}

}

package tools.data.path.common;

import android.content.Context;

import tools.data.path.view.AppInstalledDialog;

public class DialogManager
{

	private static DialogManager instance;

	public static DialogManager getInstance()
	{
		synchronized (DialogManager.class)
		{
			if (instance == null)
			{
				instance = new DialogManager();
			}
		}
		return instance;
	}

	private DialogManager()
	{
	}

	/**
	 * 游戏已安装：覆盖安装或卸载原有版本
	 */
	public void showDialog(Context context)
	{
		new AppInstalledDialog(context).show();
	}
}

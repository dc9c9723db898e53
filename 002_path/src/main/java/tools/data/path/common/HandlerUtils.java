package tools.data.path.common;

import android.os.Handler;

public class HandlerUtils
{

	public static void post(Handler handler, Runnable runnable, long delay)
	{
		handler.postDelayed(runnable, delay);
	}

	/**
	 * 丢弃尚未执行的全部任务
	 */
	public static void release(Handler handler)
	{
		handler.removeCallbacksAndMessages(null);
	}
}

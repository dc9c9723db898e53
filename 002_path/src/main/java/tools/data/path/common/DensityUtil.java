package tools.data.path.common;

import android.content.Context;

public class DensityUtil
{

	/**
	 * dp 换算为整像素
	 */
	public static int dpToPx(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

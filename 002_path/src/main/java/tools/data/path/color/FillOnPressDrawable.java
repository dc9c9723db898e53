/*
 * Background that shows a filled red rounded rectangle while pressed and an outlined one
 * otherwise, plus a helper that installs it on a view.
 */
package tools.data.path.color;

import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

/**
 * 填充按压
 */
public class FillOnPressDrawable extends StateListDrawable
{

	public FillOnPressDrawable()
	{
		super();
		addState(new int[]
		{ android.R.attr.state_pressed }, new FillRoundRectDrawable(new RectShape()));
		// The empty state set matches any state, so it has to be added after the pressed entry or
		// it would always win.
		addState(new int[0], new StrokeRoundRectDrawable(new RectShape()));
	}

	/**
	 * 设置填充背景
	 * @param view
	 */
	public static void setBackgroundDrawable(View view)
	{
		view.setBackgroundDrawable(new FillOnPressDrawable());
	}
}

/*
 * Background that shows a red outlined rounded rectangle while pressed and a filled one otherwise,
 * the reverse of the fill-on-press background, plus a helper that installs it on a view.
 */
package tools.data.path.color;

import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

/**
 * 描边按压
 */
public class StrokeOnPressDrawable extends StateListDrawable
{

	public StrokeOnPressDrawable()
	{
		super();
		addState(new int[]
		{ android.R.attr.state_pressed }, new StrokeRoundRectDrawable(new RectShape()));
		// Added last because the empty state set matches every state.
		addState(new int[0], new FillRoundRectDrawable(new RectShape()));
	}

	/**
	 * 设置描边背景
	 * @param view
	 */
	public static void setBackgroundDrawable(View view)
	{
		view.setBackgroundDrawable(new StrokeOnPressDrawable());
	}
}

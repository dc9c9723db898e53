package tools.data.path.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.DensityUtil;

/**
 * 空白
 */
public class SpaceView extends View
{

	private Paint paint = new Paint();
	protected int lineColor;
	private float lineWidth;

	public SpaceView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		paint.setAntiAlias(true);
		lineColor = this.getResources().getColor(R.color.common_line);
		lineWidth = DensityUtil.dpToPx(context, 0.5f);
		paint.setColor(lineColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float width = getWidth();
		canvas.drawRect(0, 0, width, lineWidth, paint);
		// The bottom line ends at the view's height; for example, a height of 40px and a line of
		// 1px fill rows 39 to 40.
		canvas.drawRect(0, getHeight() - lineWidth, width, getHeight(), paint);
	}
}

/*
 * Shape drawable that paints a solid, opaque red rounded rectangle with corner radius 10, one
 * pixel in from each edge of the shape's size.
 */
package tools.data.path.color;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 带填充背景圆角背景
 */
public class FillRoundRectDrawable extends ShapeDrawable
{

	private Paint fillPaint = new Paint();
	private RectF rect;

	public FillRoundRectDrawable(Shape s)
	{
		super(s);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(0xFFE53333);
		rect = new RectF();
		rect.left = 1.0f;
		rect.top = 1.0f;
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.save();
		// Right and bottom are recomputed on each draw from the shape's current size, so a 100 by
		// 40 shape gives a rect from (1,1) to (99,39).
		rect.right = getShape().getWidth() - 1.0f;
		rect.bottom = getShape().getHeight() - 1.0f;
		canvas.drawRoundRect(rect, 10.0f, 10.0f,fillPaint);
		canvas.restore();
	}

}

/*
 * Shape drawable that outlines a rounded rectangle in opaque red with a one-pixel stroke and
 * radius 10, one pixel in from the shape's size.
 */
package tools.data.path.color;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 带描边圆角背景
 */
public class StrokeRoundRectDrawable extends ShapeDrawable
{

	private Paint strokePaint = new Paint();
	private RectF rect;

	public StrokeRoundRectDrawable(Shape s)
	{
		super(s);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(0xFFE53333);
		// Stroke style draws only the outline, centred on the rect edge, so the one-pixel margin
		// keeps the line within the shape.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1.0f);
		rect = new RectF();
		rect.left = 1.0f;
		rect.top = 1.0f;
	}

	@Override
	public void draw(Canvas canvas)
	{	
		canvas.save();
		// Recomputed on each draw so the outline follows the shape's current size; a 100 by 40
		// shape gives (1,1) to (99,39).
		rect.right = getShape().getWidth() - 1.0f;
		rect.bottom = getShape().getHeight() - 1.0f;
		canvas.drawRoundRect(rect, 10.0f, 10.0f,strokePaint);
		canvas.restore();
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
	}
}

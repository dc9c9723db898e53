/*
 * Shape drawable that paints a white rounded rectangle with radius 10, shrunk from the shape's
 * size by one pixel plus a separate inset on each side.
 */
package tools.data.path.color;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 圆角矩形
 */
public class InsetRoundRectDrawable extends ShapeDrawable
{

	private Paint paint = new Paint();
	private RectF rect;
	/**
	 * Per-side insets in pixels, all zero until setInsets is called.
	 */
	private int insetLeft,insetTop,insetRight,insetBottom;

	public InsetRoundRectDrawable(Shape s)
	{
		super(s);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		rect = new RectF();
		rect.left = 1.0f;
		rect.top = 1.0f;
	}

	/**
	 * The insets take effect on the next draw, because this method does not ask for a redraw
	 * itself.
	 */
	public void setInsets(int left, int top, int right, int bottom)
	{
		insetLeft = left;
		insetTop = top;
		insetRight = right;
		insetBottom = bottom;
	}

	@Override
	public void draw(Canvas canvas)
	{
		canvas.save();
		// Left and top are rebuilt here, which overwrites the 1.0f values set in the constructor;
		// insets of 5 on a 100 by 40 shape give a rect from (6,6) to (94,34).
		rect.left = insetLeft + 1;
		rect.top = insetTop + 1;
		rect.right = getShape().getWidth() - 1.0f - insetRight;
		rect.bottom = getShape().getHeight() - 1.0f - insetBottom;
		canvas.drawRoundRect(rect, 10.0f, 10.0f, paint);
		canvas.restore();
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
	}
}

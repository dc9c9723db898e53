/*
 * Wraps another drawable and draws it rotated by a set angle around the centre of that drawable's
 * intrinsic size. setDrawable copies the current bounds onto the wrapped drawable, and
 * onBoundsChange keeps them matched afterwards. setDegrees stores the angle and requests a redraw.
 * Size queries pass through to the wrapped drawable once one is set.
 */
package tools.data.path.color;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class RotatingDrawable extends Drawable
{

	private int degrees;
	private Drawable wrappedDrawable;

	public void setDegrees(int degrees)
	{
		this.degrees = degrees;
		invalidateSelf();
	}

	public void setDrawable(Drawable drawable)
	{
		wrappedDrawable = drawable;
		// Copies the bounds already set, because onBoundsChange only forwards later changes.
		wrappedDrawable.setBounds(getBounds());
	}

	@Override
	public void draw(Canvas canvas)
	{
		if(wrappedDrawable == null)
		{
			return;
		}
		try
		{
			// save and restore bracket the rotation so it does not carry over to later drawing on
			// the same canvas.
			canvas.save();
			// Pivot is half the intrinsic size using integer division; for example, 48x33 pivots
			// at (24,16).
			canvas.rotate(degrees, 
					wrappedDrawable.getIntrinsicWidth()/2,
					wrappedDrawable.getIntrinsicHeight()/2);
			wrappedDrawable.draw(canvas);
			canvas.restore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getIntrinsicHeight()
	{
		if(wrappedDrawable == null)
		{
			return super.getIntrinsicHeight();
		}
		return wrappedDrawable.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth()
	{
		if(wrappedDrawable == null)
		{
			return super.getIntrinsicWidth();
		}
		return wrappedDrawable.getIntrinsicWidth();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void invalidateSelf()
	{
		super.invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
		if(wrappedDrawable != null)
		{
			wrappedDrawable.setBounds(bounds);
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		
	}
}

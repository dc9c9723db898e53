/*
 * Text span that applies an absolute text size plus a stored color, setting the color on the paint
 * after the size in both the measure and the draw pass.
 */
package tools.data.path.characterstyle;

import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class SizeAndColorSpan extends AbsoluteSizeSpan
{

	private int color;

	public SizeAndColorSpan(int size, int color)
	{
		super(size);
		this.color = color;
	}

	/**
	 * Changes only the stored color, which reaches the paint the next time the span updates it.
	 */
	public void setColor(int color)
	{
		this.color = color;
	}

	public void updateDrawState(TextPaint textPaint)
	{
		super.updateDrawState(textPaint);
		textPaint.setColor(color);
	}

	@Override
	public void updateMeasureState(TextPaint textPaint)
	{
		super.updateMeasureState(textPaint);
		textPaint.setColor(color);
	}
}

/*
 * Helper that gives a text view a color list that is white while pressed and opaque red otherwise.
 */
package tools.data.path.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 色值
 */
public class Red2WhiteColorStateList extends ColorStateList
{

	protected Red2WhiteColorStateList()
	{
		super(null, null);
	}
	
	/**
	 * 设置文本颜色，按下为白色，默认为红色
	 * @param view
	 */
	public static void setTextColor(TextView view)
	{
        // States are matched in order, so the pressed entry must come before the empty set, which
        // matches everything and acts as the default.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { }  
            };  
        int[] colors = new int[] {  
               Color.WHITE,
               0xFFE53333
            }; 
		view.setTextColor(new ColorStateList(states,colors));
	}
	
}

/*
 * Helper that gives a text view a color list that is opaque red while pressed and white otherwise.
 */
package tools.data.path.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 色值
 */
public class White2RedColorStateList extends ColorStateList
{

	protected White2RedColorStateList()
	{
		super(null, null);
	}
	
	/**
	 * 设置文本颜色，按下为红色，默认为白色
	 * @param view
	 */
	public static void setTextColor(TextView view)
	{
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { }  
            };  
        // Colors pair with states by index: red for the pressed entry and white for the empty
        // default set.
        int[] colors = new int[] {   
        	0xFFE53333,
           Color.WHITE
            }; 
		view.setTextColor(new ColorStateList(states,colors));
	}
}

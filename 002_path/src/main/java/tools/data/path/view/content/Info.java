package tools.data.path.view.content;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.DensityUtil;
import tools.data.path.characterstyle.SizeAndColorSpan;

public class Info extends TextView {

	public Info(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInfo(getResources().getString(R.string.text_name), getResources().getString(R.string.text_version), getResources().getString(R.string.text_play_size));
	}
	
	public void setInfo(String name, String version, String size){
		
		//设置标题
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(name);
		ssb.append("\n");
		
		//设置字号
		SizeAndColorSpan sAc = new SizeAndColorSpan(DensityUtil.dpToPx(getContext(), 14.0f), getResources().getColor(android.R.color.white));
		SpannableStringBuilder ssb2 = new SpannableStringBuilder();
		ssb2.append("版本：").append(version).append("    ").append("大小：").append(size);
		ssb2.setSpan(sAc, 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		ssb.append(ssb2);
		setText(ssb);	
		
	}
}

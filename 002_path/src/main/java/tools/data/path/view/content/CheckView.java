package tools.data.path.view.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.HandlerUtils;
import tools.data.path.color.RotatingDrawable;
import tools.data.path.dispatch.CopyAction;
import tools.data.path.dispatch.CopyActionDispatcher;

public class CheckView extends TextView implements CopyAction{

	private int mode = 0;
	private RotatingDrawable rotator = new RotatingDrawable();
	private Handler handler = new Handler();
	private int degrees = 0;
	
	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try{
			mode = Integer.parseInt(this.getContentDescription().toString());
		}catch (Exception e){}
		
		if(mode == 0){
			setText(String.format("%-15s", getResources().getString(R.string.text_min)));
		}else {
			setText(String.format("%-15s", getResources().getString(R.string.text_str)));
		}
	}
	
	private void startSpin(long delay) {
		HandlerUtils.post(handler, new Runnable() {  
	        @Override  
	        public void run() {  
	        	try{
	        		rotator.setDegrees(degrees);
		            degrees += 10;  
			        degrees = degrees % 360;  
			        startSpin(10);  
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        }  
	    }, delay);
	}

	private void stopSpin() {
		HandlerUtils.release(handler);
	}


	@Override
	public void onInstalled() {

	}

	@Override
	public void onProgress(long total, long progress) {

	}

	@Override
	public void onCheck(String path, long size) {
		Drawable draw = getResources().getDrawable(R.drawable.progress);
		rotator.setDrawable(draw); 
		setCompoundDrawablesWithIntrinsicBounds(rotator, null, null, null);
		
		startSpin(0);
		
	}

	@Override
	public void onResult(boolean sdk, boolean space) {
		stopSpin();
		if(mode == 0){
			if(!sdk){
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.fail, 0, 0, 0);
			}else{
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.success, 0, 0, 0);
			}
		}

		if(1 == mode){
			if(!space){
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.fail, 0, 0, 0);
			}else{
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.success, 0, 0, 0);
			}
		}
	}

	@Override
	public void onInstall() {
		
	}

	@Override
	public void onResume() {
		stopSpin();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onAlreadyInstalled() {
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		CopyActionDispatcher.getInstance().addCopyAction(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSpin();
		CopyActionDispatcher.getInstance().removeCopyAction(this);
	}
}

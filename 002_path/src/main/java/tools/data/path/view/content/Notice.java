package tools.data.path.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tools.data.path.dispatch.CopyAction;
import tools.data.path.dispatch.CopyActionDispatcher;

public class Notice extends TextView implements CopyAction{

	public Notice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onInstalled() {
		setText("安装成功");
	}

	@Override
	public void onProgress(long total, long progress) {
		setText(String.format("已安装%.1f%%，请稍后...", progress * 100.0f / total));
	}
 
	@Override
	public void onCheck(String path, long size) {
		setText("正在检测手机环境中，请稍后...");
	}

	@Override
	public void onResult(boolean sdk, boolean space) {
		if(!sdk){
			setText("系统版本过低，无法安装");
		}
		else if(!space){
			setText("空间不足，请清理后重试");
		}
	}

	@Override
	public void onInstall() {
		setText("正在安装游戏中，请稍后...");
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		setText("已暂停安装，点击继续安装...");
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
		CopyActionDispatcher.getInstance().removeCopyAction(this);
	}

}

package tools.data.path.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.ApkInstaller;
import tools.data.path.common.DensityUtil;
import tools.data.path.common.DialogManager;
import tools.data.path.common.PackageUtils;
import tools.data.path.dispatch.CopyAction;
import tools.data.path.dispatch.CopyActionDispatcher;

public class BtnView extends TextView implements CopyAction{

	private static final int BTN_NO_USE = 0;
	private static final int BTN_RETRY = 1;
	private static final int BTN_INSTALL = 2;
	private static final int BTN_RESUME = 3;
	private static final int BTN_PAUSE = 4;
	private static final int BTN_CONTINUE = 5;
	private static final int BTN_OPEN = 6;
	private static final int BTN_INSTALLING = 7;
	private static final int BTN_FINISH = 8;
	private int state = BTN_NO_USE;
	public BtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(BTN_FINISH == state){
					
					ApkInstaller.getInstance().onInstall();
					
				}
				else if(BTN_INSTALL == state){
					
					if(PackageUtils.isInstalled(getContext())){
											
						showInstallDialog();
						
					}else{
						
						ApkInstaller.getInstance().onInstall();
					}
					
				}
				else if(BTN_RETRY == state){
					
					ApkInstaller.getInstance().onCheck("", 0L);
					
				}
				else if(BTN_OPEN == state){
					
					PackageUtils.launchPackage(v.getContext(), getResources().getString(R.string.text_pkg));
					
				}else if(BTN_CONTINUE == state){
					
					ApkInstaller.getInstance().onResume();
					
				}else{
					
					ApkInstaller.getInstance().onPause();
				}
				
			}
		});
		this.setClickable(false);
		
		int p = DensityUtil.dpToPx(getContext(), 7.5f);
		setPadding(p*2, p, p*2, p);
		CopyActionDispatcher.getInstance().addCopyAction(this);
	}
	 
	private void showInstallDialog(){
		DialogManager.getInstance().showDialog(getContext());
	}

	@Override
	public void onInstalled() {
		
		state = BTN_OPEN;
		setText("打开游戏");
		setVisibility(View.VISIBLE);
		setClickable(true);
	}

	@Override
	public void onProgress(long total, long progress) {
		state = BTN_PAUSE;
	}

	@Override
	public void onCheck(String path, long size) {
		state = BTN_NO_USE;
		
	}

	@Override
	public void onResult(boolean sdk, boolean space) {
		if(sdk && space){
			state = BTN_NO_USE;
		}
		else{
			state = BTN_RETRY;
			setText("再次检测");
			setVisibility(View.VISIBLE);
			setClickable(true);
		}
	}

	@Override
	public void onInstall() {
		state = BTN_INSTALLING;
		setVisibility(View.INVISIBLE);
		setClickable(true);
	}

	@Override
	public void onResume() {
		state = BTN_RESUME;
		setVisibility(View.INVISIBLE);
		setClickable(true);
	}

	@Override
	public void onPause() {
		state = BTN_CONTINUE;
		setText("继续安装");
		setVisibility(View.VISIBLE);
		setClickable(true);
	}

	@Override
	public void onFinish() {
		state = BTN_FINISH;
		setText("重新安装");
		setVisibility(View.VISIBLE);
		setClickable(true);
	}

	@Override
	public void onAlreadyInstalled() {
		showInstallDialog();
		state = BTN_INSTALL;
		setText("安装");
		setVisibility(View.VISIBLE);
		setClickable(true);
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

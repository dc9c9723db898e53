/*
 * A dialog the user cannot cancel, telling them the game is already installed and offering two
 * choices: uninstall the existing version or install over it. onCreate clears the window
 * background and sets the content to DialogContentLayout. That layout is built in code as a title,
 * a divider, a message and a row of two buttons. Each button dismisses the dialog first. It then
 * either asks the system to uninstall the package named by R.string.text_pkg or calls
 * ApkInstaller.getInstance().onInstall().
 */
package tools.data.path.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ccplay.com.galvarex.dojo.play.R;

import tools.data.path.common.ApkInstaller;
import tools.data.path.common.DensityUtil;
import tools.data.path.common.PackageUtils;
import tools.data.path.color.FillOnPressDrawable;
import tools.data.path.color.InsetRoundRectDrawable;
import tools.data.path.color.Red2WhiteColorStateList;
import tools.data.path.color.StrokeOnPressDrawable;
import tools.data.path.color.White2RedColorStateList;

public class AppInstalledDialog extends AlertDialog
{

	public AppInstalledDialog(Context context)
	{
		super(context);
		// The back key and outside taps do not close the dialog, so it only goes away through one
		// of its buttons or dismissDlg.
		setCancelable(false);
	}

	public static void dismissDlg(AlertDialog dlg)
	{
		if (dlg != null)
		{
			dlg.dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An empty ColorDrawable is transparent, so the themed window frame is replaced and only
		// the content's own background drawable shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(new DialogContentLayout(getContext(), this), new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
	}

	/** 弹窗内容 **/
	private static class DialogContentLayout extends LinearLayout
	{
		/**
		 * Kept so each button handler can dismiss the dialog before it acts.
		 */
		AppInstalledDialog dialog;
		int padding;

		public DialogContentLayout(Context context, AppInstalledDialog dialog)
		{
			super(context);
			this.dialog = dialog;
			// The same 15dp value is used both as the view padding and as the background
			// drawable's insets.
			padding = DensityUtil.dpToPx(getContext(), 15);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setPadding(padding, padding, padding, padding);
			InsetRoundRectDrawable drawable = new InsetRoundRectDrawable(new RectShape());
			drawable.setInsets(padding, padding, padding, padding);
			this.setBackgroundDrawable(drawable);
			buildLayout();
		}

		public void buildLayout()
		{
			// title
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(18);
			title.setTextColor(0xFF111111);
			title.setMinHeight(DensityUtil.dpToPx(getContext(), 45));
			// Title reads "Notice".
			title.setText("提示");
			addView(title, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			//divided line
			View div = new View(getContext());
			div.setBackgroundColor(0xFFDEDEDE);
			addView(div, new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dpToPx(getContext(), 0.5f)));

			//body
			TextView body = new TextView(getContext());
			body.setGravity(Gravity.CENTER);
			body.setTextSize(14);
			body.setTextColor(0xFF646464);
			// Adds 7.5dp between lines while the 1.0 multiplier keeps the normal line height.
			body.setLineSpacing(DensityUtil.dpToPx(getContext(), 7.5f), 1.0f);
			// Tells the user the game is installed, suggests installing over it to keep progress,
			// and says to uninstall the old version first if that fails, which resets progress.
			body.setText("您已安装该游戏，如要保存游戏进度，可尝试覆盖安装；如覆盖安装失败，请选择卸载旧版本再安装新版（这种方式将重置进度）~");
			// The message has a fixed height of 80dp instead of wrapping its text.
			addView(body, new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dpToPx(getContext(), 80)));

			// button row
			LinearLayout buttonLayout = new LinearLayout(getContext());
			buttonLayout.setPadding(DensityUtil.dpToPx(getContext(), 15), 0, DensityUtil.dpToPx(getContext(), 15), 0);
			
			// uninstall button
			TextView btnUninstall = new TextView(getContext());
			btnUninstall.setGravity(Gravity.CENTER);
			btnUninstall.setTextSize(14);
			FillOnPressDrawable.setBackgroundDrawable(btnUninstall);
			Red2WhiteColorStateList.setTextColor(btnUninstall);
			// Label reads "Uninstall original version".
			btnUninstall.setText("卸载原有版本");
			btnUninstall.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
					// Runs after dismissal, so the dialog is already closed when the uninstall
					// request starts.
					PackageUtils.requestUninstall(v.getContext(), getResources().getString(R.string.text_pkg));
				}
			});
			buttonLayout.addView(btnUninstall, new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 120), DensityUtil.dpToPx(getContext(), 30)));
			// An empty view with weight 1 takes up all the spare width, which pushes the two 120dp
			// buttons to opposite ends of the row.
			buttonLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1));
			buttonLayout.setGravity(Gravity.CENTER);
			
			// overwrite button
			TextView btnOverwrite = new TextView(getContext());
			btnOverwrite.setGravity(Gravity.CENTER);
			btnOverwrite.setTextSize(14);
			// Label reads "Install over it".
			btnOverwrite.setText("覆盖安装");
			btnOverwrite.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
					// Continues the install over the existing package through the shared
					// installer.
					ApkInstaller.getInstance().onInstall();
				}
			});
			StrokeOnPressDrawable.setBackgroundDrawable(btnOverwrite);
			White2RedColorStateList.setTextColor(btnOverwrite);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 120), DensityUtil.dpToPx(getContext(), 30));
			// Centres the 30dp button vertically within the 60dp row and keeps it at the right
			// end.
			layout.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			buttonLayout.addView(btnOverwrite,layout);
			
			addView(buttonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 60)));
		}
	}
}

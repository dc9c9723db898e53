/*
 * Shows a native Android alert dialog for Unity and reports which button was pressed back to a
 * Unity game object. Initialise must run before Show, because the click handlers send the button
 * index (0, 1 or 2) as a string to the object and method stored there. Only one dialog is tracked
 * in alert. Each Show dismisses the previous dialog and builds a new one on the UI thread, while
 * Hide and IsVisible act on whichever dialog is current.
 */
package com.galvarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

// Android Java specific alert view for Unity
public class AlertView {

	/**
	 * Name of the Unity game object that receives button clicks; responseMessage below is the
	 * method called on it.
	 */
	private String messageObject;
	private String responseMessage;
	private AlertDialog alert;
	
	public void Initialise(String messageObject, String responseMessage)
	{
		this.messageObject = messageObject;
		this.responseMessage = responseMessage;
	}
	
	/**
	 * When button2 is set, button1 becomes the neutral button (index 1) and button2 the negative
	 * one (index 2). Otherwise a non-null button1 alone becomes the negative button with index 1,
	 * and button0 is always the positive button with index 0.
	 */
	public void Show(final String title, final String message, final String button0, final String button1, final String button2, final boolean displayAlways)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run(){	
				
				// Dismiss any existing alert
				if (alert != null)
					alert.dismiss();
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UnityPlayer.currentActivity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(button0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						UnityPlayer.UnitySendMessage(messageObject, responseMessage, Integer.toString(0));
						// The explicit dismiss happens only when displayAlways is false.
						if (!displayAlways)
							alert.dismiss();
					}
				});
				if (button2 != null)
				{
					dialogBuilder.setNeutralButton(button1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							UnityPlayer.UnitySendMessage(messageObject, responseMessage, Integer.toString(1));
							if (!displayAlways)
								alert.dismiss();
						}
					})
					.setNegativeButton(button2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							UnityPlayer.UnitySendMessage(messageObject, responseMessage, Integer.toString(2));
							if (!displayAlways)
								alert.dismiss();
						}
					});
				}
				else if (button1 != null)
				{
					dialogBuilder.setNegativeButton(button1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							UnityPlayer.UnitySendMessage(messageObject, responseMessage, Integer.toString(1));
							if (!displayAlways)
								alert.dismiss();
						}
					});
				}
				
				alert = dialogBuilder.create();
				Window window = alert.getWindow();
				// Show without taking focus so the system UI stays hidden, then allow focus again
				window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				alert.show();
				
				// Runs while the window is still unfocusable, as the comment above requires;
				// clearing the flag next lets the dialog take focus again.
				Utilities.HideSystemUI(window, window.getDecorView());
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		});
	}
	
	public void Hide()
	{
		// The null check runs on the caller's thread; the dismiss itself is posted to the UI
		// thread.
		if (alert != null)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run(){	
					alert.dismiss();
				}
			});
		}
	}
	
	public boolean IsVisible()
	{
		// Reads the dialog state on the caller's thread and reports false before the first Show.
		if (alert != null)
			return alert.isShowing();
		return false;
	}
}

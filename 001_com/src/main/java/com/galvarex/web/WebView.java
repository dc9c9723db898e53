/*
 * Acts both as the WebViewClient and as the close-button listener for an in-game web page shown
 * over the Unity activity. Unity calls the public methods, which post their work to the UI thread
 * and do nothing while no container exists. Page events update hasLoaded and send the loaded,
 * error or close message to the Unity object given to Initialise.
 */
package com.galvarex.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

public class WebView extends WebViewClient implements View.OnClickListener{
	
	static final String TAG = "WebView";
	private WebViewContainer m_webViewContainer;

	private String m_messageObject;
	private String m_onCloseMessage;
	private String m_onErrorMessage;
	private String m_onLoadedMessage;
	
	/**
	 * Reset when each page starts and set when it finishes. After the first page completes, it
	 * also switches link handling to external apps.
	 */
	private boolean hasLoaded = false;
	
	public boolean Initialise(String messageObject,
				String onCloseMessage,
				String onLoadedMessage,
				String onErrorMessage)
	{
		Log.d(TAG, "Initialise");

		m_messageObject = messageObject;
		m_onCloseMessage = onCloseMessage;
		m_onLoadedMessage = onLoadedMessage;
		m_onErrorMessage = onErrorMessage;

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failed construction leaves m_webViewContainer null, so every later call is
					// skipped and Unity only hears about the failure through the error message.
					m_webViewContainer = new WebViewContainer(WebView.this);
				} catch (Exception ex) {
					Log.d(TAG, Log.getStackTraceString(ex));
					UnityPlayer.UnitySendMessage(m_messageObject, m_onErrorMessage, ex.toString());
				}
			}
		});
		return true;
	}

	public void LoadWebsite(final String siteUrl)
	{
		Log.d(TAG, "LoadWebsite");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override 
			public void run() {
			try {
				if (m_webViewContainer != null) {
					m_webViewContainer.loadUrl(siteUrl);
				}
			} catch (Exception ex) {
				Log.d(TAG, Log.getStackTraceString(ex));
			}
			}
		});
	}
	
	public void remove()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override 
			public void run() {
			if (m_webViewContainer != null) {
				m_webViewContainer.remove();
				// Nulling the field turns later LoadWebsite, SetVisible and SetJavaScriptEnabled
				// calls into no-ops.
				m_webViewContainer = null;
			}
			}
		});
	}
	
	public boolean HasSiteLoaded()
	{
		// Read on the calling thread, while the page callbacks write the flag on the UI thread.
		return hasLoaded;
	}
	
	public void SetVisible(final boolean visible)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override 
			public void run() {
				if(m_webViewContainer != null)
				{
					m_webViewContainer.setVisible(visible);
				}
			}
		});
	}

	public void SetJavaScriptEnabled(final boolean active)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(m_webViewContainer != null)
				{
					m_webViewContainer.setJavaScriptEnabled(active);
				}
			}
		});
	}

	public void onClick(View v) {
		// The removal is queued on the UI thread, so the close message can reach Unity before the
		// view is gone.
		remove();
		UnityPlayer.UnitySendMessage(m_messageObject, m_onCloseMessage, "");
	}
	
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url)
	{
		// Until a page has finished loading, returning false lets the WebView follow URLs itself,
		// for example redirects during the first load.
		if(HasSiteLoaded() == false)
		{
			return false;
		}
		// Once a page has loaded, any navigation is handed to an external app through ACTION_VIEW.
		// Returning true stops the WebView from loading the URL even when no app can open it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			UnityPlayer.currentActivity.startActivity(intent);	
		} catch (ActivityNotFoundException ex) {
			Log.d(TAG, "No app opens " + url);
		}
		return true;
	}

	@Override
	public void onPageStarted(android.webkit.WebView view, String url, Bitmap favIcon)
	{
		Log.d(TAG, "onPageStarted");
        super.onPageStarted(view, url, favIcon);
		hasLoaded = false;
	}

	@Override
	public void onPageFinished(android.webkit.WebView view, String url) 
	{
		Log.d(TAG, "onPageFinished");
		super.onPageFinished(view, url);
		hasLoaded = true;
		UnityPlayer.UnitySendMessage(m_messageObject, m_onLoadedMessage, "");
	}

	@Override
	public void onLoadResource(android.webkit.WebView view, String url)
	{
		Log.d(TAG, "onLoadResource");
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl)
	{
		Log.d(TAG, "onReceivedError: " + description);
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only the description text is forwarded; the error code and failing URL appear in neither
        // the log nor the Unity message.
        UnityPlayer.UnitySendMessage(m_messageObject, m_onErrorMessage, description);
	}
}

/*
 * Builds the web page overlay from the R.layout.webview layout and adds it above the Unity
 * activity's content, filling the screen but hidden. The constructor wires the given WebView as
 * page client and close-button listener. A WebChromeClient drives the progress bar. The other
 * methods load URLs, toggle visibility and JavaScript, and detach the overlay.
 */
package com.galvarex.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import galvarex.com.core.R;

public class WebViewContainer {
	private static final String TAG = "WebViewContainer";
	private android.webkit.WebView m_webView;
	private ProgressBar m_progressBar;
	private RelativeLayout m_rootLayout;
	
	@SuppressLint("SetJavaScriptEnabled")
	public WebViewContainer(WebView webViewClient)
	{
		Log.d(TAG, "Constructor");
		
		Activity unityActivity = UnityPlayer.currentActivity;
        View rootView = unityActivity.getWindow().getDecorView().getRootView();
        
        if(rootView instanceof ViewGroup)
        {
	        LayoutInflater inflater = LayoutInflater.from(unityActivity);
	        // With attachToRoot false, the root view only supplies layout parameters for
	        // inflation; addContentView attaches the layout below.
	        m_rootLayout = (RelativeLayout)inflater.inflate(R.layout.webview, (ViewGroup) rootView, false);
        }
        else
        {
        	LayoutInflater inflater = LayoutInflater.from(unityActivity);
            m_rootLayout = (RelativeLayout)inflater.inflate(R.layout.webview, null);
        }
        
        // Starts hidden, so nothing shows until setVisible(true) is called.
        m_rootLayout.setVisibility(View.GONE);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.MATCH_PARENT);
        unityActivity.addContentView(m_rootLayout, params);
        
        // These lookups search the whole activity, and they find the new views only because
        // addContentView has already attached them.
        m_webView = unityActivity.findViewById(R.id.webView);
        m_progressBar = unityActivity.findViewById(R.id.progressBar);
        
        ImageButton closeButton = unityActivity.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(webViewClient);
        
        m_webView.setWebViewClient(webViewClient);
        m_webView.setWebChromeClient(new WebChromeClient()
	        {
		    	public void onProgressChanged(android.webkit.WebView view, int progress)
		    	{
		    		// The bar shows and tracks progress below 100, for example 40 while loading,
		    		// and hides once the page reports 100.
		    		if(progress < 100)
		    		{
		    			m_progressBar.setVisibility(ProgressBar.VISIBLE);
		    			m_progressBar.setProgress(progress);
			    	}
		    		else
		    		{
		    			m_progressBar.setVisibility(ProgressBar.GONE);
		    		}
		    	}
	        });
        m_webView.setFocusable(true);
        m_webView.setFocusableInTouchMode(true);
	}

	public void loadUrl(String siteUrl)
	{
		m_webView.loadUrl(siteUrl);
	}
	
	public void remove()
	{
		((ViewGroup)m_rootLayout.getParent()).removeView(m_rootLayout);
		m_rootLayout = null;
	}
	
	public void setVisible(boolean visible)
	{
		if(visible == true)
		{
			m_rootLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_rootLayout.setVisibility(View.GONE);
		}
	}

	public void setJavaScriptEnabled(final boolean active)
	{
		m_webView.getSettings().setJavaScriptEnabled(active);
	}
}

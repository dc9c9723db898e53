package com.galvarex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.galvarex.PluginTest;

import galvarex.com.core.R;

import org.junit.Test;

public class WebViewTest extends PluginTest
{
	@Test
	public void pageShownOverTheGameReportsLoadingErrorsAndClosing()
	{
		WebView web = new WebView();
		web.Initialise("Web", "OnClose", "OnLoaded", "OnError");
		web.LoadWebsite("https://galvarex.example/news");
		web.SetJavaScriptEnabled(true);
		web.SetVisible(true);

		android.webkit.WebView page = (android.webkit.WebView) activity.findViewById(R.id.webView);
		assertEquals("https://galvarex.example/news", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		assertEquals(View.VISIBLE, ((View) page.getParent()).getVisibility());

		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
		assertEquals(40, progress.getProgress());
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// links stay in the page until it has loaded, then open outside
		assertFalse(web.shouldOverrideUrlLoading(page, "https://galvarex.example/a"));
		web.onPageFinished(page, "https://galvarex.example/news");
		assertTrue(web.shouldOverrideUrlLoading(page, "https://galvarex.example/b"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://galvarex.example/b", opened.getDataString());
		// a link that no app on the phone opens is dropped
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(web.shouldOverrideUrlLoading(page, "galvarex-shop://sale"));

		web.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "https://galvarex.example/c");
		activity.findViewById(R.id.closeButton).performClick();
		assertNull(activity.findViewById(R.id.webView));
		assertEquals("[Web.OnLoaded(), Web.OnError(net::ERR_NAME_NOT_RESOLVED), Web.OnClose()]", sent().toString());
	}
}

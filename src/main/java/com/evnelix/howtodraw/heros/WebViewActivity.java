/*
 * Shows a remote app list page for this package in a full-window WebView, with a wait dialog while
 * it loads. The nested client dismisses that dialog when a page finishes and hands every link to
 * openUrl, so links open in an outside app instead of the WebView.
 */
package com.evnelix.howtodraw.heros;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {
	ProgressDialog progressDialog = null;

	static void openUrl(WebViewActivity activity, String url) {
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		WebView webView = new WebView(this);
		webView.setWebViewClient(new com.evnelix.howtodraw.heros.MarketLinkWebViewClient(this));
		webView.setBackgroundColor(Color.WHITE);

		WebSettings webSettings = webView.getSettings();
		// Uses a cached copy whenever one exists, even a stale one, and only goes to the network
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);

		super.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Indeterminate and cancelable; onPageFinished dismisses it when the page is done.
		progressDialog = ProgressDialog.show(this, this
				.getString(R.string.dialog_wait_title), this
				.getString(R.string.dialog_wait_msg), true, true);

		// The package name is sent as the p query parameter.
		webView
				.loadUrl("http://www.applist.example/AndroidAppList/List.aspx?p="
						+ getPackageName());
	}

	private class MarketLinkWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog is null only if a page finishes before onCreate has created it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself once it has been passed
			// on through ACTION_VIEW.
			openUrl(WebViewActivity.this, url);

			return true;
		}
	}
}

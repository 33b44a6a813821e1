/*
 * Watches a web view for the activity and hands market detail links seen during resource loads to
 * openUrl. It also dismisses the activity's progress dialog when a page finishes or fails.
 */
package com.evnelix.howtodraw.heros;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnelix.howtodraw.tools.BitmapHelper;

final class MarketLinkWebViewClient extends WebViewClient {

  final WebViewActivity activity;
  
  MarketLinkWebViewClient(WebViewActivity activity) {
  	this.activity = activity;
  }
  
  @Override
  public final void onLoadResource(WebView view, String url) {
    // Market detail links are caught while resources load and are passed to openUrl.
    if (url.startsWith("market://details?id=")) {
    	WebViewActivity.openUrl(activity, url);
    }
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode,
      String description, String failingUrl) {
  	activity.progressDialog.dismiss();
    BitmapHelper.showToast(description);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
  	activity.progressDialog.dismiss();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Stops the current load and then returns false, so the WebView still loads the new URL
    // itself.
    view.stopLoading();
    return false;
  }
}

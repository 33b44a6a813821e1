/*
 * Handles a tap on the popup ad image or download button. It disables further popups for the
 * advertised package, closes the dialog, then opens the ad link through an ACTION_VIEW intent.
 */
package com.evnelix.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PopupAdClickListener implements View.OnClickListener {
	
	final PopupAdDialog dialog;

	PopupAdClickListener(PopupAdDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void onClick(View view) {
		// This runs before dismiss and reads dialog.adManager, which PopupAdDialog creates in
		// onCreate before attaching this listener.
		dialog.adManager.disablePopAd(AdConfig.adPackage);
		dialog.dismiss();
		String urlString;
		if(!AdConfig.adUrl.equals("") && !AdConfig.adUrl.equals(null)) {
			urlString = AdConfig.adUrl;
		} else {
			urlString = "market://details?id="+AdConfig.adPackage;
		}
		Uri uri = Uri.parse(urlString);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		dialog.context.startActivity(intent);
	}
}

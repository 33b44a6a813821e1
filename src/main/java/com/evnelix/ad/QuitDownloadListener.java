/*
 * Click handler that closes the quit-ad dialog and opens the store listing for the configured
 * package through a market URI.
 */
package com.evnelix.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class QuitDownloadListener implements View.OnClickListener {
	
	final QuitAdDialog dialog;

	QuitDownloadListener(QuitAdDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void onClick(View view) {
		
		// The dialog is dismissed before the store activity is started.
		dialog.dismiss();
		Uri uri = Uri.parse("market://details?id="+AdConfig.quitAdPackage);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		dialog.context.startActivity(intent);
	}
}

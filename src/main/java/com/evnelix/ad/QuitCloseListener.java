/*
 * Dismisses the quit ad dialog and returns the user to the app, which keeps running.
 */
package com.evnelix.ad;

import android.view.View;

final class QuitCloseListener implements View.OnClickListener {
	
	final QuitAdDialog dialog;

	QuitCloseListener(QuitAdDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}

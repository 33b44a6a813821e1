/*
 * Ends the app by killing its own process at once, so activity lifecycle callbacks such as
 * onDestroy do not run.
 */
package com.evnelix.ad;

import android.view.View;

final class QuitExitListener implements View.OnClickListener {
	
	final QuitAdDialog dialog;

	QuitExitListener(QuitAdDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void onClick(View view) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

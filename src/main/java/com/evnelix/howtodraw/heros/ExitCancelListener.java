/*
 * Cancels the exit confirmation dialog so the user stays in the app; the stored activity is not
 * used.
 */
package com.evnelix.howtodraw.heros;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ExitCancelListener(MainActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

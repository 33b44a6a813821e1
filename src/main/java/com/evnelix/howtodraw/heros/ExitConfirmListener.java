/*
 * Finishes MainActivity when Quit is chosen in the exit dialog, so onDestroy runs and unregisters
 * the ad receiver.
 */
package com.evnelix.howtodraw.heros;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ExitConfirmListener(MainActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

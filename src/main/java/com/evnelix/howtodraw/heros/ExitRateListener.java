/*
 * Cancels the exit dialog and opens this app's store page through MainActivity.openUrl. It neither
 * marks the app as rated nor finishes the activity.
 */
package com.evnelix.howtodraw.heros;

import android.content.DialogInterface;

final class ExitRateListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ExitRateListener(MainActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		MainActivity.openUrl(activity, "market://details?id="+activity.getPackageName());
	}
}

/*
 * Listens for the promo ad broadcast. Only for the AdConfig.popAdAction action, it posts message 1
 * to MainActivity's handler, which then builds and shows a PopupAdDialog on the handler's thread.
 */
package com.evnelix.howtodraw.heros;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnelix.ad.AdConfig;

final class AdBroadcastReceiver extends BroadcastReceiver {
	
	final MainActivity activity;
	
	AdBroadcastReceiver(MainActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored; MainActivity registers this receiver with a filter for
		// popAdAction alone.
		if(intent.getAction().equals(AdConfig.popAdAction)) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}

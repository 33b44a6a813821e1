/*
 * Handles two messages on the looper it was created with, which for this field of MainActivity is
 * the main thread. Message 0 follows loading of the picture info: it sets up the category grid
 * adapter and opens the first unlocked category. Message 1 comes from the ad broadcast and shows a
 * popup ad dialog.
 */
package com.evnelix.howtodraw.heros;

import android.os.Handler;
import android.os.Message;

import com.evnelix.ad.PopupAdDialog;

final class MainHandler extends Handler {
	
	final MainActivity activity;
	
	MainHandler(MainActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0:
			activity.adapter = new PictureAdapter(activity);
			activity.leftList.setAdapter(activity.adapter);
			activity.leftList.setOnItemClickListener(activity.itemClickListener);
			
			// first category that is not locked, or 0 when there is none
			int index = 0;
			for (int i=0; i<activity.pictureCount; ++i) {
				if (!activity.lockedIndices.contains(i)) {
					index = i;
					break;
				}
			}
			MainActivity.loadCategory(activity, index);
			activity.selectedPosition = index;
			
			break;
		case 1:
			PopupAdDialog popupAdDialog = new PopupAdDialog(activity);
			popupAdDialog.show();
			break;
		}
	}
}

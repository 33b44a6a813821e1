/*
 * Runs the activity's startup steps on whatever thread executes it: a signature check first, then
 * loading the picture info.
 */
package com.evnelix.howtodraw.heros;

import com.evnelix.howtodraw.tools.BitmapHelper;

final class InitRunnable implements Runnable {

	final MainActivity activity;
	
	InitRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
  public final void run() {
     // The signature check always runs before loadPictureInfo.
     BitmapHelper.checkSignature();

     MainActivity.loadPictureInfo(activity);
  }
}

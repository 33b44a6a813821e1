/*
 * When run, deletes each entry directly inside UDraw/cache on external storage. A missing or
 * unreadable folder makes listFiles return null, so nothing is done.
 */
package com.evnelix.howtodraw.heros;

import android.os.Environment;

import java.io.File;

final class ClearCacheRunnable implements Runnable {
	final MainActivity activity;
	
  ClearCacheRunnable(MainActivity activity) {
  	this.activity = activity;
  }
  
	@Override
  public final void run() {
    File[] files = new File(Environment.getExternalStorageDirectory()
        .getPath() + "/UDraw/cache/").listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }
}

package com.evnelix.howtodraw.heros;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

  final MainActivity activity;
  /** scans asked for and not yet completed */
  private int pendingScans;
  
  MediaScanClient(MainActivity activity) {
  	this.activity = activity;
  }
  
  @Override
  public final synchronized void onMediaScannerConnected() {

    // Only direct children are scanned here. Subfolders are handed back to startMediaScan rather than
    // walked in this loop.
    if (activity.scanFile != null && activity.scanFile.isDirectory()) {
      File[] files = activity.scanFile.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
          	MainActivity.startMediaScan(activity, files[i]);
          } else {
          	pendingScans++;
          	activity.mediaScanner.scanFile(files[i].getAbsolutePath(), null);
          }
        }
      }
    }
    
    MainActivity.clearScanFile(activity);
  }

  @Override
  public final synchronized void onScanCompleted(String path, Uri uri) {
    // Disconnects once every scan asked for has completed.
    if (--pendingScans == 0)
      activity.mediaScanner.disconnect();
    System.out.println("onScanCompleted");
  }
}

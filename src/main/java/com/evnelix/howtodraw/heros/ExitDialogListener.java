/*
 * Finishes the activity when any button of its dialog is clicked, because the clicked button is
 * never checked.
 */
package com.evnelix.howtodraw.heros;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;

  ExitDialogListener(MainActivity activity) {
  	this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {
    // 关闭程序
    activity.finish();
  }
}

/*
 * When the panel settles, hides the list description view if one exists, then clears it through
 * clearListDesc.
 */
package com.evnelix.howtodraw.heros;

import android.view.View;

import com.evnelix.howtodraw.tools.OnSettledListener;

final class PanelHideCallback implements OnSettledListener {

	final MainActivity activity;
	
	PanelHideCallback(MainActivity activity) {
		this.activity = activity;
	}
	
  @Override
  public final void onSettled() {
  	if (activity.listDescView != null) {
      activity.listDescView.setVisibility(View.GONE);
      MainActivity.clearListDesc(activity);
    }
  }
}

package com.evnelix.howtodraw.heros;

import android.app.Dialog;
import android.view.View;

final class RateDialogListener implements View.OnClickListener {

  final ItemClickListener owner;
  
  private final Dialog dialog;
  
 	RateDialogListener(ItemClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
  public final void onClick(View v) {
    switch(v.getId()){
    // Both buttons close the dialog first. Yes then opens this package's market details through
    // openUrl and calls markRated.
    case R.id.iv_rate_yes:
    	dialog.dismiss();
      MainActivity.openUrl(owner.activity, "market://details?id="
                + owner.activity.getPackageName());
      
      MainActivity.markRated(owner.activity);
      break;
    case R.id.iv_rate_no:
    	dialog.dismiss();
      break;
    }
  }
}

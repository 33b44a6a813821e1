package com.evnelix.howtodraw.heros;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

  final MainActivity activity;

  ItemClickListener(MainActivity activity) {
  	this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
  	// Requests a collection before another picture may be loaded.
  	Runtime.getRuntime().gc();

    // Tapping the category already shown only closes the panel.
    if (position == activity.selectedPosition) {
    	activity.leftPanel.toggle();
    } else {
      // Positions in lockedIndices stay locked until isRated is set. A tap on a locked item shows
      // the rate dialog instead of loading it.
      if (activity.isRated || !activity.lockedIndices.contains(position)) {
      	MainActivity.loadCategory(activity, position);
      	activity.selectedPosition = position;
      	activity.leftPanel.toggle();
      } else {
        // 弹出推广对话框：1.按钮-获得这张图 2.按钮-取消
        View dialogView = View.inflate(activity, R.layout.dialog_rate, null);
        Dialog rateDialog = new Dialog(activity, R.style.Dialog_Rate);
        // Fixed dialog size of 400 by 300 pixels.
        rateDialog.setContentView(dialogView, new ViewGroup.LayoutParams(400,
            300));
        rateDialog.setCanceledOnTouchOutside(true);
        rateDialog.show();

        ImageView obtain = (ImageView) dialogView.findViewById(R.id.iv_rate_yes);
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.iv_rate_no);
        RateDialogListener listener = new RateDialogListener(this, rateDialog);
  
        obtain.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        activity.leftPanel.toggle();
      }
    }
  }
}

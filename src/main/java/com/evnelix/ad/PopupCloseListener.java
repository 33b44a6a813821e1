/*
 * Closes the popup ad dialog when its close button is tapped, without disabling the ad or opening
 * any link.
 */
package com.evnelix.ad;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener {
	
	final PopupAdDialog dialog;

	PopupCloseListener(PopupAdDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}

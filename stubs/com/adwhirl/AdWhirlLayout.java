// Stand-in for the ad-SDK banner layout: an empty layout that fetches and shows no ads.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

/** Plain banner placeholder; shows nothing. */
public class AdWhirlLayout extends FrameLayout {

	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
	}
}

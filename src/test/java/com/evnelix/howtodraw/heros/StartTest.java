/*
 * Starts the main activity through the base class's startApp and checks the first screen it shows:
 * the left list and its rows, the thumbnail and background bitmaps, the step text, and that the
 * process was killed during start.
 */
package com.evnelix.howtodraw.heros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelix.howtodraw.tools.BitmapHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheGridAndTheFirstUnlockedCategory() {
		MainActivity activity = startApp();

		assertTrue(activity.findViewById(R.id.p_left).isShown());
		assertEquals(3, activity.leftList.getAdapter().getCount());
		assertEquals("Hero Two", activity.pictureTitles[1]);
		// A null convertView makes the adapter build a new row, so each call checks a fresh view;
		// row 2 must show the lock icon and row 1 must hide it.
		View locked = activity.adapter.getView(2, null, activity.leftList);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_item_lock).getVisibility());
		assertEquals(View.GONE, activity.adapter.getView(1, null, activity.leftList).findViewById(R.id.iv_item_lock).getVisibility());
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) locked.findViewById(R.id.iv_item_img)).getDrawable()).getBitmap();
		// sameAs compares size and pixels, so the row's image must match the asset decoded by
		// BitmapHelper, not merely be present.
		assertTrue(thumbnail.sameAs(BitmapHelper.loadAssetBitmap("picdata/2/0.dat")));
		assertEquals(0, activity.categoryIndex);
		Bitmap background = ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap();
		assertTrue(background.sameAs(BitmapHelper.loadAssetBitmap("picdata/0/1.dat")));
		assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());
		// the package name does not pass the signature check: the app asked for its end
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

package com.evnelix.howtodraw.heros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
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
		assertEquals("Hero Two", activity.pictureFiles[1]);
		assertEquals(0, activity.categoryIndex);
		Bitmap background = ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap();
		assertTrue(background.sameAs(BitmapHelper.loadAssetBitmap("picdata/0/1.dat")));
		assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_step)).getText().toString());
		// the package name does not pass the signature check: the app asked for its end
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

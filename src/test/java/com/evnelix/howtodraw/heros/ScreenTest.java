/*
 * Drives MainActivity's screen: the no-SD-card dialog, category choice and its rate-to-unlock
 * lock, picture steps, brush sizes, the menu bars, saving, sharing and the picture library. Saved
 * files are checked by reading them back, and a media provider registered under the media
 * authority records which files the app asks to scan and answers lookups for them.
 */
package com.evnelix.howtodraw.heros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import com.evnelix.howtodraw.tools.BitmapHelper;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class ScreenTest extends AppTestBase {

	/** Android's media provider: knows the files scanned, by name */
	public static class Media extends ContentProvider {
		/**
		 * Vector keeps adds and reads synchronised while a test polls the list.
		 */
		List<String> scanned = new Vector<>();
		/**
		 * Each call records its second argument, the path passed in.
		 */
		public Bundle call(String m, String path, Bundle b) { scanned.add(path); return null; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// Only the first selection argument is used: a scanned path ending in /name gives one
			// row with id 7 and that name.
			for (String f : scanned) if (f.endsWith("/" + a[0])) c.addRow(new Object[] {7, a[0]});
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Registers the provider under the media authority so the app's media calls reach it.
	 */
	static Media media() { return Robolectric.buildContentProvider(Media.class).create("media").get(); }

	static View v(Activity a, int id) { return a.findViewById(id); }

	static Bitmap bg(MainActivity a) { return ((android.graphics.drawable.BitmapDrawable) a.backgroundView.getDrawable()).getBitmap(); }

	/** black ink across column x from y0 to y1, in pixels */
	static int ink(Bitmap b, int x, int y0, int y1) {
		float sum = 0;
		// Each pixel adds its darkness, 0 for white and 1 for black, so a 10-pixel black line
		// across the column sums to 10, antialiased edges adding fractions.
		for (int y = y0; y < y1; y++) sum += 1 - Color.red(b.getPixel(x, y)) / 255f;
		return Math.round(sum);
	}

	/** the one picture in UDraw/folder */
	static File png(String folder) {
		// The folder is appended to UDraw directly, so it is empty or starts with a slash.
		File[] f = new File(Environment.getExternalStorageDirectory(), "UDraw" + folder).listFiles((d, n) -> n.endsWith(".png"));
		assertEquals(1, f.length);
		return f[0];
	}

	static Bitmap read(File f) throws Exception {
		byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	@Test
	public void noSdCardDialogFinishes() {
		// Set before the activity is built; startApp is not used because it mounts storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No SD card", shadowOf(d).getTitle());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	static void pick(MainActivity a, int i) {
		a.leftPanel.toggle();
		settle();
		// Clicks through the list so its item listener runs as for a user tap.
		a.leftList.performItemClick(a.leftList.getChildAt(i), i, i);
		settle();
	}

	static int lock(MainActivity a) {
		a.leftPanel.toggle();
		settle();
		// The panel is opened first so item 2's row exists, and closed again after.
		int l = a.leftList.getChildAt(2).findViewById(R.id.iv_item_lock).getVisibility();
		a.leftPanel.toggle();
		settle();
		return l;
	}

	@Test
	public void pickCategoryOrRateToUnlock() {
		MainActivity a = startApp();
		View content = v(a, R.id.panel_content);
		// Item 2 starts locked.
		assertEquals(View.VISIBLE, lock(a));
		pick(a, 1);
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(1, a.categoryIndex);
		assertTrue(bg(a).sameAs(BitmapHelper.loadAssetBitmap("picdata/1/1.dat")));
		click(v(a, R.id.btn_next));
		// Picking the category in use only closes the panel, keeping the picture at 2.
		pick(a, 1); // the current one only closes the panel
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(2, a.pictureIndex);
		pick(a, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.iv_rate_no));
		assertFalse(d.isShowing());
		// Declining the rate dialog keeps category 1.
		assertEquals(1, a.categoryIndex);
		pick(a, 2);
		d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.iv_rate_yes));
		assertFalse(d.isShowing());
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		// Agreeing records isRateMe, which removes the lock now and on a later start.
		assertTrue(a.getSharedPreferences("gs.p", 0).getBoolean("isRateMe", false));
		assertEquals(View.GONE, lock(a));
		a = startApp();
		assertEquals(View.GONE, lock(a));
		pick(a, 2);
		assertEquals(2, a.categoryIndex);
	}

	@Test
	public void stepsStayWithinTheCategory() {
		MainActivity a = startApp();
		click(v(a, R.id.btn_menu));
		View prev = v(a, R.id.btn_prev), next = v(a, R.id.btn_next);
		TextView step = (TextView) v(a, R.id.tv_step);
		// At 1/3 the previous button is hidden.
		assertFalse(prev.isShown());
		click(next);
		assertEquals("2/3", step.getText().toString());
		assertTrue(prev.isShown() && next.isShown());
		assertTrue(bg(a).sameAs(BitmapHelper.loadAssetBitmap("picdata/0/2.dat")));
		click(next);
		// Clicks reach the listener even on a hidden button, yet the step stays at 3/3; likewise
		// previous stops at 1/3.
		click(next);
		assertEquals("3/3", step.getText().toString());
		assertFalse(next.isShown());
		click(prev);
		click(prev);
		click(prev);
		assertEquals("1/3", step.getText().toString());
		assertFalse(prev.isShown());
		click(next);
		assertEquals("2/3", step.getText().toString());
	}

	@Test
	public void sizeItemsSetTheStrokeWidth() {
		MainActivity a = startApp();
		click(v(a, R.id.btn_menu));
		View size = v(a, R.id.btn_size);
		click(size);
		// The size button opens the popup and a second click closes it.
		assertTrue(a.popupWindow.isShowing());
		click(size);
		assertFalse(a.popupWindow.isShowing());
		int[] ids = {R.id.iv_size_1, R.id.iv_size_2, R.id.iv_size_3, R.id.iv_size_4, R.id.iv_size_5};
		int[] widths = {40, 30, 20, 10, 3};
		for (int i = 0; i < 5; i++) {
			click(size);
			assertTrue(a.popupWindow.isShowing());
			click(a.popupWindow.getContentView().findViewById(ids[i]));
			assertFalse(a.popupWindow.isShowing());
			// Strokes lie 80 pixels apart so each 60-row window sees only its own line: y = 40,
			// 120, 200, 280, 360.
			int y = 40 + 80 * i;
			drag(a.drawView, 20, y, 200, y);
			Bitmap b = Bitmap.createBitmap(a.drawView.getWidth(), a.drawView.getHeight(), Bitmap.Config.ARGB_8888);
			// The drawing view is transparent, so it is drawn over white for ink to read the
			// stroke.
			b.eraseColor(Color.WHITE);
			a.drawView.draw(new Canvas(b));
			assertEquals(widths[i], ink(b, 100, y - 30, y + 30));
		}
	}

	@Test
	public void menuTogglesTheBars() {
		MainActivity a = startApp();
		View menu = v(a, R.id.btn_menu), bottom = v(a, R.id.layout_bottom), alpha = v(a, R.id.sb_alpha);
		assertFalse(bottom.isShown() || alpha.isShown());
		click(menu);
		assertTrue(bottom.isShown() && alpha.isShown());
		click(menu);
		assertFalse(bottom.isShown() || alpha.isShown());
	}

	@Test
	public void saveWritesThePictureAndScansIt() throws Exception {
		MainActivity a = startApp();
		Media m = media();
		click(v(a, R.id.btn_menu));
		drag(a.drawView, 20, 100, 200, 100);
		click(v(a, R.id.btn_save));
		File f = png("");
		Bitmap b = read(f);
		DisplayMetrics d = a.getResources().getDisplayMetrics();
		int w = d.widthPixels, h = d.heightPixels;
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// The saved picture has the screen's size on a white ground, and the default 10-pixel
		// stroke measures 10.
		assertEquals(Color.WHITE, b.getPixel(0, 0));
		assertEquals(10, ink(b, 100, 0, h));
		Bitmap mark = BitmapFactory.decodeResource(a.getResources(), R.drawable.pic_shuiyin);
		int mw = mark.getWidth(), mh = mark.getHeight();
		Bitmap e = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
		e.eraseColor(Color.WHITE);
		new Canvas(e).drawBitmap(mark, 0, 0, null);
		// The watermark sits at the right edge, 5 pixels above the bottom, drawn over white.
		assertTrue(e.sameAs(Bitmap.createBitmap(b, w - mw, h - mh - 5, mw, mh)));
		assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
		String path = f.getCanonicalPath();
		// The scan request carries the file's canonical path.
		waitFor(() -> m.scanned.contains(path));
		assertTrue(m.scanned.contains(path));
	}

	@Test
	public void saveFailsWhereUDrawIsAFile() throws Exception {
		MainActivity a = startApp();
		// A file named UDraw takes the folder's place, so saving fails.
		new File(Environment.getExternalStorageDirectory(), "UDraw").createNewFile();
		click(v(a, R.id.btn_menu));
		click(v(a, R.id.btn_save));
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedFile() throws Exception {
		MainActivity a = startApp();
		click(v(a, R.id.btn_menu));
		click(v(a, R.id.btn_share));
		// Sharing makes no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, s.getAction());
		assertEquals("image/*", s.getType());
		File f = png("/share");
		// The shared stream is a file Uri for the one PNG under UDraw/share.
		assertEquals(Uri.fromFile(f), s.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotNull(read(f));
	}

	@Test
	public void libraryOpensTheSavedPicture() {
		MainActivity a = startApp();
		Media m = media();
		click(v(a, R.id.btn_menu));
		View tuku = v(a, R.id.btn_tuku);
		click(tuku);
		// Before any save the library has nothing to show.
		assertEquals("No Images", ShadowToast.getTextOfLatestToast());
		click(v(a, R.id.btn_save));
		waitFor(() -> !m.scanned.isEmpty());
		click(tuku);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The id in the view Uri is the 7 that Media's query returns for the saved file.
		assertEquals("content://media/external/images/media/7", i.getDataString());
	}
}

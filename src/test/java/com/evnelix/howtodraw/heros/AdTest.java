/*
 * Drives the ad features through the app itself: the popup ad on start, the quit ad on the back
 * key, the notification ad on the user-present broadcast and the app list in WebViewActivity. Each
 * test seeds preferences or the ad database, moves the fake clock, starts MainActivity and waits
 * for the ad threads with joinAds before checking the dialog, started activity or notification.
 * The helpers read back what a user would see: the latest dialog, the next started activity's data
 * and the bitmap an ImageView shows.
 */
package com.evnelix.howtodraw.heros;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelix.ad.AdConfig;
import com.evnelix.ad.AdDbOpenHelper;
import com.evnelix.ad.GReceiver;
import com.evnelix.ad.PopupAdDialog;
import com.evnelix.ad.QuitAdDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** the app's classes are instrumented so that their System.currentTimeMillis() follows the fake clock */
@Config(instrumentedPackages = "com.evnelix")
public class AdTest extends AppTestBase {
	/**
	 * Three days in milliseconds: 3 × 24 × 3,600,000 = 259,200,000.
	 */
	static final long DAYS3 = 3 * 24 * 3600_000L;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, 0);
	}

	static File ext(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** waits for the ad threads the app started, then runs what they posted */
	static void joinAds() throws InterruptedException {
		// Threads are picked by the package of their class, so only threads of com.evnelix.ad
		// classes are waited for; idle then runs what they posted to the main looper.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("com.evnelix.ad.")) t.join();
		idle();
	}

	static Dialog pop() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null both when the latest dialog is of another kind and when a popup ad has been
		// dismissed.
		return d instanceof PopupAdDialog && d.isShowing() ? d : null;
	}

	static String opened() {
		// Each call consumes one started activity, so a second call gives the next one or null.
		Intent i = shadowOf(app()).getNextStartedActivity();
		return i == null ? null : i.getDataString();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static boolean shows(View v, String file) throws Exception {
		byte[] b = Files.readAllBytes(Paths.get(file));
		BitmapDrawable d = (BitmapDrawable) ((ImageView) v).getDrawable();
		// Compares pixels: the bitmap shown must equal the file decoded afresh.
		return d.getBitmap().sameAs(BitmapFactory.decodeByteArray(b, 0, b.length));
	}

	/** whether this process still has the file open */
	static boolean held(File file) throws Exception {
		// Lists this process's open descriptors under Linux's proc filesystem; one resolving to
		// the file means a stream on it is still open.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().equals(file.getCanonicalPath())) return true;
		return false;
	}

	static Dialog back(MainActivity a) {
		// Only a key-down is sent; idle runs what the key handler posted before the latest dialog
		// is read.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void popupAdShowsOnALaterStartAndItsDownloadDisablesIt() throws Exception {
		// With opennum already 1 and five minutes passed, this start counts as a later one and the
		// popup shows.
		prefs("plpopad").edit().putInt("opennum", 1).commit();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		startApp();
		joinAds();
		Dialog d = pop();
		assertEquals("Close", text(d.findViewById(R.id.btn_close)));
		assertEquals("Download", text(d.findViewById(R.id.btn_down)));
		assertTrue(shows(d.findViewById(R.id.img_ad), ext("download/pop.png").getPath()));
		// The image has been read and its stream closed by the time the dialog shows.
		assertFalse(held(ext("download/pop.png")));
		click(d.findViewById(R.id.btn_down));
		assertFalse(d.isShowing());
		assertEquals("http://www.adserver.example/app/popapp.html", opened());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		startApp();
		joinAds();
		// A further start that would otherwise qualify shows nothing once the download was taken.
		assertNull(pop());
	}

	@Test
	public void popupAdWaitsForALaterStartAndFiveMinutes() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		startApp();
		joinAds();
		// A first start, even five minutes on, shows nothing.
		assertNull(pop());
		// With popTimeDiff at 1 the next start still shows nothing; the popup comes only after a
		// further minute.
		prefs("plpopad").edit().putInt("popTimeDiff", 1).commit();
		startApp();
		joinAds();
		assertNull(pop());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		startApp();
		joinAds();
		// each started activity gets the action: the latest dialog is on top
		AdConfig.adUrl = "";
		click(pop().findViewById(R.id.img_ad));
		assertEquals("market://details?id=com.example.popapp", opened());
		// a closed screen no longer listens for the action
		int listening = shadowOf(app()).getRegisteredReceivers().size();
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// Creating and destroying one more activity leaves the count of registered receivers as it
		// was.
		assertEquals(listening, shadowOf(app()).getRegisteredReceivers().size());
	}

	@Test
	public void popupAdCountsItsShowsUpToThree() throws Exception {
		ContentValues shown = new ContentValues();
		shown.put("packagename", "com.example.popapp");
		shown.put("popnum", 2);
		// The row records two shows of this package, so the show in this test is its third.
		new AdDbOpenHelper(app(), "appaddb").getWritableDatabase().insert("popadt", null, shown);
		prefs("plpopad").edit().putInt("opennum", 1).commit();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		startApp();
		joinAds();
		Dialog d = pop();
		click(d.findViewById(R.id.btn_close));
		assertFalse(d.isShowing());
		assertNull(opened());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		startApp();
		joinAds();
		// After the third show no popup comes, though the start qualifies as before.
		assertNull(pop());
	}

	@Test
	public void backKeyClearsTheCacheAndShowsTheQuitAd() throws Exception {
		MainActivity a = startApp();
		joinAds();
		File cached = ext("UDraw/cache/1.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		Dialog d = back(a);
		// The deletion is awaited rather than taken as done when the key handler returns.
		waitFor(() -> !cached.exists());
		assertFalse(cached.exists());
		assertTrue(d instanceof QuitAdDialog);
		assertTrue(shows(d.findViewById(R.id.quit_image), ext("download/quit.png").getPath()));
		click(d.findViewById(R.id.quit_download_btn));
		assertFalse(d.isShowing());
		assertEquals("market://details?id=com.example.quitapp", opened());
		click(back(a).findViewById(R.id.quit_image));
		assertEquals("market://details?id=com.example.quitapp", opened());
		click(back(a).findViewById(R.id.quit_rate_btn));
		assertEquals("market://details?id=com.evnelix.howtodraw.heros", opened());
		d = back(a);
		click(d.findViewById(R.id.quit_back_btn));
		assertFalse(d.isShowing());
		// Killed pids are cleared first so that wasKilled reflects only the quit button.
		ShadowProcess.clearKilledProcesses();
		click(back(a).findViewById(R.id.quit_quit_btn));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyWithoutTheQuitImageShowsTheExitDialog() throws Exception {
		MainActivity a = startApp();
		joinAds();
		// Without quit.png the back key shows an AlertDialog with three buttons instead.
		assertTrue(ext("download/quit.png").delete());
		AlertDialog d = (AlertDialog) back(a);
		click(d.getButton(AlertDialog.BUTTON_NEUTRAL));
		assertEquals("market://details?id=com.evnelix.howtodraw.heros", opened());
		d = (AlertDialog) back(a);
		click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(d.isShowing());
		// The negative button dismisses and keeps the activity; the positive one below finishes
		// it.
		assertFalse(a.isFinishing());
		click(((AlertDialog) back(a)).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
	}

	static Notification present() throws InterruptedException {
		// The broadcast is delivered on idle, and threads the receiver started are joined before
		// notification 1033 is looked up.
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		joinAds();
		NotificationManager nm = (NotificationManager) app().getSystemService(Application.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1033);
		// Cancelling all lets each call see only what its own broadcast posted; null means nothing
		// was posted.
		nm.cancelAll();
		return n;
	}

	/** sets the clock to noon of a day after the first start time; returns it */
	static long noon() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, 0, 10, 12, 0);
		// Sets the fake wall clock that the instrumented app classes read.
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
		return c.getTimeInMillis();
	}

	@Test
	public void userPresentPostsTheNotificationAdOnceTheIntervalHasPassed() throws Exception {
		// GReceiver.handled is static and outlives a test, so it is reset before the broadcasts
		// that should be acted on.
		GReceiver.handled = false;
		assertNull(present());
		noon();
		Notification n = present();
		View v = n.contentView.apply(app(), new FrameLayout(app()));
		assertEquals("Example App", text(v.findViewById(R.id.n_name)));
		assertEquals("An example app", text(v.findViewById(R.id.n_info)));
		assertTrue(shows(v.findViewById(R.id.n_image), "stubs/adserver/icon.png"));
		assertEquals("market://details?id=com.example.notifyapp",
				shadowOf(n.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void notificationAdWaitsForTheIntervalAndTheAppToCloseAndStopsAfterMaxTimes() throws Exception {
		long now = noon();
		// start_time lies one minute short of three days before now, and ad_time is 2.
		prefs("gs.p").edit().putBoolean("isFirst", false).putInt("ad_time", 2)
				.putLong("start_time", now - DAYS3 + 60_000).commit();
		GReceiver.handled = false;
		// One minute short of the interval, nothing is posted.
		assertNull(present());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		startApp();
		// The interval has now passed, yet with an activity just started this broadcast posts
		// nothing.
		assertNull(present());
		GReceiver.handled = false;
		assertNotNull(present());
		ShadowSystemClock.advanceBy(Duration.ofMillis(DAYS3));
		// Three more days on, no further notification comes.
		assertNull(present());
	}

	static WebView web(Intent i) {
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		// The activity's layout is its WebView alone, read as the first child of the content
		// frame.
		WebView v = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.applist.example/AndroidAppList/List.aspx?p=com.evnelix.howtodraw.heros",
				shadowOf(v).getLastLoadedUrl());
		// A loading dialog shows until the page finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return v;
	}

	@Test
	public void moreAppsShowsTheAppListAndOpensMarketLinks() {
		MainActivity a = startApp();
		click(a.findViewById(R.id.iv_item_more));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		WebView v = web(i);
		WebViewClient c = shadowOf(v).getWebViewClient();
		// The client is called as the WebView would call it; a finished page closes the dialog.
		c.onPageFinished(v, shadowOf(v).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only market links are opened; other loaded resources start nothing.
		c.onLoadResource(v, "http://www.applist.example/logo.png");
		assertNull(opened());
		c.onLoadResource(v, "market://details?id=com.example.popapp");
		assertEquals("market://details?id=com.example.popapp", opened());
		v = web(i);
		// A load error also closes the dialog and toasts the error's description.
		shadowOf(v).getWebViewClient().onReceivedError(v, WebViewClient.ERROR_HOST_LOOKUP, "no host", "");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("no host", ShadowToast.getTextOfLatestToast());
	}
}

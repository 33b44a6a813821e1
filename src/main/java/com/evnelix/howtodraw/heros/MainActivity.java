/*
 * Hosts the drawing screen: a background picture from the assets, the drawing view, a bottom tool
 * bar, an alpha seek bar and a side grid of picture categories. onCreate finds the views, gives
 * every tool button one shared listener, starts InitRunnable on a new thread, registers the promo
 * ad receiver and starts the pop and quit ads. loadPictureInfo reads picdata/info.txt and posts
 * message 0; the handler then builds the grid and calls loadCategory, which lists a category
 * folder and shows its picture 1. Helper classes read and write the package-private fields
 * directly, often through the static methods here. The back key shows either a plain exit dialog
 * or the quit ad dialog.
 */
package com.evnelix.howtodraw.heros;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.util.VerticalSeekBar;
import com.evnelix.ad.AdConfig;
import com.evnelix.ad.GReceiver;
import com.evnelix.ad.PopAdManager;
import com.evnelix.ad.QuitAdDialog;
import com.evnelix.howtodraw.tools.BitmapHelper;
import com.evnelix.howtodraw.tools.MApplication;
import com.evnelix.howtodraw.tools.MView;
import com.evnelix.howtodraw.tools.Panel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * main activity
 * 
 */
public class MainActivity extends Activity {

	private TextView stepText;
	/**
	 * Shows the current reference picture; its alpha follows the seek bar.
	 */
	ImageView backgroundView;
	MView drawView;
	GridView leftList;
	
	private LinearLayout bottomLayout;
	private LinearLayout rightSeekBarLayout;
	private VerticalSeekBar alphaSeekBar;
	
	private ImageView cleanButton;
	private ImageView colorButton;
	ImageView sizeButton;
	private ImageView menuButton;
	private ImageView pictureLibraryButton;
	private ImageView prevButton;
	private ImageView undoButton;
	private ImageView shareButton;
	private ImageView saveButton;
	private ImageView redoButton;
	private ImageView nextButton;
	
	/**
	 * Grid position of the chosen category; the handler sets it to the first unlocked category
	 * when the grid is built.
	 */
	int selectedPosition;
	
	/**
	 * The "gs.p" preferences, which hold the isRateMe flag.
	 */
	SharedPreferences prefs;
	Panel leftPanel;
	ImageView listDescView;
	private PopAdManager adManager;
	PopupWindow popupWindow;
	
	/** loads the picture list and shows the popup ad */
	Handler handler = new MainHandler(this);

	/** handle promo ad receiver */
	private BroadcastReceiver adReceiver = new AdBroadcastReceiver(this);

	/** picture names read from the info file */
	String[] pictureTitles = null;
	/**
	 * Category indices from the first info line. The handler skips them when picking the first
	 * category, and markRated empties the list.
	 */
	List<Integer> lockedIndices = null;
	/**
	 * Number of titles taken from the first info line; it sets the length of pictureTitles.
	 */
	int pictureCount;
	/**
	 * Set by loadPictureInfo and later used by loadCategory, so loadPictureInfo must run first.
	 */
	AssetManager assets;

	/** handle alpha seek bar changes */
	private VerticalSeekBar.OnSeekBarChangeListener alphaListener = new AlphaChangeListener(this);
	/** handle button clicks */
	View.OnClickListener clickListener = new MainButtonListener(this);
	/** handle picture item clicks */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	
	/**
	 * Set to black in onCreate.
	 */
	int paintColor;

	/**
	 * reads the picture info from assets, then tells the handler to build the list
	 */
	static void loadPictureInfo(MainActivity activity) {
		activity.assets = activity.getAssets();
		InputStream inputStream;
		try {
			// If the file cannot be opened, the counts keep their defaults and message 0 is still
			// sent.
			inputStream = activity.assets.open("picdata/info.txt");
		} catch (IOException e) {
			e.printStackTrace();
			inputStream = null;
		}
		if (inputStream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			try {
				int lineIndex = 0;
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					// Lines are comma separated, and only the first two fields are read.
					String[] parts = line.split(",");
					if (lineIndex == 0) {
						// first line: picture count, then a space separated index list
						activity.pictureCount = Integer.parseInt(parts[0]);
						// For example, the first line "3,0 2" gives pictureCount 3 and
						// lockedIndices [0, 2]. The line needs a second field of numbers separated
						// by single spaces, because only IOException is caught here.
						String[] indices = parts[1].split(" ");
						activity.lockedIndices = new ArrayList<Integer>();
						for (String index : indices) {
							activity.lockedIndices.add(Integer.valueOf(index));
						}
						activity.pictureTitles = new String[activity.pictureCount];
					} else {
						// Line n (n ≥ 1) fills title n-1; e.g. the second line "x,Robin" sets
						// pictureTitles[0] to "Robin". There may be at most pictureCount title
						// lines.
						activity.pictureTitles[lineIndex - 1] = parts[1];
					}
					lineIndex++;
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Sent even when reading failed, so the handler still builds the grid.
		activity.handler.sendEmptyMessage(0);
	}

	/**
	 * renders the drawing with the watermark on a white screen-sized bitmap and saves it
	 * 
	 * @return the generated file name
	 */
	static String saveDrawing(MainActivity activity, String folder, boolean forShare) {
		// Sized to the full screen from MApplication, whose values onCreate fills in from the
		// display metrics.
		Bitmap bitmap = Bitmap.createBitmap(MApplication.instance.screenWidth,
				MApplication.instance.screenHeight, Bitmap.Config.ARGB_8888);
		// Enabling the cache lets getDrawingCache return a bitmap of the view; it is turned off
		// again after saving.
		activity.drawView.setDrawingCacheEnabled(true);
		Bitmap drawing = activity.drawView.getDrawingCache();
		new Canvas(bitmap).drawColor(Color.WHITE);
		// Named by the current time in milliseconds plus ".png"; this name is also the return
		// value.
		String fileName = System.currentTimeMillis() + ".png";
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bitmap);
		Bitmap watermark = BitmapFactory.decodeResource(MApplication.instance.getResources(), R.drawable.pic_shuiyin);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int drawingWidth = drawing.getWidth();
		int drawingHeight = drawing.getHeight();
		int watermarkWidth = watermark.getWidth();
		int watermarkHeight = watermark.getHeight();
		// Centers the drawing horizontally, and vertically within the height left above the
		// watermark. On a 480x800 screen with a 480x700 drawing and a 100x40 watermark, the
		// drawing goes at (0, 30) and the watermark at (380, 755), 5 px above the bottom edge.
		canvas.drawBitmap(drawing, (width - drawingWidth) / 2, (height - drawingHeight - watermarkHeight) / 2, paint);
		canvas.drawBitmap(watermark, width - watermarkWidth, height - watermarkHeight - 5, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		drawing.recycle();
		watermark.recycle();
		// forShare is passed unchanged to BitmapHelper.
		BitmapHelper.saveBitmap(bitmap, folder, fileName, forShare);
		activity.drawView.setDrawingCacheEnabled(false);
		return fileName;
	}

	/**
	 * show/hide bottom bar
	 */
	final void toggleBottomBar() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			// The bottom bar becomes INVISIBLE and keeps its space, while the seek bar column
			// becomes GONE and frees its space; each bar can be clicked only while it is shown.
			bottomLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setClickable(false);
			rightSeekBarLayout.setVisibility(View.GONE);
			rightSeekBarLayout.setClickable(false);
		}
		else {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setClickable(true);
			rightSeekBarLayout.setVisibility(View.VISIBLE);
			rightSeekBarLayout.setClickable(true);
		}
	}
	
	/**
	 * show a picture
	 * 
	 * @param index
	 *            picture index
	 */
	final void showPicture(int index) {
		// Valid indices run from 1 to pictureNames.size() - 1, so entry 0 of the list is never
		// shown.
		pictureIndex = index;
		
		// An out-of-range request only clamps pictureIndex and returns without loading. With 5
		// names, a request for 7 sets pictureIndex to 4 and leaves the shown picture unchanged.
		if (pictureIndex <= 0) {
			pictureIndex = 1;
			return;
		}
		if (pictureIndex >= pictureNames.size()) {
			pictureIndex = pictureNames.size() - 1;
			return;
		}
		// At either end the matching arrow is hidden; the checks below show it again once the
		// index moves off that end.
		if (pictureIndex == 1) {
			if (prevButton.getVisibility() == View.VISIBLE) {
				prevButton.setVisibility(View.INVISIBLE);
				prevButton.setClickable(false);
			}
		}
		else if (pictureIndex == pictureNames.size() - 1) {
			if (nextButton.getVisibility() == View.VISIBLE) {
				nextButton.setVisibility(View.INVISIBLE);
				nextButton.setClickable(false);
			}
		}
		// The path is picdata/<category>/<name>, the same folder that loadCategory listed.
		Bitmap bitmap = BitmapHelper
				.loadAssetBitmap("picdata/" + categoryIndex + "/"
						+ pictureNames.get(index));
		backgroundView.setImageBitmap(bitmap);
		
		// set prev and next visibility
		
		if (prevButton.getVisibility() == View.INVISIBLE) {
			if (pictureIndex != 1) {
				prevButton.setVisibility(View.VISIBLE);
				prevButton.setClickable(true);
			}
		}
		
		if (nextButton.getVisibility() == View.INVISIBLE) {
			if (pictureIndex != pictureNames.size() - 1) {
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setClickable(true);
			}
		}
		
		// With 5 names, index 3 shows "3/4".
		stepText.setText(index + "/" + (pictureNames.size() - 1));
	}

	/**
	 * lists the pictures of a category and shows the first one
	 */
	static void loadCategory(MainActivity activity, int category) {
		try {
			// Every entry in picdata/<category> becomes a picture name; if listing fails,
			// pictureNames keeps its previous value.
			String[] files = activity.assets.list("picdata/" + category);
			activity.pictureNames = new ArrayList<String>(Arrays.asList(files));
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.categoryIndex = category;
		// A new category always opens at its picture 1.
		activity.showPicture(1);
	}

	static void startMediaScan(MainActivity activity, File file) {
		// mediaScanner must already exist; the file waits in scanFile until clearScanFile.
		activity.scanFile = file;
		activity.mediaScanner.connect();
	}

	static void openUrl(MainActivity activity, String url) {
		Uri uri = Uri.parse(url);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	static void markRated(MainActivity activity) {
		// The flag is written first, so onCreate restores isRated from it on the next start.
		// Clearing lockedIndices and refreshing the adapter then unlocks every category in the
		// grid.
		activity.prefs.edit().putBoolean("isRateMe", true).commit();
		activity.lockedIndices.clear();
		activity.isRated = true;
		activity.adapter.notifyDataSetChanged();
	}

	static void clearScanFile(MainActivity activity) {
		activity.scanFile = null;
	}

	static void clearListDesc(MainActivity activity) {
		activity.listDescView = null;
	}
	
	/**
	 * called when first create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before any save, because saveDrawing sizes its bitmap from these values.
		MApplication.instance.screenWidth = dm.widthPixels;
		MApplication.instance.screenHeight = dm.heightPixels;
		
		setContentView(R.layout.layout_main);
		
		prefs = getSharedPreferences("gs.p", MODE_PRIVATE);
		
		BitmapHelper.checkSignature();
		
		// Without mounted external storage, a non-cancelable dialog is shown; the rest of onCreate
		// still runs.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setIcon(R.drawable.ico);
			dialogBuilder.setTitle(R.string.dialog_nosdcard_title);
			dialogBuilder.setMessage(R.string.dialog_nosdcard_message);
			dialogBuilder.setPositiveButton(R.string.dialog_nosdcard_button,
					new ExitDialogListener(this));
			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}
		
		AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "");
		LinearLayout layoutAd = (LinearLayout) findViewById(R.id.layout_ad);
		layoutAd.addView(adWhirlLayout);
		
		drawView = (MView) findViewById(R.id.v_drawview);
		backgroundView = (ImageView) findViewById(R.id.iv_bg);
		leftList = (GridView) findViewById(R.id.gv_left_list);
		paintColor = Color.BLACK;
		
		cleanButton = (ImageView) findViewById(R.id.btn_clean);
		colorButton = (ImageView) findViewById(R.id.btn_color);
		sizeButton = (ImageView) findViewById(R.id.btn_size);
		menuButton = (ImageView) findViewById(R.id.btn_menu);
		
		pictureLibraryButton = (ImageView) findViewById(R.id.btn_tuku);
		prevButton = (ImageView) findViewById(R.id.btn_prev);
		undoButton = (ImageView) findViewById(R.id.btn_undo);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		saveButton = (ImageView) findViewById(R.id.btn_save);
		redoButton = (ImageView) findViewById(R.id.btn_redo);
		nextButton = (ImageView) findViewById(R.id.btn_next);
		

		leftPanel = (Panel) findViewById(R.id.p_left);
		listDescView = (ImageView) findViewById(R.id.iv_list_desc);
		
		
		// All tool buttons, and the more item below, share the single clickListener instance.
		shareButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		sizeButton.setOnClickListener(clickListener);
		pictureLibraryButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		cleanButton.setOnClickListener(clickListener);
		colorButton.setOnClickListener(clickListener);
		undoButton.setOnClickListener(clickListener);
		redoButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		
		stepText = (TextView) findViewById(R.id.tv_step);
		
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		rightSeekBarLayout = (LinearLayout) findViewById(R.id.layout_right_seekbar);
		alphaSeekBar = (VerticalSeekBar) findViewById(R.id.sb_alpha);
		alphaSeekBar.setOnSeekBarChangeListener(alphaListener);
		
		leftPanel.setHideCallback(new PanelHideCallback(this));

		// InitRunnable runs on its own thread, so onCreate does not wait for it.
		new Thread(new InitRunnable(this)).start();
		
		ImageView moreItem = (ImageView)findViewById(R.id.iv_item_more);
		// add click listener
		moreItem.setOnClickListener(clickListener);
		
		//初始化评分提醒的状态
		isRated=prefs.getBoolean("isRateMe",false);
		
		// load defaults
		{
			popupWindow = null;
			pictureNames = null;
			categoryIndex = 0;
			pictureIndex = 0;
			isPopupShowing = false;
		}
		
		// Called once here to flip the bars from their state in the layout.
		toggleBottomBar();

		{
			// reset ad status
			GReceiver.handled = true;
			
			// set ad manager
			adManager = new PopAdManager(this);
			
			// set promo ad filter and register
			IntentFilter intentFilter = new IntentFilter();
			// Paired with unregisterReceiver in onDestroy.
			intentFilter.addAction(AdConfig.popAdAction);
			registerReceiver(adReceiver, intentFilter);
			
			// start popup ads
			adManager.startPopAd();
			adManager.startQuitAd();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(adReceiver);
		super.onDestroy();
	}

	/**
	 * create context menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items gives an empty options menu.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by default; other
		// keys go to the superclass.
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			
			// ClearCacheRunnable runs on its own thread while the dialog is chosen and shown.
			new Thread(new ClearCacheRunnable(this)).start();
			
			String dlFolder =  Environment.getExternalStorageDirectory().getPath() + "/download/";
			File quitFile = new File(dlFolder+AdConfig.quitImageFileName);
			
			// The plain exit dialog is used when no quit image name is set or its file is absent;
			// otherwise the quit ad dialog is shown.
			if (!quitFile.exists() || AdConfig.quitImageFileName.equals("")) {
			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name))
					.setMessage("Are you sure you quit?")
					.setPositiveButton("Quit", new ExitConfirmListener(this))
					.setNeutralButton("Rate", new ExitRateListener(this))
					.setNegativeButton("Close", new ExitCancelListener(this));
				AlertDialog exitDialog = builder.create();
				// A touch outside the dialog closes it, the same as Close.
				exitDialog.setCanceledOnTouchOutside(true);
				exitDialog.show();
			
			} else {
					new QuitAdDialog(this).show();
			}
			
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// removeDialog drops the managed dialog, so the next showDialog builds it again through
		// onCreateDialog.
		removeDialog(id);
	}

	/**
	 * Folder number under picdata for the current category.
	 */
	int categoryIndex;
	/**
	 * Position in pictureNames of the shown picture, from 1 up.
	 */
	int pictureIndex;
	List<String> pictureNames;
	/**
	 * Created by MainHandler on message 0 and null before then.
	 */
	PictureAdapter adapter;

	boolean isPopupShowing;
	/**
	 * Loaded from isRateMe in onCreate and set by markRated.
	 */
	boolean isRated;

	/**
	 * File waiting for the media scanner; startMediaScan sets it and clearScanFile clears it.
	 */
	File scanFile;
	MediaScannerConnection mediaScanner;
	MediaScanClient scanClient;
}

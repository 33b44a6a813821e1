/*
 * Shows the popup ad. onCreate inflates the layout, loads the ad image from the download folder on
 * external storage, labels the buttons from AdConfig, and gives the image and the download button
 * one shared click listener. After wiring, it records the showing with PopAdManager and stores the
 * time of showing, in minutes, in the "plpopad" preferences. The context and adManager fields are
 * read by PopupAdClickListener, which needs both to be set before a tap.
 */
package com.evnelix.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evnelix.howtodraw.heros.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class implements popup ad dialog
 */
public final class PopupAdDialog extends Dialog {
	
	/**
	 * Used by the click listener to start the activity for the ad link.
	 */
	Context context;
	/**
	 * Created in onCreate, so it is null until the dialog is first shown.
	 */
	PopAdManager adManager;

	public PopupAdDialog(Context context) {
		super(context,R.style.popad_dialog);
		this.context = context;
	}
	
	@Override
	final protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.popad);
		adManager = new PopAdManager(context);
		
		/* view objects */
		Button btnClose = (Button)findViewById(R.id.btn_close);
		Button btnDownload = (Button)findViewById(R.id.btn_down);
		ImageView imgAd = (ImageView)findViewById(R.id.img_ad);
		
		/* load image bitmap */
		FileInputStream inputStream;
		try {
			String dlFolder =  Environment.getExternalStorageDirectory().getPath() + "/download/";
			// The file is AdConfig.imageFileName under <external storage>/download/; if it cannot
			// be opened, the stream is left null.
			inputStream = new FileInputStream(dlFolder+AdConfig.imageFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			inputStream = null;
		}
		imgAd.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		// The stream is closed right after decoding, because the decoded bitmap no longer needs
		// it; a close failure is only logged.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/* set texts */
		btnClose.setText(AdConfig.closeText);
		btnDownload.setText(AdConfig.downloadText);
		
		/* add listeners */
		btnClose.setOnClickListener(new PopupCloseListener(this));
		// One instance serves both the image and the download button, so either tap acts the same.
		View.OnClickListener clickListener = new PopupAdClickListener(this);
		imgAd.setOnClickListener(clickListener);
		btnDownload.setOnClickListener(clickListener);
		
		/* update data */
		adManager.recordPopShown(AdConfig.adPackage);
		SharedPreferences prefs = context.getSharedPreferences("plpopad", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores whole minutes since the epoch, e.g. 1,200,000 ms is stored as 20; today's values
		// fit well within an int.
		editor.putInt("popTimeDiff", (int)(System.currentTimeMillis()/60000L));
		// commit() writes synchronously, so the value is saved before onCreate returns.
		editor.commit();
	}
}

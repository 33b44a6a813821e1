/*
 * Shows the ad dialog offered when the user presses back. It loads the quit ad image from the
 * download folder on external storage and gives four listeners to its views. Back closes the
 * dialog, rate opens this app's store page, the image and logo both open the store page of
 * AdConfig.quitAdPackage, and quit ends the process. MainActivity shows it only when the quit
 * image file exists.
 */
package com.evnelix.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;

import com.evnelix.howtodraw.heros.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class QuitAdDialog extends Dialog {

	/**
	 * Read by the listeners to start store activities.
	 */
	Context context;

	public QuitAdDialog(Context context) {
		super(context, R.style.quit_dialog);
		this.context = context;
	}

	@Override
	final protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.quitad);

		/* view objects */
		Button btnBack = (Button) findViewById(R.id.quit_back_btn);
		Button btnRate = (Button) findViewById(R.id.quit_rate_btn);
		Button btnQuit = (Button) findViewById(R.id.quit_quit_btn);
		ImageView imgAd = (ImageView) findViewById(R.id.quit_image);
		ImageView imgLogo = (ImageView) findViewById(R.id.quit_download_btn);

		/* load image bitmap */
		FileInputStream inputStream;
		try {
			String dlFolder = Environment.getExternalStorageDirectory()
					.getPath() + "/download/";
			// Uses AdConfig.quitImageFileName; MainActivity checks the same path before choosing
			// this dialog.
			inputStream = new FileInputStream(dlFolder
					+ AdConfig.quitImageFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			inputStream = null;
		}
		imgAd.setImageBitmap(BitmapFactory.decodeStream(inputStream));
		if (inputStream != null) {
			try {
				// Closed right after decoding; a failure here is only logged.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/* add listener */
		btnBack.setOnClickListener(new QuitCloseListener(this));
		btnRate.setOnClickListener(new QuitRateListener(this));
		// A single instance is shared by the ad image and the logo view.
		QuitDownloadListener downloadListener = new QuitDownloadListener(this);
		imgAd.setOnClickListener(downloadListener);
		btnQuit.setOnClickListener(new QuitExitListener(this));
		imgLogo.setOnClickListener(downloadListener);
		
	}
}

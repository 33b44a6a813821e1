/*
 * Handles clicks from the drawing screen's buttons and the brush-size popup by switching on the
 * view id; ids without a case are ignored. Each case acts on state held by the activity, such as
 * drawView, pictureIndex, paintColor, popupWindow and isPopupShowing, so the listener keeps none
 * of its own. The size popup is built lazily on the first btn_size tap, and its five items are
 * given activity.clickListener, whose ids the iv_size cases handle.
 */
package com.evnelix.howtodraw.heros;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.evnelix.howtodraw.tools.BitmapHelper;
import com.evnelix.howtodraw.tools.ColorPickerDialog;

import java.io.File;

final class MainButtonListener implements View.OnClickListener {
  final MainActivity activity;

  MainButtonListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_menu:
      activity.toggleBottomBar();
      break;

    case R.id.btn_clean:
      activity.drawView.clear();
      break;

    case R.id.btn_undo:
      activity.drawView.undo();
      break;

    case R.id.btn_redo:
      activity.drawView.redo();
      break;

    // Looks up the first .png in UDraw by display name in the media store, then opens that image's
    // content URI in a viewer.
    case R.id.btn_tuku:
      try {
        File rootFolder = new File(Environment.getExternalStorageDirectory()
            .getPath() + "/UDraw/");
        // listFiles returns null when the folder is missing or is not a directory, and the check
        // below treats that like an empty folder.
        File[] files = rootFolder.listFiles();

        if (files != null && files.length > 0) {
          String fileTitle = "";
          // Which .png counts as first follows the order listFiles returns, and the File API
          // leaves that order unspecified.
          for (int i = 0; i < files.length; i++) {
            if (files[i].getPath().endsWith(".png")) {
              fileTitle = files[i].getName();
              break;
            }
          }

          String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
              MediaStore.Images.ImageColumns.DISPLAY_NAME, };

          Cursor metaCursor = activity.getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
              MediaStore.Images.ImageColumns.DISPLAY_NAME + "= ?",
              new String[] { fileTitle }, null);

          if (metaCursor != null && metaCursor.getCount() > 0) {
            metaCursor.moveToNext();
            int imgcolumn = metaCursor.getInt(0);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("content://media/external/images/media/"
                + imgcolumn);
            intent.setDataAndType(uri, "image/*");
            // The id is already read, so the cursor can be closed before the viewer starts.
            metaCursor.close();
            activity.startActivity(intent);
          } else {
            if (metaCursor != null)
              metaCursor.close();
            BitmapHelper.showToast("No Images");
          }
        } else {
          BitmapHelper.showToast("No Images");
        }
      } catch (Exception e) {
        BitmapHelper.showToast("Open the image failed");
        e.printStackTrace();
      }
      break;

    case R.id.btn_save:
    {// Save into UDraw, then scan the folder into the media store.
      MainActivity.saveDrawing(activity, "UDraw/", true);
      // scanClient must exist before mediaScanner is built, because the connection takes it as
      // its client.
      activity.scanClient = new MediaScanClient(activity);
      activity.mediaScanner = new MediaScannerConnection(activity, activity.scanClient);
      // MediaScanClient then scans the folder's direct files and hands each subfolder back to
      // startMediaScan.
      MainActivity.startMediaScan(activity, new File(Environment.getExternalStorageDirectory().getPath() + "/UDraw"));
    }
      break;

    case R.id.btn_share:
      String subfolder = "UDraw/share";
      // The returned name is joined with the same subfolder below, so the two must stay in step;
      // for a name x.png the stream is <external storage>/UDraw/share/x.png.
      String filename = MainActivity.saveDrawing(activity, subfolder, false);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
      intent.putExtra(android.content.Intent.EXTRA_TEXT,
          "I have successfully share my message through my app."
              + "https://play.google.com/store/apps/details?id="
              + activity.getPackageName());
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment
          .getExternalStorageDirectory().getPath() + "/" + subfolder + "/"
          + filename)));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(
          Intent.createChooser(intent, activity.getTitle()));
      break;

    case R.id.btn_prev:
      // Pre-decrement stores the new index on the activity before showPicture receives it, so 5
      // becomes 4; this listener checks no bounds.
      activity.showPicture(--activity.pictureIndex);
      break;
    case R.id.btn_next:
      activity.showPicture(++activity.pictureIndex);
      break;

    case R.id.btn_color:
      // The picker opens on the current paintColor, and BrushSizeCallback writes the chosen color
      // to both drawView and paintColor, so the next open starts from that color.
      ColorPickerDialog dialog = new ColorPickerDialog(
          activity,
          activity.paintColor,
          new BrushSizeCallback(this));

      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
      break;

    case R.id.btn_size:
      // Repeated taps toggle the popup by isPopupShowing. The popup and its item listeners are
      // built only on the first tap.
      if (activity.popupWindow != null) {
        if (activity.isPopupShowing) {
          activity.popupWindow.dismiss();
          activity.isPopupShowing = false;
        } else {
          activity.popupWindow.showAsDropDown(activity.sizeButton);
          activity.isPopupShowing = true;
        }
      } else {
        View pop_window = View.inflate(activity, R.layout.popupwindow,
        		null);
        // Width 70 and height 400 are in pixels, as PopupWindow takes them.
        activity.popupWindow = new PopupWindow(pop_window, 70, 400);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.showAsDropDown(activity.sizeButton);
        activity.isPopupShowing = true;

        pop_window.findViewById(R.id.iv_size_1).setOnClickListener(activity.clickListener);
        pop_window.findViewById(R.id.iv_size_2).setOnClickListener(activity.clickListener);
        pop_window.findViewById(R.id.iv_size_3).setOnClickListener(activity.clickListener);
        pop_window.findViewById(R.id.iv_size_4).setOnClickListener(activity.clickListener);
        pop_window.findViewById(R.id.iv_size_5).setOnClickListener(activity.clickListener);
      }
      break;
    // The five sizes run from 40 down to 3. Each one also dismisses the popup and clears
    // isPopupShowing so the toggle stays in step. These cases use popupWindow, so they rely on it
    // having been created above.
    case R.id.iv_size_1:
      activity.drawView.setBrushSize(40);
      activity.popupWindow.dismiss();
      activity.isPopupShowing = false;
      break;
    case R.id.iv_size_2:
      activity.drawView.setBrushSize(30);
      activity.popupWindow.dismiss();
      activity.isPopupShowing = false;
      break;
    case R.id.iv_size_3:
      activity.drawView.setBrushSize(20);
      activity.popupWindow.dismiss();
      activity.isPopupShowing = false;
      break;
    case R.id.iv_size_4:
      activity.drawView.setBrushSize(10);
      activity.popupWindow.dismiss();
      activity.isPopupShowing = false;
      break;
    case R.id.iv_size_5:
      activity.drawView.setBrushSize(3);
      activity.popupWindow.dismiss();
      activity.isPopupShowing = false;
      break;

    case R.id.iv_item_more:
      activity.startActivity(new Intent(activity, WebViewActivity.class));
      break;
    }
  }
}

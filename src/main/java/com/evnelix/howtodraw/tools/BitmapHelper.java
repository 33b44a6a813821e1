/*
 * Static helpers for images on external storage and in assets. They load cached steps as mutable
 * bitmaps, write bitmaps as PNG with optional success or failure toasts, and read asset images
 * whose bytes are XOR-ed before decoding. Toasts and asset access go through
 * MApplication.instance, so that instance must be set before these methods run.
 */
package com.evnelix.howtodraw.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import com.evnelix.howtodraw.heros.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BitmapHelper {

    public static Bitmap loadCachedBitmap(String bmPath) {
        // copy with true returns a mutable ARGB_8888 bitmap, so it can be drawn on; null when the
        // cached step is gone or does not decode.
        Bitmap cached = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/UDraw/cache/" + bmPath);
        return cached == null ? null : cached.copy(Bitmap.Config.ARGB_8888, true);
    }

    // kills the process if the package name's character sum does not match
    public static void checkSignature() {
        // Each char is summed as its UTF-16 code unit, so any reordering of the same letters gives
        // the same total.
        char[] tem = MApplication.instance.getPackageName().toCharArray();
        int sum = 0;
        for (int i = 0; i < tem.length; i++) {
            sum += tem[i];
        }
        if (sum != 3067) {
            Process.killProcess(Process.myPid());
        }
    }

    private static void showResourceToast(int resId) {
        showToast(MApplication.instance.getString(resId));
    }

    /**
     * Synchronized on the class, so two saves never write at the same time. The path is the
     * storage root, then the folder, then the name, and an existing file there is overwritten.
     */
    public synchronized static void saveBitmap(Bitmap bm, String folder, String name, boolean showToast) {
        if (bm == null) {
            if (showToast)
                showResourceToast(R.string.toast_save_failed);
            return;
        }
        String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/" + folder + "/";
        File tmpFile = new File(tmpPath);
        // If the folder cannot be made, opening the stream below throws, the exception is logged,
        // and the method returns through the null check.
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(tmpPath + name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out == null) {
            if (showToast)
                showResourceToast(R.string.toast_save_failed);
            return;
        }
        // PNG is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close runs whether or not flush throws, so the file handle is released.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (showToast)
            showResourceToast(R.string.toast_save_success);
    }

    // asset images are stored with every byte XOR-ed
    public static Bitmap loadAssetBitmap(String path) {
        InputStream in = null;
        Bitmap bm = null;
        try {
            in = MApplication.instance.getAssets().open(path);
            int tmp = -1;
            List<Byte> bytes = new ArrayList<Byte>();
            // read returns each value as 0..255 until it returns -1 at the end; the cast to byte
            // keeps only the low 8 bits of the XOR result.
            while ((tmp = in.read()) >= 0) {
                bytes.add((byte) (tmp ^ 0xb994324));
            }
            byte[] data = new byte[bytes.size()];
            int i = 0;
            for (byte b : bytes) {
                data[i++] = b;
            }
            // Yields null when the bytes are not an image; an IOException while opening or reading
            // also leaves null.
            bm = BitmapFactory.decodeByteArray(data, 0, bytes.size());
            bytes.clear();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    public static void showToast(String text) {
        Toast.makeText(MApplication.instance, text, Toast.LENGTH_SHORT).show();
    }
}

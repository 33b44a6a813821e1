package com.evnelix.howtodraw.heros;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The start command (see README): runs MainActivity under Robolectric as Android starts it and
 * writes what the screen shows to target/screen.png.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws IOException {
		View screen = startApp().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app's screen: " + file);
	}
}

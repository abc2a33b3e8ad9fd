/*
 * Builds MainActivity at a fixed phone configuration, then draws its main window and its start
 * dialog d1 from their decor views into PNG files.
 */
package torlatia.naturewallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

// The start: runs MainActivity as a phone would and draws what it shows.
// mvn -B test -Dtest=StartApp writes target/main.png and target/dialog.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

	/**
	 * At xxhdpi, which is 3 pixels per dp, the 411 by 891 dp screen is 1233 by 2673 pixels.
	 */
	@Test
	public void start() throws IOException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.setup().get();
		draw(activity.getWindow().getDecorView(), "target/main.png");
		draw(activity.d1.getWindow().getDecorView(), "target/dialog.png");
	}

	/**
	 * The bitmap takes the view's laid-out size, so the view must already be measured; a zero
	 * width or height makes createBitmap throw.
	 */
	static void draw(View view, String path) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

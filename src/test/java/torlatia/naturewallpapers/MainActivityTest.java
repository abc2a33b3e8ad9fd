/*
 * Drives MainActivity under Robolectric and checks what each control does: the wallpaper gallery
 * and the more-apps dialog shown at start, and the download, set and share buttons, which act on
 * the selected wallpaper. Each test gets a fresh activity from start, built with storage-write
 * permission granted. The helpers pick a gallery position, press a button, unwrap the chooser it
 * launches, and compare a written JPEG with the drawable it should hold. The selection lasts for
 * the whole test, so a button pressed before any pick acts on position 0.
 */
package torlatia.naturewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Native graphics mode makes BitmapFactory really decode pixels, which assertWallpaper needs in
 * order to compare colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	static final String STORE = "https://play.google.com/store/apps/details?id=com.example.wallpapershd";

	MainActivity activity;

	@Before
	public void start() {
		// Permission is granted before the activity is built, so setup() already sees it;
		// withoutStorageAccessEachButtonAsksForIt revokes it afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup() runs create, start and resume, so the start dialog is already showing when a
		// test begins.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsTheWallpapersAndTheMoreAppsDialog() {
		Gallery gallery = activity.findViewById(R.id.galleryView1);
		// The gallery adapter is expected to offer exactly 55 wallpapers.
		assertEquals(55, gallery.getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dialogOpensTheStoreOrIsDismissedAndTheAdIconShowsItAgain() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirm is expected to start a view intent for the store page; the dialog's dismissal is
		// checked only after decline is pressed.
		dialog.findViewById(R.id.ok12).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE, intent.getDataString());
		dialog.findViewById(R.id.no12).performClick();
		assertFalse(dialog.isShowing());

		// The ad icon must build a new dialog instance rather than reshow the old one, and the new
		// dialog must behave the same way.
		activity.findViewById(R.id.add27).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != dialog && again.isShowing());
		again.findViewById(R.id.ok12).performClick();
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity()
				.getDataString());
		again.findViewById(R.id.no12).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void downloadSavesTheSelectedWallpaperOnce() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"WallpaperApp");
		// With no pick yet, the first download saves wallpaper 0 as image0.jpg in the WallpaperApp
		// folder of external storage.
		download();
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		assertWallpaper(R.drawable.naturewallpaper0, new File(dir, "image0.jpg"));

		pick(7);
		download();
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		assertWallpaper(R.drawable.naturewallpaper7, new File(dir, "image7.jpg"));
		// A second download of the same position finds image7.jpg already present and is expected
		// to report that instead of writing it again.
		download();
		assertEquals("Imange Already Saved", ShadowToast.getTextOfLatestToast());

		// A write that fails is not reported as saved.
		for (File saved : dir.listFiles())
			saved.delete();
		// Replacing the folder with an ordinary file of the same name means image9.jpg cannot be
		// created under it; the test fails if either step does not happen.
		assertTrue(dir.delete() && dir.createNewFile());
		pick(9);
		download();
		assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setOffersTheSelectedWallpaperToAttach() throws IOException {
		// Set must open a chooser titled "Set Image As" around an attach-data intent whose data is
		// a file URI of the selected wallpaper.
		Intent target = chosen(R.id.setbtn, "Set Image As");
		assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
		assertWallpaper(R.drawable.naturewallpaper0, file(target.getData()));

		pick(12);
		target = chosen(R.id.setbtn, "Set Image As");
		assertWallpaper(R.drawable.naturewallpaper12, file(target.getData()));
	}

	@Test
	public void shareSendsTheSelectedWallpaperWithTheMoreAppsText()
			throws IOException {
		Intent target = chosen(R.id.sharebtn, "Share via");
		assertEquals(Intent.ACTION_SEND, target.getAction());
		assertEquals("image/jpeg", target.getType());
		// The share text must begin with the more-apps prefix; the rest of the text is not
		// checked.
		assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"For More Apps \n"));
		assertWallpaper(R.drawable.naturewallpaper0,
				file(target.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));

		pick(20);
		target = chosen(R.id.sharebtn, "Share via");
		assertWallpaper(R.drawable.naturewallpaper20,
				file(target.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));
	}

	@Test
	public void withoutStorageAccessEachButtonAsksForIt() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The same check runs for each of the three storage buttons, and the toast log is reset
		// each round so that an earlier button's toast cannot satisfy it.
		for (int button : new int[] { R.id.setbtn, R.id.sharebtn, R.id.dwldbtn }) {
			ShadowToast.reset();
			activity.findViewById(button).performClick();
			assertTrue(ShadowToast.showedToast("you dont have access "));
			assertFalse(ShadowToast.showedToast("Image Saved"));
			PermissionsRequest request = shadowOf(activity)
					.getLastRequestedPermission();
			// Each press must request exactly WRITE_EXTERNAL_STORAGE with request code 112.
			assertEquals(112, request.requestCode);
			assertArrayEquals(
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					request.requestedPermissions);
		}
		// No Receipt folder may appear in the public Pictures directory, so the denied presses
		// must have written nothing there.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "Receipt").exists());
	}

	@Test
	public void helpers() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// A 4000 by 3000 image requested at 500 by 500 is expected to get sample size 4, while
		// asking for its full size gives 1, meaning no downsampling.
		assertEquals(4, MainActivity.calculateInSampleSize(options, 500, 500));
		assertEquals(1, MainActivity.calculateInSampleSize(options, 4000, 3000));
		assertEquals("image/jpeg",
				MainActivity.getMimeType("/sdcard/WallpaperApp/image3.jpg"));
	}

	void pick(int position) {
		Gallery gallery = activity.findViewById(R.id.galleryView1);
		// Fires the gallery's item-click listener as a tap would, with no view and the position as
		// id; this changes the selection the buttons act on.
		gallery.performItemClick(null, position, position);
	}

	void download() {
		activity.findViewById(R.id.dwldbtn).performClick();
	}

	Intent chosen(int button, String title) {
		activity.findViewById(button).performClick();
		// The button's intent comes wrapped in a chooser, so the chooser's action and title are
		// checked before the target intent inside it is returned.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	static File file(Uri uri) {
		// Only file URIs are accepted, because the test reads the bytes straight from the path.
		assertEquals("file", uri.getScheme());
		return new File(uri.getPath());
	}

	// The file is a JPEG of the given wallpaper (each placeholder has its own ground colour).
	static void assertWallpaper(int wallpaper, File file) throws IOException {
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// FF D8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		int expected = BitmapFactory.decodeResource(
				RuntimeEnvironment.getApplication().getResources(), wallpaper)
				.getPixel(0, 0);
		int actual = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)
				.getPixel(0, 0);
		// Each channel is allowed to differ by 2, because JPEG encoding is lossy and rarely gives
		// back the exact source colour.
		assertEquals(Color.red(expected), Color.red(actual), 2);
		assertEquals(Color.green(expected), Color.green(actual), 2);
		assertEquals(Color.blue(expected), Color.blue(actual), 2);
	}
}

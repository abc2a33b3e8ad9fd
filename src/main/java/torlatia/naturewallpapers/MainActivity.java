/*
 * Shows a fixed set of bundled nature images in a horizontal gallery with a large preview, and
 * lets the user set the previewed image as wallpaper, share it, or save it to external storage.
 * Tapping a gallery item updates the preview, its tag and the pos field together. The three button
 * handlers read pos and the tag to choose which drawable to decode, and use the first image while
 * pos is still -1. Each handler first checks write-storage permission, then decodes the drawable,
 * writes it as a JPEG, and passes the file to another app or to the media scanner. Saved files go
 * through startScan, which stores the path and connects a scanner whose callbacks scan the file
 * and then disconnect.
 */
package torlatia.naturewallpapers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own MediaScannerConnectionClient, so the scanner callbacks at the end of the class
 * can reach the conn and imagepath fields that startScan sets.
 */
public class MainActivity extends Activity implements
		MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Drawable resource ids in gallery order; a gallery position indexes straight into this list.
	 */
	ArrayList<Integer> imagesList = new ArrayList<Integer>();
	ArrayList<String> imagesNameList = new ArrayList<String>();
	Button setbtn;
	Button dwldbtn;
	Button sharebtn;
	Gallery galleryView1;
	ImageView imageView1;
	/**
	 * Index of the last tapped gallery item, or -1 until the first tap. While it is -1 the
	 * handlers use the first image, which is also what the preview shows after onCreate.
	 */
	int pos = -1;
	ImageView add27;
	/**
	 * Holds the most recently built promo dialog. Each click on add27 replaces it, so the
	 * no-button handler always dismisses the latest one.
	 */
	Dialog d1;
	TextView textView1, textView2, textView3, textView4;
	/**
	 * Path passed from startScan to onMediaScannerConnected, which runs later as a scanner
	 * callback.
	 */
	String imagepath;
	/**
	 * Current scanner connection. startScan disconnects any earlier one before replacing it, and
	 * onScanCompleted disconnects it when the scan is done.
	 */
	MediaScannerConnection conn;
	private InterstitialAd interstitialAd;
	AdRequest adRequestInter;
	/**
	 * Output stream used by the save handler; it is opened and closed within a single click.
	 */
	FileOutputStream out;

	/**
	 * Builds an interstitial ad, requests it, and shows it from the listener as soon as it loads,
	 * so it appears without any user action. A load failure is ignored and nothing is shown.
	 */
	void adMobInterstitialAds() {

		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});

		adRequestInter = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequestInter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A promo dialog is built and shown each time the activity is created, before the rest of
		// the layout is wired up. Its OK button opens a store listing URL and its no button closes
		// it.
		d1 = new Dialog(this);
		d1.setContentView(R.layout.ab_main);
		Button okButton = (Button) d1.findViewById(R.id.ok12);
		Button noButton = (Button) d1.findViewById(R.id.no12);
		d1.show();
		okButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {

				Uri marketUri = Uri
						.parse("https://play.google.com/store/apps/details?id=com.example.wallpapershd");
				// ACTION_VIEW on an https URI lets the system pick the app that handles the link;
				// the dialog is not dismissed here and stays open behind it.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);

			}
		});
		noButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {

				d1.dismiss();

			}
		});
		setbtn = (Button) findViewById(R.id.setbtn);
		dwldbtn = (Button) findViewById(R.id.dwldbtn);
		sharebtn = (Button) findViewById(R.id.sharebtn);
		galleryView1 = (Gallery) findViewById(R.id.galleryView1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		add27 = (ImageView) findViewById(R.id.add27);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);

		
		// The bold face is applied to the title view and the regular face to the other three text
		// views.
		Typeface type = Typeface.createFromAsset(getAssets(),
				"Raleway-Bold.ttf");
		textView1.setTypeface(type);

		Typeface type1 = Typeface.createFromAsset(getAssets(),
				"Raleway-Regular.ttf");
		textView2.setTypeface(type1);
		textView3.setTypeface(type1);
		textView4.setTypeface(type1);

		// Spacing between thumbnails, in pixels.
		galleryView1.setSpacing(15);
		// The order of these adds defines gallery positions: position 0 is naturewallpaper0 and
		// position 54 is naturewallpaper54, 55 images in all.
		imagesList.add(R.drawable.naturewallpaper0);
		imagesList.add(R.drawable.naturewallpaper1);
		imagesList.add(R.drawable.naturewallpaper2);
		imagesList.add(R.drawable.naturewallpaper3);
		imagesList.add(R.drawable.naturewallpaper4);
		imagesList.add(R.drawable.naturewallpaper5);
		imagesList.add(R.drawable.naturewallpaper6);
		imagesList.add(R.drawable.naturewallpaper7);
		imagesList.add(R.drawable.naturewallpaper8);
		imagesList.add(R.drawable.naturewallpaper9);
		imagesList.add(R.drawable.naturewallpaper10);
		imagesList.add(R.drawable.naturewallpaper11);
		imagesList.add(R.drawable.naturewallpaper12);
		imagesList.add(R.drawable.naturewallpaper13);
		imagesList.add(R.drawable.naturewallpaper14);
		imagesList.add(R.drawable.naturewallpaper15);
		imagesList.add(R.drawable.naturewallpaper16);
		imagesList.add(R.drawable.naturewallpaper17);
		imagesList.add(R.drawable.naturewallpaper18);
		imagesList.add(R.drawable.naturewallpaper19);
		imagesList.add(R.drawable.naturewallpaper20);
		imagesList.add(R.drawable.naturewallpaper21);
		imagesList.add(R.drawable.naturewallpaper22);
		imagesList.add(R.drawable.naturewallpaper23);
		imagesList.add(R.drawable.naturewallpaper24);
		imagesList.add(R.drawable.naturewallpaper25);
		imagesList.add(R.drawable.naturewallpaper26);
		imagesList.add(R.drawable.naturewallpaper27);
		imagesList.add(R.drawable.naturewallpaper28);
		imagesList.add(R.drawable.naturewallpaper29);
		imagesList.add(R.drawable.naturewallpaper30);
		imagesList.add(R.drawable.naturewallpaper31);
		imagesList.add(R.drawable.naturewallpaper32);
		imagesList.add(R.drawable.naturewallpaper33);
		imagesList.add(R.drawable.naturewallpaper34);
		imagesList.add(R.drawable.naturewallpaper35);
		imagesList.add(R.drawable.naturewallpaper36);
		imagesList.add(R.drawable.naturewallpaper37);
		imagesList.add(R.drawable.naturewallpaper38);
		imagesList.add(R.drawable.naturewallpaper39);
		imagesList.add(R.drawable.naturewallpaper40);
		imagesList.add(R.drawable.naturewallpaper41);
		imagesList.add(R.drawable.naturewallpaper42);
		imagesList.add(R.drawable.naturewallpaper43);
		imagesList.add(R.drawable.naturewallpaper44);
		imagesList.add(R.drawable.naturewallpaper45);
		imagesList.add(R.drawable.naturewallpaper46);
		imagesList.add(R.drawable.naturewallpaper47);
		imagesList.add(R.drawable.naturewallpaper48);
		imagesList.add(R.drawable.naturewallpaper49);
		imagesList.add(R.drawable.naturewallpaper50);
		imagesList.add(R.drawable.naturewallpaper51);
		imagesList.add(R.drawable.naturewallpaper52);
		imagesList.add(R.drawable.naturewallpaper53);
		imagesList.add(R.drawable.naturewallpaper54);
		
		// The preview starts on the first image, which matches the pos == -1 case used by the
		// buttons.
		imageView1.setBackgroundResource(imagesList.get(0));
		galleryView1.setAdapter(new GalleryImageAdapter());
		// The preview, its tag and pos are updated together. The tag is set only here, so whenever
		// pos is not -1 the handlers can cast getTag() to Integer without finding null.
		galleryView1.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				imageView1.setBackgroundResource(imagesList.get(position));
				imageView1.setTag(position);
				pos = position;
			}
		});

		
		// The add27 image reopens the same promo dialog, building a new Dialog each time rather
		// than reusing the one from startup.
		add27.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {

				d1 = new Dialog(MainActivity.this);
				d1.setContentView(R.layout.ab_main);
				Button okButton = (Button) d1.findViewById(R.id.ok12);
				Button noButton = (Button) d1.findViewById(R.id.no12);
				d1.show();
				okButton.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View v) {

						Uri marketUri = Uri
								.parse("https://play.google.com/store/apps/details?id=com.example.wallpapershd");
						Intent marketIntent = new Intent(Intent.ACTION_VIEW,
								marketUri);
						startActivity(marketIntent);

					}
				});
				noButton.setOnClickListener(new OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View v) {

						d1.dismiss();

					}
				});

			}
		});

	

		// Set-wallpaper handler. It needs write-storage permission because it writes a JPEG copy
		// of the chosen image into the public Pictures/Receipt folder and offers that file through
		// ACTION_ATTACH_DATA.
		setbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean permissionCheck = false;
				// If permission is not granted, the user gets a toast and a runtime permission
				// request with request code 112, and the click ends. After granting, the user has
				// to tap the button again, because nothing repeats the action.
				int check = ContextCompat.checkSelfPermission(MainActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (check == PackageManager.PERMISSION_GRANTED) {
					permissionCheck = true;

				}
				if (permissionCheck == false) {
					Toast.makeText(MainActivity.this, "you dont have access ",
							Toast.LENGTH_SHORT).show();
					ActivityCompat.requestPermissions(
							MainActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							112);
					return;

				}

				WallpaperManager.getInstance(getApplicationContext());

				// Both branches are the same except for the image: the first drawable while
				// nothing has been tapped, otherwise the one stored in the preview tag.
				if (pos == -1) {

					Intent setAsWallpaperIntent = new Intent(
							Intent.ACTION_ATTACH_DATA);

					// The timestamped prefix becomes IMG_, then date and time, then an underscore.
					// createTempFile appends a unique number and the .jpg suffix, so repeated taps
					// within the same second still produce separate files.
					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
							Locale.US).format(new Date());
					String imageFileName = "IMG_" + timeStamp + "_";
					File albumF = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Receipt");

					// Proceed when the album directory was created or already exists
					if (albumF != null && !albumF.mkdirs() && !albumF.exists()) {
						Log.d("CameraSample",
								"failed to create directory");
					} else {

						try {
							// The JPEG is written at quality 100, and the stream is flushed and
							// closed before the URI is built so the receiving app reads the
							// complete file. Any IOException ends the click without opening the
							// chooser.
							File imageF = File.createTempFile(imageFileName,
									".jpg", albumF);
							Bitmap yourBitmap = BitmapFactory
									.decodeResource(getResources(),
											imagesList.get(0));
							FileOutputStream ostream = new FileOutputStream(
									imageF);
							yourBitmap.compress(CompressFormat.JPEG, 100,
									ostream);
							ostream.flush();
							ostream.close();
							Uri fileUri = Uri.fromFile(imageF);
							setAsWallpaperIntent.setDataAndType(fileUri,
									"image/*");

						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						// createChooser always shows the picker titled Set Image As, even when a
						// default handler exists.
						startActivity(Intent.createChooser(
								setAsWallpaperIntent, "Set Image As"));

					}

				} else {

					Intent setAsWallpaperIntent = new Intent(
							Intent.ACTION_ATTACH_DATA);

					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
							Locale.US).format(new Date());
					String imageFileName = "IMG_" + timeStamp + "_";
					File albumF = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Receipt");
					if (albumF != null && !albumF.mkdirs() && !albumF.exists()) {
						Log.d("CameraSample",
								"failed to create directory");
					} else {

						try {
							File imageF = File.createTempFile(imageFileName,
									".jpg", albumF);
							// The tag holds the position boxed as an Integer; unboxed, it indexes
							// imagesList.
							Bitmap yourBitmap = BitmapFactory
									.decodeResource(getResources(),
											imagesList.get((Integer) imageView1
													.getTag()));
							FileOutputStream ostream = new FileOutputStream(
									imageF);
							yourBitmap.compress(CompressFormat.JPEG, 100,
									ostream);
							ostream.flush();
							ostream.close();
							Uri fileUri = Uri.fromFile(imageF);
							setAsWallpaperIntent.setDataAndType(fileUri,
									"image/*");

						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						startActivity(Intent.createChooser(
								setAsWallpaperIntent, "Set Image As"));

					}

				}

			}
		});

		// Share handler. It builds an ACTION_SEND that carries a promo text, then attaches a newly
		// written JPEG copy of the current image as EXTRA_STREAM.
		sharebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean permissionCheck = false;
				int check = ContextCompat.checkSelfPermission(MainActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (check == PackageManager.PERMISSION_GRANTED) {
					permissionCheck = true;

				}
				if (permissionCheck == false) {
					Toast.makeText(MainActivity.this, "you dont have access ",
							Toast.LENGTH_SHORT).show();
					ActivityCompat.requestPermissions(
							MainActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							112);
					return;

				}
				if (pos == -1) {

					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_SEND);
					// text/plain is set first and replaced by image/jpeg only after the stream
					// extra is added. The text extra stays on the intent, so apps that take the
					// image can also receive the text.
					intent2.setType("text/plain");
					intent2.putExtra(
							Intent.EXTRA_TEXT,
							"For More Apps \nhttps://play.google.com/store/apps/details?id=com.example.bubbleblast&hl=en");

					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
							Locale.US).format(new Date());
					String imageFileName = "IMG_" + timeStamp + "_";
					File albumF = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Receipt");
					if (albumF != null && !albumF.mkdirs() && !albumF.exists()) {
						Log.d("CameraSample",
								"failed to create directory");
					} else {

						try {
							File imageF = File.createTempFile(imageFileName,
									".jpg", albumF);
							Bitmap yourBitmap = BitmapFactory
									.decodeResource(getResources(),
											imagesList.get(0));
							FileOutputStream ostream = new FileOutputStream(
									imageF);
							yourBitmap.compress(CompressFormat.JPEG, 100,
									ostream);
							ostream.flush();
							ostream.close();
							Uri fileUri = Uri.fromFile(imageF);
							// If writing fails, the method returns before the type changes or the
							// chooser opens, so a share without the image is never sent.
							intent2.putExtra(Intent.EXTRA_STREAM, fileUri);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}

						intent2.setType("image/jpeg");

						startActivity(Intent.createChooser(intent2,
								"Share via"));

					}
				} else {

					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_SEND);
					intent2.setType("text/plain");
					intent2.putExtra(
							Intent.EXTRA_TEXT,
							"For More Apps \nhttps://play.google.com/store/apps/details?id=com.example.bubbleblast&hl=en");

					String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
							Locale.US).format(new Date());
					String imageFileName = "IMG_" + timeStamp + "_";
					File albumF = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Receipt");
					if (albumF != null && !albumF.mkdirs() && !albumF.exists()) {
						Log.d("CameraSample",
								"failed to create directory");
					} else {

						try {
							File imageF = File.createTempFile(imageFileName,
									".jpg", albumF);
							Bitmap yourBitmap = BitmapFactory
									.decodeResource(getResources(),
											imagesList.get((Integer) imageView1
													.getTag()));
							FileOutputStream ostream = new FileOutputStream(
									imageF);
							yourBitmap.compress(CompressFormat.JPEG, 100,
									ostream);
							ostream.flush();
							ostream.close();
							Uri fileUri = Uri.fromFile(imageF);
							intent2.putExtra(Intent.EXTRA_STREAM, fileUri);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}

						intent2.setType("image/jpeg");

						startActivity(Intent.createChooser(intent2,
								"Share via"));

					}
				}

			}
		});

		// Save handler. It writes the current image into WallpaperApp under the external storage
		// root, names the file by gallery position, and never overwrites an existing file.
		dwldbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean permissionCheck = false;
				int check = ContextCompat.checkSelfPermission(MainActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (check == PackageManager.PERMISSION_GRANTED) {
					permissionCheck = true;

				}
				if (permissionCheck == false) {
					Toast.makeText(MainActivity.this, "you dont have access ",
							Toast.LENGTH_SHORT).show();
					ActivityCompat.requestPermissions(
							MainActivity.this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							112);
					return;

				}

				if (pos == -1) {

					String extStorageDirectory = Environment
							.getExternalStorageDirectory().toString();
					File file;
					Bitmap yourBitmap = BitmapFactory.decodeResource(
							getResources(), imagesList.get(0));

					File myDir = new File(extStorageDirectory
							+ "/WallpaperApp/");
					// The result of mkdirs is ignored. If the folder cannot be made, the
					// FileOutputStream below fails and the FileNotFoundException branch shows
					// Image Not Saved.
					myDir.mkdirs();

					// Without a tap the name is image0.jpg, the same name a tap on position 0
					// produces, so both ways of saving refer to one file.
					file = new File(myDir, "image0" + ".jpg");

					File myFile = new File(myDir.getAbsolutePath()
							+ "/image0" + ".jpg");
					// An existing file with this name means the image was saved before; nothing is
					// written and only a toast is shown.
					if (myFile.exists()) {

						Toast.makeText(getApplication(),
								"Imange Already Saved", Toast.LENGTH_SHORT)
								.show();

					} else {
						try {

							out = new FileOutputStream(file);

							yourBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getApplication(), "Image Not Saved",
									Toast.LENGTH_SHORT).show();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(getApplication(), "Image Not Saved",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The scan starts only after a successful write and close, so the media
						// index picks up a complete file.
						startScan(myDir.getAbsolutePath() + "/image0"
								+ ".jpg");
						Toast.makeText(getApplication(), "Image Saved",
								Toast.LENGTH_SHORT).show();
					}
				} else {

					String extStorageDirectory = Environment
							.getExternalStorageDirectory().toString();
					File file;
					Bitmap yourBitmap = BitmapFactory.decodeResource(
							getResources(), imagesList.get((Integer) imageView1
									.getTag()));

					File myDir = new File(extStorageDirectory
							+ "/WallpaperApp/");
					myDir.mkdirs();
					// For example, pos 7 gives image7.jpg. The name uses pos while the bitmap uses
					// the tag; both were set by the same tap, so they always agree.
					String fname = "image" + pos + ".jpg";
					file = new File(myDir, fname);

					File myFile = new File(myDir.getAbsolutePath() + "/"
							+ fname);

					if (myFile.exists()) {

						Toast.makeText(getApplication(),
								"Imange Already Saved", Toast.LENGTH_SHORT)
								.show();

					} else {
						try {

							out = new FileOutputStream(file);

							yourBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, out);
							out.flush();
							out.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(getApplication(), "Image Not Saved",
									Toast.LENGTH_SHORT).show();
							return;
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(getApplication(), "Image Not Saved",
									Toast.LENGTH_SHORT).show();
							return;
						}
						startScan(myDir.getAbsolutePath() + "/" + fname);
						Toast.makeText(getApplication(), "Image Saved",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// The banner ad in the layout and the interstitial are requested last, after every
		// listener is in place.
		AdView mAdView = (AdView) findViewById(R.id.adView1);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		adMobInterstitialAds();
	}

	/**
	 * Picks a power-of-two BitmapFactory.Options.inSampleSize by doubling it while both
	 * half-dimensions divided by it stay above the request. options must already hold outWidth and
	 * outHeight, as after a bounds-only decode. Example: a 1200-wide, 2000-high image with a 400
	 * by 400 request has halves 600 and 1000. At 1 both exceed 400, so the value doubles to 2.
	 * Then 600/2 = 300 does not exceed 400, so 2 is returned. An image no larger than the request
	 * gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Adapter that serves the gallery directly from imagesList. The click handler works from the
	 * position alone and never calls getItem, which returns null here, while getItemId always
	 * returns 0.
	 */
	public class GalleryImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagesList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call decodes the full drawable, scales it to a 196 by 196 pixel thumbnail with
			// filtering, and wraps it in a new ImageView whose layout size matches.
			ImageView imageView = new ImageView(MainActivity.this);
			System.gc();
			Bitmap resized = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(),
							imagesList.get(position)), 196, 196, true);

			BitmapDrawable bitmapDrawable = new BitmapDrawable(resized);
			imageView.setBackgroundDrawable(bitmapDrawable);
			imageView.setLayoutParams(new Gallery.LayoutParams(196,
					196));
			imageView.setScaleType(ScaleType.FIT_XY);

			return imageView;
		}
	}

	/**
	 * Stores the path for the later callback, disconnects any earlier connection, then connects.
	 * The scan itself runs asynchronously once onMediaScannerConnected is called.
	 */
	public void startScan(String imagepath) {

		this.imagepath = imagepath;
		Log.v("imagepath", imagepath);
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(MainActivity.this, this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			Log.v("getMimeType(imagepath)", getMimeType(imagepath));
			conn.scanFile(imagepath, getMimeType(imagepath));
		} catch (java.lang.IllegalStateException e) {

		}

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		conn.disconnect();
	}

	/**
	 * Maps a path or URL to a MIME type by its file extension, and returns null when MimeTypeMap
	 * has no type for that extension.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
		}
		return type;
	}

}

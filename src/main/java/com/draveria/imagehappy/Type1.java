/*
 * Runs a tap-to-swap picture puzzle. onCreate reads the grid size and image source from the intent
 * extras and builds the overlay views and button rows. It then loads a picture, stretches it to a
 * square as wide as the screen, draws the cell grid, and fills bitmapSrc with a shuffled copy
 * while Mark records which source cell sits at each board position. The previous and next rows
 * call InitImage to load and reshuffle another picture, and Start shows the shuffled board and
 * enables taps. frameTouch swaps two chosen cells in bitmapSrc and in Mark, and shows the
 * completion row once every Mark entry equals its own index.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Swap puzzle: the picture is scaled to a screen-wide square, cut into cuteCount x
 * cuteCount cells, shuffled, and solved by tapping two cells to swap them.
 */
public class Type1 extends Activity {

	/**
	 * Each button sits in its own row, placed by left and top padding rather than by the layout,
	 * and shifting that padding by Delta gives the pressed look.
	 */
	private TableRow tbPre, tbNext, tbStart, tbExit, tbRef, tbComplete;
	private Button preButton, nextButton, startButton, exitButton, refButton;
	private DisplayMetrics dm;
	/**
	 * Last touch position on the frame, in pixels.
	 */
	private float X, Y;
	/**
	 * bitmapSrc is the shuffled board, widthPixels square; the two swap bitmaps are cell-sized
	 * buffers reused by every swap.
	 */
	private Bitmap bitmapSrc, bitmapSwapA, bitmapSwapB;
	/**
	 * image1 shows either the gridded unshuffled picture or bitmapSrc; the swap views overlay the
	 * two cells being exchanged.
	 */
	private ImageView imageS1, imageS2, imageSwapA, imageSwapB, image1;
	// imageS1, 滑鼠點的第一點 ; imageS2, 滑鼠點的第二點
	private FrameLayout fLayout;
	private AdView adView;
	/**
	 * X1 and Y1 hold the top-left pixel of the first selected cell, with 255 marking no selection;
	 * length is the cell side in pixels and cuteCount the cells per side.
	 */
	private int X1, Y1, length, cuteCount = 0, cutecount = 0, imagepath = 0;
	/**
	 * Mark[p] is the index of the source cell now shown at board position p, both counted as x +
	 * cuteCount * y; with 25 entries the board can have at most 5 x 5 cells.
	 */
	private int Mark[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0 };
	private int ImageIndex = 0, Delta = 2;// Delta: offset of a pressed button
											// row ( X, Y )
	private List<String> FileItem = new ArrayList<String>();
	/**
	 * SdCardHasFile picks files over drawables; ImageFileNum is the upper bound that next keeps
	 * ImageIndex below.
	 */
	private Boolean SdCardHasFile = false;
	private int ImageFileNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.type1);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ** ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			// The completion callback does nothing; the ad request below is built and loaded
			// without waiting for it.
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Creates the ad view with the ad unit ID set in values/strings.xml.
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adView.setAdSize(AdSize.BANNER);

		// Add the ad view to the main layout.
		LinearLayout layoutmain = (LinearLayout) findViewById(R.id.mainLayout);
		// The banner is appended at the end of the main layout.
		layoutmain.addView(adView);

		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Button & show image
		dm = getApplicationContext().getResources().getDisplayMetrics();

		// getInt gives 0 for an absent key, so a missing count yields a 3 x 3 board and a missing
		// path uses the built-in drawables.
		Bundle extras = getIntent().getExtras();
		cutecount = extras.getInt("KEY_CUTE_COUNT");
		imagepath = extras.getInt("KEY_IMAGE_PATH");

		// Count 0 gives 3 cells per side, 1 gives 4, 2 gives 5. With widthPixels 1080 and
		// cuteCount 4, length is 270; with 1000 and 3 it is 333, leaving a 1-pixel strip right and
		// below the grid.
		cuteCount = cutecount + 3;
		length = dm.widthPixels / cuteCount;

		// FrameLayout
		fLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		// The frame's listener gets no events while the frame is disabled, which it is from the
		// end of onCreate until Start.
		fLayout.setOnTouchListener(frameTouch);
		image1 = new ImageView(this);
		fLayout.addView(image1);

		// An identity matrix with MATRIX scale type draws each bitmap at its own pixel size from
		// the view's top-left padding, so padding alone moves an overlay onto a cell.
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1); // Scaling
		image1.setImageMatrix(matrix);
		image1.setScaleType(ScaleType.MATRIX);

		// 當交換式，畫出Swap_A, Swap_B
		imageSwapA = new ImageView(this);
		fLayout.addView(imageSwapA);
		imageSwapB = new ImageView(this);
		fLayout.addView(imageSwapB);

		imageSwapA.setImageMatrix(matrix);
		imageSwapA.setScaleType(ScaleType.MATRIX);
		imageSwapB.setImageMatrix(matrix);
		imageSwapB.setScaleType(ScaleType.MATRIX);
		// The swap overlays stay hidden except during a swap; bringToFront keeps them above
		// image1.
		imageSwapA.setVisibility(View.INVISIBLE);
		imageSwapB.setVisibility(View.INVISIBLE);
		imageSwapA.bringToFront();
		imageSwapB.bringToFront();

		bitmapSwapA = Bitmap.createBitmap(length, length,
				Bitmap.Config.ARGB_8888);
		bitmapSwapB = Bitmap.createBitmap(length, length,
				Bitmap.Config.ARGB_8888);

		imageSwapA.setImageBitmap(bitmapSwapA);
		imageSwapB.setImageBitmap(bitmapSwapB);

		// Buttons
		preButton = (Button) findViewById(R.id.button1);
		nextButton = (Button) findViewById(R.id.button2);
		startButton = (Button) findViewById(R.id.button3);
		exitButton = (Button) findViewById(R.id.button4);
		refButton = (Button) findViewById(R.id.button6);
		preButton.setOnTouchListener(preTouch);
		nextButton.setOnTouchListener(nextTouch);
		startButton.setOnTouchListener(startTouch);
		exitButton.setOnTouchListener(exitTouch);
		refButton.setOnTouchListener(refTouch);

		tbPre = (TableRow) findViewById(R.id.tableRow1);
		tbNext = (TableRow) findViewById(R.id.tableRow2);
		tbStart = (TableRow) findViewById(R.id.tableRow3);
		tbExit = (TableRow) findViewById(R.id.tableRow4);
		tbComplete = (TableRow) findViewById(R.id.tableRow5);
		tbRef = (TableRow) findViewById(R.id.tableRow6);

		// The four rows sit 20 pixels below the square board, a quarter screen width apart; the
		// reference row sits lower, at 200.
		tbPre.setPadding(20, dm.widthPixels + 20, 0, 0);
		tbNext.setPadding(dm.widthPixels / 4, dm.widthPixels + 20, 0, 0);
		tbStart.setPadding(dm.widthPixels / 2, dm.widthPixels + 20, 0, 0);
		tbExit.setPadding(3 * dm.widthPixels / 4, dm.widthPixels + 20, 0, 0);
		tbRef.setPadding(dm.widthPixels / 2 - 69, dm.widthPixels + 200, 0, 0);

		Bitmap bitmap = null;

		// Path value 1 selects the camera folder; any other value uses the drawables.
		if (imagepath == 1) {
			// Look for jpg images in the camera folder
			GetSdCardImage();
		}

		// With no files found, or none asked for, the board uses drawable i1 and allows browsing
		// 16 images.
		if (SdCardHasFile) {
			bitmap = BitmapFactory.decodeFile(FileItem.get(ImageIndex));
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.i1);
			ImageFileNum = 16;
		}

		// Each axis is scaled to widthPixels on its own, so the aspect ratio is not kept: a 4000 x
		// 3000 photo on a 1080 screen is scaled by 0.27 across and 0.36 down.
		Matrix m = new Matrix();
		m.postScale((float) dm.widthPixels / (float) bitmap.getWidth(),
				(float) dm.widthPixels / (float) bitmap.getHeight());
		Bitmap mbitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		bitmap.recycle();

		Canvas canvas = new Canvas(mbitmap1);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);

		// Draw Grid
		for (int y = 0; y < cuteCount; y++) {
			for (int x = 0; x < cuteCount; x++) {
				// The grid is drawn on the unshuffled picture, so each cell carries its own border
				// into the shuffle; ending at minus one keeps every rectangle inside its cell.
				canvas.drawRect(
						new Rect(length * x, length * y, length * (x + 1) - 1,
								length * (y + 1) - 1), paint);
			}
		}

		bitmapSrc = Bitmap.createBitmap(dm.widthPixels, dm.widthPixels,
				Bitmap.Config.ARGB_8888);
		// Holds one cell, read and written with a row stride of length.
		int pixels[] = new int[length * length];
		Random rand = new Random();
		int new_x = 0, new_y = 0, s = 0;
		Boolean flag = true;

		// Indexed [x][y]; it records which source cells are already taken.
		Boolean taken[][] = new Boolean[cuteCount][cuteCount];

		// Boolean elements start as null and the == false tests below unbox them, so each must be
		// set first.
		for (int y = 0; y < cuteCount; y++)
			for (int x = 0; x < cuteCount; x++) {
				taken[x][y] = false;
			}
		flag = true;
		int step = 0;
		// Fills destination cells in row-major order, each from a random unused source cell.
		for (int y = 0; y < cuteCount; y++)
			for (int x = 0; x < cuteCount; x++) {
				new_x = rand.nextInt(cuteCount);
				new_y = rand.nextInt(cuteCount);

				// A repeated pick falls back to a scan for a free source cell.
				if (taken[new_x][new_y] == false) {
					taken[new_x][new_y] = true;
				} else {
					// On a collision take the first free cell, searching
					// forward and backward in turn
					if (flag) {
						// Scans with x outer and y inner; setting i to cuteCount before break
						// leaves both loops at the first free cell.
						for (int i = 0; i < cuteCount; i++)
							for (int j = 0; j < cuteCount; j++) {
								if (taken[i][j] == false) {
									new_x = i;
									new_y = j;
									taken[i][j] = true;
									i = cuteCount;
									break;
								}
							}
					} else {
						// Scans from the last cell back; i = 0 then the loop's decrement to -1
						// ends the outer loop.
						for (int i = cuteCount - 1; i >= 0; i--)
							for (int j = cuteCount - 1; j >= 0; j--) {
								if (taken[i][j] == false) {
									new_x = i;
									new_y = j;
									taken[i][j] = true;
									i = 0;
									break;
								}
							}
					}
					// Alternates the scan direction so fallback picks do not all gather at one end
					// of the board.
					flag = !flag;
				}
				// Example: on a 3 x 3 board, source (2, 1) gives s = 2 + 3 * 1 = 5, so Mark[step]
				// = 5 records that destination step shows source cell 5.
				s = new_x + cuteCount * new_y;
				Mark[step] = s;
				step++;
				// Copies source cell (new_x, new_y) of the gridded picture into destination cell
				// (x, y) of bitmapSrc.
				mbitmap1.getPixels(pixels, 0, length, new_x * length, new_y
						* length, length, length);
				bitmapSrc.setPixels(pixels, 0, length, x * length, y * length,
						length, length);
			}

		// The unshuffled picture is shown first as a preview; Start switches image1 to bitmapSrc.
		image1.setImageBitmap(mbitmap1);

		// Select Box
		Bitmap bitmapSelect = Bitmap.createBitmap(length, length,
				Bitmap.Config.ARGB_8888);
		// Draws a 5-pixel red frame, one bitmap shared by both selection views.
		Canvas cs = new Canvas(bitmapSelect);
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);

		cs.drawRect(new Rect(0, 0, length - 1, length - 1), paint);
		imageS1 = new ImageView(this);
		fLayout.addView(imageS1);
		imageS2 = new ImageView(this);
		fLayout.addView(imageS2);
		imageS1.setImageMatrix(matrix);
		imageS1.setScaleType(ScaleType.MATRIX);
		imageS2.setImageMatrix(matrix);
		imageS2.setScaleType(ScaleType.MATRIX);
		imageS1.setVisibility(View.INVISIBLE);
		imageS2.setVisibility(View.INVISIBLE);
		imageS1.bringToFront();
		imageS2.bringToFront();
		imageS1.setImageBitmap(bitmapSelect);
		imageS2.setImageBitmap(bitmapSelect);
		// Both at 255 means no first cell is selected.
		Y1 = 255;
		X1 = 255;

		// 停用拉圖模式
		fLayout.setEnabled(false);
		imageS1.setEnabled(false);
		imageS1.setEnabled(false);

	}

	private OnTouchListener frameTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			X = event.getX();
			Y = event.getY();
			int cellX = 0, cellY = 0;

			// Only a release inside the grid counts, which keeps taps on the button rows below,
			// releases above the board and the strip the grid leaves at the edge out of it.
			if (event.getAction() == MotionEvent.ACTION_UP && X >= 0 && Y >= 0
					&& X < length * cuteCount && Y < length * cuteCount) {
				// Snaps the tap to its cell's top-left corner. Example: length 270 and X 500 give
				// cellX 270.
				cellX = ((int) X / length) * length;
				cellY = ((int) Y / length) * length;

				// Three cases: no selection marks the first cell, tapping it again clears it, and
				// any other cell swaps with it.
				if (X1 == 255 && Y1 == 255) {
					imageS1.setPadding(cellX, cellY, 0, 0);
					imageS1.setVisibility(View.VISIBLE);
					X1 = cellX;
					Y1 = cellY;

				} else if (X1 == cellX && Y1 == cellY) {
					imageS1.setPadding(cellX, cellY, 0, 0);
					imageS1.setVisibility(View.INVISIBLE);
					X1 = Y1 = 255;
				} else {
					// Second tap: both cells are read into the swap buffers before either is
					// written, since writing one first would overwrite the other's pixels.
					imageS2.setPadding(cellX, cellY, 0, 0);
					imageS2.setVisibility(View.VISIBLE);

					int[] pixels = new int[length * length];
					bitmapSrc.getPixels(pixels, 0, length, X1, Y1, length,
							length);
					bitmapSwapA.setPixels(pixels, 0, length, 0, 0, length,
							length);

					bitmapSrc.getPixels(pixels, 0, length, cellX, cellY,
							length, length);
					bitmapSwapB.setPixels(pixels, 0, length, 0, 0, length,
							length);

					imageSwapA.setVisibility(View.VISIBLE);
					imageSwapB.setVisibility(View.VISIBLE);
					// Each overlay shows a cell's old content at the other cell's place: A, taken
					// from the first cell, sits at the second.
					imageSwapA.setPadding(cellX, cellY, 0, 0);
					imageSwapB.setPadding(X1, Y1, 0, 0);

					// Writes the buffered pixels back crosswise, completing the exchange in
					// bitmapSrc.
					bitmapSwapA.getPixels(pixels, 0, length, 0, 0, length,
							length);
					bitmapSrc.setPixels(pixels, 0, length, cellX, cellY,
							length, length);
					bitmapSwapB.getPixels(pixels, 0, length, 0, 0, length,
							length);
					bitmapSrc.setPixels(pixels, 0, length, X1, Y1, length,
							length);

					// Mark Exchange At (cellX/length, cellY/length),(X1/length,
					// Y1/length)
					int StartMark = 0, EndMark = 0, temp;
					// Example: cuteCount 4, length 270, cellX 540, cellY 270 gives position 2 + 1
					// * 4 = 6.
					StartMark = cellX / length + (cellY / length) * cuteCount;
					EndMark = X1 / length + (Y1 / length) * cuteCount;
					temp = Mark[StartMark];
					Mark[StartMark] = Mark[EndMark];
					Mark[EndMark] = temp;
					// Clears the selection so the next tap starts a new pair.
					X1 = Y1 = 255;

					imageS1.setVisibility(View.INVISIBLE);
					imageS2.setVisibility(View.INVISIBLE);
					imageSwapA.setVisibility(View.INVISIBLE);
					imageSwapB.setVisibility(View.INVISIBLE);

					// Solved only when every position shows its own source cell, e.g. Mark 0, 1,
					// 2, ... for all cuteCount * cuteCount entries.
					int CompleteFlag = 1;
					for (int i = 0; i < cuteCount * cuteCount; i++) {
						if (Mark[i] != i)
							CompleteFlag = 0;
					}

					// On completion the row is shown and the frame disabled; another picture must
					// be loaded and Start pressed to play again.
					if (CompleteFlag == 1) {
						tbComplete.setVisibility(View.VISIBLE);
						tbComplete.bringToFront();
						preButton.setEnabled(true);
						nextButton.setEnabled(true);
						fLayout.setEnabled(false);
						imageS1.setEnabled(false);
						imageS1.setEnabled(false);
					}
				}
			}

			// Consuming every event, press included, keeps the release arriving here.
			return true;
		}
	};

	/**
	 * Press shifts the row by Delta and hides the completion row; release restores it, steps back
	 * unless at 0, and reshuffles.
	 */
	private OnTouchListener preTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				tbPre.setPadding(20 + Delta, dm.widthPixels + Delta + 20, 0, 0);
				tbComplete.setVisibility(View.INVISIBLE);
				break;

			case MotionEvent.ACTION_UP:
				tbPre.setPadding(20, dm.widthPixels + 20, 0, 0);

				if (ImageIndex > 0)
					ImageIndex--;
				InitImage();
				// 可進行拼圖模式
				startButton.setEnabled(true);
				break;
			}

			return true;
		}
	};

	/**
	 * Same as previous, stepping forward until ImageFileNum - 1.
	 */
	private OnTouchListener nextTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tbNext.setPadding(dm.widthPixels / 4 + Delta, dm.widthPixels
						+ Delta + 20, 0, 0);
				tbComplete.setVisibility(View.INVISIBLE);
				break;

			case MotionEvent.ACTION_UP:
				tbNext.setPadding(dm.widthPixels / 4, dm.widthPixels + 20, 0, 0);

				if (ImageIndex < ImageFileNum - 1)
					ImageIndex++;
				InitImage();
				// 可進行拼圖模式
				startButton.setEnabled(true);
				break;
			}
			return true;
		}
	};

	/**
	 * Release switches image1 to the shuffled board and enables the frame so frameTouch gets taps.
	 */
	private OnTouchListener startTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tbStart.setPadding(dm.widthPixels / 2 + Delta, dm.widthPixels
						+ Delta + 20, 0, 0);
				tbComplete.setVisibility(View.INVISIBLE);
				break;

			case MotionEvent.ACTION_UP:
				tbStart.setPadding(dm.widthPixels / 2, dm.widthPixels + 20, 0,
						0);
				// Later swaps edit this same bitmap in place.
				image1.setImageBitmap(bitmapSrc);
				// 進入拼圖模式
				startButton.setEnabled(false);
				fLayout.setEnabled(true);
				imageS1.setEnabled(true);
				imageS1.setEnabled(true);
				break;
			}
			return true;
		}
	};

	/**
	 * Release closes the activity with finish.
	 */
	private OnTouchListener exitTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tbExit.setPadding(3 * dm.widthPixels / 4 + Delta, dm.widthPixels
						+ Delta + 20, 0, 0);
				break;

			case MotionEvent.ACTION_UP:
				tbExit.setPadding(3 * dm.widthPixels / 4, dm.widthPixels + 20,
						0, 0);
				finish();
				break;
			}
			return true;
		}
	};

	/**
	 * Release opens a dialog showing the current picture unshuffled, as a reference.
	 */
	private OnTouchListener refTouch = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tbRef.setPadding(dm.widthPixels / 2 + Delta - 69, dm.widthPixels + Delta + 200,
						0, 0);
				break;

			case MotionEvent.ACTION_UP:
				tbRef.setPadding(dm.widthPixels / 2 - 69, dm.widthPixels +
						200 , 0, 0);

				AlertDialog.Builder dialog = new AlertDialog.Builder(Type1.this);
				ImageView imageView = new ImageView(getBaseContext());
				// The file is decoded at full size on each tap.
				if (SdCardHasFile) {
					Bitmap bitmaps = BitmapFactory.decodeFile(FileItem
							.get(ImageIndex));
					imageView.setImageBitmap(bitmaps);

				} else {
					// The drawable id is ImageIndex above i1, the same choice InitImage makes.
					imageView.setImageResource(R.drawable.i1 + ImageIndex);
				}
				dialog.setView(imageView);
				// The empty listener suffices because AlertDialog buttons dismiss the dialog
				// themselves.
				dialog.setNeutralButton("Close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dialog.show();

				break;
			}
			return true;
		}
	};

	// Init Image
	private void InitImage() {
		// Repeats the onCreate image pipeline for the picture at ImageIndex: decode, stretch to
		// the square, draw the grid, shuffle into a new bitmapSrc and refill Mark, then clear the
		// selection and disable the frame until Start.
		Bitmap bitmap = null;

		if (SdCardHasFile) {
			bitmap = BitmapFactory.decodeFile(FileItem.get(ImageIndex));
		} else
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.i1 + ImageIndex);

		Matrix m = new Matrix();
		m.postScale((float) dm.widthPixels / (float) bitmap.getWidth(),
				(float) dm.widthPixels / (float) bitmap.getHeight());
		Bitmap mbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		bitmap.recycle();

		Canvas canvas = new Canvas(mbitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);

		// Draw Grid
		for (int y = 0; y < cuteCount; y++) {
			for (int x = 0; x < cuteCount; x++) {
				canvas.drawRect(
						new Rect(length * x, length * y, length * (x + 1) - 1,
								length * (y + 1) - 1), paint);
			}
		}

		// A fresh bitmapSrc replaces the old one; frameTouch and Start use whatever the field
		// holds.
		bitmapSrc = Bitmap.createBitmap(dm.widthPixels, dm.widthPixels,
				Bitmap.Config.ARGB_8888);
		int pixels[] = new int[length * length];
		Random rand = new Random();
		int new_x = 0, new_y = 0, s = 0;
		Boolean flag = true;

		Boolean taken[][] = new Boolean[cuteCount][cuteCount];

		for (int y = 0; y < cuteCount; y++)
			for (int x = 0; x < cuteCount; x++) {
				taken[x][y] = false;
			}
		flag = true;
		int step = 0;
		for (int y = 0; y < cuteCount; y++)
			for (int x = 0; x < cuteCount; x++) {
				new_x = rand.nextInt(cuteCount);
				new_y = rand.nextInt(cuteCount);

				if (taken[new_x][new_y] == false) {
					taken[new_x][new_y] = true;
				} else {
					// On a collision take the first free cell, searching
					// forward and backward in turn
					if (flag) {
						for (int i = 0; i < cuteCount; i++)
							for (int j = 0; j < cuteCount; j++) {
								if (taken[i][j] == false) {
									new_x = i;
									new_y = j;
									taken[i][j] = true;
									i = cuteCount;
									break;
								}
							}
					} else {
						for (int i = cuteCount - 1; i >= 0; i--)
							for (int j = cuteCount - 1; j >= 0; j--) {
								if (taken[i][j] == false) {
									new_x = i;
									new_y = j;
									taken[i][j] = true;
									i = 0;
									break;
								}
							}
					}
					flag = !flag;
				}

				s = new_x + cuteCount * new_y;
				Mark[step] = s;
				step++;

				mbitmap.getPixels(pixels, 0, length, new_x * length, new_y
						* length, length, length);
				bitmapSrc.setPixels(pixels, 0, length, x * length, y * length,
						length, length);
			}

		// Shows the new picture unshuffled until Start.
		image1.setImageBitmap(mbitmap);

		// Resets the selection so a half-made pair from the previous board does not carry over.
		Y1 = 255;
		X1 = 255;

		fLayout.setEnabled(false);
		imageS1.setEnabled(false);
		imageS1.setEnabled(false);

	}

	// Get Image from Sd Card, If True In FileItem
	private void GetSdCardImage() {
		// Scan Ext Storage to find image;
		File targetDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsoluteFile();
		// Only the Camera folder inside the public DCIM directory is scanned, without subfolders.
		String pathDCIM = targetDir.getAbsolutePath() + "/Camera/";
		File targetDir2 = new File(pathDCIM);

		// listFiles returns null when the path is not a readable directory, so that case adds
		// nothing.
		File[] files = targetDir2.listFiles();

		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					String name = file.getAbsoluteFile().toString();
					// Any path containing .jpg after its first character is added; the match is
					// case-sensitive.
					if (name.indexOf(".jpg") > 0) {
						SdCardHasFile = true;
						FileItem.add(name);
						// Each added file raises the bound used by the next button.
						ImageFileNum++;
					}
				}
			}
		}

		// The dialog only informs; onCreate then falls back to the drawables.
		if (SdCardHasFile != true) {
			AlertDialog quitDialog = new AlertDialog.Builder(Type1.this)
					.create();
			quitDialog.setTitle("找不到Jpg檔");
			quitDialog.setMessage("請確認/DCIM/Camera/目錄有圖檔!");
			quitDialog.setButton("確定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								android.content.DialogInterface dialog,
								int which) {

						}
					});
			quitDialog.show();
		}

	}

	public void onPause() {
		// The banner is paused before the activity pauses.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// The banner resumes after the activity has resumed.
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			// The banner is destroyed before the activity's own teardown.
			adView.destroy();
		}
		super.onDestroy();
	}

}

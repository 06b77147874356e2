/*
 * Checks the controls that all four game screens share, running every test once for each class in
 * GAMES on a fresh activity from Touch.game. As these tests use it, the third argument to
 * Touch.game is 0 for the built-in pictures and 1 for photos from DCIM/Camera. The helpers compare
 * what the screen shows with its source: corner reads the displayed bitmap through
 * SwapSlideTest.shown, builtIn decodes the matching drawable, and index reads the game's
 * ImageIndex. Button ids mean the same in every game: button1 is previous, button2 next, button3
 * Start, button4 exit and button6 the original picture.
 */
package com.draveria.imagehappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// Jobs 10 to 12, in each of the four games.
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * A raw Class array, because Java cannot create an array of a generic type; that is why the
	 * unchecked warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	static final Class<? extends Activity>[] GAMES = new Class[] { Type1.class, Type2.class, Type3.class, Type4.class };

	// The picture's colour in its top-left cell, inside the grid lines.
	static int corner(Activity game) {
		// Reads the bitmap set on the game's image1 view, not the game's own bitmap fields, so it
		// checks what the player sees.
		return SwapSlideTest.shown(game).getPixel(3, 3);
	}

	static int builtIn(Activity game, int index) {
		return BitmapFactory.decodeResource(game.getResources(), R.drawable.i1 + index).getPixel(0, 0);
	}

	static int index(Activity game) {
		return Touch.get(game, "ImageIndex");
	}

	@Test
	public void previousAndNextBrowseTheBuiltInPictures() {
		for (Class<? extends Activity> type : GAMES) {
			Activity game = Touch.game(type, 0, 0).get();
			// Start disables its own button, and previous must enable it again when it deals a new
			// board.
			Touch.press(game, R.id.button3);
			assertFalse(game.findViewById(R.id.button3).isEnabled());
			Object board = Touch.get(game, "bitmapSrc");
			Touch.press(game, R.id.button1); // stays at the first, with a new board
			assertEquals(0, index(game));
			assertNotSame(board, Touch.get(game, "bitmapSrc"));
			assertTrue(game.findViewById(R.id.button3).isEnabled());
			assertEquals(builtIn(game, 0), corner(game));
			// Sixteen presses of next go past the end. Math.min(i, 15) expects index 1, 2 and so
			// on up to 15, then 15 again on the sixteenth press, so next stops at the last
			// built-in picture instead of wrapping to the first.
			for (int i = 1; i <= 16; i++) {
				Touch.press(game, R.id.button2);
				assertEquals(type.getSimpleName(), Math.min(i, 15), index(game));
				assertEquals(builtIn(game, index(game)), corner(game));
			}
			// From 15, previous goes down one to 14.
			Touch.press(game, R.id.button1);
			assertEquals(14, index(game));
		}
	}

	@Test
	public void viewOriginalShowsThePictureWithClose() {
		for (Class<? extends Activity> type : GAMES) {
			Activity game = Touch.game(type, 0, 0).get();
			// Next is pressed first, so the dialog must show the current picture i2 and not the
			// first one.
			Touch.press(game, R.id.button2);
			Touch.press(game, R.id.button6);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The dialog's own view is the ImageView; getCreatedFromResId gives the resource its
			// drawable came from.
			ImageView picture = (ImageView) shadowOf(dialog).getView();
			assertEquals(type.getSimpleName(), R.drawable.i2, shadowOf(picture.getDrawable()).getCreatedFromResId());
			Button close = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			assertEquals("Close", close.getText());
			close.performClick();
			// Runs the main thread's queued work so that the dismissal caused by Close has taken
			// effect before isShowing is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void exitReturnsToTheMenu() {
		for (Class<? extends Activity> type : GAMES) {
			Activity game = Touch.game(type, 0, 0).get();
			// Exit finishes the game activity, which returns the user to whatever screen started
			// it.
			Touch.press(game, R.id.button4);
			assertTrue(game.isFinishing());
		}
	}

	static void photo(File folder, String name, int colour) throws Exception {
		// Writes a 40x30 bitmap of one colour as JPEG data whatever the file name says, so c.png
		// holds JPEG bytes too. The tests compare against the decoded file rather than the colour
		// constant, because JPEG compression can shift a colour slightly.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void ownPhotosComeFromTheCameraFolder() throws Exception {
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// mkdirs returning true shows the folder did not exist before this test wrote its photos.
		assertTrue(camera.mkdirs());
		photo(camera, "a.jpg", Color.RED);
		photo(camera, "b.jpg", Color.BLUE);
		photo(camera, "c.png", Color.GREEN);
		for (Class<? extends Activity> type : GAMES) {
			// Cleared for each game so the null check below sees only this launch's dialogs.
			ShadowAlertDialog.reset();
			Activity game = Touch.game(type, 0, 1).get();
			List<String> files = Touch.get(game, "FileItem");
			// Only a.jpg and b.jpg are listed; the file named c.png is left out of FileItem.
			assertEquals(type.getSimpleName(), 2, files.size());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			for (int i = 0; i < 3; i++) {
				String file = files.get(index(game));
				assertEquals(BitmapFactory.decodeFile(file).getPixel(0, 0), corner(game));
				Touch.press(game, R.id.button2);
			}
			assertEquals(1, index(game));
			// Own photos are decoded files rather than resources, so the dialog's bitmap is
			// compared by pixel instead of by resource id.
			Touch.press(game, R.id.button6);
			ImageView picture = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			assertEquals(BitmapFactory.decodeFile(files.get(1)).getPixel(0, 0),
					((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void withoutCameraPhotosTheBuiltInPicturesAreUsed() {
		for (Class<? extends Activity> type : GAMES) {
			ShadowAlertDialog.reset();
			// No photos exist in this test, so asking for own photos raises the alert. The game
			// then falls back to the built-in pictures, which next walks through up to index 15.
			Activity game = Touch.game(type, 0, 1).get();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// The title and message are compared with the exact strings the game sets.
			assertEquals("找不到Jpg檔", shadowOf(alert).getTitle());
			assertEquals("請確認/DCIM/Camera/目錄有圖檔!", shadowOf(alert).getMessage());
			assertEquals(builtIn(game, 0), corner(game));
			for (int i = 0; i < 16; i++)
				Touch.press(game, R.id.button2);
			assertEquals(15, index(game));
		}
	}

	@Test
	public void eachGameShowsTheBanner() {
		for (Class<? extends Activity> type : GAMES) {
			ActivityController<? extends Activity> controller = Touch.game(type, 0, 0);
			Activity game = controller.get();
			LinearLayout main = game.findViewById(R.id.mainLayout);
			// The banner is the last child the layout holds.
			AdView banner = (AdView) main.getChildAt(main.getChildCount() - 1);
			assertEquals(game.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());
			// Runs the lifecycle with the banner attached; the test passes only if none of these
			// steps throws.
			controller.pause().resume().pause().stop().destroy();
		}
	}

	// A new board replaces the views of the last one, candidates included.
	@Test
	public void newBoardsReplaceTheOldViews() {
		for (Class<? extends Activity> type : GAMES) {
			Activity game = Touch.game(type, 0, 0).get();
			ViewGroup frame = game.findViewById(R.id.frameLayout1);
			int views = frame.getChildCount();
			// Start, then next, then previous each leave a new board in frameLayout1.
			Touch.press(game, R.id.button3);
			Touch.press(game, R.id.button2);
			Touch.press(game, R.id.button1);
			// An equal child count shows that each rebuild removed the old board's views instead
			// of adding to them.
			assertEquals(type.getSimpleName(), views, frame.getChildCount());
			int shown = 0;
			// Counts the visible ImageViews; after previous the board is not started, so only one
			// may show.
			for (int i = 0; i < views; i++)
				if (frame.getChildAt(i) instanceof ImageView && frame.getChildAt(i).getVisibility() == View.VISIBLE)
					shown++;
			assertEquals(type.getSimpleName(), 1, shown);
		}
	}
}

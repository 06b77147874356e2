/*
 * Plays the two rearranging puzzles: in Type1 two taps swap cells, and in Type2 a tap on a tile
 * beside the blank slides it there. Both keep Mark, where board cell k shows picture cell Mark[k],
 * so the board is solved when Mark[k] == k. bitmapSrc holds the dealt board drawn in that order.
 * Cell k lies at column k % n and row k / n, with sides of length pixels. PlacePickTest and
 * GamesTest reuse the helpers here, and solvedWithBlankAt writes Mark and bitmapSrc directly so
 * that a sliding test starts from a known board.
 */
package com.draveria.imagehappy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Jobs 6 and 7: the swap puzzle (Type1) and the sliding puzzle (Type2).
@RunWith(RobolectricTestRunner.class)
public class SwapSlideTest {

	static Bitmap shown(Activity game) {
		// The bitmap on the game's image1 view, which is what the screen shows.
		return ((BitmapDrawable) Touch.<ImageView>get(game, "image1").getDrawable()).getBitmap();
	}

	static int[] cell(Bitmap bitmap, int length, int n, int k) {
		// Unlike PlacePickTest.inside, this takes the whole cell, border included.
		int[] pixels = new int[length * length];
		bitmap.getPixels(pixels, 0, length, k % n * length, k / n * length, length, length);
		return pixels;
	}

	static void tapCell(Activity game, int k) {
		int length = Touch.get(game, "length"), n = Touch.<Integer>get(game, "cuteCount");
		// Taps the centre of cell k.
		Touch.tap(game.findViewById(R.id.frameLayout1), k % n * length + length / 2, k / n * length + length / 2);
	}

	static void assertSameBoard(Bitmap expected, Bitmap actual, int length, int n) {
		// Compares cell by cell so that a failure names the first wrong cell.
		for (int k = 0; k < n * n; k++)
			assertArrayEquals("cell " + k, cell(expected, length, n, k), cell(actual, length, n, k));
	}

	static void assertComplete(Activity game) {
		// A finished game shows tableRow5, enables previous and next, and disables the board so it
		// takes no more taps.
		assertEquals(View.VISIBLE, game.findViewById(R.id.tableRow5).getVisibility());
		assertTrue(game.findViewById(R.id.button1).isEnabled());
		assertTrue(game.findViewById(R.id.button2).isEnabled());
		assertFalse(game.findViewById(R.id.frameLayout1).isEnabled());
	}

	static int indexOf(int[] values, int value) {
		// Returns the position of value's first occurrence; an absent value runs past the end and
		// throws ArrayIndexOutOfBoundsException.
		int i = 0;
		while (values[i] != value)
			i++;
		return i;
	}

	@Test
	public void swapPuzzlePlaysToCompletion() {
		for (int cutecount = 0; cutecount < 3; cutecount++) {
			Type1 game = Touch.game(Type1.class, cutecount, 0).get();
			int n = cutecount + 3, length = Touch.get(game, "length");
			Bitmap picture = shown(game);
			Touch.press(game, R.id.button3);
			// Start puts the dealt board on screen.
			assertSame(Touch.get(game, "bitmapSrc"), shown(game));
			int[] mark = Touch.get(game, "Mark");
			// Two taps swap cells 0 and 1 before sorting; the loop below repairs whatever they
			// hold.
			tapCell(game, 0);
			tapCell(game, 1);
			// Puts each cell right in turn: tapping k and then the cell holding picture cell k
			// swaps that piece home. Cells before k stay solved, so at most n * n - 1 swaps finish
			// the board.
			for (int k = 0; k < n * n; k++)
				if (mark[k] != k) {
					tapCell(game, k);
					tapCell(game, indexOf(mark, k));
				}
			assertComplete(game);
			assertSameBoard(picture, Touch.get(game, "bitmapSrc"), length, n);
			tapCell(game, 0);
			// After completion the tap selects nothing: X1 keeps 255 instead of taking cell 0's
			// left edge.
			assertEquals(255, (int) Touch.<Integer>get(game, "X1"));
		}
	}

	@Test
	public void swapPuzzleSelectsClearsAndSwaps() {
		Type1 game = Touch.game(Type1.class, 0, 0).get();
		int length = Touch.get(game, "length");
		ImageView frame = Touch.get(game, "imageS1");
		tapCell(game, 4); // before Start the board takes no taps
		assertEquals(View.INVISIBLE, frame.getVisibility());
		Touch.press(game, R.id.button3);

		tapCell(game, 4);
		// Selecting cell 4, which is column 1 and row 1 on a 3x3 board, moves the frame there by
		// padding of length on the left and top.
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(length, frame.getPaddingLeft());
		assertEquals(length, frame.getPaddingTop());
		// Tapping the selected cell again clears the selection.
		tapCell(game, 4);
		assertEquals(View.INVISIBLE, frame.getVisibility());

		int[] mark = Touch.get(game, "Mark");
		int mark0 = mark[0], mark8 = mark[8];
		Bitmap board = Touch.get(game, "bitmapSrc");
		int[] pixels0 = cell(board, length, 3, 0), pixels8 = cell(board, length, 3, 8);
		// Cells 0 and 8 trade both their Mark entries and their pixels, and the selection frame
		// hides.
		tapCell(game, 0);
		tapCell(game, 8);
		assertEquals(mark8, mark[0]);
		assertEquals(mark0, mark[8]);
		assertArrayEquals(pixels8, cell(board, length, 3, 0));
		assertArrayEquals(pixels0, cell(board, length, 3, 8));
		assertEquals(View.INVISIBLE, frame.getVisibility());
	}

	// Sets the solved order and board, then moves the blank to cell k.
	static int[] solvedWithBlankAt(Type2 game, Bitmap picture, int n, int k) {
		// Afterwards Mark is in order except that cells k and last are swapped, so the blank,
		// picture cell last, sits at k. For example, with n = 3 and k = 7, Mark reads 0 to 6, 8,
		// 7, and one slide of cell 8 into cell 7 solves it.
		int length = Touch.get(game, "length"), last = n * n - 1;
		int[] mark = Touch.get(game, "Mark");
		// A mutable copy, so the picture used for comparisons stays whole.
		Bitmap board = picture.copy(Bitmap.Config.ARGB_8888, true);
		for (int i = 0; i <= last; i++)
			mark[i] = i;
		mark[k] = last;
		mark[last] = k;
		// Draws the two swapped cells so that the board matches the new Mark.
		board.setPixels(cell(picture, length, n, last), 0, length, k % n * length, k / n * length, length, length);
		board.setPixels(cell(picture, length, n, k), 0, length, last % n * length, last / n * length, length, length);
		// Replaces the game's dealt board before Start shows it.
		Touch.set(game, "bitmapSrc", board);
		return mark;
	}

	@Test
	public void slidingPuzzlePlaysToCompletion() {
		for (int cutecount = 0; cutecount < 3; cutecount++) {
			Type2 game = Touch.game(Type2.class, cutecount, 0).get();
			int n = cutecount + 3, length = Touch.get(game, "length"), last = n * n - 1;
			Bitmap picture = shown(game);
			// the bottom-right cell of the picture is the black blank
			assertEquals(0xFF000000, picture.getPixel(last % n * length + length / 2, last / n * length + length / 2));
			// Puts the blank one cell left of its home, so one tap on the last cell solves the
			// board.
			int[] mark = solvedWithBlankAt(game, picture, n, last - 1);
			Touch.press(game, R.id.button3);
			tapCell(game, last);
			assertComplete(game);
			assertSameBoard(picture, shown(game), length, n);
			// Once complete the board ignores taps, so the last cell keeps the blank.
			tapCell(game, last - 1);
			assertEquals(last, mark[last]);
		}
	}

	@Test
	public void slidingPuzzleMovesOnlyTilesBesideTheBlank() {
		Type2 game = Touch.game(Type2.class, 0, 0).get();
		int length = Touch.get(game, "length");
		int[] mark = solvedWithBlankAt(game, shown(game), 3, 4);
		Touch.press(game, R.id.button3);
		Bitmap board = Touch.get(game, "bitmapSrc");
		int blank = 4, moves = 0;
		// 1 lies above the blank, then 4 below it, 3 left of it and 4 right of it
		for (int k : new int[] { 0, 1, 4, 3, 4, 8 }) {
			// Records the pixels before the tap, to check afterwards that the tile and the blank
			// traded places.
			int[] before = mark.clone(), tile = cell(board, length, 3, k), hole = cell(board, length, 3, blank);
			tapCell(game, k);
			// On a 3x3 board, cells above or below differ by 3; cells left or right differ by 1
			// and must share a row, so cells 2 and 3 do not count as neighbours.
			boolean beside = Math.abs(k - blank) == 3 || Math.abs(k - blank) == 1 && k / 3 == blank / 3;
			if (beside) {
				// The blank, picture cell 8, now sits at the tapped cell, and the tile sits where
				// the blank was.
				assertEquals(8, mark[k]);
				assertEquals(before[k], mark[blank]);
				assertArrayEquals(hole, cell(board, length, 3, k));
				assertArrayEquals(tile, cell(board, length, 3, blank));
				blank = k;
				moves++;
			} else {
				// A tap away from the blank changes neither Mark nor the board.
				assertArrayEquals(before, mark);
				assertArrayEquals(tile, cell(board, length, 3, k));
			}
		}
		// Four of the six taps land beside the blank: 1, 4, 3 and 4; the taps on 0 and 8 are
		// diagonal to it.
		assertEquals(4, moves);
	}

	// A release in the strip right of the grid, or above the board, picks no cell.
	@Test
	public void swapAndSlideIgnoreReleasesOffTheGrid() {
		Type1 swap = Touch.game(Type1.class, 0, 0).get();
		int length = Touch.get(swap, "length");
		assertTrue(3 * length < 320); // the strip the grid leaves
		View frame = swap.findViewById(R.id.frameLayout1);
		Touch.press(swap, R.id.button3);
		int[] mark = Touch.<int[]>get(swap, "Mark").clone();
		// Selects cell 4 before the off-grid releases.
		tapCell(swap, 4);
		// x = 319 lies in the strip right of the grid, and y lies in the top row.
		Touch.tap(frame, 319, length / 2);
		// A release two cells above the board.
		Touch.send(frame, MotionEvent.ACTION_UP, length / 2, -2 * length);
		assertArrayEquals(mark, Touch.get(swap, "Mark"));
		// Cell 4 is still selected, with its left edge length kept in X1, and nothing was swapped.
		assertEquals(length, (int) Touch.<Integer>get(swap, "X1"));

		Type2 slide = Touch.game(Type2.class, 0, 0).get();
		frame = slide.findViewById(R.id.frameLayout1);
		// Puts the blank at cell 2, the end of the top row: the off-grid tap lies to its right in
		// the same row, yet must not slide anything.
		mark = solvedWithBlankAt(slide, shown(slide), 3, 2);
		Touch.press(slide, R.id.button3);
		int[] before = mark.clone();
		Touch.tap(frame, 319, length / 2);
		assertArrayEquals(before, mark);
		// Puts the blank at cell 1; a release half a cell above it must not be taken for a tile
		// beside it.
		mark = solvedWithBlankAt(slide, shown(slide), 3, 1);
		before = mark.clone();
		Touch.send(frame, MotionEvent.ACTION_UP, length / 2, -length / 2);
		assertArrayEquals(before, mark);
	}

	// Every board the sliding puzzle deals can be solved: a slide swaps the blank with a tile, so
	// the order's parity and the blank's distance from its home cell always change together.
	@Test
	public void slidingPuzzleDealsOnlySolvableBoards() {
		for (int cutecount = 0; cutecount < 3; cutecount++) {
			Type2 game = Touch.game(Type2.class, cutecount, 0).get();
			int n = cutecount + 3, length = Touch.get(game, "length"), last = n * n - 1;
			for (int build = 0; build < 10; build++) {
				// Mark belongs to the dealt board, so it is read again after each deal.
				int[] mark = Touch.get(game, "Mark");
				Bitmap picture = shown(game), board = Touch.get(game, "bitmapSrc");
				int parity = 0;
				for (int k = 0; k <= last; k++) {
					// Board cell k must show picture cell Mark[k].
					assertArrayEquals(cell(picture, length, n, mark[k]), cell(board, length, n, k));
					for (int j = k + 1; j <= last; j++)
						parity += mark[k] > mark[j] ? 1 : 0;
				}
				int blank = indexOf(mark, last);
				// The blank's home is the last cell, and its distance from there is rows plus
				// columns. For example, with n = 3 and the blank at cell 4, the distance is 1 + 1
				// = 2, so the inversion count must be even.
				assertEquals(0, (parity + n - 1 - blank / n + n - 1 - blank % n) % 2);
				// Next deals the next board.
				Touch.press(game, R.id.button2);
			}
		}
	}
}

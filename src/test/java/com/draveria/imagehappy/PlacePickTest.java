/*
 * Plays the two board-building puzzles from the outside by sending touches to frameLayout1. The
 * coordinates come from the game's length, a cell's side in pixels, and cuteCount, the number of
 * cells per side; cell k sits in column k % n and row k / n. In Type3 the piece for cell
 * Mark[index] waits in a tray under the board and is grabbed and dropped on a cell; index counts
 * the placed pieces and Place marks the taken cells. In Type4 cell Mark[index] is framed in red,
 * and the player taps the candidate, out of up to five, whose Select value matches it. Both games
 * draw the answers into bitmapPlace, which the tests compare with the picture cell by cell.
 */
package com.draveria.imagehappy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Jobs 8 and 9: the placing puzzle (Type3) and the picking puzzle (Type4).
@RunWith(RobolectricTestRunner.class)
public class PlacePickTest {

	// Pixels inside cell k, its border left out.
	static int[] inside(Bitmap bitmap, int length, int n, int k) {
		// Skips two pixels on each side of the cell: with length 80 and n 3, cell 4 starts at (82,
		// 82) and yields 76 by 76 pixels.
		int[] pixels = new int[(length - 4) * (length - 4)];
		bitmap.getPixels(pixels, 0, length - 4, k % n * length + 2, k / n * length + 2, length - 4, length - 4);
		return pixels;
	}

	static void touch(Activity game, int action, float x, float y) {
		// Coordinates are relative to the board container frameLayout1.
		Touch.send(game.findViewById(R.id.frameLayout1), action, x, y);
	}

	// Touch down on the piece where the code draws it.
	static void grab(Type3 game) {
		ImageView block = Touch.get(game, "imageBlock");
		int length = Touch.get(game, "length");
		// The piece is drawn shifted by the negative of its scroll, so its centre is at length/2
		// minus scrollX and scrollY. With scrollY at -n * length - length / 3, the touch lands at
		// y = n * length + length / 3 + length / 2, under the board.
		touch(game, MotionEvent.ACTION_DOWN, length / 2 - block.getScrollX(), length / 2 - block.getScrollY());
	}

	static void dropOnCell(Type3 game, int k) {
		int length = Touch.get(game, "length"), n = Touch.get(game, "cuteCount");
		// A move comes first, then the release at the same cell centre.
		touch(game, MotionEvent.ACTION_MOVE, k % n * length + length / 2, k / n * length + length / 2);
		touch(game, MotionEvent.ACTION_UP, k % n * length + length / 2, k / n * length + length / 2);
	}

	// The cell whose piece is in hand.
	static int inHand(Type3 game) {
		// Mark lists the cells in the order their pieces are handed out; index is how many have
		// been placed.
		return Touch.<int[]>get(game, "Mark")[Touch.<Integer>get(game, "index")];
	}

	@Test
	public void placingPuzzlePlaysToCompletion() {
		for (int cutecount = 0; cutecount < 3; cutecount++) {
			Type3 game = Touch.game(Type3.class, cutecount, 0).get();
			// cutecount 0, 1 and 2 give 3, 4 and 5 cells per side.
			int n = cutecount + 3, length = Touch.get(game, "length");
			Bitmap picture = SwapSlideTest.shown(game);
			// Start puts the empty board bitmapPlace on screen; its cells are dark grey until
			// pieces land.
			Touch.press(game, R.id.button3);
			Bitmap board = Touch.get(game, "bitmapPlace");
			assertSame(board, SwapSlideTest.shown(game));
			assertEquals(Color.DKGRAY, board.getPixel(length / 2, length / 2));
			ImageView block = Touch.get(game, "imageBlock");
			assertEquals(View.VISIBLE, block.getVisibility());
			// Each piece is dropped on its own cell, so all n * n placements should succeed.
			for (int i = 0; i < n * n; i++) {
				assertEquals(-n * length - length / 3, block.getScrollY()); // the tray under the board
				grab(game);
				dropOnCell(game, inHand(game));
			}
			SwapSlideTest.assertComplete(game);
			assertEquals(View.INVISIBLE, block.getVisibility());
			for (int k = 0; k < n * n; k++)
				assertArrayEquals("cell " + k, inside(picture, length, n, k), inside(board, length, n, k));
			// After completion, a touch on a placed cell lifts nothing: index stays at n * n.
			touch(game, MotionEvent.ACTION_DOWN, length / 2, length / 2);
			assertEquals(n * n, (int) Touch.<Integer>get(game, "index"));
		}
	}

	@Test
	public void placingPuzzleLiftsAndRefusesDrops() {
		Type3 game = Touch.game(Type3.class, 0, 0).get();
		int length = Touch.get(game, "length");
		Touch.press(game, R.id.button3);
		boolean[] place = Touch.get(game, "Place");
		// The first piece handed out, which is dropped straight onto its own cell.
		int first = inHand(game);
		grab(game);
		dropOnCell(game, first);
		assertEquals(1, (int) Touch.<Integer>get(game, "index"));
		assertTrue(place[first]);

		// a placed piece is lifted back into hand, and can be placed again
		touch(game, MotionEvent.ACTION_DOWN, first % 3 * length + length / 2, first / 3 * length + length / 2);
		assertEquals(0, (int) Touch.<Integer>get(game, "index"));
		assertFalse(place[first]);
		assertEquals(first, inHand(game));
		dropOnCell(game, first);
		assertEquals(1, (int) Touch.<Integer>get(game, "index"));

		// over a taken cell, then outside the board: nothing is placed
		grab(game);
		// A drop on the taken cell is refused, leaving the piece in hand.
		dropOnCell(game, first);
		grab(game);
		// Row 3 is past the last row of a 3x3 board, so this release is below the board.
		touch(game, MotionEvent.ACTION_UP, length / 2, 3 * length + length / 2);
		assertEquals(1, (int) Touch.<Integer>get(game, "index"));
		// Exactly one cell is taken after all these attempts.
		int placed = 0;
		for (boolean taken : place)
			placed += taken ? 1 : 0;
		assertEquals(1, placed);
	}

	static ImageView candidate(Type4 game, int i) {
		// The fields are named imageBlock1 to imageBlock5, so candidate i is imageBlock(i + 1).
		return Touch.get(game, "imageBlock" + (i + 1));
	}

	// Taps candidate i where the code draws it.
	static void pick(Type4 game, int i) {
		int length = Touch.get(game, "length");
		ImageView block = candidate(game, i);
		// Uses the same centre rule as grab, taken from the candidate's own scroll offsets, but
		// sends it as a tap.
		Touch.tap(game.findViewById(R.id.frameLayout1), length / 2 - block.getScrollX(), length / 2 - block.getScrollY());
	}

	static int asked(Type4 game) {
		return Touch.<int[]>get(game, "Mark")[Touch.<Integer>get(game, "index")];
	}

	static int answer(Type4 game) {
		// The candidate position that holds the asked cell's tile.
		return SwapSlideTest.indexOf(Touch.get(game, "Select"), asked(game));
	}

	@Test
	public void pickingPuzzlePlaysToCompletion() {
		for (int cutecount = 0; cutecount < 3; cutecount++) {
			Type4 game = Touch.game(Type4.class, cutecount, 0).get();
			int n = cutecount + 3, length = Touch.get(game, "length");
			Touch.press(game, R.id.button3);
			// Only the first n of the five candidates show: three on a 3x3 board, all five on a
			// 5x5 board.
			for (int i = 0; i < 5; i++)
				assertEquals(i < n ? View.VISIBLE : View.INVISIBLE, candidate(game, i).getVisibility());
			for (int i = 0; i < n * n; i++)
				pick(game, answer(game));
			// On completion tableRow5 shows and every candidate is hidden.
			assertEquals(View.VISIBLE, game.findViewById(R.id.tableRow5).getVisibility());
			for (int i = 0; i < 5; i++)
				assertEquals(View.INVISIBLE, candidate(game, i).getVisibility());
			Bitmap picture = Touch.get(game, "bitmapSrc"), board = Touch.get(game, "bitmapPlace");
			for (int k = 0; k < n * n; k++)
				assertArrayEquals("cell " + k, inside(picture, length, n, k), inside(board, length, n, k));
		}
	}

	@Test
	public void pickingPuzzleFramesTheAskedCellAndBlanksWrongTiles() {
		Type4 game = Touch.game(Type4.class, 1, 0).get();
		int length = Touch.get(game, "length");
		Touch.press(game, R.id.button3);
		Bitmap board = Touch.get(game, "bitmapPlace");
		int cell = asked(game);
		// With cutecount 1 the board is 4x4. x = column * length + 1 is just inside the asked
		// cell's left edge at mid-height, where the red frame is drawn; for example, cell 6 is
		// column 2, row 1, and is checked at (2 * length + 1, length + length / 2).
		assertEquals(Color.RED, board.getPixel(cell % 4 * length + 1, cell / 4 * length + length / 2));

		// One position past the answer, wrapped within 0 to 3, all of which are shown on a 4x4
		// board.
		int wrong = (answer(game) + 1) % 4;
		pick(game, wrong);
		// A wrong pick clears that candidate's picture and does not advance.
		assertNull(candidate(game, wrong).getDrawable());
		assertEquals(0, (int) Touch.<Integer>get(game, "index"));

		pick(game, answer(game));
		assertEquals(1, (int) Touch.<Integer>get(game, "index"));
		int next = asked(game);
		// The frame moves to the next asked cell.
		assertEquals(Color.RED, board.getPixel(next % 4 * length + 1, next / 4 * length + length / 2));
		// The answered cell now shows the picture's pixel just inside its top edge.
		assertEquals(board.getPixel(cell % 4 * length + length / 2, cell / 4 * length + 1),
				Touch.<Bitmap>get(game, "bitmapSrc").getPixel(cell % 4 * length + length / 2, cell / 4 * length + 1));
	}

	// Every cell is asked once, in the first order and after each rebuild.
	@Test
	public void pickingPuzzleAsksEveryCellOnce() {
		// Five fresh games with three deals each give more orders to check.
		for (int round = 0; round < 5; round++) {
			Type4 game = Touch.game(Type4.class, 2, 0).get();
			for (int build = 0; build < 3; build++) {
				// The 5x5 board has 25 cells; after sorting, order must read 0 to 24, so Mark
				// holds each cell exactly once.
				int[] order = Arrays.copyOf(Touch.<int[]>get(game, "Mark"), 25);
				Arrays.sort(order);
				for (int k = 0; k < 25; k++)
					assertEquals(k, order[k]);
				// Next deals a new board and a new order.
				Touch.press(game, R.id.button2);
			}
		}
	}

	// Before Start no piece is dropped, nor after Start one released above the board.
	@Test
	public void placingPuzzleDropsOnlyAShownPieceOnTheBoard() {
		Type3 game = Touch.game(Type3.class, 0, 0).get();
		int length = Touch.get(game, "length");
		// Before Start, neither a drop alone nor a grab followed by a drop places anything.
		dropOnCell(game, 0);
		grab(game);
		dropOnCell(game, 4);
		assertEquals(0, (int) Touch.<Integer>get(game, "index"));
		Touch.press(game, R.id.button3);
		grab(game);
		// y = -length / 2 is half a cell above the board.
		touch(game, MotionEvent.ACTION_MOVE, length / 2, -length / 2);
		touch(game, MotionEvent.ACTION_UP, length / 2, -length / 2);
		assertEquals(0, (int) Touch.<Integer>get(game, "index"));
		assertFalse(Touch.<boolean[]>get(game, "Place")[0]);
	}

	// Hidden candidates take no picks: before Start, and the fourth and fifth on a 3x3 board.
	@Test
	public void pickingPuzzleTakesOnlyShownCandidates() {
		Type4 game = Touch.game(Type4.class, 0, 0).get();
		// Before Start the candidates take no pick.
		pick(game, answer(game));
		assertEquals(0, (int) Touch.<Integer>get(game, "index"));
		Touch.press(game, R.id.button3);
		// Makes correct picks until cell 0 is asked.
		while (asked(game) != 0)
			pick(game, answer(game));
		int index = Touch.get(game, "index");
		// The hidden fourth candidate holds 0, the asked cell, so it would be a right answer if
		// hidden candidates counted.
		assertEquals(0, Touch.<int[]>get(game, "Select")[3]);
		pick(game, 3);
		// The pick is ignored and index does not move.
		assertEquals(index, (int) Touch.<Integer>get(game, "index"));
	}
}

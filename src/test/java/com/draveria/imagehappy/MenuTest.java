/*
 * Drives the main menu, started as the launcher does by StartTest.launch, together with the Help
 * and Setting screens it opens. Robolectric records each started intent without starting it, so a
 * test reads that intent and builds the next activity from it itself. Settings travel as intent
 * extras: the menu sends KEY_PLAY_TYPE, KEY_CUTE_COUNT and KEY_IMAGE_PATH to Help, and Help passes
 * the last two on to the game. Setting returns new values as an activity result, which the menu
 * must receive before its next game button reflects them.
 */
package com.draveria.imagehappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// Jobs 1 to 5: main menu, Help, Settings and Exit, joined as the app joins them.
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Parallel arrays: entry i belongs to play type i + 1 and gives its menu button, the game
	 * class Help opens and Help's picture.
	 */
	static final int[] GAMES = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };
	static final Class<?>[] TYPES = { Type1.class, Type2.class, Type3.class, Type4.class };
	static final int[] HELPS = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 };

	static int image(View view) {
		// The resource id the view's background drawable was made from, read through its
		// Robolectric shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void assertExtras(Intent intent, int cutecount, int imagepath) {
		// A default of -1 makes a missing extra fail instead of passing as 0.
		assertEquals(cutecount, intent.getIntExtra("KEY_CUTE_COUNT", -1));
		assertEquals(imagepath, intent.getIntExtra("KEY_IMAGE_PATH", -1));
	}

	@Test
	public void buttonsShowPressedAndReleasedImages() throws Exception {
		Activity menu = StartTest.launch();
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		int[] down = { R.drawable.button_type1_down, R.drawable.button_type2_down, R.drawable.button_type3_down,
				R.drawable.button_type4_down, R.drawable.button_set_down };
		int[] up = { R.drawable.button_type1_up, R.drawable.button_type2_up, R.drawable.button_type3_up,
				R.drawable.button_type4_up, R.drawable.button_set_up };
		for (int i = 0; i < ids.length; i++) {
			View button = menu.findViewById(ids[i]);
			// Each press and release swaps the background between the button's down and up
			// drawables.
			Touch.send(button, MotionEvent.ACTION_DOWN, 1, 1);
			assertEquals(down[i], image(button));
			Touch.send(button, MotionEvent.ACTION_UP, 1, 1);
			assertEquals(up[i], image(button));
		}
	}

	@Test
	public void gameButtonsOpenHelpWithPlayTypeAndSettings() throws Exception {
		Activity menu = StartTest.launch();
		for (int i = 0; i < 4; i++) {
			Touch.press(menu, GAMES[i]);
			Intent help = shadowOf(menu).getNextStartedActivity();
			assertEquals(Help.class.getName(), help.getComponent().getClassName());
			assertEquals(i + 1, help.getIntExtra("KEY_PLAY_TYPE", -1));
			// A fresh menu starts with cute count 0 and image path 0.
			assertExtras(help, 0, 0);
		}
	}

	@Test
	public void helpShowsItsGameAndATapOpensIt() {
		for (int type = 1; type <= 5; type++) {
			// Help is built from this intent, so cute count 2 and image path 1 come from the test,
			// not the menu; type 5 lies outside the four games.
			Intent intent = Touch.extras(Help.class, 2, 1).putExtra("KEY_PLAY_TYPE", type);
			Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
			View layout = help.findViewById(R.id.linearLayout1);
			if (type <= 4)
				assertEquals(HELPS[type - 1], image(layout));
			else // outside 1 to 4: the layout's own background, and back to the menu
				assertEquals(0xFF404040, ((ColorDrawable) layout.getBackground()).getColor());
			// A tap on the layout starts the game, passes both settings on unchanged and finishes
			// Help.
			Touch.tap(layout, 100, 100);
			Intent game = shadowOf(help).getNextStartedActivity();
			Class<?> expected = type <= 4 ? TYPES[type - 1] : ImageHappyActivity.class;
			assertEquals(expected.getName(), game.getComponent().getClassName());
			assertExtras(game, 2, 1);
			assertTrue(help.isFinishing());
		}
	}

	// Opens Setting from the menu, as the menu asks for it.
	static Setting openSetting(Activity menu) {
		Touch.press(menu, R.id.button5);
		// Setting is started for a result, so its intent is the one the menu built with its
		// current values.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	// Hands Setting's result back to the menu and shows what the next game gets.
	static Intent backToMenu(Activity menu, Setting setting) {
		// Delivers Setting's result code and data to the menu as if Setting had closed; the first
		// game button then shows which values the menu kept.
		shadowOf(menu).receiveResult(setting.getIntent(), shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		Touch.press(menu, R.id.button1);
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void settingsReturnToTheMenuAndTheNextGame() throws Exception {
		// Mounted storage lets Setting accept own photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity menu = StartTest.launch();
		Setting setting = openSetting(menu);
		// The defaults are radio0 and radio3, matching cute count 0 and image path 0. After
		// clicking radio2 and radio4 the extras read 2 and 1, so radio0 to radio2 choose the cute
		// count and radio3 and radio4 choose the picture source.
		assertTrue(((RadioButton) setting.findViewById(R.id.radio0)).isChecked());
		assertTrue(((RadioButton) setting.findViewById(R.id.radio3)).isChecked());
		setting.findViewById(R.id.radio2).performClick();
		setting.findViewById(R.id.radio4).performClick();
		Touch.press(setting, R.id.button1);
		assertEquals(200, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
		assertExtras(backToMenu(menu, setting), 2, 1);

		// the menu hands its current values to Setting, and Back keeps them
		setting = openSetting(menu);
		assertTrue(((RadioButton) setting.findViewById(R.id.radio2)).isChecked());
		assertTrue(((RadioButton) setting.findViewById(R.id.radio4)).isChecked());
		setting.findViewById(R.id.radio1).performClick();
		// Back cancels, so the radio1 choice is dropped and the menu still sends 2 and 1.
		setting.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
		assertExtras(backToMenu(menu, setting), 2, 1);
	}

	@Test
	public void ownPhotosNeedMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity menu = StartTest.launch();
		Setting setting = openSetting(menu);
		setting.findViewById(R.id.radio1).performClick();
		setting.findViewById(R.id.radio4).performClick();
		// With storage unmounted the radio4 click is refused and radio3 stays checked, while the
		// radio1 change is kept, so the extras read 1 and 0.
		assertTrue(((RadioButton) setting.findViewById(R.id.radio3)).isChecked());
		assertFalse(((RadioButton) setting.findViewById(R.id.radio4)).isChecked());
		Touch.press(setting, R.id.button1);
		assertExtras(backToMenu(menu, setting), 1, 0);
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		Activity menu = StartTest.launch();
		View exit = menu.findViewById(R.id.button6);
		Touch.send(exit, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.button_exit_down, image(exit));
		// System.exit would end the test JVM, so checkExit throws instead and the exit status can
		// be caught. checkPermission is emptied so every other check passes, including the
		// setSecurityManager(null) call that removes this manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			Touch.send(exit, MotionEvent.ACTION_UP, 1, 1);
			fail("Exit did not end the program");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The up image is in place even though exit followed, so the release handler changes the
		// picture before it calls exit.
		assertEquals(R.drawable.button_exit_up, image(exit));
	}
}

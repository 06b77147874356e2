/*
 * Starts the main menu the way the launcher would, from the package's launch intent, and checks
 * that every menu button shows its released image; MenuTest reuses launch for the same start.
 */
package com.draveria.imagehappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher does and shows that the main menu is up.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the test starts whatever
		// activity that entry names instead of a fixed class.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher entry", intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void launcherOpensMainMenu() throws Exception {
		Activity menu = launch();
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 };
		int[] released = { R.drawable.button_type1_up, R.drawable.button_type2_up, R.drawable.button_type3_up,
				R.drawable.button_type4_up, R.drawable.button_set_up, R.drawable.button_exit_up };
		for (int i = 0; i < buttons.length; i++) {
			Button button = menu.findViewById(buttons[i]);
			// The released image each button starts with, read from its background.
			assertEquals(released[i], shadowOf(button.getBackground()).getCreatedFromResId());
			// This only prints; the button text is not checked.
			System.out.println("Main menu button " + (i + 1) + ": " + button.getText() + ", released image");
		}
		System.out.println("Main menu up: " + menu.getClass().getSimpleName());
	}
}

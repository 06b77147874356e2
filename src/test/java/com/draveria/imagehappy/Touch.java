/*
 * Helpers drive views with synthetic touch events and reach activities' private fields by
 * reflection. game starts an activity through Robolectric's setup with the extras built by extras;
 * press and tap then send a down and an up at one point, and get and set read or replace a field
 * by name.
 */
package com.draveria.imagehappy;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Touch events on the real views, and the activities' own fields, for the tests.
final class Touch {

	static void send(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the pool once dispatched, so it must not be kept.
		event.recycle();
	}

	static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	static void press(Activity activity, int id) {
		tap(activity.findViewById(id), 1, 1);
	}

	static Intent extras(Class<?> target, int cutecount, int imagepath) {
		return new Intent(RuntimeEnvironment.getApplication(), target)
				.putExtra("KEY_CUTE_COUNT", cutecount).putExtra("KEY_IMAGE_PATH", imagepath);
	}

	static <T extends Activity> ActivityController<T> game(Class<T> type, int cutecount, int imagepath) {
		return Robolectric.buildActivity(type, extras(type, cutecount, imagepath)).setup();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// Searches only the runtime class, not its superclasses, so an inherited field ends in
			// an AssertionError.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked, so a wrong T fails with ClassCastException where the caller
			// uses the result.
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

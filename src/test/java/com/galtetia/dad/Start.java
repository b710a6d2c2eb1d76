/*
 * Runs the app from launch to its first real screen and prints what that screen shows. The app's
 * own console output is muted, the splash's two-second delay is idled through, and the next
 * activity is built from its intent. Services then run, and the visible view tree is walked into
 * text.
 */
package com.galtetia.dad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Splashscreen as the phone's launcher would, with the stand-ins set up as a
 * phone has them, and prints the screen the app reaches and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		PrintStream console = System.out;
		// Silences whatever the app prints, so the console holds only the summary written to the
		// saved stream.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			Phone.setUp(true);
			Intent next = Phone.launch();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Phone.runServices();
			StringBuilder shown = new StringBuilder();
			describe(screen.getWindow().getDecorView(), shown);
			console.println("Screen: " + screen.getClass().getSimpleName() + "\n" + shown);
		} finally {
			// In finally so the phone is torn down and standard output restored even when a step
			// throws.
			Phone.tearDown();
			System.setOut(console);
		}
	}

	private static void describe(View view, StringBuilder shown) {
		// A hidden view ends the walk for its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Tested before ViewGroup because a DatePicker is itself a ViewGroup; getMonth is
		// zero-based, hence the +1.
		if (view instanceof DatePicker) {
			DatePicker date = (DatePicker) view;
			shown.append("  [date " + date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDayOfMonth() + "]\n");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + "\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}

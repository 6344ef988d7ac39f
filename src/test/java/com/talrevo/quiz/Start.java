/*
 * Finds and launches the activity that the app's launcher intent names, using the package manager,
 * and MainActivityTest uses this to get a running activity. run prints the title and the text of
 * each TextView directly inside the start screen.
 */
package com.talrevo.quiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app in its host here, Robolectric, and prints what the start screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Launches the activity that the manifest names as MAIN/LAUNCHER. */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager resolves the manifest's launcher entry into an explicit intent.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, so its views are ready.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch().get();
		ViewGroup startview = activity.findViewById(R.id.startview);
		System.out.println(activity.getTitle());
		// Only direct children are read; buttons extend TextView, so their labels print as well.
		for (int i = 0; i < startview.getChildCount(); i++) {
			if (startview.getChildAt(i) instanceof TextView) {
				System.out.println(((TextView) startview.getChildAt(i)).getText());
			}
		}
	}
}

package com.galtetia.dad;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test on a readied phone; the app's server runs when withServer says so. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {

	Application app;
	SharedPreferences prefs;

	boolean withServer() {
		return false;
	}

	@Before
	public void readyThePhone() throws Exception {
		app = Phone.setUp(withServer());
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@After
	public void stopTheServer() {
		Phone.tearDown();
	}
}

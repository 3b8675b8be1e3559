/*
 * Base class for the app tests. Before each test it starts and resets BackendServer, points the
 * app's server addresses at the loopback host and logs out. Helpers launch screens, follow started
 * activities, type into fields, send drags and wait for background work by running the main looper
 * in step with real time.
 */
package com.jaldenia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldenia.information.db.LocalChannelDataBase;
import com.jaldenia.information.entity.User;
import com.jaldenia.information.util.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.BackendServer;

/** Starts the backend stand-in, points the app at it and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Tests put path-to-reply pairs into backend.answers to override a reply, and clear the map to
	 * restore the default replies.
	 */
	protected BackendServer backend;

	@Before
	public void pointAppAtStandIn() throws Exception {
		// Port 80 matches the server addresses set below, which give no port, so HTTP uses its
		// default.
		backend = BackendServer.start(80);
		backend.reset();
		Config.VERSION_SERVER = "http://127.0.0.1";
		Config.COUNT_SERVER = "http://127.0.0.1";
		// Static login state lasts between tests in one process, so each test is made to start
		// logged out.
		User.CURRENT_USER_ID = 0;
		Config.Hide = true;
	}

	@After
	public void releaseImageLoader() {
		// ImageLoader is a process-wide singleton; destroying it after each test lets the next
		// test initialise it again.
		ImageLoader.getInstance().destroy();
	}

	/** Lets the main looper run, its clock keeping pace, until the condition holds (30 s at most). */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The loop runs at most 600 rounds of 50 ms each, 30 s in all. The real sleep gives
		// network threads time to work, and idleFor moves the main looper's clock by the same 50
		// ms so delayed posts run.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners are ready when it returns.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// Idling first runs any start request still queued on the main looper.
		// getNextStartedActivity then removes the oldest started intent, so two calls return two
		// different starts.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Relaunching with the captured intent carries its extras into the new screen.
		return launch(expected, intent);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What the stand-in answers to a GET of the path ("" when it cannot be reached). */
	protected static String get(String path) {
		// Lets a test read the backend's current state directly, such as saved favourites.
		try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** The channels subscribed while logged out, as the app keeps them. */
	protected static LocalChannelDataBase localChannels() {
		LocalChannelDataBase db = new LocalChannelDataBase(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Logs in on the login screen and waits until it has finished. */
	protected static void login(LoginActivity login, String name, String pwd) throws InterruptedException {
		type(login, R.id.edit_account, name);
		type(login, R.id.edit_psd, pwd);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor("login", login::isFinishing);
	}

	/** A finger drag over the view from one height to another, then lifted. */
	protected static void drag(View view, int fromY, int toY) throws InterruptedException {
		// For drag(v, 100, 400) the Y values are 100, 120, 400 and 400: a 20 px first move, a jump
		// to the end, then the lift. The events are 20 ms apart, all at X 100.
		int[] ys = { fromY, fromY + (toY > fromY ? 20 : -20), toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, ys[i], 0));
		}
	}

	/** The row view the list's adapter gives for a position. */
	protected static View row(ListView list, int position) {
		// No recycled view is passed, so a new row is built on every call.
		return list.getAdapter().getView(position, null, list);
	}
}

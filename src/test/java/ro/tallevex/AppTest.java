package ro.tallevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cardserver.CardApiServer;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.utils.TallevexConstants;

/**
 * Starts the card's API stand-in for each test, and the app from its manifest, as Android would.
 * The app's singletons outlive a test in Robolectric's sandbox, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String EMAIL = "ana.pop@student.example";
	static final String CODE = "TX1001";

	CardApiServer server;

	/** The main screen's controller, which pauses, resumes and recreates it as Android would. */
	ActivityController<TallevexActivity> mainController;

	/** Counts the SYNC_DONE broadcasts that end each sync. */
	final AtomicInteger syncs = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		clearStatic(PersistenceManager.class, "_instance");
		clearStatic(LocalBroadcastManager.class, "mInstance");
		server = new CardApiServer(new File("stubs/cardserver"), 80, 443);
		server.start();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				syncs.incrementAndGet();
			}
		}, new IntentFilter(TallevexConstants.SYNC_DONE));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The launcher activity that the manifest names, started. */
	static LoginActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ro.tallevex");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in as the student, and gives the intent that then asks for the main screen. */
	static Intent logIn() {
		LoginActivity login = launch();
		type(login, R.id.login_email, EMAIL);
		type(login, R.id.login_code, CODE);
		login.findViewById(R.id.login_login).performClick();
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	TallevexActivity startMain(Intent next) {
		mainController = Robolectric.buildActivity(TallevexActivity.class, next);
		return mainController.setup().get();
	}

	/** Logs in as the student, then starts the main screen as asked and waits for its first sync. */
	TallevexActivity loginAndSync() {
		TallevexActivity main = startMain(logIn());
		waitFor(() -> syncs.get() == 1);
		return main;
	}

	/**
	 * Logs in, then starts the main screen and, while its first sync waits on the API server, which
	 * answers one request at a time, opens the home screen's button and runs the steps.
	 */
	TallevexActivity openDuringFirstSync(int button, Consumer<TallevexActivity> steps) {
		Intent next = logIn();
		synchronized (server) {
			TallevexActivity main = startMain(next);
			main.findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			steps.accept(main);
			return main;
		}
	}

	/** The names that the list's rows show, as the row_name views hold them. */
	static List<String> rowNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_name)).getText().toString());
		}
		return names;
	}

	/** The main screen after a login, sync, and a tap on the home button. */
	TallevexActivity openFromHome(int button) {
		TallevexActivity main = loginAndSync();
		main.findViewById(button).performClick();
		waitFor(() -> true);
		return main;
	}

	static Fragment screen(TallevexActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_placeholder);
	}

	/** Taps the list's row at the position, as a finger would. */
	static void tapRow(ListView list, int position) {
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		waitFor(() -> true);
	}

	/**
	 * Filters the list's rows as its search field does, and drags the list, as a finger would, before
	 * it is laid out again.
	 */
	static void filterAndDrag(ListView list, String text) {
		((Filterable) list.getAdapter()).getFilter().filter(text);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 120, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 120, 0));
	}

	/** Runs the main looper, its clock going on, until the condition holds while the app's other threads work. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 1000) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}

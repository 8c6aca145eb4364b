/*
 * Every test class runs under Robolectric against one stub server started in the static block,
 * whose address goes into the yuqiao.server property before the app reads it. Before each test the
 * store is reset and the app's two HTTP clients get a CountingPool, so the waits can tell when
 * every request has been answered and its reply handled on the main looper. Activities opened
 * through open() or next() are kept in opened and destroyed after each test. await, awaitReplies
 * and awaitToast all run the main looper in a loop until their condition holds or fifteen seconds
 * pass.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovik.yuqiaouser.uitls.HTTP;
import com.lanrovik.yuqiaouser.uitls.HTTPS;
import com.tandong.sa.loopj.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: one stub server for the whole run (the app's addresses are read once, from
 * the system property yuqiao.server), its state back to the seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
	/**
	 * Shared by all test classes in the run; each test gets the seed data again through
	 * store().reset() in resetServer.
	 */
	protected static StubServer server;
	/**
	 * The last toast awaitToast matched; null makes the next search start at the first toast.
	 */
	private static Toast toastSeen;
	/**
	 * Every controller open() built, so settle can destroy its activity after each test.
	 */
	protected static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static {
		try {
			server = new StubServer(new File("stubs/server"));
			// A failure here fails class loading, so every test of the run fails with it.
			System.setProperty("yuqiao.server", server.start(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetServer() {
		server.store().reset();
		toastSeen = null;
		// The clients are static fields read by reflection; the instanceof check sets the pool
		// only once per client, though this runs before every test.
		for (Class<?> owner : new Class<?>[] {HTTP.class, HTTPS.class}) {
			AsyncHttpClient client = ReflectionHelpers.getStaticField(owner, "client");
			if (!(client.getThreadPool() instanceof CountingPool)) {
				client.setThreadPool(new CountingPool());
			}
		}
	}

	/**
	 * Lets replies still under way land in this test, not in the next one, then closes the screens
	 * it opened, so they leave the event bus.
	 */
	@After
	public void settle() {
		// Its result is ignored: after fifteen seconds the screens are closed anyway.
		replied(15000);
		for (ActivityController<?> controller : opened) {
			try {
				// leave() has removed the ones it closed; a destroy that throws is ignored so the
				// remaining controllers still close.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed, or its own clean-up fails: nothing of this test's to check
			}
		}
		opened.clear();
	}

	/**
	 * The threads of the app's HTTP clients (HTTP's, HTTPS's), counting the requests under way: a
	 * request counts from when it is handed over until its reply has been posted to the main looper.
	 */
	private static final class CountingPool extends ThreadPoolExecutor {
		/**
		 * Static so replied() can read it without reaching either pool; it counts the requests of
		 * both clients together.
		 */
		static final AtomicInteger running = new AtomicInteger();

		CountingPool() {
			// No core threads and a SynchronousQueue: each request gets its own thread at once
			// instead of waiting in a queue, so replies can come back in any order.
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable request) {
			// Counted before the hand-over, so replied() never sees zero between execute and the
			// thread starting.
			running.incrementAndGet();
			try {
				super.execute(request);
			} catch (RuntimeException e) {
				// A rejected request never runs, so afterExecute would never undo its count.
				running.decrementAndGet();
				throw e;
			}
		}

		/**
		 * With the environment variable YUQIAO_TEST_DELAY (milliseconds) each request waits a random
		 * time up to that before it goes out, so replies come late and out of order: a run that
		 * shakes out tests that read a screen before the reply they need.
		 */
		@Override
		protected void beforeExecute(Thread thread, Runnable request) {
			String delay = System.getenv("YUQIAO_TEST_DELAY");
			if (delay != null) {
				try {
					// With YUQIAO_TEST_DELAY=200 each request sleeps between 0 and 200 ms before
					// it runs.
					Thread.sleep((long) (Math.random() * Integer.parseInt(delay)));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		@Override
		protected void afterExecute(Runnable request, Throwable thrown) {
			// Runs whether the request completed or threw, so failed requests leave the count too.
			running.decrementAndGet();
		}
	}

	/**
	 * Runs the main looper until no request of the app is under way and every reply has been
	 * handled (and the requests those replies sent); false if that takes longer than millis.
	 */
	private static boolean replied(long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			// Read before idling: a request running then may post its reply after this pass, so
			// zero is needed both before and after it.
			boolean quiet = CountingPool.running.get() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			// The looper must also be idle afterwards, since handled replies can post more work or
			// send new requests.
			if (quiet && CountingPool.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return true;
			}
			// The short sleep lets request threads progress between passes.
			sleep(5);
		}
		return false;
	}

	/**
	 * Waits until the screens' requests have all been answered and the answers handled: for where
	 * what a test needs shows nowhere (a flag a reply sets), or a reply still under way would land
	 * after the test's next tap.
	 */
	protected static void awaitReplies() {
		if (!replied(15000)) {
			fail("timed out waiting for the replies");
		}
	}

	/**
	 * Runs what while the server's path fails (HTTP 500: the app's request ends in its failure
	 * branch, as when the network is down), then lets the path answer again.
	 */
	protected static void failing(String path, Runnable what) {
		// on() returns the path's previous route, which the finally puts back even if what fails.
		StubServer.Route route = server.on(path, p -> {
			throw new IllegalStateException("down");
		});
		try {
			what.run();
		} finally {
			server.on(path, route);
		}
	}

	/**
	 * Runs what while the server holds the requests to path, then lets them have answer and waits
	 * for the replies: the answer comes only after what (the user has left the screen meanwhile).
	 */
	protected static void answeringAfter(String path, StubServer.Route answer, Runnable what) {
		CountDownLatch done = new CountDownLatch(1);
		StubServer.Route route = server.on(path, p -> {
			try {
				// Capped at fifteen seconds so a held request thread cannot block for good if the
				// latch is never released.
				done.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return answer.answer(p);
		});
		try {
			what.run();
			// Released before awaitReplies, which would otherwise wait on requests this very latch
			// holds.
			done.countDown();
			awaitReplies();
		} finally {
			// Counted down again in case what threw, so the held threads still go on.
			done.countDown();
			server.on(path, route);
		}
	}

	/** Creates, starts and resumes the activity the intent names (its callers' extras in it). */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Registered before setup so settle closes it even if setup throws.
		opened.add(controller);
		return controller.setup().get();
	}

	/** The activity that from started last, checked to be of that type, now open. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each started activity is
		// opened at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return open(type, intent);
	}

	/**
	 * Logs in through the log-in screen as the app does, and returns the main screen it opens, once
	 * the replies to what that screen asked for at its start are in.
	 */
	protected static MainActivity login(String mobile, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.editText_user, mobile);
		type(login, R.id.editText_pswd, password);
		login.findViewById(R.id.bt_login).performClick();
		// peek leaves the intent queued for next() to take.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = next(login, MainActivity.class);
		awaitReplies();
		return main;
	}

	/** Logs the seed resident 1 in. */
	protected static MainActivity login() {
		return login("13800000001", "123456");
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Waits until a toast with that text has been shown since the last one this waited for (later
	 * toasts may follow it).
	 */
	protected static void awaitToast(String expected) {
		await(() -> {
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			// indexOf gives -1 when toastSeen is null or no longer listed (after
			// ShadowToast.reset), so the scan then starts at the first toast.
			for (int i = shown.indexOf(toastSeen) + 1; i < shown.size(); i++) {
				// The shadow's text field holds the text the toast was made with, read by
				// reflection.
				if (expected.equals(ReflectionHelpers.getField(shadowOf(shown.get(i)), "text"))) {
					toastSeen = shown.get(i);
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on other threads). A condition
	 * that throws (a view not bound yet, a list being rebound) does not hold yet; if it never holds,
	 * the last thing it threw is the timeout's cause.
	 */
	protected static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			Throwable thrown = null;
			try {
				if (condition.getAsBoolean()) {
					break;
				}
			} catch (RuntimeException | AssertionError e) {
				// Kept so a timeout can report it as its cause.
				thrown = e;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting", thrown);
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		// A final idle runs work posted while the condition was last checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}

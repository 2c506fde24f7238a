package org.renberix;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.squareup.picasso.PicassoProvider;

import backend.StubServer;

/**
 * The host every test runs the app in: Robolectric, with the stub backend started once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		StubServer.start();
	}

	/**
	 * Android creates the manifest's content providers when the app starts; Robolectric leaves that
	 * to the host. Picasso takes its context from its provider.
	 */
	@Before
	public void createProviders() {
		Robolectric.setupContentProvider(PicassoProvider.class);
	}

	/**
	 * Runs the main looper (and its clock, 20 ms a step) while the app's AsyncTasks work on their own
	 * threads, until done holds; fails after 20 s.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the main looper until no AsyncTask has been running or queued for a while.
	 */
	public static void settle() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = {0};
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
						&& shadowOf(Looper.getMainLooper()).isIdle();
				quiet[0] = idle ? quiet[0] + 1 : 0;
				return quiet[0] > 10;
			}
		});
	}

	/**
	 * Lets ms of the app's time pass on the main looper, as a user who waits.
	 */
	public static void pass(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * The texts the user sees in a view tree, one per line.
	 */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}

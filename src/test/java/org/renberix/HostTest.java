package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.utils.GetDataFromUrl;
import org.utils.MySession;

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

	/** A view as drawn, in a bitmap of its size (pixels need native graphics). */
	public static Bitmap drawn(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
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

	/** The app's context. */
	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The text of a screen's TextView (or EditText). */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a dialog's TextView (or EditText). */
	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Types text into a screen's EditText. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types text into a dialog's EditText. */
	public static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/** The error a screen's EditText shows, or null. */
	public static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The error a dialog's EditText shows, or null. */
	public static String error(Dialog d, int id) {
		CharSequence e = ((EditText) d.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The stub's reply to Login_Activity's login form. */
	public static JSONObject loginReply(String email, String password) throws Exception {
		HashMap<String, String> p = new HashMap<>();
		p.put("useremail", email);
		p.put("upassword", password);
		return new JSONObject(GetDataFromUrl.PostData(p, "https://app.example/webservices.php?loginnow=1"));
	}

	/** Logs in as Login_Activity does: the reply, which must carry a userid, kept in MySession. */
	public static void login(String email, String password) throws Exception {
		String reply = loginReply(email, password).toString();
		assertTrue(reply, reply.contains("userid"));
		MySession.setLoginResult(app(), reply);
	}

	/** A new stub account (First Last, 9000000099, password "pw"), logged in; its email. */
	public static String newUser(String tag) throws Exception {
		String email = tag + System.nanoTime() + "@example.com";
		HashMap<String, String> p = new HashMap<>();
		p.put("user_fname", "First");
		p.put("user_lname", "Last");
		p.put("user_mobile", "9000000099");
		p.put("user_email", email);
		p.put("user_password", "pw");
		GetDataFromUrl.PostData(p, "https://music.temple.example/webservices.php?signup=1");
		login(email, "pw");
		return email;
	}

	/** The latest dialog shown, checked to be of class c. */
	public static <T extends Dialog> T latest(Class<T> c) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(c.getName() + " expected, not " + d, c.isInstance(d));
		return c.cast(d);
	}

	/** The class name of the screen a last started. */
	public static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The screen a last started, checked to be of class c, created from its intent as Android does. */
	public static <T extends Activity> T opened(Activity a, Class<T> c) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** The screen's recycler_view once it shows that many rows. */
	public static RecyclerView grid(Activity a, int rows) throws Exception {
		final RecyclerView rv = a.findViewById(R.id.recycler_view);
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == rows);
		return rv;
	}

	/** The image holds the stub's 240 px picture (set by Picasso, not its placeholder). */
	public static boolean loaded(ImageView img) {
		return img != null && img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 240;
	}

	/** Waits until the latest dialog's zoomed image (once its pager has laid it out) shows the picture. */
	public static void assertZoomShowsThePicture() throws Exception {
		Dialog zoom = ShadowDialog.getLatestDialog();
		waitFor(() -> loaded((ImageView) zoom.findViewById(R.id.img_fullscreen)));
	}

	/** Taps the child of a grid whose texts are label alone. */
	public static void tapCell(RecyclerView grid, String label) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (texts(grid.getChildAt(i)).equals(label + "\n")) {
				grid.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no cell " + label);
	}

	/** The address the screen's webView loaded last. */
	public static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** The HTML the screen's webView was given last as a page, not as URL-encoded data. */
	public static String html(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}
}

package org.talroro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.renberix.HostTest;
import org.renberix.R;
import org.renberix.TempData;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * The player's tests' shared part (a helper of this area only): opens Player_Home as its callers
 * do, runs the services the app starts as the host would, and tells the host's MediaPlayer about
 * the stub's songs.
 */
abstract class PlayerHost extends HostTest {

	static final String MUSIC = "https://music.example/songs/";
	static final File SONGS = new File("stubs/data/media/songs");
	/** How long the host's player takes to play any song, in ms. */
	static final int LENGTH = 60000;

	Application app;
	ServiceController<ForegroundService> player;
	ServiceController<Download> download;
	int startId;

	@Before
	public void tellHost() {
		app = RuntimeEnvironment.getApplication();
		TempData.mapAudio = new HashMap<>();
		Album_Fragment.isKatha = false;
		ShadowMediaPlayer.setMediaInfoProvider(PlayerHost::song);
	}

	/**
	 * The host plays a stub song by its address, and a file in the app's cache only when it holds
	 * the same bytes as that song (a decrypted copy).
	 */
	static MediaInfo song(DataSource source) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			for (File f : SONGS.listFiles()) {
				if (source.equals(DataSource.toDataSource(MUSIC + f.getName()))) {
					return new MediaInfo(LENGTH, 0);
				}
			}
			byte[] song = Files.readAllBytes(new File(SONGS, "prabhat-dhun.mp3").toPath());
			for (File f : app.getCacheDir().listFiles()) {
				if (source.equals(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())))
						&& Arrays.equals(song, Files.readAllBytes(f.toPath()))) {
					return new MediaInfo(LENGTH, 0);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return null;
	}

	/**
	 * A slow network for one request: the app's first request whose address holds part waits, once
	 * on its way, until release(); the others pass.
	 */
	static class Hold extends ResponseCache {
		final String part;
		final CountDownLatch reached = new CountDownLatch(1), released = new CountDownLatch(1);

		Hold(String part) {
			this.part = part;
			ResponseCache.setDefault(this);
		}

		@Override
		public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
			if (uri.toString().contains(part) && reached.getCount() > 0) {
				reached.countDown();
				while (released.getCount() > 0) {
					try {
						released.await();
					} catch (InterruptedException e) {
						// a cancelled task's request stays on its way, as on a real network
					}
				}
			}
			return null;
		}

		@Override
		public CacheRequest put(URI uri, URLConnection connection) {
			return null;
		}

		/** Waits until the request is on its way. */
		void reached() throws Exception {
			if (!reached.await(20, TimeUnit.SECONDS)) {
				throw new AssertionError("no request for " + part);
			}
		}

		void release() {
			ResponseCache.setDefault(null);
			released.countDown();
		}
	}

	Hold hold;

	Hold hold(String part) {
		return hold = new Hold(part);
	}

	@After
	public void releaseHold() {
		if (hold != null) {
			hold.release();
		}
	}

	/** The AsyncTasks the app starts after holdTasks(), waiting as on a busy device. */
	final List<Runnable> held = new ArrayList<>();

	void holdTasks() {
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	/** Runs the held tasks' background work one after another, in the order they were started; their results wait on the main looper. */
	void runHeld() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable r : held) {
			r.run();
		}
		held.clear();
	}

	/** Player_Home as Home and the drawer open it: TempData.mapAudio set (no album), then the screen. */
	Player_Home open() throws Exception {
		Player_Home home = Robolectric.buildActivity(Player_Home.class, new Intent(app, Player_Home.class)).setup().get();
		settle();
		services();
		return home;
	}

	/** Opens the Kirtan album "Morning Kirtan" (three songs) on the album page. */
	ListView morningKirtan(Player_Home home) throws Exception {
		final Album_Fragment albums = page(home, 0);
		tap(albums.listView, 0);
		waitFor(() -> count(albums.listView) == 3 && albums.isSong);
		return albums.listView;
	}

	/** The option dialog of a song row's menu button, once it has looked the song up. */
	static Dialog options(ListView list, int i) throws Exception {
		tap(list.getAdapter().getView(i, null, list).findViewById(R.id.imgMenu));
		return ShadowDialog.getLatestDialog();
	}

	boolean playing() {
		return player != null && player.get().audioPlayer != null && player.get().audioPlayer.isPlaying();
	}

	boolean plays(String file) {
		return playing() && shadowOf(player.get().audioPlayer).getDataSource().equals(DataSource.toDataSource(MUSIC + file));
	}

	static <T> T page(Player_Home home, int i) {
		@SuppressWarnings("unchecked")
		T f = (T) home.player_fragment_adapter.Fragment_Array.get(i);
		return f;
	}

	/**
	 * Runs the service starts the app has made so far, as the host does: one instance per service
	 * that each start reaches, created on the first and destroyed when it stops itself.
	 */
	void services() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(ForegroundService.class.getName())) {
				if (player == null) {
					player = Robolectric.buildService(ForegroundService.class, i).create();
				}
				player.withIntent(i).startCommand(0, ++startId);
				if (shadowOf(player.get()).isStoppedBySelf()) {
					player.destroy();
					player = null;
				}
			} else if (i.getComponent().getClassName().equals(Download.class.getName())) {
				if (download == null) {
					download = Robolectric.buildService(Download.class, i).create();
				}
				download.withIntent(i).startCommand(0, ++startId);
			}
		}
		if (download != null && shadowOf(download.get()).isStoppedBySelf()) {
			download.destroy();
			download = null;
		}
	}

	/** Lets the app and its services work until done holds. */
	void until(final java.util.concurrent.Callable<Boolean> done) throws Exception {
		waitFor(() -> {
			services();
			return done.call();
		});
	}

	/** The texts of a list's rows, as its adapter binds them, one row a line. */
	static String rows(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
		}
		return sb.toString();
	}

	/** The first row of a list whose texts hold text, or -1. */
	static int row(ListView list, String text) {
		String[] rows = rows(list).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].contains(text)) {
				return i;
			}
		}
		return -1;
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A tap on a list's row, and no wait for the app. */
	static void press(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** A tap on a list's row, then the app's response. */
	static void tap(ListView list, int i) throws Exception {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	/** A tap on a view, then the app's response. */
	static void tap(View v) throws Exception {
		v.performClick();
		settle();
	}
}

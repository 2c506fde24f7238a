package org.talroro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.renberix.R;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.utils.MySession;
import org.utils.URLString;

/**
 * Songs kept for offline play: downloaded by the Download service, encrypted into the song
 * folder, listed in the Offline tab, played from a decrypted copy, removed.
 */
public class OfflineTest extends PlayerHost {

	File stored(String file) {
		return new File(URLString.getSongPath(app) + "/songs/" + file);
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	/** Taps "offline" in a song's option dialog and lets the Download service work through its queue. */
	void saveOffline(ListView songs, int i) throws Exception {
		Dialog d = options(songs, i);
		assertEquals(View.VISIBLE, d.findViewById(R.id.layOfflineD).getVisibility());
		tap(d.findViewById(R.id.layOfflineD));
		until(() -> TempDownload.getArray(app).isEmpty() && download == null);
	}

	/** A song saved offline is downloaded, kept encrypted, listed, played from its decrypted copy and removed. */
	@Test
	public void downloadListPlayAndRemove() throws Exception {
		Player_Home home = open();
		ListView songs = morningKirtan(home);
		saveOffline(songs, 0);
		byte[] song = read(new File(SONGS, "prabhat-dhun.mp3"));
		assertTrue(stored("prabhat-dhun.mp3").exists());
		assertFalse(Arrays.equals(song, read(stored("prabhat-dhun.mp3"))));
		assertEquals(View.GONE, options(songs, 0).findViewById(R.id.layOfflineD).getVisibility());

		tap(home.findViewById(R.id.imgOffline));
		final Offline_Fragment offline = page(home, 5);
		waitFor(() -> rows(offline.listView).equals("Prabhat Dhun 0:01 Remove\n"));
		tap(offline.listView, 0);
		until(() -> playing());
		assertFalse(shadowOf(player.get().audioPlayer).getDataSource().equals(DataSource.toDataSource(MUSIC + "prabhat-dhun.mp3")));

		tap(offline.listView.getAdapter().getView(0, null, offline.listView).findViewById(R.id.imgMenu));
		assertEquals("Removed From Offline", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !stored("prabhat-dhun.mp3").exists() && MySession.getOfflineSongArray(app).isEmpty());
		assertEquals(0, count(offline.listView));
	}

	/** A partly downloaded song is resumed from where it stopped, and the stored copy decrypts to the whole song. */
	@Test
	public void partialDownloadIsResumed() throws Exception {
		byte[] song = read(new File(SONGS, "mangal-aarti.mp3"));
		File part = new File(URLString.getSongHidePath(app) + "/songs/mangal-aarti.mp3");
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), Arrays.copyOf(song, 4000));
		Player_Home home = open();
		saveOffline(morningKirtan(home), 1);
		assertArrayEquals(song, read(new File(FileEncryptDecrypte.Decrypt(app, stored("mangal-aarti.mp3").getPath()))));
		assertFalse(part.exists());
	}

	/** The Offline tab of a player with the first n Morning Kirtan songs saved offline, once it lists them. */
	Offline_Fragment offlineTab(Player_Home home, int n) throws Exception {
		ListView songs = morningKirtan(home);
		for (int i = 0; i < n; i++) {
			saveOffline(songs, i);
		}
		tap(home.findViewById(R.id.imgOffline));
		final Offline_Fragment offline = page(home, 5);
		waitFor(() -> count(offline.listView) == n);
		return offline;
	}

	static void removeRow(Offline_Fragment offline, int i) throws Exception {
		tap(offline.listView.getAdapter().getView(i, null, offline.listView).findViewById(R.id.imgMenu));
	}

	/** Leaves the Offline tab and comes back, which reloads its list. */
	static void reload(Player_Home home) throws Exception {
		tap(home.findViewById(R.id.imgAlbum));
		tap(home.findViewById(R.id.imgOffline));
	}

	/** Two rows removed one after the other, before either removal has run: both songs go. */
	@Test
	public void twoRowsRemovedAtOnce() throws Exception {
		Player_Home home = open();
		Offline_Fragment offline = offlineTab(home, 2);
		holdTasks();
		removeRow(offline, 0);
		removeRow(offline, 0);
		runHeld();
		settle();
		assertFalse(stored("prabhat-dhun.mp3").exists() || stored("mangal-aarti.mp3").exists());
		assertTrue(MySession.getOfflineSongArray(app).isEmpty());
	}

	/** A row removed while the list reloads removes that song. */
	@Test
	public void rowRemovedWhileTheListReloads() throws Exception {
		Player_Home home = open();
		Offline_Fragment offline = offlineTab(home, 1);
		holdTasks();
		reload(home);
		removeRow(offline, 0);
		runHeld();
		settle();
		assertFalse(stored("prabhat-dhun.mp3").exists());
		assertTrue(MySession.getOfflineSongArray(app).isEmpty());
	}

	/** A reload while the one before still reads the stored list (its preferences busy): each song is listed once. */
	@Test
	public void reloadWhileReloadingListsEachSongOnce() throws Exception {
		Player_Home home = open();
		Offline_Fragment offline = offlineTab(home, 1);
		Object busy = ReflectionHelpers.getField(app.getSharedPreferences(MySession.PREFERENCES_Session, Context.MODE_PRIVATE), "mLock");
		final Thread first;
		synchronized (busy) {
			holdTasks();
			reload(home);
			first = new Thread(held.remove(0));
			first.start();
			waitFor(() -> first.getState() == Thread.State.BLOCKED);
			reload(home);
		}
		first.join();
		runHeld();
		settle();
		assertEquals(1, count(offline.listView));
	}

	/** Next while an offline song is still being decrypted: the service goes on to the next song. */
	@Test
	public void nextWhileDecrypting() throws Exception {
		Player_Home home = open();
		Offline_Fragment offline = offlineTab(home, 2);
		press(offline.listView, 0);
		pass(300);
		holdTasks();
		services();
		ForegroundService first = player.get();
		// the song is decrypted, and the player not told yet
		runHeld();
		holdTasks();
		home.findViewById(R.id.imgNextPlayer).performClick();
		services();
		pass(300);
		// the next song is decrypted before the first progress tick asks the player for its length
		runHeld();
		pass(2200);
		services();
		assertTrue(playing() && player.get() == first);
		assertEquals(1, MySession.getCurrentSong(app));
	}

	/** A song the server does not have is not stored: it leaves the queue and the next song is downloaded. */
	@Test
	public void missingSongIsNotStored() throws Exception {
		TempDownload.addSong(app, MUSIC + "no-such-song.mp3", "No Such Song");
		TempDownload.addSong(app, MUSIC + "shayan-kirtan.mp3", "Shayan Kirtan");
		app.startService(new Intent(app, Download.class));
		until(() -> TempDownload.getArray(app).isEmpty() && download == null);
		assertFalse(stored("no-such-song.mp3").exists());
		assertTrue(stored("shayan-kirtan.mp3").exists());
	}

	/** A song wholly downloaded before the service stopped, whose range the server then refuses, is stored at the next start. */
	@Test
	public void wholeDownloadIsStoredAtTheNextStart() throws Exception {
		byte[] song = read(new File(SONGS, "mangal-aarti.mp3"));
		File whole = new File(URLString.getSongHidePath(app) + "/songs/mangal-aarti.mp3");
		whole.getParentFile().mkdirs();
		Files.write(whole.toPath(), song);
		TempDownload.addSong(app, MUSIC + "mangal-aarti.mp3", "Mangal Aarti");
		app.startService(new Intent(app, Download.class));
		until(() -> TempDownload.getArray(app).isEmpty() && download == null);
		assertArrayEquals(song, read(new File(FileEncryptDecrypte.Decrypt(app, stored("mangal-aarti.mp3").getPath()))));
	}

	/** Without a connection nothing is queued and the user is told. */
	@Test
	public void noConnectionNoDownload() throws Exception {
		Player_Home home = open();
		ListView songs = morningKirtan(home);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(options(songs, 2).findViewById(R.id.layOfflineD));
		assertEquals("Please Start Your Internet.", ShadowToast.getTextOfLatestToast());
		assertTrue(TempDownload.getArray(app).isEmpty() && MySession.getOfflineSongArray(app).isEmpty());
	}

	/** RestoreServiceReciever, on boot, restarts the Download service, which downloads the queue. */
	@Test
	public void restoreReceiverRestartsTheQueue() throws Exception {
		TempDownload.addSong(app, MUSIC + "shayan-kirtan.mp3", "Shayan Kirtan");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		until(() -> TempDownload.getArray(app).isEmpty() && download == null);
		assertTrue(stored("shayan-kirtan.mp3").length() > 8340);
	}

	/** The receiver leaves a Download service that is already running alone. */
	@Test
	public void restoreReceiverLeavesARunningDownload() throws Exception {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, Download.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}

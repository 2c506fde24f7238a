package org.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.renberix.R;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing songs through ForegroundService and the host's MediaPlayer, driven from the player's
 * screen and its notification.
 */
public class PlaybackTest extends PlayerHost {

	Player_Home home;

	/** Opens the player, then the Kirtan album "Morning Kirtan" (three songs) and taps song i. */
	void playFromMorningKirtan(int i) throws Exception {
		home = open();
		final Album_Fragment albums = page(home, 0);
		tap(albums.listView, 0);
		waitFor(() -> count(albums.listView) == 3 && albums.isSong);
		tap(albums.listView, i);
		until(() -> playing());
	}

	boolean playing() {
		return player != null && player.get().audioPlayer != null && player.get().audioPlayer.isPlaying();
	}

	boolean plays(String file) {
		return playing() && shadowOf(player.get().audioPlayer).getDataSource().equals(DataSource.toDataSource(MUSIC + file));
	}

	String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The notification's views as the system shows them. */
	View notificationViews() {
		Notification n = shadowOf(player.get()).getLastForegroundNotification();
		return n.contentView.apply(app, new FrameLayout(app));
	}

	/** F4: a song tapped plays; pause, resume, seek, next and previous; the screen follows the service. */
	@Test
	public void playPauseResumeSeekNextPrevious() throws Exception {
		playFromMorningKirtan(0);
		assertTrue(plays("prabhat-dhun.mp3"));
		assertEquals("Prabhat Dhun", text(R.id.txtSongTitleMain));
		assertEquals(R.drawable.pause_click, icon(R.id.imgPlayMain));
		until(() -> text(R.id.txtStartDuration).equals("00:00:02"));
		assertEquals("00:01:00", text(R.id.txtEndDuration));

		tap(home.findViewById(R.id.imgPlayMain));
		until(() -> !playing());
		assertEquals(R.drawable.play_click, icon(R.id.imgPlayPlayer));
		final int at = player.get().audioPlayer.getCurrentPosition();
		pass(3000);
		assertEquals(at, player.get().audioPlayer.getCurrentPosition());
		tap(home.findViewById(R.id.imgPlayPlayer));
		until(() -> playing() && player.get().audioPlayer.getCurrentPosition() > at);
		assertEquals(R.drawable.pause_click, icon(R.id.imgPlayMain));

		SeekBar bar = home.findViewById(R.id.seekBar2);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(40000, false);
		drag.onStopTrackingTouch(bar);
		until(() -> text(R.id.txtStartDuration).startsWith("00:00:4"));
		assertTrue(playing() && player.get().audioPlayer.getCurrentPosition() >= 40000);

		tap(home.findViewById(R.id.imgNextPlayer));
		until(() -> plays("mangal-aarti.mp3") && text(R.id.txtTitlePlayer).equals("Mangal Aarti"));
		tap(home.findViewById(R.id.imgPreviousPlayer));
		until(() -> plays("prabhat-dhun.mp3") && text(R.id.txtSongTitleMain).equals("Prabhat Dhun"));
	}

	/** F4: the notification names the song, and its buttons pause, resume, skip and close the player. */
	@Test
	public void notificationControls() throws Exception {
		playFromMorningKirtan(1);
		View n = notificationViews();
		assertTrue(texts(n), texts(n).contains("Mangal Aarti\nMorning Kirtan"));
		tap(n.findViewById(R.id.imgPlay));
		until(() -> !playing() && icon(R.id.imgPlayMain) == R.drawable.play_click);
		tap(notificationViews().findViewById(R.id.imgPlay));
		until(() -> playing() && icon(R.id.imgPlayMain) == R.drawable.pause_click);
		tap(notificationViews().findViewById(R.id.imgNext));
		until(() -> plays("shangar-kirtan.mp3") && text(R.id.txtSongTitleMain).equals("Shangar Kirtan"));
		assertTrue(texts(notificationViews()).contains("Shangar Kirtan"));
		tap(notificationViews().findViewById(R.id.imgPrevious));
		until(() -> plays("mangal-aarti.mp3"));
		tap(notificationViews().findViewById(R.id.imgClose));
		until(() -> player == null);
		assertEquals(R.drawable.play_click, icon(R.id.imgPlayMain));
	}
}

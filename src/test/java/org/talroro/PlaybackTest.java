package org.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.renberix.R;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Playing songs through ForegroundService and the host's MediaPlayer, driven from the player's
 * screen and its notification.
 */
public class PlaybackTest extends PlayerHost {

	Player_Home home;

	/** Opens the player, then the Kirtan album "Morning Kirtan" (three songs) and taps song i. */
	void playFromMorningKirtan(int i) throws Exception {
		home = open();
		tap(morningKirtan(home), i);
		until(() -> playing());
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

	/** Drags the seek bar to ms, once it shows the song's length. */
	void seek(int ms) throws Exception {
		final SeekBar bar = home.findViewById(R.id.seekBar2);
		until(() -> bar.getMax() == LENGTH);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(ms, false);
		drag.onStopTrackingTouch(bar);
	}

	/** A song tapped plays; pause, resume, seek, next and previous; the screen follows the service. */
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

		seek(40000);
		until(() -> text(R.id.txtStartDuration).startsWith("00:00:4"));
		assertTrue(playing() && player.get().audioPlayer.getCurrentPosition() >= 40000);

		tap(home.findViewById(R.id.imgNextPlayer));
		until(() -> plays("mangal-aarti.mp3") && text(R.id.txtTitlePlayer).equals("Mangal Aarti"));
		tap(home.findViewById(R.id.imgPreviousPlayer));
		until(() -> plays("prabhat-dhun.mp3") && text(R.id.txtSongTitleMain).equals("Prabhat Dhun"));
	}

	/** The notification names the song, and its buttons pause, resume, skip and close the player. */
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
		tap(home.findViewById(R.id.imgPlayMain));
		until(() -> plays("mangal-aarti.mp3"));
	}

	/** Next from the last song wraps to the first, previous from the first to the last; the end of a song plays the next. */
	@Test
	public void queueWrapsRoundAndASongsEndPlaysTheNext() throws Exception {
		playFromMorningKirtan(2);
		tap(home.findViewById(R.id.imgNextPlayer));
		until(() -> plays("prabhat-dhun.mp3"));
		tap(home.findViewById(R.id.imgPreviousPlayer));
		until(() -> plays("shangar-kirtan.mp3") && text(R.id.txtSongTitleMain).equals("Shangar Kirtan"));
		seek(LENGTH - 1500);
		until(() -> plays("prabhat-dhun.mp3") && text(R.id.txtSongTitleMain).equals("Prabhat Dhun"));
	}

	/** With one song in the queue, next and previous leave it playing. */
	@Test
	public void oneSongQueueHasNoNextOrPrevious() throws Exception {
		home = open();
		final Album_Fragment albums = page(home, 0);
		tap(albums.listView, 2);
		waitFor(() -> count(albums.listView) == 1 && albums.isSong);
		tap(albums.listView, 0);
		until(() -> plays("utsav-kirtan.mp3"));
		Object playing = player.get().audioPlayer;
		tap(home.findViewById(R.id.imgNextPlayer));
		tap(home.findViewById(R.id.imgPreviousPlayer));
		pass(1000);
		services();
		assertTrue(plays("utsav-kirtan.mp3") && player.get().audioPlayer == playing);
	}

	/** A seek while paused is not sent: resuming goes on from where the song was paused. */
	@Test
	public void noSeekWhilePaused() throws Exception {
		playFromMorningKirtan(0);
		until(() -> player.get().audioPlayer.getCurrentPosition() > 1000);
		tap(home.findViewById(R.id.imgPlayMain));
		until(() -> !playing());
		seek(40000);
		tap(home.findViewById(R.id.imgPlayMain));
		until(() -> playing());
		assertTrue(player.get().audioPlayer.getCurrentPosition() < 10000);
		// the bar follows the song again
		final SeekBar bar = home.findViewById(R.id.seekBar2);
		until(() -> bar.getProgress() < 10000);
	}

	/** Paused from the notification, the service sends no progress; resumed, one tick a second again. */
	@Test
	public void pausedSendsNoProgress() throws Exception {
		playFromMorningKirtan(0);
		final int[] ticks = {0};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				ticks[0] += "1".equals(i.getStringExtra("STATUS")) ? 1 : 0;
			}
		}, new IntentFilter(ForegroundService.BROADCAST_ACTION));
		tap(notificationViews().findViewById(R.id.imgPlay));
		until(() -> !playing());
		ticks[0] = 0;
		pass(3000);
		assertEquals(0, ticks[0]);
		tap(notificationViews().findViewById(R.id.imgPlay));
		until(() -> playing());
		ticks[0] = 0;
		pass(3000);
		assertTrue("" + ticks[0], ticks[0] > 0 && ticks[0] <= 3);
	}

	/** The expanded panel lists the queue, the current song marked, and plays a row tapped. */
	@Test
	public void expandedPanelQueue() throws Exception {
		playFromMorningKirtan(0);
		final SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
		panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		final ListView queue = home.findViewById(R.id.listViewSelectedSong);
		// the panel slides as the host draws frames
		final View screen = home.getWindow().getDecorView();
		final Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			screen.draw(frame);
			return count(queue) == 3;
		});
		assertEquals("Prabhat Dhun 0:01 More\nMangal Aarti 0:01 More\nShangar Kirtan 0:01 More\n", rows(queue));
		tap(queue, 2);
		until(() -> plays("shangar-kirtan.mp3") && text(R.id.txtTitlePlayer).equals("Shangar Kirtan"));
		TextView current = queue.getAdapter().getView(2, null, queue).findViewById(R.id.txtName);
		assertEquals(home.getResources().getColor(R.color.clr_White), current.getCurrentTextColor());
	}

	/** Back on the album root while a song plays closes the screen and leaves the song playing; reopened, the screen shows it playing. */
	@Test
	public void leavingThePlayerKeepsTheSongPlaying() throws Exception {
		playFromMorningKirtan(0);
		home.onBackPressed();
		home.onBackPressed();
		pass(500);
		services();
		assertTrue(home.isFinishing());
		assertTrue(plays("prabhat-dhun.mp3"));
		home = open();
		assertEquals("Prabhat Dhun", text(R.id.txtSongTitleMain));
		until(() -> icon(R.id.imgPlayMain) == R.drawable.pause_click);
		tap(home.findViewById(R.id.imgPlayMain));
		until(() -> !playing());
	}
}

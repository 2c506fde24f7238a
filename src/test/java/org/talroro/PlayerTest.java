package org.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.renberix.R;
import org.renberix.TempData;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.utils.MySession;

import com.google.android.gms.ads.AdView;

/**
 * The player's screen: its six tabs, the Katha/Kirtan switch, and browsing albums, artists and
 * album artists down to their songs.
 */
public class PlayerTest extends PlayerHost {

	/** The player opens on Album; each tab icon turns its page; Katha/Kirtan shows only on Album. */
	@Test
	public void sixTabsAndKathaKirtanSwitch() throws Exception {
		final Player_Home home = open();
		TextView title = home.findViewById(R.id.txtTitle);
		View kathaKirtan = home.findViewById(R.id.layTypeKathKirtan);
		assertEquals("Album", title.getText().toString());
		int[] tabs = {R.id.imgArtist, R.id.imgAlbumArtist, R.id.imgMyPlayList, R.id.imgFavourites, R.id.imgOffline, R.id.imgAlbum};
		String[] titles = {"Artist", "Album Artist", "My Play List", "Favourites", "Offline", "Album"};
		for (int i = 0; i < tabs.length; i++) {
			tap(home.findViewById(tabs[i]));
			assertEquals(titles[i], title.getText().toString());
			assertEquals(i == 5 ? View.VISIBLE : View.GONE, kathaKirtan.getVisibility());
		}
		assertEquals(6, home.player_fragment_adapter.Fragment_Array.size());

		final ListView albums = home.findViewById(R.id.viewPager).findViewById(R.id.listView);
		assertEquals("Morning Kirtan Kirtan Bhakti\nEvening Kirtan Kirtan Bhakti\nFestival Kirtan Kirtan Bhakti\n", rows(albums));
		tap(home.findViewById(R.id.vKatha));
		waitFor(() -> rows(albums).startsWith("Bhagwat Katha"));
		assertEquals("Bhagwat Katha Katha Parayan\nVachanamrut Katha Katha Parayan\n", rows(albums));
		tap(home.findViewById(R.id.vKirtan));
		waitFor(() -> rows(albums).startsWith("Morning Kirtan"));
	}

	/** Recreated (the device turned), the player still reaches its pages: Katha switches the albums, back steps out of an album. */
	@Test
	public void recreatedPlayerReachesItsPages() throws Exception {
		ActivityController<Player_Home> screen = Robolectric.buildActivity(Player_Home.class, new Intent(app, Player_Home.class)).setup();
		settle();
		screen.recreate();
		settle();
		Player_Home home = screen.get();
		final ListView list = home.findViewById(R.id.viewPager).findViewById(R.id.listView);
		tap(home.findViewById(R.id.vKatha));
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		tap(list, 0);
		waitFor(() -> rows(list).startsWith("Bhagwat Part 1"));
		home.onBackPressed();
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
	}

	/** The Katha tree from the root down to an album's songs, and back up with the back key. */
	@Test
	public void kathaTreeDownToSongsAndBack() throws Exception {
		final Player_Home home = open();
		Album_Fragment albums = page(home, 0);
		final ListView list = albums.listView;
		tap(home.findViewById(R.id.vKatha));
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		tap(list, 0);
		waitFor(() -> rows(list).startsWith("Bhagwat Part 1"));
		assertEquals("Bhagwat Part 1 Katha Parayan\nBhagwat Part 2 Katha Parayan\n", rows(list));
		assertEquals("Bhagwat Katha", albums.txtTitleMain.getText().toString());
		tap(list, 0);
		waitFor(() -> rows(list).startsWith("Bhagwat Day 1"));
		assertEquals("Bhagwat Day 1 0:01 More\nBhagwat Day 2 0:01 More\n", rows(list));
		assertEquals("Bhagwat Part 1", albums.txtTitleMain.getText().toString());

		home.onBackPressed();
		waitFor(() -> rows(list).startsWith("Bhagwat Part 1"));
		assertEquals("Bhagwat Katha", albums.txtTitleMain.getText().toString());
		home.onBackPressed();
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		assertEquals(View.GONE, albums.layTop.getVisibility());
		assertTrue(albums.isMain);

		// a player opened again starts on Kirtan, as its highlight does
		Album_Fragment reopened = page(open(), 0);
		final ListView again = reopened.listView;
		waitFor(() -> !rows(again).isEmpty());
		assertTrue(rows(again).startsWith("Morning Kirtan"));
	}

	/** Back while a Katha level still loads: that level, once fetched, is kept as its own, and the root stays the root. */
	@Test
	public void backWhileAKathaLevelLoads() throws Exception {
		final Player_Home home = open();
		Album_Fragment albums = page(home, 0);
		final ListView list = albums.listView;
		tap(home.findViewById(R.id.vKatha));
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		Hold slow = hold("parentid=11");
		press(list, 0);
		slow.reached();
		albums.imgBackMain.performClick();
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		slow.release();
		settle();

		tap(list, 0);
		waitFor(() -> rows(list).startsWith("Bhagwat Part 1"));
		home.onBackPressed();
		waitFor(() -> count(list) > 0);
		assertEquals("Bhagwat Katha Katha Parayan\nVachanamrut Katha Katha Parayan\n", rows(list));
	}

	/** Kirtan albums down to an album's songs, and back with the bar's back button. */
	@Test
	public void kirtanAlbumSongsAndBack() throws Exception {
		final Player_Home home = open();
		Album_Fragment albums = page(home, 0);
		final ListView list = albums.listView;
		tap(list, 1);
		waitFor(() -> rows(list).startsWith("Sandhya Aarti"));
		assertEquals("Sandhya Aarti 0:01 More\nShayan Kirtan 0:01 More\n", rows(list));
		assertEquals("Evening Kirtan", albums.txtTitleMain.getText().toString());
		tap(albums.imgBackMain);
		waitFor(() -> rows(list).startsWith("Morning Kirtan"));
		assertEquals(3, count(list));
	}

	/** A Katha album whose album_child is "0" is a leaf: its songs open at once, and back returns to the root. */
	@Test
	public void kathaLeafAtRootOpensSongs() throws Exception {
		final Player_Home home = open();
		Album_Fragment albums = page(home, 0);
		final ListView list = albums.listView;
		tap(home.findViewById(R.id.vKatha));
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		tap(list, 1);
		waitFor(() -> rows(list).startsWith("Vachanamrut Gadhada 1"));
		tap(albums.imgBackMain);
		waitFor(() -> rows(list).startsWith("Bhagwat Katha"));
		assertEquals(2, count(list));
	}

	/** An album chosen on Home (TempData.mapAudio) opens straight to its songs. */
	@Test
	public void albumChosenOnHomeOpensItsSongs() throws Exception {
		TempData.mapAudio.put("album_id", "3");
		Player_Home home = open();
		final Album_Fragment albums = page(home, 0);
		waitFor(() -> rows(albums.listView).startsWith("Utsav Kirtan"));
		assertEquals("Festival Kirtan", albums.txtTitleMain.getText().toString());
	}

	/** Artists and album artists, each down to its songs and back. */
	@Test
	public void artistsAndAlbumArtistsWithTheirSongs() throws Exception {
		Player_Home home = open();
		final Artist_Fragment artists = page(home, 1);
		tap(home.findViewById(R.id.imgArtist));
		waitFor(() -> count(artists.listView) == 2);
		assertEquals("Kirtan Mandal Artist\nKatha Vakta Artist\n", rows(artists.listView));
		tap(artists.listView, 1);
		waitFor(() -> rows(artists.listView).startsWith("Vachanamrut Gadhada 1"));
		assertEquals(4, count(artists.listView));
		assertEquals("Katha Vakta", artists.txtTitleMain.getText().toString());
		home.onBackPressed();
		waitFor(() -> rows(artists.listView).startsWith("Kirtan Mandal"));

		final Album_Artist_Fragment albumArtists = page(home, 2);
		tap(home.findViewById(R.id.imgAlbumArtist));
		waitFor(() -> count(albumArtists.listView) == 2);
		assertEquals("Temple Choir Album Artist\nTemple Speakers Album Artist\n", rows(albumArtists.listView));
		tap(albumArtists.listView, 0);
		waitFor(() -> rows(albumArtists.listView).startsWith("Prabhat Dhun"));
		assertEquals(6, count(albumArtists.listView));
		tap(albumArtists.imgBackMain);
		waitFor(() -> rows(albumArtists.listView).startsWith("Temple Choir"));
	}

	/** Back while an album's, artist's or album artist's songs still load: the list above stays. */
	@Test
	public void backWhileSongsLoad() throws Exception {
		Player_Home home = open();
		int[] tabs = {R.id.imgAlbum, R.id.imgArtist, R.id.imgAlbumArtist};
		String[] songs = {"?albumsong=1&", "?artistsong=1&", "?albumartistsong=1&"};
		for (int i = 0; i < 3; i++) {
			tap(home.findViewById(tabs[i]));
			Fragment page = page(home, i);
			ListView list = page.getView().findViewById(R.id.listView);
			String above = rows(list);
			Hold slow = hold(songs[i]);
			press(list, 1);
			slow.reached();
			home.onBackPressed();
			slow.release();
			settle();
			assertEquals(above, rows(list));
			assertEquals(View.GONE, page.getView().findViewById(R.id.progress).getVisibility());
		}
	}

	/** Typing in the search panel finds songs; a result tapped becomes the queue and plays. */
	@Test
	public void searchSongs() throws Exception {
		Player_Home home = open();
		tap(home.findViewById(R.id.imgSearchSong));
		assertEquals(View.VISIBLE, home.findViewById(R.id.laySearchSong).getVisibility());
		type(home, R.id.edSearchSong, "bhagwat day");
		final ListView results = home.findViewById(R.id.listViewSearch);
		waitFor(() -> count(results) == 3);
		assertEquals("Bhagwat Day 1 0:01 More\nBhagwat Day 2 0:01 More\nBhagwat Day 3 0:01 More\n", rows(results));
		tap(results, 2);
		until(() -> plays("bhagwat-3.mp3"));
		assertEquals(3, MySession.getSongListArray(app).size());
		assertEquals(2, MySession.getCurrentSong(app));
	}

	/** A search that finds nothing shows an empty list; clearing the text clears the results. */
	@Test
	public void searchWithNoMatchAndCleared() throws Exception {
		Player_Home home = open();
		tap(home.findViewById(R.id.imgSearchSong));
		EditText box = home.findViewById(R.id.edSearchSong);
		final ListView results = home.findViewById(R.id.listViewSearch);
		box.setText("aarti");
		waitFor(() -> count(results) == 2);
		box.setText("no such song");
		waitFor(() -> results.getAdapter() != null && count(results) == 0);
		box.setText("aarti");
		waitFor(() -> count(results) == 2);
		box.setText("");
		waitFor(() -> results.getAdapter() == null);
	}

	/** The player's banner asks the ads stand-in, which serves nothing; the banner takes no room. */
	@Test
	public void adBannerEmptyTakesNoRoom() throws Exception {
		Player_Home home = open();
		AdView banner = home.findViewById(R.id.adView);
		assertEquals(0, banner.getHeight());
	}
}

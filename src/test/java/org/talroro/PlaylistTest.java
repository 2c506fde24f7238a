package org.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.renberix.Login_Activity;
import org.renberix.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.utils.GetDataFromUrl;
import org.utils.URLString;

/** Playlists and favourites of a logged-in user, kept by the stub backend. */
public class PlaylistTest extends PlayerHost {

	Player_Home home;

	/** The demo user's playlists as the stub has them now: name -> {"playlist_id", song id -> song}. */
	static JSONObject stored() throws Exception {
		return new JSONObject(GetDataFromUrl.GetData(URLString.PlayListAndFavourites("1"))).getJSONObject("albumlist");
	}

	/** The stub's favourites hold a song of this name. */
	static boolean favourite(String song) throws Exception {
		return stored().getJSONObject("MyFev").toString().contains("\"" + song + "\"");
	}

	MyPlayList_Fragment playlists() throws Exception {
		tap(home.findViewById(R.id.imgMyPlayList));
		final MyPlayList_Fragment lists = page(home, 3);
		waitFor(() -> lists.listView.getAdapter() != null && lists.progress.getVisibility() == View.GONE);
		return lists;
	}

	Dialog newPlaylist(MyPlayList_Fragment lists, String name) throws Exception {
		tap(lists.imgAdd);
		Dialog add = ShadowDialog.getLatestDialog();
		type(add, R.id.edName, name);
		tap(add.findViewById(R.id.layAdd));
		return add;
	}

	/** Create a playlist, add a song to it from an album, open it, remove the song, delete the playlist. */
	@Test
	public void createAddRemoveDelete() throws Exception {
		login("demo@example.com", "demo123");
		home = open();
		final String name = "Road " + System.nanoTime();
		final MyPlayList_Fragment lists = playlists();
		assertFalse(newPlaylist(lists, name).isShowing());
		assertTrue(rows(lists.listView).contains(name + " Songs: 0 Delete"));
		assertTrue(stored().has(name));

		tap(home.findViewById(R.id.imgAlbum));
		tap(options(morningKirtan(home), 1).findViewById(R.id.layPlayListD));
		Spinner pick = ShadowDialog.getLatestDialog().findViewById(R.id.spnPlayList);
		// the dialog spans most of the window, so the names in it show
		assertTrue(pick.getRootView().getWidth() > 0.9 * home.getWindow().getDecorView().getWidth());
		int at = -1;
		for (int i = 0; i < pick.getCount(); i++) {
			at = name.equals(pick.getItemAtPosition(i)) ? i : at;
		}
		pick.setSelection(at);
		settle();
		assertEquals("Added To " + name, ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(lists.listView).contains(name + " Songs: 1"));
		assertTrue(stored().getJSONObject(name).has("2"));

		playlists();
		tap(lists.listView, row(lists.listView, name));
		assertEquals("Mangal Aarti 0:01 Remove\n", rows(lists.listView));
		assertEquals(name, lists.txtTitleMain.getText().toString());
		tap(lists.listView.getAdapter().getView(0, null, lists.listView).findViewById(R.id.imgMenu));
		assertEquals("Removed From " + name, ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(lists.listView));
		waitFor(() -> !stored().getJSONObject(name).has("2"));

		home.onBackPressed();
		assertTrue(rows(lists.listView).contains(name + " Songs: 0"));
		tap(lists.listView.getAdapter().getView(row(lists.listView, name), null, lists.listView).findViewById(R.id.imgDelete));
		assertEquals(-1, row(lists.listView, name));
		waitFor(() -> !stored().has(name));
	}

	/** A playlist just created opens, with no songs. */
	@Test
	public void newPlaylistOpensEmpty() throws Exception {
		login("demo@example.com", "demo123");
		home = open();
		String name = "New " + System.nanoTime();
		MyPlayList_Fragment lists = playlists();
		newPlaylist(lists, name);
		tap(lists.listView, row(lists.listView, name));
		assertEquals(name, lists.txtTitleMain.getText().toString());
		assertEquals(0, count(lists.listView));
	}

	/** A second load while the first still fetches: each playlist is listed once. */
	@Test
	public void secondLoadListsEachPlaylistOnce() throws Exception {
		newUser("twice");
		home = open();
		final MyPlayList_Fragment lists = playlists();
		newPlaylist(lists, "Road");
		Hold slow = hold("?playlist=1&");
		lists.callData();
		slow.reached();
		lists.callData();
		waitFor(() -> lists.progress.getVisibility() == View.GONE);
		slow.release();
		settle();
		assertEquals("Road Songs: 0 Delete\n", rows(lists.listView));
	}

	/** A playlist needs a name: an empty one is refused in the dialog and nothing is created. */
	@Test
	public void playlistNeedsAName() throws Exception {
		login("demo@example.com", "demo123");
		home = open();
		MyPlayList_Fragment lists = playlists();
		int before = stored().length();
		Dialog add = newPlaylist(lists, "");
		assertTrue(add.isShowing());
		assertEquals("Please Enter Playlist Name", error(add, R.id.edName));
		assertEquals(before, stored().length());
	}

	/** Add a song to the favourites from its options, see it in the Favourites tab, remove it there. */
	@Test
	public void favouritesAddListRemove() throws Exception {
		login("demo@example.com", "demo123");
		home = open();
		ListView songs = morningKirtan(home);
		for (int i = 1; i <= 2; i++) {
			Dialog o = options(songs, i);
			assertEquals("Add To Favourites", text(o, R.id.txtFavouritesD));
			tap(o.findViewById(R.id.layFavouritesD));
			assertEquals("Added To Favourites", ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> favourite("Mangal Aarti") && favourite("Shangar Kirtan"));

		tap(home.findViewById(R.id.imgFavourites));
		final Favourites_Fragment favourites = page(home, 4);
		waitFor(() -> rows(favourites.listView).equals("Mangal Aarti 0:01 Remove\nShangar Kirtan 0:01 Remove\n"));
		assertEquals("Remove From Favourites", text(options(songs, 2), R.id.txtFavouritesD));

		tap(favourites.listView.getAdapter().getView(1, null, favourites.listView).findViewById(R.id.imgMenu));
		assertEquals("Removed From Favourites", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(favourites.listView).equals("Mangal Aarti 0:01 Remove\n") && !favourite("Shangar Kirtan"));
		tap(favourites.listView.getAdapter().getView(0, null, favourites.listView).findViewById(R.id.imgMenu));
		waitFor(() -> !favourite("Mangal Aarti"));
	}

	/** Without a login the playlist and favourites pages ask to log in, and so do a song's options. */
	@Test
	public void withoutLoginPlaylistsAndFavouritesAskToLogIn() throws Exception {
		home = open();
		MyPlayList_Fragment lists = page(home, 3);
		Favourites_Fragment favourites = page(home, 4);
		assertEquals(View.VISIBLE, lists.layLoginView.getVisibility());
		assertEquals(View.GONE, lists.listView.getVisibility());
		assertEquals(View.VISIBLE, favourites.layLoginView.getVisibility());
		tap(lists.imgAdd);
		assertEquals("For PlayList Required Login.", ShadowToast.getTextOfLatestToast());
		tap(favourites.layLogin);
		assertEquals(Login_Activity.class.getName(), started(home));

		ListView songs = morningKirtan(home);
		tap(options(songs, 0).findViewById(R.id.layPlayListD));
		assertEquals("For add or remove Playlist required login.", ShadowToast.getTextOfLatestToast());
		tap(options(songs, 0).findViewById(R.id.layFavouritesD));
		assertEquals("For add or remove Favourites required login.", ShadowToast.getTextOfLatestToast());
	}
}

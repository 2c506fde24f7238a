/*
 * Tests the launcher, Home. On a cold start it fetches banners, temples, albums, videos and video
 * categories from the stub and caches each successful reply in MySession under a key such as
 * "Banner". It then fills a banner pager and three horizontal strips from those replies. Taps pass
 * the chosen item through static maps on the target activities or through TempData, and start the
 * next screen. The banner advances on a main-looper timer that stops once the screen is destroyed.
 * A last test seeds the cache and breaks TLS, checking that the screen is drawn from the cache at
 * once and that the failed fetches leave it untouched.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.renberix.temple.Temple_Activity;
import org.renberix.temple.Temple_Details_Activity;
import org.renberix.video.Video_Category_Dialog;
import org.renberix.video.Video_Child_Activity;
import org.renberix.video.Video_Main_Activity;
import org.renberix.video.Youtube_Player_Activity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.talroro.Player_Home;
import org.utils.GetDataFromUrl;
import org.utils.HorizontalListView;
import org.utils.MySession;
import org.utils.URLString;

/**
 * Home, the launcher: its refresh from the stub and what it shows, its taps, and the
 * cache rules the screen rests on.
 */
public class HomeTest extends HostTest {

	/** Starts the manifest's launcher activity and waits until the chain of strips is built. */
	static Home launch() throws Exception {
		// Resolves the launcher from the manifest, so the test also checks that Home is the
		// activity Android would start.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(Home.class.getName(), launch.getComponent().getClassName());
		final Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
		// The video strip gets its adapter last, so once it has one every strip has been built.
		waitFor(() -> list(home, R.id.listViewVideoGallery).getAdapter() != null);
		return home;
	}

	/** The length of a list in a cached reply. */
	static int cached(String key, String array) throws Exception {
		return new JSONObject(MySession.get(app(), key)).getJSONArray(array).length();
	}

	static HorizontalListView list(Activity a, int id) {
		return (HorizontalListView) a.findViewById(id);
	}

	/** Which of an indicator's dots is drawn in another colour than the rest. */
	static int markedDot(View indicator) {
		// Pixels are only readable under native graphics, which the calling test enables.
		Bitmap drawn = drawn(indicator);
		List<Integer> dots = new ArrayList<>();
		// Scans the middle row, which crosses every dot of a horizontal indicator.
		int y = drawn.getHeight() / 2;
		for (int x = 0; x < drawn.getWidth(); x++) {
			int start = x;
			// A run of fully opaque pixels is taken as one dot; the pixel that ends the run is
			// transparent, so the loop's own x++ skipping it loses nothing.
			while (x < drawn.getWidth() && Color.alpha(drawn.getPixel(x, y)) == 255) {
				x++;
			}
			if (x > start) {
				// Samples the colour at the middle of the run rather than its anti-aliased edges.
				dots.add(drawn.getPixel((start + x) / 2, y));
			}
		}
		for (int i = 0; i < dots.size(); i++) {
			// Returns the index of the only colour that appears once; for example, grey, white and
			// grey give 1. If no colour is unique, it returns -1.
			if (Collections.frequency(dots, dots.get(i)) == 1) {
				return i;
			}
		}
		return -1;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherShowsBannersTemplesAlbumsAndVideosFromTheStub() throws Exception {
		Home home = launch();
		// first run, nothing cached: the blocking dialog was shown and is gone
		Dialog pd = ShadowDialog.getShownDialogs().get(0);
		assertTrue(pd instanceof ProgressDialog);
		// Index 0 is the first dialog shown; it must be dismissed by the time the strips are
		// built.
		assertFalse(pd.isShowing());

		ViewPager banners = home.findViewById(R.id.viewPagerBanner);
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.pageIndicatorView).getVisibility());
		assertEquals(cached("TempleList", "templelist"), list(home, R.id.listViewTemple).getAdapter().getCount());
		// The album strip is capped at ten, like HomeOld's tiles.
		assertEquals(Math.min(10, cached("AudioGallery", "albumlist")), list(home, R.id.listViewAudioGallery).getAdapter().getCount());
		assertEquals(cached("VideoHome", "homevideolist"), list(home, R.id.listViewVideoGallery).getAdapter().getCount());
		String shown = texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Sardhar Temple\nBhavnagar Temple\n"));

		// each reply that said success is cached
		for (String key : new String[]{"Banner", "TempleList", "AudioGallery", "VideoHome", "VideoCategory"}) {
			// Checks the raw cached text, so each of the five replies must have been stored
			// verbatim with a Success status.
			assertTrue(key, MySession.get(app(), key).contains("\"status\":\"Success\""));
		}
		assertEquals(1, MySession.getAppVersionCode(app()));

		// the banner slides every 5 s, wrapping after the last, and its indicator follows
		int at = banners.getCurrentItem();
		pass(5000);
		// The next item wraps modulo the three banners; for example, starting at 2 leads to 0. The
		// marked indicator dot must match that index.
		assertEquals((at + 1) % 3, banners.getCurrentItem());
		assertEquals((at + 1) % 3, markedDot(home.findViewById(R.id.pageIndicatorView)));
		final ImageView img = banners.getChildAt(0).findViewById(R.id.img);
		// Picasso loads the banner image asynchronously, so the test polls until a drawable is
		// set.
		waitFor(() -> img.getDrawable() != null);
	}

	@Test
	public void bannersStopSlidingOnceTheScreenIsDestroyed() throws Exception {
		// Built without the launcher intent, so the timer check does not depend on how the screen
		// was started.
		ActivityController<Home> screen = Robolectric.buildActivity(Home.class).setup();
		final Home home = screen.get();
		waitFor(() -> list(home, R.id.listViewVideoGallery).getAdapter() != null);
		ViewPager banners = home.findViewById(R.id.viewPagerBanner);
		screen.pause().stop().destroy();
		int at = banners.getCurrentItem();
		pass(10000);
		// 10 s covers two 5 s beats, so an unchanged item means the timer no longer runs after
		// destroy.
		assertEquals(at, banners.getCurrentItem());
	}

	@Test
	public void tapsAndAllButtonsOpenTheirScreens() throws Exception {
		Home home = launch();
		HorizontalListView temples = list(home, R.id.listViewTemple);
		// Position 1 is the second temple, Bhavnagar, in the order the strip shows; the choice is
		// read from Temple_Activity's static selectedMap.
		temples.performItemClick(null, 1, 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Temple_Details_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("Bhavnagar Temple", Temple_Activity.selectedMap.get("temple_name_eng"));

		// Position 2 is the third album, Festival Kirtan.
		list(home, R.id.listViewAudioGallery).performItemClick(null, 2, 2);
		assertEquals(Player_Home.class.getName(), started(home));
		assertEquals("Festival Kirtan", TempData.mapAudio.get("album_name"));

		// three children: the child list; one child: that child's video; none: the album's own
		HorizontalListView videos = list(home, R.id.listViewVideoGallery);
		videos.performItemClick(null, 0, 0);
		assertEquals(Video_Child_Activity.class.getName(), started(home));
		assertEquals("Bhagwat Katha Series", Video_Main_Activity.selectedVideoMap.get("vid_title"));
		videos.performItemClick(null, 1, 1);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Youtube_Player_Activity.class.getName(), next.getComponent().getClassName());
		// A single child is played directly, with its video id passed as the VID extra.
		assertEquals("vachanPart1", next.getStringExtra("VID"));
		videos.performItemClick(null, 2, 2);
		assertEquals("aartiVideo1", shadowOf(home).getNextStartedActivity().getStringExtra("VID"));

		home.findViewById(R.id.layTempleAll).performClick();
		assertEquals(Temple_Activity.class.getName(), started(home));
		home.findViewById(R.id.layAudioAll).performClick();
		assertEquals(Player_Home.class.getName(), started(home));
		// The "all" button leaves mapAudio empty even though the album tap just filled it, so
		// Player_Home opens with no album chosen.
		assertTrue(TempData.mapAudio.isEmpty());

		// videos "all": the category dialog from the cached categories, then the chosen category
		home.findViewById(R.id.layVideoAll).performClick();
		// Lets the dialog build its list from the cached categories before the test reads it.
		settle();
		Video_Category_Dialog dialog = latest(Video_Category_Dialog.class);
		ListView categories = dialog.findViewById(R.id.listView);
		assertEquals(cached("VideoCategory", "videotype"), categories.getAdapter().getCount());
		// Choosing position 1 stores that category's map, starts Video_Main_Activity and dismisses
		// the dialog.
		categories.performItemClick(null, 1, 1);
		assertEquals("Kirtan", Video_Main_Activity.selectedTypeMap.get("vidtype_name"));
		assertEquals(Video_Main_Activity.class.getName(), started(home));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cacheIsShownAtOnceAndAFailedFetchKeepsIt() throws Exception {
		// an earlier run's cache: one banner, twelve albums, the strips' measured heights
		String banner = "{\"status\":\"Success\",\"bannerlist\":[{\"banner_image\":\"https://content.example/images/banners/banner2.jpg\"}]}";
		// The real album reply is fetched from the stub here, before TLS is broken further down.
		JSONObject albums = new JSONObject(GetDataFromUrl.GetData(URLString.AlbumKirtan("0")));
		JSONArray twelve = new JSONArray();
		for (int i = 0; i < 12; i++) {
			// Cycling through the three albums with i % 3 gives 12 entries, more than the cap of
			// ten, so the cap becomes visible.
			twelve.put(albums.getJSONArray("albumlist").get(i % 3));
		}
		String audio = albums.put("albumlist", twelve).toString();
		MySession.set(app(), "Banner", banner);
		MySession.set(app(), "AudioGallery", audio);
		for (String key : new String[]{"BannerHeight", "TempleListHeight", "AudioGalleryHeight", "VideoHomeHeight"}) {
			MySession.set(app(), key, "300");
		}
		// the network fails: no connection to the server is trusted
		SSLSocketFactory was = HttpsURLConnection.getDefaultSSLSocketFactory();
		TrustManagerFactory none = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
		// A KeyStore must be loaded before use; loading from null creates it empty.
		empty.load(null, null);
		// A trust manager built from an empty store trusts no certificate, so every HTTPS
		// handshake through the default factory fails.
		none.init(empty);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, none.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		try {
			Home home = Robolectric.buildActivity(Home.class).setup().get();
			// built from the cache before any fetch, without the blocking dialog; 10 of 12 albums
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
			assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPagerBanner)).getAdapter().getCount());
			assertEquals(10, list(home, R.id.listViewAudioGallery).getAdapter().getCount());
			// Lets the failing fetches run to completion before the cache is checked.
			settle();
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(was);
		}
		assertEquals(banner, MySession.get(app(), "Banner"));
		assertEquals(audio, MySession.get(app(), "AudioGallery"));
		// VideoCategory was never cached, and the failed fetch wrote nothing for it either.
		assertEquals("", MySession.get(app(), "VideoCategory"));
	}
}

/*
 * Tests the HomeOld screen. On a first start with an empty cache, a progress dialog blocks while
 * the sections are fetched from the stub and cached in MySession. A second start draws the same
 * sections straight from that cache. Tapping a tile puts its item into the static TempData maps
 * before the next screen starts. Other tests cover the update prompt for an older install and the
 * live katha block, which needs stored Ghar Sabha details before it plays. Each test settles
 * afterwards, so background work from one test cannot land in the next.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.talroro.Player_Home;
import org.utils.MySession;

/**
 * HomeOld, the older home screen, started by intent: pagers, tiles, the live katha block,
 * the update check and the ad banner.
 */
public class HomeOldTest extends HostTest {

	static HomeOld start() throws Exception {
		// Settling makes sure every fetch task has finished and posted its result before the
		// caller asserts anything.
		HomeOld old = Robolectric.buildActivity(HomeOld.class, new Intent(app(), HomeOld.class)).setup().get();
		settle();
		return old;
	}

	/** HomeOld started with its live block shown: the stub's slots cover the day but for the minute from 11:59 (am and pm). */
	static HomeOld live() throws Exception {
		// The format is 12-hour "hh", so one check covers both 11:59s; the loop polls once a
		// second until that minute is over.
		while (new SimpleDateFormat("hh:mm", Locale.ENGLISH).format(new Date()).equals("11:59")) {
			Thread.sleep(1000);
		}
		return start();
	}

	/** The tiles a cached list gives: its first 10. */
	static int firstTen(String key, String array) throws Exception {
		// The count is capped at ten: a cached list of 12 gives 10 tiles, and a list of 3 gives 3.
		return Math.min(10, new JSONObject(MySession.get(app(), key)).getJSONArray(array).length());
	}

	static int tiles(HomeOld old, int id) {
		// Each tile is one direct child of the section's LinearLayout.
		return ((LinearLayout) old.findViewById(id)).getChildCount();
	}

	@After
	public void quiet() throws Exception {
		// Lets any fetch still running finish before the next test starts.
		settle();
	}

	@Test
	public void showsPagersTilesLiveBlockAndAnEmptyAdBanner() throws Exception {
		HomeOld old = start();
		// nothing cached yet: the blocking dialog, then the sections from the stub's replies
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd instanceof ProgressDialog);
		// The progress dialog is the only dialog shown, so no update prompt appeared for the
		// installed version.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(3, ((ViewPager) old.findViewById(R.id.viewPagerBanner)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) old.findViewById(R.id.viewPagerQuotes)).getAdapter().getCount());
		assertEquals(firstTen("AudioGallery", "albumlist"), tiles(old, R.id.layAudioGallery));
		assertEquals(firstTen("VideoGallery", "Videolist"), tiles(old, R.id.layVideoGallery));
		assertEquals(firstTen("Magazine", "MagazineList"), tiles(old, R.id.layMagazine));
		String shown = texts(old.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Serve all with a pure heart.\nSant Vani\n"));
		assertTrue(shown, shown.contains("Morning Kirtan\nEvening Kirtan\nFestival Kirtan\n"));
		assertTrue(shown, shown.contains("Bhagwat Katha Series\n"));
		// the ads stand-in fills nothing
		assertEquals(0, old.findViewById(R.id.adView).getHeight());

		// started again: drawn from the cache at once
		HomeOld again = Robolectric.buildActivity(HomeOld.class, new Intent(app(), HomeOld.class)).setup().get();
		// Still only one dialog, and there was no settle, so the second screen was filled from the
		// cache synchronously during setup.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(firstTen("Magazine", "MagazineList"), tiles(again, R.id.layMagazine));
		shown = texts(again.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Feb-" + Calendar.getInstance().get(Calendar.YEAR) + "\n"));

		// tiles hand their item on
		((LinearLayout) again.findViewById(R.id.layMagazine)).getChildAt(0).performClick();
		// The tapped item reaches the next screen through TempData's static maps, not through
		// intent extras.
		assertEquals(Magazine_View.class.getName(), started(again));
		assertEquals("2", TempData.map.get("mz_month"));
		((LinearLayout) again.findViewById(R.id.layAudioGallery)).getChildAt(1).performClick();
		assertEquals(Player_Home.class.getName(), started(again));
		// Child 1 is the second album, matching the order of the album titles shown above.
		assertEquals("Evening Kirtan", TempData.mapAudio.get("album_name"));
		((LinearLayout) again.findViewById(R.id.layVideoGallery)).getChildAt(0).performClick();
		Intent video = shadowOf(again).getNextStartedActivity();
		assertEquals(Divine_Katha_New.class.getName(), video.getComponent().getClassName());
		// The video tile also passes its KEY as an intent extra.
		assertEquals("1", video.getStringExtra("KEY"));
		assertEquals("Bhagwat Katha Series", TempData.mapVideoGallery.get("vid_title"));
	}

	@Test
	public void anOlderInstallIsAskedToUpdate() throws Exception {
		// the installed build is older than the server's ver.txt
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		HomeOld old = start();
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		// Confirming opens the store page for this package and closes the screen.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent store = shadowOf(old).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
		assertTrue(old.isFinishing());
	}

	@Test
	public void liveKathaOpensTheLiveLinkOrTheGharSabhaLogin() throws Exception {
		HomeOld old = live();
		View live = old.findViewById(R.id.layLive);
		assertEquals(View.VISIBLE, live.getVisibility());
		assertEquals(View.VISIBLE, old.findViewById(R.id.imgGharSabha).getVisibility());
		// no Ghar Sabha number yet: its login first
		live.performClick();
		// Index 0 is the progress dialog from start, so the second dialog shown is the login.
		assertTrue(ShadowDialog.getShownDialogs().get(1) instanceof Login_GharSabha_Dialog);
		settle();

		// With both numbers stored, the next tap skips the login and opens the live link in
		// YoutubeView.
		MySession.set(app(), "GharsabhISD", "91");
		MySession.set(app(), "GharsabhMobile", "9000000001");
		live.performClick();
		Intent watch = shadowOf(old).getNextStartedActivity();
		assertEquals(YoutubeView.class.getName(), watch.getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=liveKatha01", TempData.map.get("vid_codepath"));
	}
}

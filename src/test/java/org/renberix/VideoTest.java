/*
 * Robolectric tests of the video screens: the category dialog Home shows, Video_Main_Activity with
 * its row of years, the children of a video, and Youtube_Player_Activity with the web player it
 * hands links to. The helpers wait for a RecyclerView to bind every item, read the next started
 * intent, and work out expected year labels from today. The tall h1600dp screen lets every row be
 * laid out at once, which rows() needs to see the child count reach the item count.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.renberix.video.Video_Child_Activity;
import org.renberix.video.Video_Main_Activity;
import org.renberix.video.Youtube_Player_Activity;
import org.renberix.events.VideoView;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Video categories from Home, a category's videos by year, a temple's videos, an album's
 * child videos.
 */
@Config(qualifiers = "h1600dp")
public class VideoTest extends HostTest {

	/**
	 * The year of the day that many days back, so labels follow the clock: 10 days back is this
	 * year except in early January, 400 days back is always an earlier year.
	 */
	static String year(int daysAgo) {
		return "" + LocalDate.now().minusDays(daysAgo).getYear();
	}

	/** The texts of a RecyclerView's rows once the looper has laid it out. */
	static String rows(final RecyclerView rv) throws Exception {
		// Waits until every adapter item has a laid-out child, not just until the adapter is set.
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
		return texts(rv);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoryFromHomeByYearThenChildVideos() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		home.findViewById(R.id.layVideoAll).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> categories = dialog.findViewById(R.id.listView);
		assertEquals("Katha\nKirtan\n", texts(categories));
		// Position 0 is Katha; picking it closes the dialog and opens that category.
		categories.performItemClick(null, 0, 0);
		settle();
		assertTrue(!dialog.isShowing());

		Video_Main_Activity main = opened(home, Video_Main_Activity.class);
		RecyclerView grid = main.findViewById(R.id.recyclerView);
		assertEquals("Bhagwat Katha Series\n", rows(grid));
		assertEquals("Katha", text(main, R.id.txtTitle));
		AdapterView<ListAdapter> years = main.findViewById(R.id.horizontalListView);
		assertEquals(View.VISIBLE, years.getVisibility());
		assertEquals(year(10) + "\n" + year(400) + "\n", texts(years));

		// The second year shows only the earlier video; going back to the first year brings back
		// the series.
		years.performItemClick(null, 1, 1);
		waitFor(() -> texts(grid).equals("Vachanamrut Reading\n"));

		years.performItemClick(null, 0, 0);
		waitFor(() -> texts(grid).equals("Bhagwat Katha Series\n"));
		grid.getChildAt(0).performClick();
		// a tap on the header image before the children have loaded plays nothing
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Video_Child_Activity childScreen = opened(main, Video_Child_Activity.class);
		// The default executor comes back before the held tasks are released, so later tasks run
		// as usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		childScreen.findViewById(R.id.imgVideo).performClick();
		// Null: with no children loaded, the header image starts no player.
		assertNull(next(childScreen));
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		RecyclerView children = childScreen.findViewById(R.id.recyclerView);
		assertEquals("Katha Day 1\nKatha Day 2\nKatha Day 3\n", rows(children));
		childScreen.findViewById(R.id.imgVideo).performClick();
		// Once loaded, the header image plays the first child's id and each row plays its own.
		assertEquals("kathaPart01", next(childScreen).getStringExtra("VID"));
		assertTrue(texts(childScreen.getWindow().getDecorView()).contains("Bhagwat Katha Series\n"));
		children.getChildAt(1).performClick();
		assertEquals("kathaPart02", next(childScreen).getStringExtra("VID"));
		// The playlist button opens VideoView at the series' watch URL.
		childScreen.findViewById(R.id.layCompletePlayList).performClick();
		VideoView web = opened(childScreen, VideoView.class);
		assertEquals("https://www.youtube.com/watch?v=kathaSeries", url(web));
	}

	/** Temple mode: no years; a tap plays the only child's id, or the video's own code when it has none. */
	@Test
	public void templeVideosPlayByChildCount() throws Exception {
		// An ID extra selects temple mode; "1" has two videos.
		Video_Main_Activity sardhar = Robolectric.buildActivity(Video_Main_Activity.class,
				new Intent().putExtra("ID", "1")).setup().get();
		RecyclerView grid = sardhar.findViewById(R.id.recyclerView);
		assertEquals("Bhagwat Katha Series\nSandhya Aarti\n", rows(grid));
		assertEquals(View.GONE, sardhar.findViewById(R.id.horizontalListView).getVisibility());
		assertEquals("Video Gallery", text(sardhar, R.id.txtTitle));
		// The second video has a single child, so its tap plays that child's id.
		grid.getChildAt(1).performClick();
		Intent play = next(sardhar);
		assertEquals(Youtube_Player_Activity.class.getName(), play.getComponent().getClassName());
		assertEquals("aartiVideo1", play.getStringExtra("VID"));

		// Temple "2" has one video whose id is played directly.
		Video_Main_Activity bhavnagar = Robolectric.buildActivity(Video_Main_Activity.class,
				new Intent().putExtra("ID", "2")).setup().get();
		RecyclerView one = bhavnagar.findViewById(R.id.recyclerView);
		assertEquals("Vachanamrut Reading\n", rows(one));
		one.getChildAt(0).performClick();
		assertEquals("vachanPart1", next(bhavnagar).getStringExtra("VID"));
	}

	/** An id plays in the player stand-in; a youtube.com link goes on to the web player. */
	@Test
	public void playerPlaysIdsAndHandsLinksToTheWebPlayer() throws Exception {
		Youtube_Player_Activity player = Robolectric.buildActivity(Youtube_Player_Activity.class,
				new Intent().putExtra("VID", "kathaPart03")).setup().get();
		settle();
		// A plain id is shown on the player screen itself.
		assertTrue(texts(player.getWindow().getDecorView()).contains("Video\nkathaPart03"));

		String link = "https://www.youtube.com/watch?v=liveKatha01";
		Youtube_Player_Activity forward = Robolectric.buildActivity(Youtube_Player_Activity.class,
				new Intent().putExtra("VID", link)).setup().get();
		// A youtube.com link finishes the player screen and opens VideoView at the same URL, with
		// JavaScript enabled.
		assertTrue(forward.isFinishing());
		VideoView view = opened(forward, VideoView.class);
		WebView webView = view.findViewById(R.id.webView);
		assertEquals(link, url(view));
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		// the page's full-screen request, as the WebView makes it: landscape over the decor view, then back
		WebChromeClient chrome = webView.getWebChromeClient();
		// The chrome client supplies a default poster, so getDefaultVideoPoster is not null.
		assertNotNull(chrome.getDefaultVideoPoster());
		View video = new View(view);
		// An array so the lambda can set the flag.
		boolean[] hidden = {false};
		// Showing the custom view adds it to the decor view and turns to landscape; hiding it
		// calls the callback, removes the view and turns back to portrait.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(view.getWindow().getDecorView(), video.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, view.getRequestedOrientation());
		chrome.onHideCustomView();
		assertTrue(hidden[0] && video.getParent() == null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, view.getRequestedOrientation());
	}
}

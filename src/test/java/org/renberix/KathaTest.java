/*
 * Tests the Divine Katha video lists and their players: Divine_Katha opens a tapped video in
 * YoutubeView, and Divine_Katha_New plays a video in its own webView and switches it on a tap. A
 * page given no KEY shows an empty list, and Live Katha is reached from Home's bottom menu. The
 * tall-screen qualifier lets a RecyclerView lay out every row as a child, which grid and
 * getChildAt rely on.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.renberix.live.LiveKatha_Activity;
import org.renberix.video.Youtube_Player_Activity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.utils.MySession;

/**
 * The Divine Katha video lists (by intent and from HomeOld) and the web player YoutubeView;
 * Live Katha.
 */
@Config(qualifiers = "h1600dp")
public class KathaTest extends HostTest {

	@Test
	public void divineKathaListsByKeyAndPlaysATapInYoutubeView() throws Exception {
		// The KEY extra selects which list the server returns.
		Divine_Katha katha = Robolectric.buildActivity(Divine_Katha.class,
				new Intent().putExtra("KEY", "1")).setup().get();
		RecyclerView rv = grid(katha, 3);
		assertEquals("Video Gallery\nBhagwat Katha Series\nSandhya Aarti\nVachanamrut Reading\n",
				texts(katha.findViewById(R.id.txtTitle)) + texts(rv).replaceAll("\\d\\d-\\d\\d-\\d{4}\n", ""));
		rv.getChildAt(1).performClick();
		YoutubeView view = opened(katha, YoutubeView.class);
		// Row 1 is Sandhya Aarti, which opens in YoutubeView as an autoplaying embed URL.
		assertEquals("https://www.youtube.com/embed/aartiVideo1?autoplay=1", url(view));
	}

	@Test
	public void homeOldVideoTilePlaysThatVideoInDivineKathaNew() throws Exception {
		HomeOld home = Robolectric.buildActivity(HomeOld.class).setup().get();
		settle();
		ViewGroup tiles = home.findViewById(R.id.layVideoGallery);
		waitFor(() -> tiles.getChildCount() == 3);
		// The third tile opens Divine_Katha_New; opened builds it from the intent that HomeOld
		// started.
		tiles.getChildAt(2).performClick();
		Divine_Katha_New katha = opened(home, Divine_Katha_New.class);
		RecyclerView rv = grid(katha, 3);
		// The page starts playing a video as it opens, and a row tap then loads that row's embed
		// URL into the same webView.
		assertEquals("https://www.youtube.com/embed/vachanList1?autoplay=1&rel=0", url(katha));
		rv.getChildAt(0).performClick();
		assertEquals("https://www.youtube.com/embed/kathaSeries?autoplay=1&rel=0", url(katha));
	}

	@Test
	public void divineKathaNewPlaysItsPagesFirstVideo() throws Exception {
		Divine_Katha_New speech = Robolectric.buildActivity(Divine_Katha_New.class,
				new Intent().putExtra("KEY", "2")).setup().get();
		grid(speech, 1);
		assertEquals("Motivational Speech", texts(speech.findViewById(R.id.txtTitle)).trim());
		assertEquals("https://www.youtube.com/embed/speechVid01?autoplay=1&rel=0", url(speech));
	}

	/** A page the server has no videos for shows an empty list and plays nothing. */
	@Test
	public void divineKathaNewWithNoVideosPlaysNothing() throws Exception {
		// No KEY extra is given, so the server returns no videos for this page.
		Divine_Katha_New none = Robolectric.buildActivity(Divine_Katha_New.class).setup().get();
		settle();
		assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		// A null last URL means the webView was never asked to load anything.
		assertEquals(null, url(none));
	}

	/** The bottom menu's Live button lists the live katha; a tap plays its link. */
	@Test
	public void liveKathaFromTheBottomMenuPlaysItsLink() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.layBLiveDarshan).performClick();
		LiveKatha_Activity live = opened(home, LiveKatha_Activity.class);
		settle();
		ListView list = live.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Live Katha", texts(live.findViewById(R.id.txtTitle)).trim());
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(live).getNextStartedActivity();
		assertEquals(Youtube_Player_Activity.class.getName(), play.getComponent().getClassName());
		// The live entry's watch link is passed unchanged as the VID extra.
		assertEquals("https://www.youtube.com/watch?v=liveKatha01", play.getStringExtra("VID"));
	}
}

/*
 * Fills the session cache the temple grid reads, opens a temple's details from the grid and checks
 * its text, its four cards and its banner pager. Each card's tap is checked for the activity it
 * starts and the ID extra it passes. Destroying the screen must stop the banners.
 */
package org.renberix.temple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.renberix.HostTest;
import org.renberix.R;
import org.renberix.events.Events_Activity;
import org.renberix.gallery.Gallery_Temple_Activity;
import org.renberix.gesturnig.Gesturing_Activity;
import org.renberix.video.Video_Main_Activity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.utils.GetDataFromUrl;
import org.utils.MySession;
import org.utils.MyViewPagerSize;
import org.utils.URLString;

/**
 * The temple grid (from Home's cached temple list) and a temple's details with its four cards.
 */
public class TempleTest extends HostTest {

	/** Home caches the server's temple list under "TempleList" before the grid is opened. */
	private static ActivityController<Temple_Details_Activity> openDetails(int position) throws Exception {
		// The grid reads its temples from this session entry, so the entry is filled from the
		// stubbed server before the activity is built.
		MySession.set(app(), "TempleList", GetDataFromUrl.GetData(URLString.getTemple()));
		Temple_Activity grid = Robolectric.buildActivity(Temple_Activity.class).setup().get();
		final RecyclerView list = grid.findViewById(R.id.recyclerView);
		// Waits for all four temples to be laid out, so position can range from 0 to 3.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
		assertEquals("Sardhar Temple\nBhavnagar Temple\nMahuva Temple\nJagannath Puri Temple\n", texts(list));
		list.getChildAt(position).performClick();
		Intent next = shadowOf(grid).getNextStartedActivity();
		assertEquals(Temple_Details_Activity.class.getName(), next.getComponent().getClassName());
		// The started intent is only recorded, so the details activity is built from it by hand.
		ActivityController<Temple_Details_Activity> details = Robolectric.buildActivity(Temple_Details_Activity.class, next).setup();
		pass(100);
		return details;
	}

	@Test
	public void gridOpensDetailsWhoseCardsOpenTheTemplesScreens() throws Exception {
		ActivityController<Temple_Details_Activity> screen = openDetails(0);
		Temple_Details_Activity details = screen.get();
		assertEquals("Sardhar Temple", text(details, R.id.txtTitle));
		assertEquals("The main temple at Sardhar, open every day from 5 AM.",
				text(details, R.id.txtWebText).trim());
		String cards = texts(details.findViewById(R.id.layBottom));
		assertEquals("Events\nGallery\nVideos\nActivity\n", cards);

		// the banner pager shows the temple's two banners and moves on every 3 s
		MyViewPagerSize pager = details.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		int before = pager.getCurrentItem();
		pass(3000);
		// With two banners one step wraps around: from 0 it goes to 1, and from 1 back to 0.
		assertEquals((before + 1) % 2, pager.getCurrentItem());

		Class<?>[] targets = {Events_Activity.class, Gallery_Temple_Activity.class, Video_Main_Activity.class, Gesturing_Activity.class};
		int[] cardIds = {R.id.crd1, R.id.crd2, R.id.crd3, R.id.crd4};
		// The three arrays run in parallel by card: the first three cards pass the temple's id,
		// and the fourth a JSON array of page ids.
		String[] ids = {"1", "1", "1", "[\"1\",\"2\"]"};
		for (int i = 0; i < 4; i++) {
			details.findViewById(cardIds[i]).performClick();
			Intent started = shadowOf(details).getNextStartedActivity();
			assertEquals(targets[i].getName(), started.getComponent().getClassName());
			assertEquals(ids[i], started.getStringExtra("ID"));
		}

		// once the screen is closed, its banners stop moving
		screen.pause().stop().destroy();
		// The position is read after destroy, so the 3000 ms that follow would move the pager if
		// its timer still ran.
		int at = pager.getCurrentItem();
		pass(3000);
		assertEquals(at, pager.getCurrentItem());
	}
}

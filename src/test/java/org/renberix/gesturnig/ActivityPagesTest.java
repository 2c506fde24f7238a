/*
 * Opens the activity pages screen with and without a temple's page ids and checks its headings,
 * its sliding banners and the details screen a row's tap starts. It also checks that closing both
 * screens stops their timers. The tall screen qualifier lets every row be laid out at once, and
 * rows relies on that.
 */
package org.renberix.gesturnig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.renberix.HostTest;
import org.renberix.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.utils.MySession;
import org.utils.MyViewPagerSize;

/**
 * The activity pages, all or a temple's, and one page's details.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class ActivityPagesTest extends HostTest {

	private static ActivityController<Gesturing_Activity> open(Intent intent) throws Exception {
		ActivityController<Gesturing_Activity> a = Robolectric.buildActivity(Gesturing_Activity.class,
				intent.setClassName("org.renberix", Gesturing_Activity.class.getName())).setup();
		final ListView list = a.get().findViewById(R.id.listView);
		// Returns only once the list has an adapter and at least one row laid out.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return a;
	}

	/** The page headings, every row on the tall screen. */
	private static String rows(ListView list) {
		// Holds only when every row fits on screen, which the tall configuration provides;
		// otherwise texts would miss rows.
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		return texts(list);
	}

	@Test
	public void pagesWithSlidingBannersThenAPagesDetails() throws Exception {
		ActivityController<Gesturing_Activity> screen = open(new Intent());
		Gesturing_Activity a = screen.get();
		ListView list = a.findViewById(R.id.listView);
		assertEquals("School\nGaushala\nMedical Camp\n", rows(list));
		assertTrue(MySession.get(app(), "Gesturing").contains("Medical Camp"));

		// the visible rows' banners move on every 3 s
		MyViewPagerSize first = list.getChildAt(0).findViewById(R.id.viewPager);
		assertEquals(2, first.getAdapter().getCount());
		assertEquals(0, first.getCurrentItem());
		// 3700 ms covers one 3 s step but not a second, so the first banner moves from item 0 to
		// exactly 1.
		pass(3700);
		assertEquals(1, first.getCurrentItem());

		list.getChildAt(0).findViewById(R.id.vClick).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Gesturing_Details_Activity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the details screen is built from it by
		// hand.
		ActivityController<Gesturing_Details_Activity> details = Robolectric.buildActivity(Gesturing_Details_Activity.class, next).setup();
		Gesturing_Details_Activity d = details.get();
		pass(100);
		assertEquals("School", text(d, R.id.txtTitle));
		MyViewPagerSize pager = d.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("<html><body><p>The temple school teaches 300 children.</p></body></html>",
				html(d));
		pass(3000);
		assertEquals(1, pager.getCurrentItem());

		// once both screens are closed, their slide timers stop and hold neither screen
		details.pause().stop().destroy();
		screen.pause().stop().destroy();
		// Had a timer kept running, these 4000 ms would move the pager past item 1; the activity's
		// handler must also be left with nothing queued.
		pass(4000);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(a.handler.hasMessagesOrCallbacks());
	}

	@Test
	public void aTemplesCardShowsOnlyItsPages() throws Exception {
		// Temple_Details card 4 passes temple_activity, a JSON array of page ids
		Gesturing_Activity a = open(new Intent().putExtra("ID", "[\"3\",\"2\"]")).get();
		assertEquals("Gaushala\nMedical Camp\n", rows((ListView) a.findViewById(R.id.listView)));
	}
}

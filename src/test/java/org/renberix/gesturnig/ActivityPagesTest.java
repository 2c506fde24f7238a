package org.renberix.gesturnig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.renberix.HostTest;
import org.renberix.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.utils.MySession;
import org.utils.MyViewPagerSize;

/**
 * C8: the activity pages, all or a temple's, and one page's details.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class ActivityPagesTest extends HostTest {

	private static Gesturing_Activity open(Intent intent) throws Exception {
		Gesturing_Activity a = Robolectric.buildActivity(Gesturing_Activity.class,
				intent.setClassName("org.renberix", Gesturing_Activity.class.getName())).setup().get();
		final ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return a;
	}

	/** The page headings, every row on the tall screen. */
	private static String rows(ListView list) {
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		return texts(list);
	}

	@Test
	public void pagesWithSlidingBannersThenAPagesDetails() throws Exception {
		Gesturing_Activity a = open(new Intent());
		ListView list = a.findViewById(R.id.listView);
		assertEquals("School\nGaushala\nMedical Camp\n", rows(list));
		assertTrue(MySession.get(RuntimeEnvironment.getApplication(), "Gesturing").contains("Medical Camp"));

		// the visible rows' banners move on every 3 s
		MyViewPagerSize first = list.getChildAt(0).findViewById(R.id.viewPager);
		assertEquals(2, first.getAdapter().getCount());
		assertEquals(0, first.getCurrentItem());
		pass(3700);
		assertEquals(1, first.getCurrentItem());

		list.getChildAt(0).findViewById(R.id.vClick).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Gesturing_Details_Activity.class.getName(), next.getComponent().getClassName());
		Gesturing_Details_Activity d = Robolectric.buildActivity(Gesturing_Details_Activity.class, next).setup().get();
		pass(100);
		assertEquals("School", ((TextView) d.findViewById(R.id.txtTitle)).getText().toString());
		MyViewPagerSize pager = d.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		WebView web = d.findViewById(R.id.webView);
		assertEquals("<html><body><p>The temple school teaches 300 children.</p></body></html>", shadowOf(web).getLastLoadData().data);
		pass(3000);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aTemplesCardShowsOnlyItsPages() throws Exception {
		// Temple_Details card 4 passes temple_activity, a JSON array of page ids
		Gesturing_Activity a = open(new Intent().putExtra("ID", "[\"3\",\"2\"]"));
		assertEquals("Gaushala\nMedical Camp\n", rows((ListView) a.findViewById(R.id.listView)));
	}
}

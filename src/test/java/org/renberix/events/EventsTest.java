package org.renberix.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.renberix.Events_Past;
import org.renberix.HostTest;
import org.renberix.R;
import org.renberix.video.Youtube_Player_Activity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * C3 and C4: events of a site, upcoming and past, an event's details with its photos and videos;
 * past events by year.
 */
public class EventsTest extends HostTest {

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.txtTitle)).getText().toString();
	}

	/** The events the list shows, one title per row. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) row.findViewById(i % 2 == 0 ? R.id.txtTitleLeft : R.id.txtTitleRight)).getText()).append('\n');
		}
		return sb.toString();
	}

	private static Events_Activity open(Intent intent) throws Exception {
		Events_Activity a = Robolectric.buildActivity(Events_Activity.class, intent).setup().get();
		settle();
		return a;
	}

	private static String dmy(int daysFromToday) {
		return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	/** Opens Events_Details the way a tapped row does and checks the Janmashtami event it shows. */
	private static Events_Details janmashtami(Activity list) throws Exception {
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Events_Details.class.getName(), next.getComponent().getClassName());
		Events_Details d = Robolectric.buildActivity(Events_Details.class, next).setup().get();
		final RecyclerView images = d.findViewById(R.id.recycleImage);
		final RecyclerView videos = d.findViewById(R.id.recycleVideo);
		waitFor(() -> images.getAdapter() != null && videos.getAdapter() != null && images.getChildCount() == 2);
		LocalDate date = LocalDate.now().minusDays(30);
		assertEquals(String.format("%02d", date.getDayOfMonth()), ((TextView) d.findViewById(R.id.txtDay)).getText().toString());
		assertEquals(date.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)), ((TextView) d.findViewById(R.id.txtDate)).getText().toString());
		assertEquals("Janmashtami", ((TextView) d.findViewById(R.id.txtEventTitle)).getText().toString());
		assertEquals("Midnight aarti and kirtan.", ((TextView) d.findViewById(R.id.txtEventsDetails)).getText().toString().trim());
		assertEquals("Midnight Aarti\nDecoration\n", texts(images));
		assertEquals("Janmashtami Aarti\n", texts(videos));
		return d;
	}

	@Test
	public void siteEventsUpcomingThenPastThenAnEventWithItsPhotosAndVideos() throws Exception {
		// the temple's Events card passes its temple id
		Intent card = new Intent().putExtra("ID", "1");
		Events_Activity a = open(card.setClassName("org.renberix", Events_Activity.class.getName()));
		ListView list = a.findViewById(R.id.listView);
		assertEquals("Shardhar Events", title(a));
		assertEquals("Annakut Utsav\n", rows(list));
		assertEquals(dmy(20), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDateLeft)).getText().toString());

		a.findViewById(R.id.layPast).performClick();
		settle();
		assertEquals("Janmashtami\nShakotsav\n", rows(list));
		list.performItemClick(null, 0, 0);
		Events_Details d = janmashtami(a);

		// a photo opens the pager at that photo; a video opens the player with its id
		RecyclerView images = d.findViewById(R.id.recycleImage);
		images.getChildAt(1).performClick();
		Dialog pager = ShadowDialog.getLatestDialog();
		assertTrue(pager instanceof Image_Multiple_Dialog && pager.isShowing());
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewPagerBanner)).getCurrentItem());
		RecyclerView videos = d.findViewById(R.id.recycleVideo);
		videos.getChildAt(0).performClick();
		Intent player = shadowOf(d).getNextStartedActivity();
		assertEquals(Youtube_Player_Activity.class.getName(), player.getComponent().getClassName());
		assertEquals("eventVideo1", player.getStringExtra("VID"));
	}

	@Test
	public void withoutASiteThePickerChoosesItAndASiteWithNothingUpcomingOpensOnPast() throws Exception {
		// from the drawer: no ID, the site picker
		Events_Activity a = open(new Intent().setClassName("org.renberix", Events_Activity.class.getName()));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof Events_Activity.EventsTypeDialog && picker.isShowing());
		picker.findViewById(R.id.crdBhavnagar).performClick();
		settle();
		assertTrue(!picker.isShowing());
		assertEquals("Bhavnagar Events", title(a));
		ListView list = a.findViewById(R.id.listView);
		assertEquals("Patotsav\n", rows(list));
		// an event without photos or videos hides both strips
		list.performItemClick(null, 0, 0);
		Events_Details d = Robolectric.buildActivity(Events_Details.class, shadowOf(a).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("Patotsav", ((TextView) d.findViewById(R.id.txtEventTitle)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.recycleImage).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.recycleVideo).getVisibility());

		// Jagannath Puri has only a past event: the first load switches to Past
		Events_Activity puri = open(new Intent().putExtra("ID", "4").setClassName("org.renberix", Events_Activity.class.getName()));
		assertEquals("Rath Yatra\n", rows((ListView) puri.findViewById(R.id.listView)));
		assertEquals(puri.getResources().getColor(R.color.clr_White), ((TextView) puri.findViewById(R.id.txtPast)).getCurrentTextColor());
	}

	@Test
	public void pastEventsByYearOpenTheTappedEventAndBackReturnsToTheYears() throws Exception {
		Events_Activity.selectedEventMap = new HashMap<>(); // as on a fresh start: no event picked yet
		Intent intent = new Intent().putExtra("KEY", "1").setClassName("org.renberix", Events_Past.class.getName());
		Events_Past p = Robolectric.buildActivity(Events_Past.class, intent).setup().get();
		final RecyclerView grid = p.findViewById(R.id.recycler_view);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
		settle();
		String thisYear = "" + LocalDate.now().minusDays(30).getYear();
		String earlier = "" + LocalDate.now().minusDays(800).getYear();
		assertEquals("Shardhar Events", title(p));
		assertEquals(thisYear + "\n" + earlier + "\n", texts(grid));

		grid.getChildAt(0).performClick();
		settle();
		assertEquals("Janmashtami\n" + dmy(-30) + "\n", texts(grid));
		grid.getChildAt(0).performClick();
		janmashtami(p);

		p.onBackPressed();
		settle();
		assertEquals(thisYear + "\n" + earlier + "\n", texts(grid));

		// Upcoming goes to the same site's events
		p.findViewById(R.id.layUpcoming).performClick();
		Intent upcoming = shadowOf(p).getNextStartedActivity();
		assertEquals(Events_Activity.class.getName(), upcoming.getComponent().getClassName());
		Events_Activity a = open(upcoming);
		assertEquals("Shardhar Events", title(a));
		assertEquals("Annakut Utsav\n", rows((ListView) a.findViewById(R.id.listView)));
		assertTrue(p.isFinishing());
	}
}

/*
 * Robolectric tests of Events_Activity, which lists a site's upcoming or past events, of
 * Events_Details with its photo and video strips, and of Events_Past, which lists past events by
 * year. The site comes from the ID extra or, without one, from a picker dialog. Dates are computed
 * from today, so expectations hold on any day, and the static selectedEventMap is reset where a
 * fresh start is needed.
 */
package org.renberix.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

/**
 * Events of a site, upcoming and past, an event's details with its photos and videos;
 * past events by year.
 */
public class EventsTest extends HostTest {

	/** The events the list shows, one title per row. */
	private static String rows(ListView list) {
		// Rows are built straight from the adapter with no recycled view, so every item is read
		// however tall the screen is. Rows alternate sides: even rows hold their title in
		// txtTitleLeft, odd ones in txtTitleRight.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(((TextView) row.findViewById(i % 2 == 0 ? R.id.txtTitleLeft : R.id.txtTitleRight)).getText()).append('\n');
		}
		return sb.toString();
	}

	private static Events_Activity open(Intent intent) throws Exception {
		// The settle lets the events load before the list is read.
		Events_Activity a = Robolectric.buildActivity(Events_Activity.class, intent).setup().get();
		settle();
		return a;
	}

	private static String dmy(int daysFromToday) {
		// A date that many days from today as dd-MM-yyyy; 20 is twenty days ahead, -30 thirty days
		// back.
		return LocalDate.now().plusDays(daysFromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	/** Opens Events_Details the way a tapped row does and checks the Janmashtami event it shows. */
	private static Events_Details janmashtami(Activity list) throws Exception {
		Events_Details d = opened(list, Events_Details.class);
		final RecyclerView images = d.findViewById(R.id.recycleImage);
		final RecyclerView videos = d.findViewById(R.id.recycleVideo);
		// Both adapters must be set and both photos laid out before the texts are read.
		waitFor(() -> images.getAdapter() != null && videos.getAdapter() != null && images.getChildCount() == 2);
		LocalDate date = LocalDate.now().minusDays(30);
		// The event is 30 days old; its day is zero-padded (day 5 shows "05") and its month and
		// year use English month names.
		assertEquals(String.format("%02d", date.getDayOfMonth()), text(d, R.id.txtDay));
		assertEquals(date.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)), text(d, R.id.txtDate));
		assertEquals("Janmashtami", text(d, R.id.txtEventTitle));
		assertEquals("Midnight aarti and kirtan.", text(d, R.id.txtEventsDetails).trim());
		assertEquals("Midnight Aarti\nDecoration\n", texts(images));
		assertEquals("Janmashtami Aarti\n", texts(videos));
		return d;
	}

	@Test
	public void siteEventsUpcomingThenPastThenAnEventWithItsPhotosAndVideos() throws Exception {
		// the temple's Events card passes its temple id
		Intent card = new Intent().putExtra("ID", "1");
		// Events_Activity is named by package and class, as the temple card's intent names it.
		Events_Activity a = open(card.setClassName("org.renberix", Events_Activity.class.getName()));
		ListView list = a.findViewById(R.id.listView);
		assertEquals("Shardhar Events", text(a, R.id.txtTitle));
		assertEquals("Annakut Utsav\n", rows(list));
		// The first row is even, so its date is read from the left side: twenty days ahead.
		assertEquals(dmy(20), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtDateLeft)).getText().toString());

		// The Past tab reloads the list with the site's past events.
		a.findViewById(R.id.layPast).performClick();
		settle();
		assertEquals("Janmashtami\nShakotsav\n", rows(list));
		list.performItemClick(null, 0, 0);
		Events_Details d = janmashtami(a);

		// a photo opens the pager at that photo; a video opens the player with its id
		RecyclerView images = d.findViewById(R.id.recycleImage);
		// The second photo opens the pager at index 1, not at the start.
		images.getChildAt(1).performClick();
		Dialog pager = latest(Image_Multiple_Dialog.class);
		assertTrue(pager.isShowing());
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
		Dialog picker = latest(Events_Activity.EventsTypeDialog.class);
		assertTrue(picker.isShowing());
		// Picking Bhavnagar closes the picker and loads that site's events.
		picker.findViewById(R.id.crdBhavnagar).performClick();
		settle();
		assertTrue(!picker.isShowing());
		assertEquals("Bhavnagar Events", text(a, R.id.txtTitle));
		ListView list = a.findViewById(R.id.listView);
		assertEquals("Patotsav\n", rows(list));
		// an event without photos or videos hides both strips
		list.performItemClick(null, 0, 0);
		Events_Details d = opened(a, Events_Details.class);
		settle();
		assertEquals("Patotsav", text(d, R.id.txtEventTitle));
		assertEquals(View.GONE, d.findViewById(R.id.recycleImage).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.recycleVideo).getVisibility());

		// Jagannath Puri has only a past event: the first load switches to Past
		Events_Activity puri = open(new Intent().putExtra("ID", "4").setClassName("org.renberix", Events_Activity.class.getName()));
		assertEquals("Rath Yatra\n", rows((ListView) puri.findViewById(R.id.listView)));
		assertEquals(puri.getResources().getColor(R.color.clr_White), ((TextView) puri.findViewById(R.id.txtPast)).getCurrentTextColor());
	}

	@Test
	public void pastEventsByYearOpenTheTappedEventAndBackReturnsToTheYears() throws Exception {
		// The static map is replaced, since an earlier test could have left an event in it.
		Events_Activity.selectedEventMap = new HashMap<>(); // as on a fresh start: no event picked yet
		Intent intent = new Intent().putExtra("KEY", "1").setClassName("org.renberix", Events_Past.class.getName());
		Events_Past p = Robolectric.buildActivity(Events_Past.class, intent).setup().get();
		RecyclerView grid = grid(p, 2);
		settle();
		// The years of the events 30 and 800 days back, listed newest first.
		String thisYear = "" + LocalDate.now().minusDays(30).getYear();
		String earlier = "" + LocalDate.now().minusDays(800).getYear();
		assertEquals("Shardhar Events", text(p, R.id.txtTitle));
		assertEquals(thisYear + "\n" + earlier + "\n", texts(grid));

		// A year tap swaps the grid to that year's events with their dates; an event tap opens its
		// details.
		grid.getChildAt(0).performClick();
		settle();
		assertEquals("Janmashtami\n" + dmy(-30) + "\n", texts(grid));
		grid.getChildAt(0).performClick();
		janmashtami(p);

		// Back from an event list returns the grid to the years instead of finishing.
		p.onBackPressed();
		settle();
		assertEquals(thisYear + "\n" + earlier + "\n", texts(grid));

		// Upcoming goes to the same site's events
		p.findViewById(R.id.layUpcoming).performClick();
		Intent upcoming = shadowOf(p).getNextStartedActivity();
		assertEquals(Events_Activity.class.getName(), upcoming.getComponent().getClassName());
		Events_Activity a = open(upcoming);
		assertEquals("Shardhar Events", text(a, R.id.txtTitle));
		assertEquals("Annakut Utsav\n", rows((ListView) a.findViewById(R.id.listView)));
		assertTrue(p.isFinishing());
	}
}

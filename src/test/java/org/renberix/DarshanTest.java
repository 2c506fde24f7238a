/*
 * Exercises the Daily Darshan screen: the temple cards for a day, the header texts (date, tithi,
 * festival, comment), the horizontal strip of the month's days and the date picker. Each test
 * first waits for today's load to show two cards and a strip adapter. It then changes the day,
 * either by tapping a strip cell or through pick, which fills the picker dialog and confirms it,
 * and waits for the new cards and the new selected cell. The local text helper reads hidden fields
 * as "". A cell counts as selected when its text colour is the yellow one.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.utils.HorizontalListView;
import org.utils.ImageZoom_Dialog;

/**
 * C2: Daily Darshan for today, another day from the month strip, a photo zoomed; the date picker.
 */
public class DarshanTest extends HostTest {

	/**
	 * The same day-month-year pattern that txtDate shows, so LocalDate values can be compared with
	 * the header directly.
	 */
	private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	/**
	 * A TextView that is not VISIBLE reads as "", so a hidden festival or comment line compares
	 * the same as an empty one.
	 */
	private static String text(View root, int id) {
		TextView t = root.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** The day cell at position shows the selected look (yellow text on white). */
	private static boolean selected(HorizontalListView strip, int position) {
		// Asks the adapter for a fresh cell instead of an on-screen child, so any day of the month
		// can be checked even if it is scrolled out of view.
		View cell = strip.getAdapter().getView(position, null, strip);
		return ((TextView) cell.findViewById(R.id.txt1)).getCurrentTextColor()
				== strip.getContext().getResources().getColor(R.color.clr_yellow);
	}

	@Test
	public void todaysDarshanThenAnotherDayOfTheStripThenAPhotoZoomed() throws Exception {
		DailyDarshn_Activity a = Robolectric.buildActivity(DailyDarshn_Activity.class).setup().get();
		final LinearLayout cards = a.findViewById(R.id.layContains);
		final HorizontalListView strip = a.findViewById(R.id.dateListView);
		// Two cards and a non-null strip adapter mark today's first load as done.
		waitFor(() -> cards.getChildCount() == 2 && strip.getAdapter() != null);
		LocalDate today = LocalDate.now();
		assertEquals(today.format(DMY), text(a.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("Kartik Sud 5|Labh Pancham|Today's shangar darshan",
				text(a.getWindow().getDecorView(), R.id.txtTithi) + "|" + text(a.getWindow().getDecorView(), R.id.txtFestival) + "|" + text(a.getWindow().getDecorView(), R.id.txtComment));
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", texts(cards));
		// Bhavnagar has one photo: the second is hidden and the spacers keep it centred
		View bhavnagar = cards.getChildAt(1);
		assertEquals(View.GONE, bhavnagar.findViewById(R.id.img2).getVisibility());
		assertEquals(View.VISIBLE, bhavnagar.findViewById(R.id.v1).getVisibility());

		// the strip holds the month's days with today selected
		assertEquals(today.lengthOfMonth(), strip.getAdapter().getCount());
		// Strip positions are zero-based and days of the month one-based, so on the 14th today's
		// cell is position 13.
		assertTrue(selected(strip, today.getDayOfMonth() - 1));

		// another day of the month: yesterday, or tomorrow on the 1st
		LocalDate other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);
		// On the 1st, yesterday falls in the previous month and is not in the strip, so tomorrow
		// is used instead; either way the other day stays in the month shown, and its expected
		// comment follows from which side of today it lies.
		final String comment = other.isBefore(today) ? "Yesterday's darshan" : "Tomorrow's darshan";
		// Position and id are both the zero-based index of the other day.
		strip.performItemClick(null, other.getDayOfMonth() - 1, other.getDayOfMonth() - 1);
		// Waiting on the comment as well as the single card ties the wait to the other day's data
		// rather than to any one-card state.
		waitFor(() -> cards.getChildCount() == 1 && text(cards.getRootView(), R.id.txtComment).equals(comment));
		assertEquals(other.format(DMY), text(a.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.txtFestival));
		assertEquals("Sardhar Temple\n", texts(cards));
		assertTrue(selected(strip, other.getDayOfMonth() - 1));
		// Selection has moved: today's cell must no longer show the yellow text.
		assertTrue(!selected(strip, today.getDayOfMonth() - 1));

		// its photo opens full screen
		cards.getChildAt(0).findViewById(R.id.img1).performClick();
		assertTrue(latest(ImageZoom_Dialog.class).isShowing());
		assertZoomShowsThePicture();
	}

	private static void pick(DailyDarshn_Activity a, LocalDate date) {
		a.findViewById(R.id.layDate).performClick();
		// The picker dialog is read as the latest alert dialog only after pass(20) has run
		// following the tap.
		pass(20);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) shadowOf(dialog).getView();
		// DatePicker months are zero-based, so March goes in as 2.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void datePickerLoadsThatDayAndItsMonthAndADayWithoutDarshanShowsNothing() throws Exception {
		DailyDarshn_Activity a = Robolectric.buildActivity(DailyDarshn_Activity.class).setup().get();
		final LinearLayout cards = a.findViewById(R.id.layContains);
		final HorizontalListView strip = a.findViewById(R.id.dateListView);
		waitFor(() -> cards.getChildCount() == 2 && strip.getAdapter() != null);

		// Two days back may fall in the previous month (on the 1st or 2nd), which is why the
		// strip's count is checked against earlier's month length and not today's.
		final LocalDate earlier = LocalDate.now().minusDays(2);
		pick(a, earlier);
		waitFor(() -> texts(cards).equals("Mahuva Temple\n") && strip.getAdapter().getCount() == earlier.lengthOfMonth()
				&& selected(strip, earlier.getDayOfMonth() - 1));
		assertEquals(earlier.format(DMY), text(a.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("Kartik Sud 3||", text(a.getWindow().getDecorView(), R.id.txtTithi) + "|" + text(a.getWindow().getDecorView(), R.id.txtFestival) + "|" + text(a.getWindow().getDecorView(), R.id.txtComment));
		// The single card for this day has its v1 spacer hidden, unlike the one-photo card in the
		// other test.
		assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.v1).getVisibility());

		// Forty days ahead is always in a later month, because no month has more than 31 days. The
		// test expects no cards and an empty tithi and comment there, while the strip still
		// switches to that month.
		final LocalDate none = LocalDate.now().plusDays(40);
		pick(a, none);
		waitFor(() -> cards.getChildCount() == 0 && strip.getAdapter().getCount() == none.lengthOfMonth()
				&& selected(strip, none.getDayOfMonth() - 1));
		settle();
		assertEquals(none.format(DMY), text(a.getWindow().getDecorView(), R.id.txtDate));
		assertEquals("", text(a.getWindow().getDecorView(), R.id.txtTithi) + text(a.getWindow().getDecorView(), R.id.txtComment));
	}
}

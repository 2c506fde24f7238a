/*
 * Starts Home, taps the bottom menu's Donate button and checks the Donation_Activity it opens. The
 * list has three account rows. The first shows the group heading, the subtitle and each labelled
 * field. The second shows no heading and no empty rows. The third starts a new group.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.renberix.donate.Donation_Activity;
import org.robolectric.Robolectric;

/**
 * The donation accounts, opened from the bottom menu's Donate button.
 */
public class DonationTest extends HostTest {

	@Test
	public void donateButtonListsTheAccountsByGroup() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.layBDonate).performClick();
		Donation_Activity donation = opened(home, Donation_Activity.class);
		settle();
		ListView list = donation.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		// Rows are built straight from the adapter with no convertView, so they are checked
		// without being laid out on screen.
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("Temple Seva\nGeneral Donation\nA/C Name\nTemple Trust\nA/C No.\n000000000001\n"
				+ "IFSC Code\nBANK0000001\nA/C Type\nSavings\nBank Name\nExample Bank\nBranch Name\nSardhar\n"
				+ "MICR Code\n000000001\n", texts(first));
		// only a group's first account carries its heading; empty fields hide their rows
		assertEquals(View.GONE, second.findViewById(R.id.txtMainTitle).getVisibility());
		// The second account has no MICR code, so that row is hidden, while its more-info block
		// still shows.
		assertEquals(View.GONE, second.findViewById(R.id.layMICRCode).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.layMoreInfo).getVisibility());
		// Only the first 22 characters, the heading and subtitle lines, are compared; this shows
		// that a new group's first row carries its heading again.
		assertEquals("Education\nSchool Fund\n", texts(third).substring(0, 22));
	}
}

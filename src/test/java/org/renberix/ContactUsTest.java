/*
 * Drives the Contact Us screens: the temple list, one temple's details opened by a tap on its row,
 * and the feedback form's checks and submission. The details helper turns a row tap into the
 * activity that tap started, so every test reaches a temple's screen the same way. The first test
 * starts the list from the drawer's intent. The other two first put the fetched temple data into
 * MySession under TempleList and build the activity without an intent. The feedback test ends by
 * reading the submission back from the backend store by its unique email.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.renberix.contactus.ContactUs_Activity;
import org.renberix.contactus.ContactUs_DetailsActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.utils.GetDataFromUrl;
import org.utils.MySession;
import org.utils.URLString;

import backend.Stored;

/**
 * Contact Us from the drawer: the temples, one temple's details, the feedback form.
 */
public class ContactUsTest extends HostTest {

	/**
	 * Clicks the list row at position row, passing null as the view and row as both position and
	 * id, and returns the activity that click started. Row 0 is the first temple listed, so
	 * callers' indices follow the order asserted in templesAndOneTemplesDetails; for example, 2 is
	 * the third temple.
	 */
	static ContactUs_DetailsActivity details(ContactUs_Activity contact, int row) {
		contact.<ListView>findViewById(R.id.listView).performItemClick(null, row, row);
		return opened(contact, ContactUs_DetailsActivity.class);
	}

	@Test
	public void templesAndOneTemplesDetails() throws Exception {
		// Built with the intent the drawer sends for its Contact Us item, which has no submenu
		// entry.
		ContactUs_Activity contact = Robolectric.buildActivity(ContactUs_Activity.class, NavigationTest.drawer("Contact Us", null)).setup().get();
		assertEquals("Sardhar Temple\nBhavnagar Temple\nMahuva Temple\nJagannath Puri Temple\n",
				texts(contact.findViewById(R.id.listView)));
		ContactUs_DetailsActivity sardhar = details(contact, 0);
		// Address, phone and email texts are joined in that order, so a layout change that
		// reorders or hides one of these rows changes the expected string.
		assertEquals("Sardhar Temple\nTemple Road, Sardhar\nPhone: \n+91 00000 00001\nEmail: \nsardhar@temple.example\n",
				texts(sardhar.findViewById(R.id.txtAddress)) + texts(sardhar.findViewById(R.id.layPhone))
						+ texts(sardhar.findViewById(R.id.layEmail)));
		assertEquals("<html><body><p>Temple Road, Sardhar</p></body></html>",
				html(sardhar));
		// The Twitter icon is hidden here, while a tap on the YouTube icon must start a plain
		// ACTION_VIEW intent whose data is the temple's link.
		assertEquals(View.GONE, sardhar.findViewById(R.id.imgTwitter).getVisibility());
		sardhar.findViewById(R.id.imgYoutube).performClick();
		Intent social = shadowOf(sardhar).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, social.getAction());
		assertEquals("https://social.example/sardhar-videos", social.getDataString());
	}

	/** Empty phone, map and social links hide their rows and icons. */
	@Test
	public void emptyContactFieldsAreHidden() throws Exception {
		MySession.set(app(), "TempleList", GetDataFromUrl.GetData(URLString.getTemple()));
		// Row 2 is the temple whose phone, map and social fields are empty; its email row still
		// shows.
		ContactUs_DetailsActivity mahuva = details(Robolectric.buildActivity(ContactUs_Activity.class).setup().get(), 2);
		assertEquals(View.GONE, mahuva.findViewById(R.id.layPhone).getVisibility());
		assertEquals(View.VISIBLE, mahuva.findViewById(R.id.layEmail).getVisibility());
		assertEquals(View.GONE, mahuva.findViewById(R.id.webView).getVisibility());
		for (int id : new int[]{R.id.imgFB, R.id.imgYoutube, R.id.imgInstagram, R.id.imgTeligram, R.id.imgWhatsapp}) {
			assertEquals(View.GONE, mahuva.findViewById(id).getVisibility());
		}
	}

	/** Each field's error in the order the code checks them; then the form is posted and stored. */
	@Test
	public void feedbackCheckedFieldByFieldThenPostedAndStored() throws Exception {
		MySession.set(app(), "TempleList", GetDataFromUrl.GetData(URLString.getTemple()));
		ContactUs_Activity contact = Robolectric.buildActivity(ContactUs_Activity.class).setup().get();
		// nanoTime makes the email unique on each run, so Stored.feedback(email) finds only this
		// run's submission at index 0.
		String email = "feedback" + System.nanoTime() + "@example.org";
		// Each row holds a field id, the error expected when Submit is tapped while that field is
		// still empty or invalid, and the value that clears it. Rows follow the order in which the
		// form checks its fields, so each tap fails on the next row's field. For example, "asha@"
		// passes the empty check but fails the email format check on the next row, and "98765"
		// does the same for the mobile number.
		Object[][] steps = {
				{R.id.edName, "Please enter your name", "Asha"},
				{R.id.edEmail, "Please enter your email", "asha@"},
				{R.id.edEmail, "Please enter valid email", email},
				{R.id.edMobile, "Please enter your mobile number", "98765"},
				{R.id.edMobile, "Please enter valid mobile number", "9876543210"},
				{R.id.edMessage, "Please enter your message", "Jay Swaminarayan"},
		};
		for (Object[] step : steps) {
			EditText field = contact.findViewById((Integer) step[0]);
			contact.findViewById(R.id.crdSubmit).performClick();
			settle();
			// Joining with "" turns the CharSequence error into a String, and a null error into
			// "null", so assertEquals compares text.
			assertEquals(step[1], "" + field.getError());
			assertTrue(field.hasFocus());
			// A failed check must leave the activity open; only the final valid submit finishes
			// it.
			assertFalse(contact.isFinishing());
			field.setText((String) step[2]);
			// With the error cleared, the next getError reflects only what the next tap sets.
			field.setError(null);
		}
		// Subject is not among the checked fields and address is never typed, so the stored record
		// has an empty address between subject and message.
		type(contact, R.id.edSubject, "Visit");
		contact.findViewById(R.id.crdSubmit).performClick();
		// Success shows as the activity finishing; only after that are the toast and the stored
		// record checked.
		waitFor(contact::isFinishing);
		assertEquals("Successfully feedback submitted.", ShadowToast.getTextOfLatestToast());
		JSONObject stored = Stored.feedback(email).get(0);
		assertEquals("Asha|" + email + "|9876543210|Visit||Jay Swaminarayan", stored.getString("name") + "|"
				+ stored.getString("email") + "|" + stored.getString("mobile") + "|" + stored.getString("subject")
				+ "|" + stored.getString("address") + "|" + stored.getString("message"));
	}
}

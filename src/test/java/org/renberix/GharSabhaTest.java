/*
 * Runs the Ghar Sabha login and registration dialogs opened from the HomeOld that
 * HomeOldTest.live() builds. Each success path ends in opensTheLiveLink, which checks the toast,
 * the ISD and mobile stored in MySession, the YoutubeView started and the live link in TempData. A
 * registered number logs in directly. An unknown number closes login and opens
 * Signup_GharSabha_Dialog, whose four pages are advanced with Next and checked one at a time.
 * Country and ISD fields open DynamicListDialog pickers, which pick searches and taps. number()
 * gives a new ten-digit number on each call, so it counts as unregistered unless the test posts it
 * first.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.utils.GetDataFromUrl;
import org.utils.MySession;

import backend.Stored;

/**
 * Ghar Sabha login and registration, from a tap on HomeOld's live block (HomeOld.clickLive)
 * to what HomeOld's listeners do: the stored number, the toast and the live link opened.
 */
public class GharSabhaTest extends HostTest {

	@After
	public void quiet() throws Exception {
		settle();
	}

	@Test
	public void liveLoginListsCountriesAndLogsInARegisteredNumber() throws Exception {
		// a member registered before, on another install
		String number = number();
		// Posts a registration straight to the service, so the login below finds the number
		// without going through the signup dialog.
		HashMap<String, String> member = new HashMap<>();
		member.put("fname", "Lakshman");
		member.put("misdcode", "44");
		member.put("phone", number);
		GetDataFromUrl.PostData(member, "https://portal.example/webservices.php?gharsabhareg=1");

		// live() supplies a HomeOld whose live block is shown; both the live block and the Ghar
		// Sabha image open the same login dialog.
		HomeOld old = HomeOldTest.live();
		old.findViewById(R.id.layLive).performClick();
		settle();
		Dialog login = shown(Login_GharSabha_Dialog.class);
		// The tap must have stored the country codes in the session, while the code field still
		// shows the default +91.
		assertTrue(MySession.get(old, "CountryCodes").contains("United Kingdom"));
		assertEquals("+91", text(login, R.id.edCountryCode));
		login.findViewById(R.id.edCountryCode).performClick();
		ListView list = pickerList();
		// The full picker list has three countries; "king" narrows it to the one row whose text is
		// the name, then the code.
		assertEquals(3, list.getAdapter().getCount());
		pick(list, "king", "United Kingdom\n44\n");
		assertEquals("+44", text(login, R.id.edCountryCode));
		// a tap while the search typed is still running takes the row shown
		login.findViewById(R.id.edCountryCode).performClick();
		list = pickerList();
		type(latest(DynamicListDialog.class), R.id.edDSearch, "states");
		list.performItemClick(null, 1, 1);
		assertEquals("+44", text(login, R.id.edCountryCode));
		settle();

		// The number is the one posted above, so login succeeds here instead of opening
		// registration.
		type(login, R.id.edMobileNumber, number);
		login.findViewById(R.id.layLogin).performClick();
		settle();
		assertFalse(login.isShowing());
		// The stored ISD is 44, the code picked in the dialog, not the default.
		opensTheLiveLink(old, "Successfully login", "44", number);
	}

	@Test
	public void anUnknownNumberRegistersThroughTheFourPagesAndIsPosted() throws Exception {
		HomeOld old = HomeOldTest.live();
		old.findViewById(R.id.imgGharSabha).performClick();
		settle();
		Dialog login = shown(Login_GharSabha_Dialog.class);
		// A new number, so login finds no member and opens registration instead.
		String number = number();
		type(login, R.id.edMobileNumber, number);
		login.findViewById(R.id.layLogin).performClick();
		settle();
		assertFalse(login.isShowing());

		// Page 1 asks for the names, and the shared button reads Next until the last page.
		Dialog reg = shown(Signup_GharSabha_Dialog.class);
		assertEquals("Next", text(reg, R.id.txtLogin));
		type(reg, R.id.edName, "Ram");
		type(reg, R.id.edFatherName, "Dasharath");
		type(reg, R.id.edSurname, "Raghu");
		// Each Next checks the current page's fields and, if they are valid, shows the next page,
		// lay2 to lay4.
		next(reg, R.id.lay2);

		type(reg, R.id.edMobileNumber, number);
		reg.findViewById(R.id.edISDCodeWhatsapp).performClick();
		// This sets the WhatsApp ISD to 44, which is stored as wmisdcode, separate from the 91
		// kept for the mobile.
		pick(pickerList(), "united k", "United Kingdom\n44\n");
		type(reg, R.id.edWhatsappNumber, "7400000000");
		reg.findViewById(R.id.edBirthDate).performClick();
		AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Months are zero-based: 2000, 2, 5 is 5 March 2000, shown as 05-03-2000 and stored as
		// 2000-03-05.
		findDatePicker(date.getWindow().getDecorView()).updateDate(2000, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(40);
		assertEquals("05-03-2000", text(reg, R.id.edBirthDate));
		next(reg, R.id.lay3);

		type(reg, R.id.edAddress, "1 Temple Road");
		type(reg, R.id.edCity, "Ayodhya");
		type(reg, R.id.edDistrict, "Faizabad");
		reg.findViewById(R.id.edCountry).performClick();
		// The country picker's rows show only the name, so its expected text has no code line.
		pick(pickerList(), "states", "United States\n");
		next(reg, R.id.lay4);
		// On the last page the same button reads Submit Now.
		assertEquals("Submit Now", text(reg, R.id.txtLogin));
		type(reg, R.id.edName1, "Sita");
		reg.findViewById(R.id.layLogin).performClick();
		settle();
		assertFalse(reg.isShowing());
		// The login dialog's code was never changed in this test, so the mobile is stored with the
		// default ISD 91.
		opensTheLiveLink(old, "Successfully registered", "91", number);

		// The record is looked up by ISD and number. Location reads "0" although no location was
		// entered, and the district is checked on its own.
		JSONObject member = Stored.gharSabha("91", number);
		assertEquals("Ram|Dasharath|Raghu|44|7400000000|2000-03-05|Ayodhya|United States|0|Sita",
				member.getString("fname") + "|" + member.getString("mname") + "|" + member.getString("lname") + "|"
						+ member.getString("wmisdcode") + "|" + member.getString("wphone") + "|" + member.getString("bdate") + "|"
						+ member.getString("village") + "|" + member.getString("country") + "|" + member.getString("location") + "|"
						+ member.getString("memname1"));
		assertEquals("Faizabad", member.getString("district"));
	}

	@Test
	public void dialogsRefuseShortNumbersAndMissingNamesAndGoBackAPage() throws Exception {
		HomeOld old = HomeOldTest.live();
		old.findViewById(R.id.layLive).performClick();
		settle();
		Dialog login = shown(Login_GharSabha_Dialog.class);
		login.findViewById(R.id.layLogin).performClick();
		// An empty number and a seven-digit number fail with different messages, and neither one
		// opens registration.
		assertEquals("Please Enter Your Mobile Number", error(login, R.id.edMobileNumber));
		type(login, R.id.edMobileNumber, "1234567");
		login.findViewById(R.id.layLogin).performClick();
		assertEquals("Please Enter Valid Mobile Number", error(login, R.id.edMobileNumber));
		settle();
		assertTrue(login.isShowing());
		assertNull(shown(Signup_GharSabha_Dialog.class));
		type(login, R.id.edMobileNumber, number());
		login.findViewById(R.id.layLogin).performClick();
		settle();

		// The valid number typed before is unregistered, so registration opens on its first page.
		Dialog reg = shown(Signup_GharSabha_Dialog.class);
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter your name.", error(reg, R.id.edName));
		type(reg, R.id.edName, "Ram");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter your father name.", error(reg, R.id.edFatherName));
		type(reg, R.id.edFatherName, "D");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter your surname.", error(reg, R.id.edSurname));
		type(reg, R.id.edSurname, "R");
		next(reg, R.id.lay2);
		// Signup refuses seven digits but accepts eight: with 12345678 the check moves on to the
		// empty WhatsApp number.
		type(reg, R.id.edMobileNumber, "1234567");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter valid mobile number", error(reg, R.id.edMobileNumber));
		type(reg, R.id.edMobileNumber, "12345678");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter your whatsapp mobile number.", error(reg, R.id.edWhatsappNumber));
		// A failed check keeps the current page; it does not move on.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.lay2).getVisibility());

		// Cancel on a later page goes back one page, and Cancel on the first page closes the
		// dialog.
		reg.findViewById(R.id.layCancel).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.lay1).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.lay2).getVisibility());
		assertTrue(reg.isShowing());
		reg.findViewById(R.id.layCancel).performClick();
		assertFalse(reg.isShowing());
		settle();
		// Closing without registering stores no mobile and starts no activity.
		assertEquals("", MySession.get(old, "GharsabhMobile"));
		assertNull(shadowOf(old).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	/** The latest dialog of that class shown, or null. */
	static Dialog shown(Class<? extends Dialog> c) {
		// Scans from the newest dialog backwards, so the most recent instance of c wins when
		// several have been shown.
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (c.isInstance(all.get(i))) {
				return all.get(i);
			}
		}
		return null;
	}

	/** What HomeOld's listeners do on success: the toast, the number stored, the live link opened. */
	static void opensTheLiveLink(HomeOld old, String toast, String isd, String number) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// ISD and mobile are joined with a space, so a mismatch in either one shows in a single
		// assertion.
		assertEquals(isd + " " + number, MySession.get(old, "GharsabhISD") + " " + MySession.get(old, "GharsabhMobile"));
		assertEquals(YoutubeView.class.getName(), started(old));
		assertEquals("https://www.youtube.com/watch?v=liveKatha01", TempData.map.get("vid_codepath"));
	}

	static String number() {
		// nanoTime modulo 10^9, padded to nine digits behind a leading 9, gives ten digits; for
		// example, 123456789012 gives 9456789012.
		return "9" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** Taps Next and checks that the page shown is the one expected. */
	static void next(Dialog reg, int page) {
		// Next and Submit are the same layLogin button; only its label changes on the last page.
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(page).getVisibility());
	}

	/** The list of the DynamicListDialog just opened, once its first search has run. */
	static ListView pickerList() throws Exception {
		// The picker is taken before settle, so it is the dialog the caller's tap just opened.
		Dialog picker = latest(DynamicListDialog.class);
		settle();
		return picker.findViewById(R.id.listViewD);
	}

	/** Types a search in the picker, checks the one row left shows the row text, and taps it. */
	static void pick(ListView list, String search, String row) throws Exception {
		Dialog picker = ShadowDialog.getLatestDialog();
		// The search goes into the latest dialog, which must be the picker that list belongs to.
		type(picker, R.id.edDSearch, search);
		settle();
		// Exactly one row must be left, so the search has to match a single country.
		assertEquals(1, list.getAdapter().getCount());
		View v = list.getAdapter().getView(0, null, list);
		assertEquals(row, texts(v));
		list.performItemClick(v, 0, 0);
		// A tap on a row must close the picker.
		assertFalse(picker.isShowing());
	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null if
	 * there is none; the date dialog's picker sits inside its layout, not at the root.
	 */
	static DatePicker findDatePicker(View v) {
		if (v instanceof DatePicker) {
			return (DatePicker) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DatePicker p = findDatePicker(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}

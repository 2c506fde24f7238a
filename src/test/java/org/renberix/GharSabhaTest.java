package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.utils.GetDataFromUrl;
import org.utils.MySession;
import org.utils.URLString;

/**
 * Ghar Sabha login and registration. The app's only opener of these dialogs is HomeOld.clickLive,
 * and nothing starts HomeOld, so the tests open them on a plain screen with a listener, as
 * clickLive does (the registration from the login's onRegister).
 */
public class GharSabhaTest extends HostTest {

	/** What a dialog reported to its listener: "register 91 98...", "success 91 98..." or "cancel". */
	static class Outcome implements Login_GharSabha_Dialog.onSelectListener, Signup_GharSabha_Dialog.onSelectListener {
		String event;

		public void onCancel() {
			event = "cancel";
		}

		public void onSuccess(String code, String number) {
			event = "success " + code + " " + number;
		}

		public void onRegister(String code, String number) {
			event = "register " + code + " " + number;
		}
	}

	@Test
	public void loginListsCountriesAndSendsAnUnknownNumberToRegistration() throws Exception {
		GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		Outcome out = new Outcome();
		Dialog login = new Login_GharSabha_Dialog(host, out);
		login.show();
		settle();
		assertTrue(MySession.get(host, "CountryCodes").contains("United Kingdom"));
		assertEquals("+91", text(login, R.id.edCountryCode));

		login.findViewById(R.id.edCountryCode).performClick();
		ListView list = pickerList();
		assertEquals(3, list.getAdapter().getCount());
		pick(list, "king", "United Kingdom\n44\n");
		assertEquals("+44", text(login, R.id.edCountryCode));

		String number = number();
		type(login, R.id.edMobileNumber, number);
		login.findViewById(R.id.layLogin).performClick();
		settle();
		assertEquals("register 44 " + number, out.event);
		assertFalse(login.isShowing());
	}

	@Test
	public void registrationPostsTheFourPagesAndTheNumberThenLogsIn() throws Exception {
		GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		Outcome out = new Outcome();
		String number = number();
		Dialog login = new Login_GharSabha_Dialog(host, out);
		login.show();
		settle();
		type(login, R.id.edMobileNumber, number);
		login.findViewById(R.id.layLogin).performClick();
		settle();
		assertEquals("register 91 " + number, out.event);

		Dialog reg = new Signup_GharSabha_Dialog(host, out);
		reg.show();
		assertEquals("Next", ((TextView) reg.findViewById(R.id.txtLogin)).getText().toString());
		type(reg, R.id.edName, "Ram");
		type(reg, R.id.edFatherName, "Dasharath");
		type(reg, R.id.edSurname, "Raghu");
		next(reg, R.id.lay2);

		type(reg, R.id.edMobileNumber, number);
		reg.findViewById(R.id.edISDCodeWhatsapp).performClick();
		pick(pickerList(), "united k", "United Kingdom\n44\n");
		type(reg, R.id.edWhatsappNumber, "7400000000");
		reg.findViewById(R.id.edBirthDate).performClick();
		AlertDialog date = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		findDatePicker(date.getWindow().getDecorView()).updateDate(2000, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(40);
		assertEquals("05-03-2000", text(reg, R.id.edBirthDate));
		next(reg, R.id.lay3);

		type(reg, R.id.edAddress, "1 Temple Road");
		type(reg, R.id.edCity, "Ayodhya");
		reg.findViewById(R.id.edCountry).performClick();
		pick(pickerList(), "states", "United States\n");
		next(reg, R.id.lay4);
		assertEquals("Submit Now", ((TextView) reg.findViewById(R.id.txtLogin)).getText().toString());
		type(reg, R.id.edName1, "Sita");
		reg.findViewById(R.id.layLogin).performClick();
		settle();
		assertEquals("success 91 " + number, out.event);
		assertFalse(reg.isShowing());

		JSONObject member = new JSONObject(GetDataFromUrl.GetData(URLString.LoginGharSabha("91", number))).getJSONObject("member");
		assertEquals("Ram|Dasharath|Raghu|44|7400000000|2000-03-05|Ayodhya|United States|0|Sita",
				member.getString("fname") + "|" + member.getString("mname") + "|" + member.getString("lname") + "|"
						+ member.getString("wmisdcode") + "|" + member.getString("wphone") + "|" + member.getString("bdate") + "|"
						+ member.getString("village") + "|" + member.getString("country") + "|" + member.getString("location") + "|"
						+ member.getString("memname1"));

		Dialog again = new Login_GharSabha_Dialog(host, out);
		again.show();
		settle();
		type(again, R.id.edMobileNumber, number);
		again.findViewById(R.id.layLogin).performClick();
		settle();
		assertEquals("success 91 " + number, out.event);
	}

	@Test
	public void dialogsRefuseShortNumbersAndMissingNamesAndGoBackAPage() throws Exception {
		GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
		Outcome out = new Outcome();
		Dialog login = new Login_GharSabha_Dialog(host, out);
		login.show();
		settle();
		login.findViewById(R.id.layLogin).performClick();
		assertEquals("Please Enter Your Mobile Number", error(login, R.id.edMobileNumber));
		type(login, R.id.edMobileNumber, "1234567");
		login.findViewById(R.id.layLogin).performClick();
		assertEquals("Please Enter Valid Mobile Number", error(login, R.id.edMobileNumber));
		settle();
		assertNull(out.event);
		assertTrue(login.isShowing());

		Dialog reg = new Signup_GharSabha_Dialog(host, out);
		reg.show();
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
		type(reg, R.id.edMobileNumber, "1234567");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter valid mobile number", error(reg, R.id.edMobileNumber));
		type(reg, R.id.edMobileNumber, "12345678");
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals("Please enter your whatsapp mobile number.", error(reg, R.id.edWhatsappNumber));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.lay2).getVisibility());

		reg.findViewById(R.id.layCancel).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.lay1).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.lay2).getVisibility());
		assertNull(out.event);
		reg.findViewById(R.id.layCancel).performClick();
		assertEquals("cancel", out.event);
		assertFalse(reg.isShowing());
	}

	// ---------------------------------------------------------------- helpers

	static String number() {
		return "9" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	static String text(Dialog d, int id) {
		return ((EditText) d.findViewById(id)).getText().toString();
	}

	static String error(Dialog d, int id) {
		CharSequence e = ((EditText) d.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** Taps Next and checks that the page shown is the one expected. */
	static void next(Dialog reg, int page) {
		reg.findViewById(R.id.layLogin).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(page).getVisibility());
	}

	/** The list of the DynamicListDialog just opened, once its first search has run. */
	static ListView pickerList() throws Exception {
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof DynamicListDialog);
		settle();
		return picker.findViewById(R.id.listViewD);
	}

	/** Types a search in the picker, checks the one row left shows the row text, and taps it. */
	static void pick(ListView list, String search, String row) throws Exception {
		Dialog picker = ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.edDSearch)).setText(search);
		settle();
		assertEquals(1, list.getAdapter().getCount());
		View v = list.getAdapter().getView(0, null, list);
		assertEquals(row, texts(v));
		list.performItemClick(v, 0, 0);
		assertFalse(picker.isShowing());
	}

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

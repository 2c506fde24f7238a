package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.MySession;
import org.utils.URLString;

/**
 * Mantra Lekhan: the tally kept in MySession, the vibrate setting, and the count posted through
 * MantraJap_Update_Dialog.
 */
public class MantraTest extends HostTest {

	@Test
	public void countsTapsWithVibrationAndPostsTheTally() throws Exception {
		String userid = newUser();
		MantraJap_Activity m = startMantra();
		assertEquals("0", text(m, R.id.txtCount));
		assertEquals("Vibrate On", text(m, R.id.txtVibrate));
		ShadowVibrator vibrator = shadowOf(m.vibrator);
		for (int i = 0; i < 3; i++) {
			m.findViewById(R.id.layCount).performClick();
		}
		assertEquals("3", text(m, R.id.txtCount));
		assertEquals(3, MySession.getMatraCount(m));
		assertTrue(vibrator.isVibrating());
		assertEquals(100, vibrator.getMilliseconds());

		pass(200);
		m.findViewById(R.id.layVibrate).performClick();
		assertEquals("Vibrate Off", text(m, R.id.txtVibrate));
		assertFalse(MySession.getVibrate(m));
		m.findViewById(R.id.layCount).performClick();
		assertEquals("4", text(m, R.id.txtCount));
		assertFalse(vibrator.isVibrating());

		Dialog d = openUpdate(m);
		assertEquals("4", ((EditText) d.findViewById(R.id.edCount)).getText().toString());
		d.findViewById(R.id.layUpdate).performClick();
		settle();
		assertFalse(d.isShowing());
		assertEquals("0", text(m, R.id.txtCount));
		assertEquals(0, MySession.getMatraCount(m));
		assertEquals("Last update: " + ConvertDate.getCurrendDate(), text(m, R.id.txtUpdateDate));
		assertEquals("5", postCount(userid, 1).getString("mantra_count"));
	}

	@Test
	public void updateRefusesZeroAnd5000TakesUpTo4999AndKeepsTheTallyWhenThePostFails() throws Exception {
		String userid = newUser();
		MantraJap_Activity m = startMantra();
		Dialog d = openUpdate(m);
		EditText count = d.findViewById(R.id.edCount);
		d.findViewById(R.id.layUpdate).performClick();
		assertEquals("Please enter number of mantrajap.", count.getError().toString());
		count.setText("5000");
		d.findViewById(R.id.layUpdate).performClick();
		assertEquals("Max mantrajap allow only 5000", count.getError().toString());
		settle();
		assertTrue(d == ShadowDialog.getLatestDialog() && d.isShowing());

		count.setText("4999");
		d.findViewById(R.id.layUpdate).performClick();
		settle();
		assertFalse(d.isShowing());
		assertEquals("5000", postCount(userid, 1).getString("mantra_count"));

		m.findViewById(R.id.layCount).performClick();
		m.findViewById(R.id.layCount).performClick();
		m.findViewById(R.id.layReset).performClick();
		assertEquals("0", text(m, R.id.txtCount));
		m.findViewById(R.id.layCount).performClick();
		MySession.setLoginResult(m, new JSONObject().put("userid", "no-such-user").toString());
		Dialog failing = openUpdate(m);
		failing.findViewById(R.id.layUpdate).performClick();
		settle();
		assertEquals("!Oops something went wrong please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(failing.isShowing());
		assertEquals(1, MySession.getMatraCount(m));
		assertEquals("Last update: " + ConvertDate.getCurrendDate(), text(m, R.id.txtUpdateDate));
	}

	// ---------------------------------------------------------------- helpers

	/** As BottomMenu's Mantra button starts it for a logged-in user (MyIntent.Goto). */
	static MantraJap_Activity startMantra() {
		Context ctx = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MantraJap_Activity.class, new Intent(ctx, MantraJap_Activity.class)).setup().get();
	}

	static Dialog openUpdate(MantraJap_Activity m) {
		m.findViewById(R.id.layUpdate).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof MantraJap_Update_Dialog);
		return d;
	}

	static String text(MantraJap_Activity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** Adds to the user's total on the stub; the reply carries the new total. */
	static JSONObject postCount(String userid, int count) throws Exception {
		return new JSONObject(GetDataFromUrl.PostData(new HashMap<String, String>(), URLString.mantraUpdate("" + count, userid)));
	}

	/** A new stub account, logged in and stored as Login_Activity stores it; returns its userid. */
	static String newUser() throws Exception {
		String email = "mantra" + System.nanoTime() + "@example.com";
		HashMap<String, String> p = new HashMap<>();
		p.put("user_fname", "M");
		p.put("user_lname", "L");
		p.put("user_mobile", "9000000098");
		p.put("user_email", email);
		p.put("user_password", "pw");
		GetDataFromUrl.PostData(p, "https://music.temple.example/webservices.php?signup=1");
		p.clear();
		p.put("useremail", email);
		p.put("upassword", "pw");
		String reply = GetDataFromUrl.PostData(p, "https://app.example/webservices.php?loginnow=1");
		MySession.setLoginResult(RuntimeEnvironment.getApplication(), reply);
		return new JSONObject(reply).getString("userid");
	}
}

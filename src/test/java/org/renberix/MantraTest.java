/*
 * Tests MantraJap_Activity. Each tap raises a tally that is kept in MySession and shown on screen,
 * and it vibrates for 100 ms while vibration is on. MantraJap_Update_Dialog posts the tally to the
 * stub for the logged-in user. On success the dialog closes, the tally resets to 0 and the date
 * label is updated. On failure the dialog stays open and the tally is kept. Each test signs up a
 * fresh account, so the server totals start from nothing.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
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
		newUser("mantra");
		MantraJap_Activity m = startMantra();
		String userid = MySession.getLogin(m, Login_Activity.Key_userid);
		assertEquals("0", text(m, R.id.txtCount));
		assertEquals("Vibrate On", text(m, R.id.txtVibrate));
		// Reads the activity's own vibrator field, so the shadow sees exactly the calls the screen
		// makes.
		ShadowVibrator vibrator = shadowOf(m.vibrator);
		for (int i = 0; i < 3; i++) {
			m.findViewById(R.id.layCount).performClick();
		}
		assertEquals("3", text(m, R.id.txtCount));
		assertEquals(3, MySession.getMatraCount(m));
		assertTrue(vibrator.isVibrating());
		assertEquals(100, vibrator.getMilliseconds());

		// Lets the 100 ms buzz end, so the later not-vibrating check reflects the Off setting
		// rather than the earlier tap.
		pass(200);
		m.findViewById(R.id.layVibrate).performClick();
		assertEquals("Vibrate Off", text(m, R.id.txtVibrate));
		assertFalse(MySession.getVibrate(m));
		m.findViewById(R.id.layCount).performClick();
		assertEquals("4", text(m, R.id.txtCount));
		assertFalse(vibrator.isVibrating());

		Dialog d = openUpdate(m);
		// The dialog opens prefilled with the current tally.
		assertEquals("4", text(d, R.id.edCount));
		d.findViewById(R.id.layUpdate).performClick();
		settle();
		assertFalse(d.isShowing());
		assertEquals("0", text(m, R.id.txtCount));
		assertEquals(0, MySession.getMatraCount(m));
		assertEquals("Last update: " + ConvertDate.getCurrendDate(), text(m, R.id.txtUpdateDate));
		// Adding 1 gives a total of 5, which proves the dialog posted exactly 4 for this user.
		assertEquals("5", postCount(userid, 1).getString("mantra_count"));
	}

	@Test
	public void updateRefusesZeroAnd5000TakesUpTo4999AndKeepsTheTallyWhenThePostFails() throws Exception {
		newUser("mantra");
		MantraJap_Activity m = startMantra();
		String userid = MySession.getLogin(m, Login_Activity.Key_userid);
		Dialog d = openUpdate(m);
		EditText count = d.findViewById(R.id.edCount);
		d.findViewById(R.id.layUpdate).performClick();
		assertEquals("Please enter number of mantrajap.", count.getError().toString());
		count.setText("5000");
		d.findViewById(R.id.layUpdate).performClick();
		// Both refusals set an error on the field, and the dialog stays open and remains the
		// latest one.
		assertEquals("Max mantrajap allow only 5000", count.getError().toString());
		settle();
		assertTrue(d == ShadowDialog.getLatestDialog() && d.isShowing());

		count.setText("4999");
		d.findViewById(R.id.layUpdate).performClick();
		settle();
		assertFalse(d.isShowing());
		// 4999 plus the extra 1 gives 5000, so 4999 was accepted and posted.
		assertEquals("5000", postCount(userid, 1).getString("mantra_count"));

		// Makes the tally 1 before the post that fails.
		m.findViewById(R.id.layCount).performClick();
		// An unknown userid makes the stub reject the post.
		MySession.setLoginResult(m, new JSONObject().put("userid", "no-such-user").toString());
		Dialog failing = openUpdate(m);
		failing.findViewById(R.id.layUpdate).performClick();
		settle();
		assertEquals("!Oops something went wrong please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(failing.isShowing());
		assertEquals(1, MySession.getMatraCount(m));
		// The date label still shows today from the earlier successful post.
		assertEquals("Last update: " + ConvertDate.getCurrendDate(), text(m, R.id.txtUpdateDate));
		// the field cleared after that: refused, not the earlier count posted again
		type(failing, R.id.edCount, "");
		failing.findViewById(R.id.layUpdate).performClick();
		assertEquals("Please enter number of mantrajap.", error(failing, R.id.edCount));
	}

	// ---------------------------------------------------------------- helpers

	/** As BottomMenu's Mantra button starts it for a logged-in user (MyIntent.Goto). */
	static MantraJap_Activity startMantra() {
		// Started with an explicit intent, as the menu button starts it.
		return Robolectric.buildActivity(MantraJap_Activity.class, new Intent(app(), MantraJap_Activity.class)).setup().get();
	}

	static Dialog openUpdate(MantraJap_Activity m) {
		m.findViewById(R.id.layUpdate).performClick();
		return latest(MantraJap_Update_Dialog.class);
	}

	/** Adds to the user's total on the stub; the reply carries the new total. */
	static JSONObject postCount(String userid, int count) throws Exception {
		// All values travel in the URL built by mantraUpdate, so the posted parameter map is
		// empty.
		return new JSONObject(GetDataFromUrl.PostData(new HashMap<String, String>(), URLString.mantraUpdate("" + count, userid)));
	}
}

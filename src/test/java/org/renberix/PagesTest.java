/*
 * Robolectric tests of Leadership and Profile, two screens that fill a page with HTML once their
 * background load finishes. Leadership also lists leaders; a leader's tap shows a dialog, and a
 * tap on its picture closes that dialog and opens the zoom dialog.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.utils.ImageZoom_Dialog;

/**
 * Leadership and Profile's three pages: HTML pages from the server's page list.
 */
public class PagesTest extends HostTest {

	@Test
	public void leadershipPageAndALeader() throws Exception {
		Leadership_Activity l = Robolectric.buildActivity(Leadership_Activity.class).setup().get();
		settle();
		assertEquals("<html><body><p>The trust is led by its elders.</p></body></html>", html(l));
		LinearLayout leaders = l.findViewById(R.id.layLeader);
		// Two leader rows are listed, and tapping the second shows that leader's details.
		assertEquals(2, leaders.getChildCount());

		leaders.getChildAt(1).performClick();
		Dialog leader = ShadowDialog.getLatestDialog();
		assertEquals("Head of Education", text(leader, R.id.txt1).trim());
		assertEquals("Guides the schools and the library.", text(leader, R.id.txt2).trim());
		// The picture tap hands over to the zoom dialog, so the leader dialog is no longer
		// showing.
		leader.findViewById(R.id.img).performClick();
		assertFalse(leader.isShowing());
		latest(ImageZoom_Dialog.class);
		assertZoomShowsThePicture();
	}

	@Test
	public void profilePage() throws Exception {
		// KEY picks which page the screen loads; "2" is the one titled "What We Do".
		Intent i = new Intent(app(), Profile_Activity.class).putExtra("KEY", "2");
		Profile_Activity p = Robolectric.buildActivity(Profile_Activity.class, i).setup().get();
		settle();
		assertEquals("What We Do", text(p, R.id.txtTitle));
		assertEquals("<html><body><p>Temples, schools, seva and sabha.</p></body></html>", html(p));
	}
}

/*
 * Robolectric tests that drive Home's side drawer (an ExpandableListView), its bottom menu bar,
 * the header icons, the notification list and GameActivity, and check which activity or intent
 * each tap starts. The static helpers read the drawer's group labels from its adapter, turn group
 * or child indexes into flat list positions for performItemClick, and let the drawer's slide
 * animation run. Every test builds its own activity, and the @After method settles the looper once
 * each test ends. Most assertions read the next started intent from the activity's shadow, so each
 * tap is checked before the next one is made.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.FCM.NotificationList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.renberix.contactus.ContactUs_Activity;
import org.renberix.donate.Donation_Activity;
import org.renberix.download.Ringtone_Activity;
import org.renberix.download.WallPaper_Activity;
import org.renberix.events.Events_Activity;
import org.renberix.gallery.Gallery_Events_Activity;
import org.renberix.gallery.Gallery_Temple_Activity;
import org.renberix.gesturnig.Gesturing_Activity;
import org.renberix.live.LiveKatha_Activity;
import org.renberix.magazine.Magazine_Main_Activity;
import org.renberix.temple.Temple_Activity;
import org.renberix.video.Video_Main_Activity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.talroro.Player_Home;
import org.utils.MySession;

/**
 * The side drawer, the bottom menu, the header, the notifications screen and GameActivity.
 */
public class NavigationTest extends HostTest {

	/**
	 * The games page every game entry must open; assertGames compares the intent's data with it
	 * exactly.
	 */
	static final String GAMES = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";

	/**
	 * Checks that the intent is a Custom Tabs launch: a VIEW of GAMES that carries the session
	 * extra CustomTabsIntent adds, rather than a plain browser intent.
	 */
	static void assertGames(Intent tab) {
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		assertEquals(GAMES, tab.getDataString());
		assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
	}

	/**
	 * Group labels in adapter order; the cast throws ClassCastException if a group object is not a
	 * String.
	 */
	static List<String> headers(ExpandableListView list) {
		List<String> out = new ArrayList<>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getGroupCount(); i++) {
			out.add((String) a.getGroup(i));
		}
		return out;
	}

	static void clickGroup(ExpandableListView list, int g) {
		// The flat position counts the children of expanded groups above, so a group index stays
		// right after expansions: with group 0 expanded to three children, group 1 sits at flat
		// position 4.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
	}

	static void clickChild(ExpandableListView list, int g, int c) {
		// Expanding first puts the child rows into the flat list, so its packed position maps to a
		// real row.
		list.expandGroup(g);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
	}

	/** Taps a drawer entry on Home (a group, or a child of it) once Home has loaded; the intent it starts. */
	static Intent drawer(String group, String child) throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		ExpandableListView menu = home.findViewById(R.id.expandableList);
		ExpandableListAdapter items = menu.getExpandableListAdapter();
		for (int g = 0; g < items.getGroupCount(); g++) {
			// Matches on the trimmed text of the rendered group view, as a user sees it, not on
			// the adapter's object; with child null the group itself is tapped, otherwise that
			// group's children are searched by their rendered text.
			if (texts(items.getGroupView(g, false, null, menu)).trim().equals(group)) {
				if (child == null) {
					clickGroup(menu, g);
				}
				for (int c = 0; child != null && c < items.getChildrenCount(g); c++) {
					if (texts(items.getChildView(g, c, false, null, menu)).trim().equals(child)) {
						clickChild(menu, g, c);
					}
				}
			}
		}
		// Null when no matching entry started anything.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Runs the drawer's slide for 600 ms, as the frames drawn while it moves would. */
	static void slide(DrawerLayout drawer) {
		// Thirty steps of pass(20) make the 600 ms; computeScroll after each step moves the drawer
		// on by the time passed.
		for (int i = 0; i < 30; i++) {
			pass(20);
			drawer.computeScroll();
		}
	}

	@After
	public void quiet() throws Exception {
		// Settles the looper after every test, whatever the test left running.
		settle();
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		// the refresh cached the categories and built the drawer again: they are the Video Gallery's children
		ExpandableListView menu = home.findViewById(R.id.expandableList);
		// Later steps tap by group index, so this order fixes what every index below means: 11 is
		// Video Gallery, 12 Download, 14 Play Games.
		assertEquals(Arrays.asList("Profile", "Leadership", "Daily Darshan", "Prasadi", "Events", "Temple", "Activity",
				"Gallery", "Publication", "Chintan Magazine", "Katha - Kirtan", "Video Gallery", "Download",
				"Golden Thoughts", "Play Games", "Contact Us"), headers(menu));
		// The child count is read from the session's cached "VideoCategory" JSON, so it follows
		// whatever the refresh stored rather than a fixed number.
		int categories = new JSONObject(MySession.get(app(), "VideoCategory")).getJSONArray("videotype").length();
		assertEquals(categories, menu.getExpandableListAdapter().getChildrenCount(11));
		assertEquals("Kirtan", menu.getExpandableListAdapter().getChild(11, 1));

		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		// The menu icon opens the drawer; its slide has to be run before isDrawerOpen reports
		// true.
		home.findViewById(R.id.imgMenu).performClick();
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// back closes the drawer first
		home.onBackPressed();
		slide(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
		assertFalse(home.isFinishing());
		home.findViewById(R.id.imgMenu).performClick();
		slide(drawer);
		// the list is as tall as all its entries: the panel scrolls down to the last one
		((ScrollView) menu.getParent()).scrollTo(0, menu.getHeight());
		View last = menu.getChildAt(menu.getChildCount() - 1);
		Rect shown = new Rect();
		assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());

		// Indexed like the headers list; null marks the groups with children (Profile 0, Prasadi
		// 3, Gallery 7, Video Gallery 11, Download 12) and Play Games 14, which opens a web page
		// instead of an activity.
		Class<?>[] screens = {null, Leadership_Activity.class, DailyDarshn_Activity.class, null, Events_Activity.class,
				Temple_Activity.class, Gesturing_Activity.class, null, Publication_Activity.class,
				Magazine_Main_Activity.class, Player_Home.class, null, null, Golden_Thoughts.class, null,
				ContactUs_Activity.class};
		for (int g = 0; g < screens.length; g++) {
			if (screens[g] != null) {
				clickGroup(menu, g);
				assertEquals(screens[g].getName(), started(home));
			}
		}
		// Each tap above closed the drawer; the slide lets that close finish before the check.
		slide(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
		clickGroup(menu, 14);
		assertGames(shadowOf(home).getNextStartedActivity());

		// children: Profile's three pages, Prasadi, Gallery, a video category, Download
		for (int c = 0; c < 3; c++) {
			clickChild(menu, 0, c);
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(Profile_Activity.class.getName(), page.getComponent().getClassName());
			assertEquals("" + (c + 1), page.getStringExtra("KEY"));
		}
		clickChild(menu, 3, 0);
		assertEquals(Prasadi_Object.class.getName(), started(home));
		clickChild(menu, 3, 1);
		assertEquals(Prasadi_Place.class.getName(), started(home));
		clickChild(menu, 7, 0);
		assertEquals(Gallery_Temple_Activity.class.getName(), started(home));
		clickChild(menu, 7, 1);
		assertEquals(Gallery_Events_Activity.class.getName(), started(home));
		// Child 1 of Video Gallery is Kirtan; its type id is passed through the static
		// selectedTypeMap rather than as an intent extra.
		clickChild(menu, 11, 1);
		assertEquals(Video_Main_Activity.class.getName(), started(home));
		assertEquals("2", Video_Main_Activity.selectedTypeMap.get("vidtype_id"));
		// Download's children as {screen, KEY}: a ringtone page, then two wallpaper pages told
		// apart by KEY "1" and "2".
		String[][] downloads = {{Ringtone_Activity.class.getName(), "1"}, {WallPaper_Activity.class.getName(), "1"},
				{WallPaper_Activity.class.getName(), "2"}};
		for (int c = 0; c < 3; c++) {
			clickChild(menu, 12, c);
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(downloads[c][0], page.getComponent().getClassName());
			assertEquals(downloads[c][1], page.getStringExtra("KEY"));
		}
	}

	@Test
	public void logoutShowsOnlyWhenLoggedInAndClearsTheLogin() throws Exception {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		ExpandableListView menu = home.findViewById(R.id.expandableList);
		// Logged out, the drawer has no Logout entry.
		assertFalse(headers(menu).contains("Logout"));

		// back on Home after a login: the drawer is built again, with Logout last
		login("demo@example.com", "demo123");
		// Leaving and coming back to Home rebuilds the drawer, and the rebuild picks up the new
		// login.
		controller.pause().stop().restart().start().resume();
		List<String> labels = headers(menu);
		assertEquals("Logout", labels.get(labels.size() - 1));
		// Logout is the last group, so its index is size - 1.
		clickGroup(menu, labels.size() - 1);
		assertEquals("Successfully logout", ShadowToast.getTextOfLatestToast());
		// The stored user id is cleared to an empty string, and the drawer is rebuilt at once
		// without Logout.
		assertEquals("", MySession.getLogin(app(), Login_Activity.Key_userid));
		assertFalse(headers(menu).contains("Logout"));
	}

	@Test
	public void bottomMenuOpensItsScreens() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// A second passes before the bottom bar's visibility is read.
		pass(1000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layBottomMenuMain).getVisibility());
		// Home on Home does nothing
		home.findViewById(R.id.layBHome).performClick();
		// Null means the Home button on Home started no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.layBLiveDarshan).performClick();
		assertEquals(LiveKatha_Activity.class.getName(), started(home));
		// logged out, Mantra Lekhan asks for a login first
		home.findViewById(R.id.layBMantraLekhan).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		assertEquals(Login_Activity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen gets IS "1".
		assertEquals("1", toLogin.getStringExtra("IS"));
		home.findViewById(R.id.layBDonate).performClick();
		// The donation screen is the one the next taps come from, so they run outside Home.
		Activity donate = opened(home, Donation_Activity.class);

		// on another screen: Mantra Lekhan when logged in, and Home closes the screens and opens Home
		login("demo@example.com", "demo123");
		donate.findViewById(R.id.layBMantraLekhan).performClick();
		assertEquals(MantraJap_Activity.class.getName(), started(donate));
		// Home from another screen finishes every open screen, Home included, and starts a new
		// Home.
		donate.findViewById(R.id.layBHome).performClick();
		assertEquals(Home.class.getName(), started(donate));
		assertTrue(home.isFinishing());
		assertTrue(donate.isFinishing());
	}

	@Test
	public void headerGameOpensTheGamesPageAndBackAndBellWork() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.imgGame).performClick();
		assertGames(shadowOf(home).getNextStartedActivity());

		// an inner screen's header (BackAction)
		Activity inner = Robolectric.buildActivity(NotificationList.class).setup().get();
		inner.findViewById(R.id.imgGame).performClick();
		assertGames(shadowOf(inner).getNextStartedActivity());
		// The bell opens another notification list even from a notification list.
		inner.findViewById(R.id.imgRight).performClick();
		assertEquals(NotificationList.class.getName(), started(inner));
		// The left icon is back: it finishes the screen.
		inner.findViewById(R.id.imgLeft).performClick();
		assertTrue(inner.isFinishing());
	}

	@Test
	public void bellOpensTheNotifications() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.imgRight).performClick();
		Activity list = opened(home, NotificationList.class);
		String shown = texts(list.getWindow().getDecorView());
		// The shown text is the failure message, so a miss prints what the screen had.
		assertTrue(shown, shown.contains("Notifications\n"));
		assertTrue(shown, shown.contains("No notifications\n"));
	}

	@Test
	public void gameActivityOpens() throws Exception {
		Activity game = Robolectric.buildActivity(GameActivity.class, new Intent(app(), GameActivity.class)).setup().get();
		assertFalse(game.isFinishing());
		// The activity is registered in BottomMenu's static ActivityArray once set up.
		assertTrue(BottomMenu.ActivityArray.contains(game));
	}
}

/*
 * Drives the Golden_Thoughts screen under Robolectric against the stub backend. The first test
 * checks that the quotes are cached in MySession and that the three-page pager advances on a 5 s
 * beat while playing, holds while paused and wraps back to page 0. The second test checks that
 * nothing slides once the activity is destroyed. Time moves only through HostTest.pass, so the
 * slideshow's delays run on the main looper's clock rather than in real time.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.utils.MySession;

/**
 * D4: Golden Thoughts, a slideshow of the quotes that turns every 5 s while playing.
 */
public class GoldenThoughtsTest extends HostTest {

	@Test
	public void slideshowPlaysPausesAndZooms() throws Exception {
		Golden_Thoughts g = Robolectric.buildActivity(Golden_Thoughts.class).setup().get();
		// Lets the quote fetch finish before the cache and the adapter are read.
		settle();
		assertTrue(MySession.get(app(), "GoldenQuotes").contains("Golden Thought 3"));
		ViewPager pager = g.findViewById(R.id.viewPager);
		ImageView play = g.findViewById(R.id.imgPlay);
		assertEquals(3, pager.getAdapter().getCount());
		String first = texts(pager.getChildAt(0));
		// texts puts each visible TextView on its own line, so page 0 starts with the quote and
		// ends with its title and subtitle lines.
		assertTrue(first, first.startsWith("Where there is devotion, there is joy.") && first.endsWith("Golden Thought 1\nDaily reading\n"));
		assertEquals(0, pager.getCurrentItem());

		pass(5000);
		assertEquals(1, pager.getCurrentItem());
		// The first tap pauses the slideshow, so the button switches to the play drawable and
		// another 5 s leaves the pager on page 1.
		play.performClick();
		assertEquals(R.drawable.play_trans, shadowOf(play.getDrawable()).getCreatedFromResId());
		pass(5000);
		assertEquals(1, pager.getCurrentItem());
		// The second tap resumes it: 1 goes to 2, then past the last of three pages back to 0.
		play.performClick();
		assertEquals(R.drawable.pause_trans, shadowOf(play.getDrawable()).getCreatedFromResId());
		pass(5000);
		assertEquals(2, pager.getCurrentItem());
		pass(5000);
		assertEquals(0, pager.getCurrentItem());

		pager.getChildAt(0).findViewById(R.id.img).performClick();
		assertZoomShowsThePicture();
	}

	@Test
	public void slideshowStopsWhenTheScreenCloses() throws Exception {
		ActivityController<Golden_Thoughts> c = Robolectric.buildActivity(Golden_Thoughts.class).setup();
		settle();
		ViewPager pager = c.get().findViewById(R.id.viewPager);
		// At the first test's rate, 10 s is two beats and would reach page 2, so staying on 0
		// shows no slide ran after destroy.
		c.pause().stop().destroy();
		pass(10000);
		assertEquals(0, pager.getCurrentItem());
	}
}

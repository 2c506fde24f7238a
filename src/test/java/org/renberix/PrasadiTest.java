/*
 * Robolectric tests of Prasadi's object grid, which opens a details screen per object, and of the
 * places slideshow, a ViewPager that moves on by itself and can be paused. Both screens open the
 * zoom dialog from their picture.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Prasadi objects with their details, and the Prasadi places slideshow.
 */
public class PrasadiTest extends HostTest {

	@Test
	public void anObjectsDetails() throws Exception {
		Prasadi_Object o = Robolectric.buildActivity(Prasadi_Object.class).setup().get();
		settle();
		RecyclerView grid = o.findViewById(R.id.recycler_view);
		assertEquals("Sacred Footwear\nRosary\n", texts(grid));
		// The second cell opens the details of Rosary.
		grid.getChildAt(1).performClick();
		Prasadi_Object_Details d = opened(o, Prasadi_Object_Details.class);
		assertEquals("Rosary", text(d, R.id.txtTitle1));
		assertEquals("Kept at the Bhavnagar temple.", text(d, R.id.txtDetails).trim());
		d.findViewById(R.id.img).performClick();
		assertZoomShowsThePicture();
	}

	@Test
	public void placesSlideshow() throws Exception {
		Prasadi_Place p = Robolectric.buildActivity(Prasadi_Place.class).setup().get();
		settle();
		ViewPager pager = p.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Old Well\nThe well near the river.", texts(pager.getChildAt(0)).trim());
		// Five seconds on, the slideshow moved from page 0 to page 1.
		pass(5000);
		assertEquals(1, pager.getCurrentItem());
		// The play icon pauses: five more seconds leave page 1 showing.
		p.findViewById(R.id.imgPlay).performClick();
		pass(5000);
		assertEquals(1, pager.getCurrentItem());
		// A second tap resumes, and with two pages the next step wraps from 1 back to 0.
		p.findViewById(R.id.imgPlay).performClick();
		pass(5000);
		assertEquals(0, pager.getCurrentItem());
		pager.getChildAt(0).findViewById(R.id.img).performClick();
		assertZoomShowsThePicture();
	}
}

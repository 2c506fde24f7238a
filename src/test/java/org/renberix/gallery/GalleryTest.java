/*
 * Drives the gallery screens under Robolectric as a user would: each activity starts from an
 * explicit intent, then rows, cells and dialog views are tapped and the lists, grids and titles
 * checked. Lists are read through rows, which renders every adapter position, while RecyclerView
 * grids are read from their laid-out children. When a tap starts another screen, photos and opened
 * pick it up so the test can go on there. Back presses climb to the top albums first and only then
 * finish the screen.
 */
package org.renberix.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.LocalDate;

import org.junit.Test;
import org.renberix.Gallery_Album;
import org.renberix.Gallery_Dialog;
import org.renberix.Gallery_Image;
import org.renberix.HostTest;
import org.renberix.R;
import org.renberix.events.Image_Multiple_Dialog;
import org.robolectric.Robolectric;
import org.utils.HorizontalListView;

/**
 * Temple albums and their photos, event albums by site and year, nested albums down to
 * their photos, and Gallery_Dialog's choice.
 */
public class GalleryTest extends HostTest {

	/** The names a list or strip shows, one per row. */
	private static String rows(AdapterView<? extends ListAdapter> list) {
		// Each row comes from a fresh adapter view, with no recycled view passed, so positions out
		// of sight count too; texts are joined in position order, as in "Sardhar Temple\nBhavnagar
		// Temple\n".
		StringBuilder sb = new StringBuilder();
		// The adapter is looked up on every pass; with no adapter set the loop never runs and the
		// result is the empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static Intent intent(Class<?> cls) {
		// The component is named explicitly, package plus the class's full name, so the intent
		// resolves to that very activity.
		return new Intent().setClassName("org.renberix", cls.getName());
	}

	/** Opens the album photos screen a tapped album started, checks its title and photo count. */
	private static Gallery_Details_Activity photos(Activity from, String album, final int count) throws Exception {
		Gallery_Details_Activity d = opened(from, Gallery_Details_Activity.class);
		final RecyclerView grid = d.findViewById(R.id.recyclerView);
		// The wait lasts until the grid has an adapter and exactly count laid-out children; the
		// title is checked only after that.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == count);
		assertEquals(album, text(d, R.id.txtTitle));
		return d;
	}

	@Test
	public void templeAlbumsThenASubAlbumsPhotosThenOnePhotoFullScreen() throws Exception {
		// the temple's Gallery card passes its temple id
		Gallery_Temple_Activity a = Robolectric.buildActivity(Gallery_Temple_Activity.class,
				intent(Gallery_Temple_Activity.class).putExtra("ID", "1")).setup().get();
		ListView list = a.findViewById(R.id.listView);
		settle();
		assertEquals("Sardhar Temple\n", rows(list));
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals("Mandir Darshan\nUtsav\n", rows(list));
		// A sub-album without further levels starts the photo screen instead of opening in place,
		// and photos then picks that screen up.
		list.performItemClick(null, 0, 0);

		Gallery_Details_Activity d = photos(a, "Mandir Darshan", 2);
		RecyclerView grid = d.findViewById(R.id.recyclerView);
		final ImageView thumb = grid.getChildAt(1).findViewById(R.id.img);
		// The tap comes only once the thumbnail has loaded; the pager dialog is then expected to
		// open on the tapped photo's position, 1.
		waitFor(() -> loaded(thumb));
		grid.getChildAt(1).performClick();
		Dialog pager = latest(Image_Multiple_Dialog.class);
		assertTrue(pager.isShowing());
		ViewPager vp = pager.findViewById(R.id.viewPagerBanner);
		assertEquals(1, vp.getCurrentItem());
		pass(500);
		final ImageView full = vp.getChildAt(vp.getChildCount() - 1).findViewById(R.id.img_fullscreen);
		waitFor(() -> loaded(full));
	}

	@Test
	public void withoutATempleAllTopAlbumsAndBackFromAnyDepthReturnsToThem() throws Exception {
		Gallery_Temple_Activity a = Robolectric.buildActivity(Gallery_Temple_Activity.class, intent(Gallery_Temple_Activity.class)).setup().get();
		ListView list = a.findViewById(R.id.listView);
		settle();
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", rows(list));
		list.performItemClick(null, 0, 0);
		settle();
		assertEquals("Mandir Darshan\nUtsav\n", rows(list));
		// The first Back climbs from the sub-albums to the top list while the activity stays open;
		// only a Back at the top finishes it.
		a.onBackPressed();
		settle();
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", rows(list));
		assertTrue(!a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void eventAlbumsOfASiteByYearThenAnAlbumsPhotos() throws Exception {
		Gallery_Events_Activity a = Robolectric.buildActivity(Gallery_Events_Activity.class, intent(Gallery_Events_Activity.class)).setup().get();
		Dialog sites = latest(Gallery_Events_Activity.EventsTypeDialog.class);
		assertTrue(sites.isShowing());
		sites.findViewById(R.id.crdSardhar).performClick();
		settle();
		assertEquals("Shardhar Events Photo's", text(a, R.id.txtTitle));
		HorizontalListView years = a.findViewById(R.id.horizontalListView);
		ListView list = a.findViewById(R.id.listView);
		// The year strip holds the current year and the one before, so the expected rows are
		// computed from today's date.
		int now = LocalDate.now().getYear();
		assertEquals(now + "\n" + (now - 1) + "\n", rows(years));
		assertEquals("Annakut Utsav\n", rows(list));

		// Position 1 is last year; tapping it reloads the album list for that year and turns that
		// year's text white.
		years.performItemClick(null, 1, 1);
		settle();
		assertEquals("Janmashtami\n", rows(list));
		TextView lastYear = years.getAdapter().getView(1, null, years).findViewById(R.id.txt);
		assertEquals(a.getResources().getColor(R.color.clr_White), lastYear.getCurrentTextColor());
		list.performItemClick(null, 0, 0);
		photos(a, "Janmashtami", 1);
	}

	@Test
	public void nestedAlbumsDownToPhotosAndBackUpToTheTop() throws Exception {
		Gallery_Album a = Robolectric.buildActivity(Gallery_Album.class, intent(Gallery_Album.class).putExtra("KEY", "11")).setup().get();
		RecyclerView grid = grid(a, 2);
		View top = a.findViewById(R.id.layTop);
		assertEquals("Shardhar Temple's", text(a, R.id.txtTitle));
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", texts(grid));
		assertEquals(View.GONE, top.getVisibility());

		// a folder opens in place under its own header
		grid.getChildAt(0).performClick();
		settle();
		assertEquals("Mandir Darshan\nUtsav\n", texts(grid));
		assertEquals("Sardhar Temple", text(a, R.id.txtInnerTitle));
		assertEquals(View.VISIBLE, top.getVisibility());

		// Back goes up to the top level, and in again
		a.onBackPressed();
		settle();
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", texts(grid));
		assertEquals(View.GONE, top.getVisibility());
		assertTrue(!a.isFinishing());
		grid.getChildAt(0).performClick();
		settle();
		assertEquals("Mandir Darshan\nUtsav\n", texts(grid));

		// an album without sub-albums opens its photos
		grid.getChildAt(1).performClick();
		// The second sub-album has no sub-albums, so its tap starts Gallery_Image rather than
		// opening in place.
		Gallery_Image img = opened(a, Gallery_Image.class);
		RecyclerView photos = grid(img, 1);
		assertEquals("Shardhar Temple's", text(img, R.id.txtTitle));
		assertEquals("Utsav", text(img, R.id.txtInnerTitle));
		photos.getChildAt(0).performClick();
		Dialog zoom = latest(Gallery_Image.ZoomDialog.class);
		assertTrue(zoom.isShowing());
		assertEquals(View.GONE, zoom.findViewById(R.id.imgNextIcon).getVisibility());
		assertZoomShowsThePicture();

		// back from there: the top level, then the screen closes
		a.onBackPressed();
		settle();
		assertEquals("Sardhar Temple\nBhavnagar Temple\n", texts(grid));
		assertEquals(View.GONE, top.getVisibility());
		assertTrue(!a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void galleryDialogReportsTheChosenKind() throws Exception {
		Activity a = Robolectric.buildActivity(Gallery_Album.class, intent(Gallery_Album.class).putExtra("KEY", "4")).setup().get();
		// A one-element array lets the anonymous listener record the type, since a plain local
		// could not be assigned from inside it.
		final int[] chosen = {0};
		Gallery_Dialog dialog = new Gallery_Dialog(a, new Gallery_Dialog.onSelectListener() {
			@Override
			public void onSuccess(int type) {
				chosen[0] = type;
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
		// Tapping the second choice should report type 2 to onSuccess and close the dialog.
		dialog.findViewById(R.id.img2).performClick();
		pass(20);
		assertEquals(2, chosen[0]);
		assertTrue(!dialog.isShowing());
	}
}

package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * C9: the blog's years, a year's posts, a post with its photos, its sub-albums or its video.
 */
public class BlogTest extends HostTest {

	private static String dmy(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	/** The child of grid whose texts start with text. */
	private static View child(RecyclerView grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (texts(grid.getChildAt(i)).startsWith(text)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + texts(grid));
	}

	/**
	 * Opens the blog, checks its years (those of the posts 5, 15 and 420 days old, newest first),
	 * opens the year of the post daysAgo old, then that post.
	 */
	private static Blog_Details openPost(String title, int daysAgo) throws Exception {
		Blog_Activity blog = Robolectric.buildActivity(Blog_Activity.class).setup().get();
		final RecyclerView grid = blog.findViewById(R.id.recycler_view);
		TreeSet<String> years = new TreeSet<>(Collections.reverseOrder());
		years.add(VideoTest.year(5));
		years.add(VideoTest.year(15));
		years.add(VideoTest.year(420));
		final String expected = String.join("\n", years) + "\n";
		waitFor(() -> grid.getAdapter() != null && texts(grid).equals(expected));
		child(grid, VideoTest.year(daysAgo)).performClick();
		waitFor(() -> grid.getAdapter() instanceof Blog_RecyclerViewAdapter && grid.getChildCount() > 0);
		settle();
		assertTrue(texts(child(grid, title)).equals(title + "\n" + dmy(daysAgo) + "\n"));
		child(grid, title).performClick();
		Blog_Details post = opened(blog, Blog_Details.class);
		assertEquals(title, text(post, R.id.txtTitleEvents));
		assertEquals(dmy(daysAgo), text(post, R.id.txtStartDate));
		return post;
	}

	@Test
	public void yearsThenPostsThenAPostWithItsPhotos() throws Exception {
		Blog_Details post = openPost("Seva Camp", 5);
		assertEquals("Volunteers served at the seva camp.", text(post, R.id.txtDetailsEvents).trim());
		assertEquals(View.GONE, post.findViewById(R.id.webView).getVisibility());
		final ImageView img = post.findViewById(R.id.img);
		final RecyclerView photos = post.findViewById(R.id.recycler_view);
		waitFor(() -> photos.getAdapter() instanceof EventsGallery_Image_RecyclerViewAdapter && photos.getChildCount() == 1 && loaded(img));

		photos.getChildAt(0).performClick();
		assertTrue(latest(Blog_Details.ZoomDialog.class).isShowing());
		assertZoomShowsThePicture();
	}

	@Test
	public void aPostsSubAlbumsOpenTheirPhotosAndAPostWithAVideoShowsIt() throws Exception {
		Blog_Details post = openPost("New Library", 420);
		final RecyclerView albums = post.findViewById(R.id.recycler_view);
		waitFor(() -> albums.getAdapter() instanceof EventGallery_Album_RecyclerViewAdapter && albums.getChildCount() == 1);
		assertEquals("Opening Day\n", texts(albums));
		albums.getChildAt(0).performClick();
		Gallery_Image photos = opened(post, Gallery_Image.class);
		grid(photos, 1);
		assertEquals("Event Album", text(photos, R.id.txtTitle));
		assertEquals("Opening Day", text(photos, R.id.txtInnerTitle));
		// the post's screen recreated after the tap (a rotation) shows the post, not the album
		Blog_Details again = Robolectric.buildActivity(Blog_Details.class).setup(new Bundle()).get();
		assertEquals("New Library", text(again, R.id.txtTitleEvents));
		settle();

		// a post with a video and no album ("0"): the video's frame, nothing fetched
		Blog_Details video = openPost("Kirtan Evening", 15);
		settle();
		assertEquals(View.VISIBLE, video.findViewById(R.id.webView).getVisibility());
		assertEquals("<html><body><iframe src=\"https://www.youtube.com/embed/aartiVideo1\"></iframe></body></html>",
				shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		assertEquals(0, ((RecyclerView) video.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
	}
}

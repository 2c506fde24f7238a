package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * D1: the publications folder tree (Publication_Activity) and a publication opened in PublicationView.
 */
public class PublicationTest extends HostTest {

	/** The grid's cards' names, one per line, once the app has loaded and laid it out. */
	static String grid(Publication_Activity a) throws Exception {
		settle();
		RecyclerView rv = a.findViewById(R.id.recycler_view);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rv.getChildCount(); i++) {
			sb.append(texts(rv.getChildAt(i)));
		}
		return sb.toString();
	}

	static void tap(Publication_Activity a, String name) {
		tapCell(a.findViewById(R.id.recycler_view), name);
	}

	static String inner(Publication_Activity a) {
		return texts(a.findViewById(R.id.layTop));
	}

	@Test
	public void foldersOpenAndBackGoesUpOneLevel() throws Exception {
		Publication_Activity a = Robolectric.buildActivity(Publication_Activity.class).setup().get();
		assertEquals("Shikshapatri\nVachanamrut\n", grid(a));
		assertEquals("", inner(a));

		tap(a, "Shikshapatri");
		assertEquals("Shikshapatri (Gujarati)\nShikshapatri (English)\nShikshapatri Commentaries\n", grid(a));
		assertEquals("Shikshapatri\n", inner(a));
		tap(a, "Shikshapatri Commentaries");
		assertEquals("Shikshapatri Bhashya\n", grid(a));
		assertEquals("Shikshapatri Commentaries\n", inner(a));

		a.onBackPressed();
		assertEquals("Shikshapatri (Gujarati)\nShikshapatri (English)\nShikshapatri Commentaries\n", grid(a));
		assertEquals("Shikshapatri\n", inner(a));
		a.onBackPressed();
		assertEquals("Shikshapatri\nVachanamrut\n", grid(a));
		assertEquals("", inner(a));
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/**
	 * A publication opens PublicationView, which downloads it from the stub and hands the stream to
	 * PDFView. PDFView reads it and gives it to pdfium, native Android code that does not load on the
	 * JVM: its decoding ends in a load error, so no page is rendered here, and the error closes the
	 * wait dialog as a loaded file would.
	 */
	@Test
	public void aPublicationIsDownloadedIntoPdfView() throws Exception {
		Publication_Activity list = Robolectric.buildActivity(Publication_Activity.class).setup().get();
		grid(list);
		tap(list, "Vachanamrut");
		PublicationView v = opened(list, PublicationView.class);
		assertEquals("Vachanamrut", text(v, R.id.txtTitle));
		ProgressDialog wait = latest(ProgressDialog.class);
		waitFor(() -> !wait.isShowing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPublicationTheServerLacksGivesAToast() throws Exception {
		TempData.map = new HashMap<>();
		TempData.map.put(Publication_Activity.Key_pub_name, "Gone");
		TempData.map.put(Publication_Activity.Key_pub_filepath, "https://files.example/publications/gone book.pdf");
		Robolectric.buildActivity(PublicationView.class).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("!oops something wrong please try again", ShadowToast.getTextOfLatestToast());
	}
}

package org.renberix.magazine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.BookLib.CurlView;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.renberix.ChintanMagazine;
import org.renberix.HostTest;
import org.renberix.Magazine_View;
import org.renberix.R;
import org.renberix.TempData;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.utils.ConvertDate;
import org.utils.HorizontalListView;
import org.utils.TouchImageView;
import org.utils.URLString;

/**
 * Chintan magazine by year (Magazine_Main_Activity) and the page-curl reader
 * (Magazine_View_Activity), which downloads the issue's PDF and renders its pages with the
 * platform's PdfRenderer into bitmaps for the curl view.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MagazineTest.ShadowPdfProcessor.class)
public class MagazineTest extends HostTest {

	/**
	 * The host's part of PdfRenderer: on Android its PdfProcessor hands the file to pdfium, native
	 * code that Robolectric does not have (its native methods answer null, and the renderer's
	 * constructor fails). Here PDFBox opens the file, measures the pages in points and renders them.
	 */
	@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
	public static class ShadowPdfProcessor {
		/** Documents opened and not yet closed. */
		static final AtomicInteger open = new AtomicInteger();
		private PDDocument doc;

		@Implementation
		protected void __constructor__() {
		}

		@Implementation
		protected void create(ParcelFileDescriptor in, LoadParams params) throws IOException {
			try (FileInputStream s = new FileInputStream(in.getFileDescriptor())) {
				doc = Loader.loadPDF(s.readAllBytes());
			}
			open.incrementAndGet();
		}

		@Implementation
		protected int getNumPages() {
			return doc.getNumberOfPages();
		}

		@Implementation
		protected int getPageWidth(int page) {
			return (int) doc.getPage(page).getMediaBox().getWidth();
		}

		@Implementation
		protected int getPageHeight(int page) {
			return (int) doc.getPage(page).getMediaBox().getHeight();
		}

		@Implementation
		protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix m, RenderParams p, boolean forms) throws IOException {
			BufferedImage img = new PDFRenderer(doc).renderImage(page, (float) bitmap.getWidth() / getPageWidth(page));
			int w = Math.min(img.getWidth(), bitmap.getWidth()), h = Math.min(img.getHeight(), bitmap.getHeight());
			bitmap.setPixels(img.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		}

		@Implementation
		protected void retainPage(int page) {
		}

		@Implementation
		protected void releasePage(int page) {
		}

		@Implementation
		protected void ensurePdfDestroyed() {
			open.decrementAndGet();
		}
	}

	/** The blue of each page's panel in the stub's magazine PDFs (0.32, 0.65, 0.97 of 255). */
	static final int[] PAGE_BLUE = {82, 166, 247};
	static final String YEAR = ConvertDate.getCurrentYear();
	static final String LAST_YEAR = "" + (Integer.parseInt(YEAR) - 1);

	static int centre(View v) {
		return drawn(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	static void assertPage(int page, int pixel) {
		assertEquals("page " + (page + 1), PAGE_BLUE[page], Color.blue(pixel), 3);
	}

	/** Same colour, give or take the scaling's blur. */
	static void assertColour(String what, int expected, int actual) {
		assertEquals(what + " red", Color.red(expected), Color.red(actual), 8);
		assertEquals(what + " green", Color.green(expected), Color.green(actual), 8);
		assertEquals(what + " blue", Color.blue(expected), Color.blue(actual), 8);
	}

	static byte[] served(String path) throws IOException {
		return Files.readAllBytes(new File("stubs/data/media" + path).toPath());
	}

	static int imageCentre(String path) throws IOException {
		byte[] jpg = served(path);
		Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * .8f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * .2f, y, 0));
	}

	static File finalFile(String path) {
		return new File(URLString.getDownloadVisiblePath() + path);
	}

	@Test
	public void anIssueIsDownloadedAndReadPageByPage() throws Exception {
		Magazine_Main_Activity main = Robolectric.buildActivity(Magazine_Main_Activity.class).setup().get();
		settle();
		assertEquals(YEAR + "\n" + LAST_YEAR + "\n", texts(main.findViewById(R.id.horizontalListView)));
		RecyclerView grid = main.findViewById(R.id.recyclerView);
		assertEquals("Feb " + YEAR + "\nJan " + YEAR + "\n", texts(grid));
		tapCell(grid, "Jan " + YEAR);
		Activity reader = opened(main, Magazine_View_Activity.class);
		File pdf = finalFile("/magazines/chintan-now-1.pdf");
		waitFor(pdf::exists);
		settle();
		assertArrayEquals(served("/magazines/chintan-now-1.pdf"), Files.readAllBytes(pdf.toPath()));
		assertEquals("Jan " + YEAR, text(reader, R.id.txtTitle));

		CurlView curl = reader.findViewById(R.id.curl);
		assertPage(0, centre(curl));
		swipeLeft(curl);
		settle();
		assertPage(1, centre(curl));

		reader.findViewById(R.id.imgZoom).performClick();
		settle();
		TouchImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.img_fullscreen);
		Bitmap page = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
		assertEquals(300, page.getWidth());
		assertPage(1, page.getPixel(150, 210));
		// every page turn prepared pages with a renderer of its own, and each was closed
		assertEquals(0, ShadowPdfProcessor.open.get());
	}

	/** A partial file left from an earlier try is kept and only the rest is fetched (Range). */
	@Test
	public void aPartialDownloadIsResumed() throws Exception {
		String path = "/magazines/chintan-now-2.pdf";
		byte[] whole = served(path);
		byte[] partial = Arrays.copyOf(whole, 300);
		partial[7] = '3'; // "%PDF-1.3": shows that these bytes were kept, not fetched again
		File temp = new File(URLString.getSongHidePath(app()) + path);
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), partial);

		HashMap<String, String> issue = new HashMap<>();
		issue.put(Magazine_Main_Activity.Key_mz_year, YEAR);
		issue.put(Magazine_Main_Activity.Key_mz_month, "2");
		issue.put(Magazine_Main_Activity.Key_mz_filepath, "https://files.example" + path);
		Magazine_Main_Activity.selectedMagazineMap = issue;
		Activity reader = Robolectric.buildActivity(Magazine_View_Activity.class).setup().get();
		waitFor(finalFile(path)::exists);
		settle();

		byte[] expected = whole.clone();
		expected[7] = '3';
		assertArrayEquals(expected, Files.readAllBytes(finalFile(path).toPath()));
		assertFalse(temp.exists());
		assertFalse(reader.isFinishing());
	}

	/** An issue whose PDF the server does not have (404): the error page is not kept as the issue. */
	@Test
	public void anIssueMissingOnTheServerIsNotStored() throws Exception {
		String path = "/magazines/chintan-gone.pdf";
		HashMap<String, String> issue = new HashMap<>();
		issue.put(Magazine_Main_Activity.Key_mz_year, YEAR);
		issue.put(Magazine_Main_Activity.Key_mz_month, "3");
		issue.put(Magazine_Main_Activity.Key_mz_filepath, "https://files.example" + path);
		Magazine_Main_Activity.selectedMagazineMap = issue;
		Activity reader = Robolectric.buildActivity(Magazine_View_Activity.class).setup().get();
		settle();
		assertFalse(finalFile(path).exists());
		assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
	}

	/** Another year from the strip; an issue whose file is not a PDF is refused with a toast. */
	@Test
	public void anotherYearAndAnIssueWithoutItsFile() throws Exception {
		Magazine_Main_Activity main = Robolectric.buildActivity(Magazine_Main_Activity.class).setup().get();
		settle();
		HorizontalListView years = main.findViewById(R.id.horizontalListView);
		years.performItemClick(years.getChildAt(1), 1, 1);
		settle();
		RecyclerView grid = main.findViewById(R.id.recyclerView);
		assertEquals("Dec " + LAST_YEAR + "\nJun " + LAST_YEAR + "\n", texts(grid));
		tapCell(grid, "Jun " + LAST_YEAR);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Magazine not found.", ShadowToast.getTextOfLatestToast());
	}

	static ChintanMagazine openCoverFlow() throws Exception {
		// On a device the first frame (where the year spinner reports its first selection, which
		// the screen ignores until its first load is done) comes long before the server's answer;
		// here the stub can answer first, so the load is held until the screen is up.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ChintanMagazine flow = Robolectric.buildActivity(ChintanMagazine.class).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		settle();
		return flow;
	}

	/**
	 * ChintanMagazine (started by intent) shows this year's covers, the first issue in front;
	 * a tap opens Magazine_View with that month's page images in the curl view.
	 */
	@Test
	public void coverFlowOpensAMonthsPages() throws Exception {
		ChintanMagazine flow = openCoverFlow();
		assertEquals("February\n1/3\n", texts(flow.findViewById(R.id.txt1)) + texts(flow.findViewById(R.id.txt2)));
		View covers = flow.findViewById(R.id.coverflow);
		tap(covers, covers.getWidth() / 2f, covers.getHeight() / 2f);
		Activity month = opened(flow, Magazine_View.class);
		settle();
		CurlView curl = month.findViewById(R.id.curl);
		assertColour("page 1", imageCentre("/images/magazines/now-2/page1.jpg"), centre(curl));
		swipeLeft(curl);
		settle();
		int page2 = imageCentre("/images/magazines/now-2/page2.jpg");
		assertColour("page 2", page2, centre(curl));

		month.findViewById(R.id.imgZoom).performClick();
		TouchImageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.img_fullscreen);
		waitFor(() -> loaded(zoom));
		Bitmap shown = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
		assertColour("zoomed page 2", page2, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/** The year spinner loads that year's covers, its first issue in front. */
	@Test
	public void coverFlowOfAnotherYear() throws Exception {
		ChintanMagazine flow = openCoverFlow();
		((Spinner) flow.findViewById(R.id.spnYear)).setSelection(1);
		settle();
		assertEquals("December\n1/3\n", texts(flow.findViewById(R.id.txt1)) + texts(flow.findViewById(R.id.txt2)));
	}

	/** A year without issues shows no covers or month (none of the year before). */
	@Test
	public void coverFlowOfAYearWithoutIssues() throws Exception {
		ChintanMagazine flow = openCoverFlow();
		((Spinner) flow.findViewById(R.id.spnYear)).setSelection(2);
		settle();
		assertEquals(View.INVISIBLE, flow.findViewById(R.id.coverflow).getVisibility());
		assertEquals("", texts(flow.findViewById(R.id.txt1)) + texts(flow.findViewById(R.id.txt2)));
	}

	/** A month whose pages did not load: the zoom icon opens nothing. */
	@Test
	public void zoomWithoutPagesOpensNothing() throws Exception {
		HashMap<String, String> issue = new HashMap<>();
		issue.put(ChintanMagazine.Key_mz_year, LAST_YEAR);
		issue.put(ChintanMagazine.Key_mz_month, "6");
		TempData.map = issue;
		Activity month = Robolectric.buildActivity(Magazine_View.class).setup().get();
		settle();
		Dialog wait = ShadowDialog.getLatestDialog();
		month.findViewById(R.id.imgZoom).performClick();
		assertEquals(wait, ShadowDialog.getLatestDialog());
	}
}

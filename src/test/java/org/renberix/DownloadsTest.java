/*
 * Checks downloads of the ringtones and wallpapers listed from the drawer's Download menu. A tap
 * on a row's download button opens a dialog that names the target under
 * URLString.getDownloadVisiblePath(). The test waits for that dialog to close, then compares the
 * saved bytes with the stub file. The path from getSongHidePath holds a file in progress: a
 * leftover one must be resumed and must not remain after success. The static download helper
 * drives Downloading_Dialog directly and records which listener callback fired, so the failure
 * tests can expect "cancel" and the error toast.
 */
package org.renberix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.renberix.download.Ringtone_Activity;
import org.renberix.download.WallPaper_Activity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.utils.URLString;

/**
 * Ringtones and wallpapers from the drawer's Download menu, downloaded through
 * Downloading_Dialog into the download folder.
 */
@Config(qualifiers = "h1600dp")
public class DownloadsTest extends HostTest {

	/**
	 * Reads a whole file; relative paths such as stubs/... resolve against the test run's working
	 * directory.
	 */
	static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	@Test
	public void ringtoneDownloadedIntoTheDownloadFolderThenAlreadySaved() throws Exception {
		Ringtone_Activity ringtones = Robolectric.buildActivity(Ringtone_Activity.class,
				NavigationTest.drawer("Download", "Ringtone")).setup().get();
		RecyclerView rv = grid(ringtones, 2);
		assertEquals("Ringtone\n", texts(ringtones.findViewById(R.id.txtTitle)));
		// Each row shows title, size and the Download label; the second row is the one the
		// following steps save.
		assertEquals("Aarti Bell\n8 KB\nDownload\nDhun\n8 KB\nDownload\n", texts(rv));

		String saved = URLString.getDownloadVisiblePath() + "/ringtones/dhun.mp3";
		rv.getChildAt(1).findViewById(R.id.layDownload).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		// Before the file is saved the dialog says "Save To"; the later tap on the row shows
		// "Saved To" for the same path.
		assertEquals("Save To: " + saved + "\n", texts(download.findViewById(R.id.txtFilePath)));
		waitFor(() -> !download.isShowing());
		// The saved file must match the stub byte for byte and be handed to the media scanner, and
		// no copy may be left under the hidden path.
		assertArrayEquals(bytes("stubs/data/media/ringtones/dhun.mp3"), bytes(saved));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
		assertFalse(new File(URLString.getSongHidePath(ringtones) + "/ringtones/dhun.mp3").exists());

		// A tap on the row itself, once the file is saved, opens a new dialog that shows the open
		// button and hides the progress.
		rv.getChildAt(1).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != download && again.isShowing());
		assertEquals("Saved To: " + saved + "\n", texts(again.findViewById(R.id.txtFilePath)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.crdOpen).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.layProgress).getVisibility());
	}

	/** A partial temp file is resumed: only the missing tail is fetched, after the bytes on disk. */
	@Test
	public void partialDownloadIsResumedFromWhereItStopped() throws Exception {
		Ringtone_Activity ringtones = Robolectric.buildActivity(Ringtone_Activity.class,
				new Intent().putExtra("KEY", "1")).setup().get();
		RecyclerView rv = grid(ringtones, 2);
		// The file in progress sits under getSongHidePath with the same relative path as the final
		// file.
		File temp = new File(URLString.getSongHidePath(ringtones) + "/ringtones/aarti-bell.mp3");
		temp.getParentFile().mkdirs();
		byte[] whole = bytes("stubs/data/media/ringtones/aarti-bell.mp3");
		byte[] expected = whole.clone();
		// The first 5000 bytes are replaced by 'x' both in the file on disk and in the expected
		// result. If the code fetched the whole file again, the server's real first bytes would
		// appear and the comparison would fail, so only bytes from offset 5000 on may come from
		// the server.
		Arrays.fill(expected, 0, 5000, (byte) 'x');
		Files.write(temp.toPath(), Arrays.copyOf(expected, 5000));
		rv.getChildAt(0).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		waitFor(() -> !download.isShowing());
		assertArrayEquals(expected, bytes(URLString.getDownloadVisiblePath() + "/ringtones/aarti-bell.mp3"));
		// The partial file must be gone once the download has finished.
		assertFalse(temp.exists());
	}

	/** Downloads a media path through Downloading_Dialog; what its listener heard. */
	static String download(Activity a, String path) throws Exception {
		StringBuilder heard = new StringBuilder();
		// The URL is the media host plus path, so the same relative paths as the stubs are
		// requested. Each callback appends one word, so a result of exactly "cancel" means
		// onCancel ran once and onOpen never ran.
		Downloading_Dialog d = new Downloading_Dialog(a, "https://media.example" + path,
				new Downloading_Dialog.onSelectListener() {
					@Override
					public void onCancel() {
						heard.append("cancel");
					}

					@Override
					public void onOpen(String file) {
						heard.append("open");
					}
				});
		d.show();
		// The dialog closes on success and on failure alike, so only the recorded callbacks tell
		// them apart.
		waitFor(() -> !d.isShowing());
		return heard.toString();
	}

	/** A file the server lacks fails: its error page is not kept as the download. */
	@Test
	public void aFileTheServerLacksIsNotSaved() throws Exception {
		Activity a = Robolectric.buildActivity(Ringtone_Activity.class, new Intent().putExtra("KEY", "1")).setup().get();
		// The path is one the server does not have; no file of that name may be left in the
		// download folder.
		assertEquals("cancel", download(a, "/ringtones/gone.mp3"));
		assertFalse(new File(URLString.getDownloadVisiblePath() + "/ringtones/gone.mp3").exists());
		assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
	}

	/** A download that can't be copied into the download folder fails instead of being opened. */
	@Test
	public void aDownloadThatCannotBeSavedFails() throws Exception {
		Activity a = Robolectric.buildActivity(Ringtone_Activity.class, new Intent().putExtra("KEY", "1")).setup().get();
		File folder = new File(URLString.getDownloadVisiblePath() + "/ringtones");
		folder.getParentFile().mkdirs();
		// With a plain file at the folder's path, nothing can be created under it, so the download
		// must report cancel and the error toast.
		assertTrue(folder.createNewFile()); // a file where the folder goes
		assertEquals("cancel", download(a, "/ringtones/dhun.mp3"));
		assertEquals("!Oops something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mobileWallpapersListedViewedAndDownloaded() throws Exception {
		WallPaper_Activity walls = Robolectric.buildActivity(WallPaper_Activity.class,
				NavigationTest.drawer("Download", "Mobile Wallpaper")).setup().get();
		RecyclerView rv = grid(walls, 2);
		assertEquals("Mobile Wallpaper\n", texts(walls.findViewById(R.id.txtTitle)));
		assertEquals("Temple at Dawn\n1 KB\nDownload\nTemple at Dusk\n1 KB\nDownload\n", texts(rv));

		rv.getChildAt(1).performClick();
		Dialog view = ShadowDialog.getLatestDialog();
		ViewPager pager = view.findViewById(R.id.viewPagerBanner);
		// The pager opens at the tapped row's index, 1, which is the last wallpaper, so the next
		// arrow is hidden.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, view.findViewById(R.id.imgNextIcon).getVisibility());
		// Waits for both pages to exist and for the shown page's image to load as a bitmap before
		// the dialog is dismissed.
		waitFor(() -> pager.getChildCount() == 2);
		ImageView image = pager.getChildAt(1).findViewById(R.id.img_fullscreen);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		view.dismiss();

		String saved = URLString.getDownloadVisiblePath() + "/wallpapers/mobile-dusk.jpg";
		rv.getChildAt(1).findViewById(R.id.layDownload).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		waitFor(() -> !download.isShowing());
		assertArrayEquals(bytes("stubs/data/media/wallpapers/mobile-dusk.jpg"), bytes(saved));
	}
}

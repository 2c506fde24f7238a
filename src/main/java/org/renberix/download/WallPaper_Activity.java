/*
 * Loads a download list of wallpaper images, chosen by the "KEY" extra, and shows it in a
 * staggered RecyclerView grid. onCreate picks the title and page name from that extra, then
 * callData cancels any running DataAsync and starts a new one. The task fetches the list for
 * pagename, replaces dataArray, and sets a grid with 3 columns on tablets or 2 otherwise, along
 * with a Wallpaper_RecyclerViewAdapter. click opens Image_Multiple_Dialog over the whole list at
 * the given position, and clickDownload opens Downloading_Dialog for one file. Both store the row
 * in TempData.map first.
 */
package org.renberix.download;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.Downloading_Dialog;
import org.renberix.DrawerAction;
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.TempData;
import org.renberix.events.Image_Multiple_Dialog;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.URLString;

public class WallPaper_Activity extends AppCompatActivity {
	public static String Key_dlid = "dlid",
		Key_dl_name = "dl_name",
		Key_dl_img_thumb = "dl_img_thumb",
		Key_dl_filepath = "dl_filepath",
		Key_dl_filesize = "dl_filesize";

	ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
	DataAsync dataAsync;
	RecyclerView recycler_view;
	/**
	 * These are the defaults used when no "KEY" extra matches. pagename is passed to
	 * URLString.getWallPaper, so it selects which list is fetched.
	 */
	String sTitle = "Divine Katha",pagename = "Divine Katha";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_paper_activity);

		BottomMenu.ActivityArray.add(this);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Wallpaper");
		dataAsync = new DataAsync();
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Appending "" turns a missing extra into the text "null", which matches neither case
			// and keeps the defaults.
			String KEY = bundle.getString("KEY") + "";
			if (KEY.equals("1")) {
				sTitle = "Mobile Wallpaper";
				pagename = "mwallpaper";
			} else if (KEY.equals("2")) {
				sTitle = "WallPaper";
				pagename = "wallpaper";
			}
		}
		// Overwrites the "Wallpaper" title set above with the title chosen from the extra.
		txtTitle.setText(sTitle);

		callData();
	}

	@Override
	public void onStart() {
		super.onStart();
		BackAction.Config(this);
		BottomMenu.Config(this);
	}

	@Override
	public void onBackPressed() {
		// The back press is passed on only when DrawerAction.isBack() returns true; otherwise it
		// is consumed here.
		if (DrawerAction.isBack())
			super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!dataAsync.isCancelled())
			dataAsync.cancel(true);
	}

	public void callData() {
		if (!dataAsync.isCancelled())
			dataAsync.cancel(true);

		dataAsync = new DataAsync();
		MyAsync.callAsync(dataAsync);
	}

	/**
	 * Image_Multiple_Dialog receives the full list, the starting position, and the thumbnail key
	 * to read from each map.
	 */
	public void click(int position) {
		TempData.map = dataArray.get(position);
		Image_Multiple_Dialog imd = new Image_Multiple_Dialog(this, position, Key_dl_img_thumb, dataArray);

		imd.show();
	}

	public void clickDownload(int position) {
		TempData.map = dataArray.get(position);
		// Both dialog callbacks are empty, so opening or cancelling the download leaves this
		// screen unchanged.
		Downloading_Dialog dd = new Downloading_Dialog(this, TempData.map.get(Key_dl_filepath),
		new Downloading_Dialog.onSelectListener() {
			@Override
			public void onOpen(String folderPath) {
			}

			@Override
			public void onCancel() {

			}
		});
		dd.show();
	}

	private class DataAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(WallPaper_Activity.this);
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			// Cleared before fetching, so a failed load shows an empty grid instead of old
			// entries.
			dataArray = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... args) {

			try {
				// pagename decides which wallpaper list the request asks for.
				String mydata = GetDataFromUrl.GetData(URLString.getWallPaper(pagename));
				Log.e("downloadlist", "-" + mydata);
				dataArray = MyJson.getData(mydata, "downloadlist");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so its dialog is closed here.
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			StaggeredGridLayoutManager layoutManager = null;
			// Sets the grid column count: 3 on tablets, 2 on other devices.
			if (ConverPIXtoDPI.isTablet(WallPaper_Activity.this))
				layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
			else
				layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

			recycler_view.setLayoutManager(layoutManager);

			Wallpaper_RecyclerViewAdapter rcv = new Wallpaper_RecyclerViewAdapter(WallPaper_Activity.this, dataArray);
			rcv.notifyDataSetChanged();
			recycler_view.setAdapter(rcv);
		}
	}


}

/*
 * Fetches a ringtone download list in a background task and shows it in a RecyclerView grid.
 * Tapping an entry opens Downloading_Dialog for that file. callData cancels any running DataAsync
 * and starts a fresh one. The task shows a progress dialog, replaces dataArray with the parsed
 * "downloadlist" entries, and then sets a staggered grid with 3 columns on tablets or 2 otherwise,
 * along with a new Ringtone_RecyclerViewAdapter. The adapter calls back into clickDownload with a
 * row position.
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
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.TempData;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.URLString;

public class Ringtone_Activity extends AppCompatActivity {
	/**
	 * Keys used to read each download map; the adapter reads Key_dl_name and Key_dl_filesize
	 * through these constants.
	 */
	public static String Key_dlid = "dlid",
		Key_dl_name = "dl_name",
		Key_dl_img_thumb = "dl_img_thumb",
		Key_dl_filepath = "dl_filepath",
		Key_dl_filesize = "dl_filesize";

	ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
	DataAsync dataAsync;
	RecyclerView recycler_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtone_activity);

		BottomMenu.ActivityArray.add(this);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("Ringtone");
		// A placeholder task so callData and onDestroy can call isCancelled before any load has
		// started.
		dataAsync = new DataAsync();
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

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
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!dataAsync.isCancelled())
			dataAsync.cancel(true);
	}

	public void callData() {
		// Cancels the earlier load so an older task cannot overwrite dataArray after a newer one.
		if (!dataAsync.isCancelled())
			dataAsync.cancel(true);

		dataAsync = new DataAsync();
		MyAsync.callAsync(dataAsync);
	}

	public void clickDownload(int position){
		// The tapped row is stored in the shared TempData.map before the dialog opens, and the
		// dialog receives that row's file path.
		TempData.map = dataArray.get(position);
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
			pd = new ProgressDialog(Ringtone_Activity.this);
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			// Cleared before fetching, so a failed load leaves an empty list rather than the
			// previous results.
			dataArray = new ArrayList<>();
		}

		@Override
		protected Void doInBackground(Void... args) {

			try {
				String mydata = GetDataFromUrl.GetData(URLString.getRingtone());
				Log.e("Ringtone", "-" + mydata);

				// Replaces the list wholesale with the parsed "downloadlist" entries. If the fetch
				// or parse throws, the empty list from onPreExecute remains.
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
			if (ConverPIXtoDPI.isTablet(Ringtone_Activity.this))
				layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
			else
				layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

			recycler_view.setLayoutManager(layoutManager);

			Ringtone_RecyclerViewAdapter rcv = new Ringtone_RecyclerViewAdapter(Ringtone_Activity.this, dataArray);
			rcv.notifyDataSetChanged();
			recycler_view.setAdapter(rcv);
		}
	}


}

/*
 * Shows the magazine issues of a chosen year as a cover flow. onCreate builds the year list and
 * loads the current year. DataAsync fetches the issue list, pads and reorders it, and downloads a
 * thumbnail per entry. onPostExecute hands the thumbnails to the cover flow. dataArray and
 * bitmapArray match index by index: tapping a cover passes the matching entry through TempData.map
 * to Magazine_View. The cover on top sets the month label and the "position/total" counter. isCall
 * makes the spinner ignore selections until the first load has finished.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dolphinwang.imagecoverflow.CoverFlowView;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConvertDate;
import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class ChintanMagazine extends AppCompatActivity {

    DataAsync dataAsync;
    /**
     * Replaced at the start of each load; entry i describes the cover built from bitmapArray entry
     * i.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    ArrayList<Bitmap>bitmapArray  = new ArrayList<>();
    CoverFlowView coverflow;
    Spinner spnYear;
    ArrayList<String> yearArray = new ArrayList<>();
    /**
     * Year string sent in the magazine URL; it starts as the current year, which is also index 0
     * of yearArray.
     */
    String years = "";
    /**
     * Keys of each issue map; Key_Count is written locally as a 1-based position in the server's
     * order, not read from the response.
     */
    public static String Key_Count = "Count", Key_mz_id = "mz_id", Key_mz_year = "mz_year",
            Key_mz_month = "mz_month", Key_mz_filepath = "mz_filepath",
            Key_mzp_image_thumb = "mzp_image_thumb", Key_mzp_imagepath = "mzp_imagepath";
    TextView txt1, txt2;
    /**
     * False until the first DataAsync finishes, so the spinner's initial selection callback does
     * not start a second load.
     */
    boolean isCall=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chintan_magazine);
        BottomMenu.ActivityArray.add(ChintanMagazine.this);
        ((TextView) findViewById(R.id.txtTitle)).setText("Chintan Magazine");

        spnYear = (Spinner) findViewById(R.id.spnYear);
        coverflow = (CoverFlowView) findViewById(R.id.coverflow);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        dataAsync = new DataAsync();

        yearArray = new ArrayList<>();
        years=ConvertDate.getCurrentYear();

        // If the year string does not parse, year stays 0, and the loop adds "0" and stops because
        // 0 <= 2005.
        int year=0;
        try {
            year = Integer.parseInt(years);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Years from the current one back to 2005
        for (int i = 0; i < 200; i++) {
            yearArray.add(""+ year);
            if (year <= 2005){
                break;
            }else {
                year--;
            }
        }

        coverflow.setImageClickListener(new CoverFlowView.ImageClickListener() {
            @Override
            public void onClick(CoverFlowView view, int position) {
                // The cover position indexes dataArray directly because the bitmaps were built in
                // the same order.
                TempData.map = dataArray.get(position);
                MyIntent.Goto(ChintanMagazine.this, Magazine_View.class);
            }
        });

        coverflow.setStateListener(new CoverFlowView.StateListener() {
            @Override
            public void invalidationCompleted(CoverFlowView view) {
            }

            @Override
            public void imageOnTop(CoverFlowView view, int position, float left, float top, float right, float bottom) {
                callCurrent(position);
            }
        });

        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (isCall){
                    years = yearArray.get(i);
                    callData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text_white, yearArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(adapter);

        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrawerAction.Config(getWindow().getDecorView(), ChintanMagazine.this);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the activity when DrawerAction.isBack returns true.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel(true) AsyncTask runs onCancelled instead of onPostExecute, so no views are
        // touched after destruction.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        // Each load needs a new task because an AsyncTask instance runs only once; the previous
        // one is cancelled so its results are dropped.
        MyAsync.callAsync(dataAsync);
    }

    public void callCurrent(int p) {
        HashMap<String, String> hashMap = dataArray.get(p);
        // Builds a year-month-01 date for ConvertDate, for example year 2019 and month 7 give
        // "2019-7-01".
        String t1=hashMap.get(Key_mz_year)+"-"+hashMap.get(Key_mz_month)+"-01";
        txt1.setText(ConvertDate.getMonthFromYMD(t1));
        // The total is the padded list size, so one issue padded to three entries shows a total of
        // 3.
        txt2.setText(hashMap.get(Key_Count) + "/" + dataArray.size());
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ChintanMagazine.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Cleared on the UI thread before the background work so a new year never mixes with
            // the previous year's entries.
            dataArray = new ArrayList<>();
            bitmapArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String respo = GetDataFromUrl
                        .GetData(URLString.getMagazine(years));
                Log.e("MagazineList", "-" + respo);

                ArrayList<HashMap<String, String>> dataArray1 = MyJson.getData(respo, "MagazineList");
                int size1 = dataArray1.size();
                // Pad short lists to at least three entries for the cover flow
                if (size1 == 1) {
                    // The padded copies are the same map object, so a later Key_Count write on one
                    // copy changes all of them.
                    HashMap<String, String> hashMap = dataArray1.get(0);
                    dataArray1.add(hashMap);
                    hashMap = dataArray1.get(0);
                    dataArray1.add(hashMap);
                }else  if (size1 == 2) {
                    HashMap<String, String> hashMap = dataArray1.get(0);
                    dataArray1.add(hashMap);
                }
                int size = dataArray1.size();
                // Rotate the list so the first issue sits in the middle of the visible covers
                if (dataArray1.size() >= 5) {
                    // For six issues a0..a5 this yields [a4(5), a5(6), a0(1), a1(2), a2(3),
                    // a3(4)], placing a0 at index 2, the middle of five.
                    int p2 = dataArray1.size() - 2;
                    int p1 = dataArray1.size() - 1;
                    HashMap<String, String> map = dataArray1.get(p2);
                    map.put(Key_Count, "" + p1);
                    dataArray.add(map);

                    map = dataArray1.get(size - 1);
                    map.put(Key_Count, "" + size);
                    dataArray.add(map);

                    for (int i = 0; i < dataArray1.size() - 2; i++) {
                        int pos = i + 1;
                        map = dataArray1.get(i);
                        map.put(Key_Count, "" + pos);
                        dataArray.add(map);
                    }
                } else if (dataArray1.size() >= 3) {
                    // For four issues a0..a3 this yields [a3(4), a0(1), a1(2), a2(3)], placing a0
                    // at index 1, the middle of three; an empty response matches neither branch
                    // and leaves dataArray empty.
                    HashMap<String, String> map = dataArray1.get(size - 1);
                    map.put(Key_Count, "" + size);
                    dataArray.add(map);

                    for (int i = 0; i < dataArray1.size() - 1; i++) {
                        int pos = i + 1;
                        map = dataArray1.get(i);
                        map.put(Key_Count, "" + pos);
                        dataArray.add(map);
                    }
                }
                for (int i = 0; i < dataArray.size(); i++) {
                    Bitmap bitmap = DownloadImage.DownloagImgWithSterch(dataArray.get(i).get(Key_mzp_image_thumb));
                    // A missing thumbnail becomes the placeholder drawable, so the two lists stay
                    // the same length.
                    if (bitmap == null){
                        bitmap = BitmapFactory.decodeResource(ChintanMagazine.this.getResources(), R.drawable.temp_image);
                        bitmapArray.add(bitmap);
                    }else {
                        bitmapArray.add(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (dataArray.size() != 0) {
                    coverflow.setVisibility(View.VISIBLE);
                    // Five visible covers pairs with the rotation used for five or more entries,
                    // three with the one used for three or four.
                    if (dataArray.size() >= 5) {
                        coverflow.setVisibleImage(5);
                    } else {
                        coverflow.setVisibleImage(3);
                    }
                    Magazine_CoverFlowAdapter adapter = new Magazine_CoverFlowAdapter(ChintanMagazine.this, bitmapArray);
                    coverflow.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // A year without issues hides the covers and month shown before, which no
                    // longer match the empty list.
                    coverflow.setVisibility(View.INVISIBLE);
                    txt1.setText("");
                    txt2.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the load was empty or failed, so the spinner works from then on.
            isCall=true;
        }

        @Override
        protected void onCancelled() {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

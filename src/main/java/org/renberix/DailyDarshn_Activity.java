/*
 * Shows, for one chosen date, a list of darshan entries fetched from a URL, with a horizontal
 * strip of every day in that date's month above it. The shared state is sSelectedDate. It is set
 * to today in onCreate, then changed either by tapping a day in the strip or by picking a date in
 * the dialog. Each change calls callData, which replaces the running DataAsync; when the fetch
 * finishes, onPostExecute calls setData to rebuild the content. DayAsync rebuilds dayArray and
 * selectedPoss for the month and installs a fresh adapter, while a strip tap only flips the
 * isSelect flags in place.
 */
package org.renberix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.GetJsonData;
import org.utils.HorizontalListView;
import org.utils.ImageZoom_Dialog;
import org.utils.MyAsync;
import org.utils.URLString;

public class DailyDarshn_Activity extends AppCompatActivity {

    TextView txtDate, txtTithi, txtFestival, txtComment;
    LinearLayout layDate;
    HorizontalListView dateListView;
    LinearLayout layContains;

    /**
     * One map per day of the selected month, with keys Key_date_date, Key_date_day,
     * Key_date_dayName and Key_date_isSelect. The adapter holds this same list, so flags changed
     * in place show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> dayArray = new ArrayList<>();
    /**
     * Records parsed from the DailyDarshan response; setData takes the header texts from index 0
     * and builds one card per record.
     */
    ArrayList<HashMap<String, String>> dataArray= new ArrayList<>();

    DataAsync dataAsync;
    /**
     * Value sent to URLString.DailyDarshan and compared with each day entry's date to find the
     * highlighted day; empty only until onCreate sets it.
     */
    String sSelectedDate = "";
    Daily_Darshan_Date_Adapter daily_darshan_date_adapter;

    public static String Key_date_date="date";
    public static String Key_date_day="day";
    public static String Key_date_dayName="dayName";
    public static String Key_date_isSelect="isSelect";
    /**
     * Index in dayArray of the highlighted day, kept in step by DayAsync and the strip tap
     * handler.
     */
    int selectedPoss=0;

    /**
     * Keys read from each record map produced by GetJsonData for the DailyDarshan response.
     */
    public static String Key_dailydarshan_date="dailydarshan_date";
    public static String Key_dailydarshan_monthname_eng="dailydarshan_monthname_eng";
    public static String Key_dailydarshan_tithi_eng="dailydarshan_tithi_eng";
    public static String Key_dailydarshan_festival_eng="dailydarshan_festival_eng";
    public static String Key_dailydarshan_comment_eng="dailydarshan_comment_eng";
    public static String Key_dailydarshan_templename_eng="dailydarshan_templename_eng";
    public static String Key_dailydarshan_monthname_guj="dailydarshan_monthname_guj";
    public static String Key_dailydarshan_tithi_guj="dailydarshan_tithi_guj";
    public static String Key_dailydarshan_festival_guj="dailydarshan_festival_guj";
    public static String Key_dailydarshan_comment_guj="dailydarshan_comment_guj";
    public static String Key_dailydarshan_templename_guj="dailydarshan_templename_guj";
    public static String Key_ShangarDarshan_img1="ShangarDarshan_img1";
    public static String Key_ShangarDarshan_img2="ShangarDarshan_img2";
    public static String Key_ShangarDarshan_img1_thumb="ShangarDarshan_img1_thumb";
    public static String Key_ShangarDarshan_img2_thumb="ShangarDarshan_img2_thumb";
    public static String Key_ShayanDarshan_MangalaDarshan_img1="ShayanDarshan-MangalaDarshan_img1";
    public static String Key_ShayanDarshan_MangalaDarshan_img2="ShayanDarshan-MangalaDarshan_img2";
    public static String Key_ShayanDarshan_MangalaDarshan_img1_thumb="ShayanDarshan-MangalaDarshan_img1_thumb";
    public static String Key_ShayanDarshan_MangalaDarshan_img2_thumb="ShayanDarshan-MangalaDarshan_img2_thumb";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_darshn_activity);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Daily Darshan");

        layDate = (LinearLayout) findViewById(R.id.layDate);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTithi = (TextView) findViewById(R.id.txtTithi);
        txtFestival = (TextView) findViewById(R.id.txtFestival);
        txtComment = (TextView) findViewById(R.id.txtComment);
        layContains = (LinearLayout) findViewById(R.id.layContains);

        dateListView= (HorizontalListView) findViewById(R.id.dateListView);

        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDate();
            }
        });

        dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Tapping the day that is already highlighted does nothing, so it neither
                // refetches nor repaints.
                if(selectedPoss!=i){
                    HashMap<String, String> map= dayArray.get(i);
                    // The tapped map is flagged "1" and the previous one "0", which keeps a single
                    // highlighted entry; the maps are changed in place, so the set calls store the
                    // same objects back.
                    map.put(Key_date_isSelect,"1");

                    dayArray.set(i, map);

                    HashMap<String, String> mapPoss2= dayArray.get(selectedPoss);
                    mapPoss2.put(Key_date_isSelect,"0");

                    dayArray.set(selectedPoss, mapPoss2);

                    selectedPoss=i;
                    // No DayAsync here, because a strip tap never leaves the month that is already
                    // listed.
                    sSelectedDate=map.get(Key_date_date);

                    txtDate.setText(ConvertDate.yyTOdd2(sSelectedDate));
                    callData();

                    // Runs after both flags change, so the strip repaints with the new highlight.
                    daily_darshan_date_adapter.notifyDataSetChanged();

                }
            }
        });

        // The same instant is converted twice: once into the form used for the request and the day
        // comparison, and once into the displayed text.
        sSelectedDate= ConvertDate.getDateToYMD(new Date());
        txtDate.setText(ConvertDate.getDateToDMY(new Date()));

        // callData calls isCancelled on dataAsync, and onDestroy does too, so an instance must
        // exist before the first call.
        dataAsync=new DataAsync();
        callData();

        new DayAsync().execute();
    }

    /**
     * Shows a DatePicker dialog; pressing Ok moves sSelectedDate to the picked day and reloads
     * both the entries and the day strip.
     */
    public  void  callDate()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final DatePicker datePicker = new DatePicker(this);

        builder.setTitle("Set Date");
        builder.setView(datePicker);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                int nYear=datePicker.getYear();
                int nMonth= datePicker.getMonth();
                int nDay= datePicker.getDayOfMonth();

                // DatePicker months are zero-based
                nMonth++;

                // Built without zero padding: day 7 with picker month 2 (after the increment, 3)
                // gives "7-3-" followed by the year, which the two conversions below then
                // reformat.
                String sSDate= nDay + "-" + nMonth  + "-" +nYear;

                txtDate.setText(ConvertDate.sameDMY(sSDate));
                sSelectedDate= ConvertDate.ddTOyy2(sSDate);
                callData();
                // The picked date may fall in another month, so the strip and selectedPoss are
                // rebuilt here, unlike after a strip tap.
                new DayAsync().execute();
            }
        });
        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps a pending fetch from reaching onPostExecute and setData after the views
        // are gone; the task's onCancelled dismisses its dialog instead.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Starts a fetch for the current sSelectedDate. The old task is cancelled so that only the
     * newest one reaches onPostExecute and calls setData. A new instance is needed because an
     * AsyncTask can be executed only once.
     */
    public void callData(){
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Fetches the DailyDarshan data for sSelectedDate into dataArray behind a modal progress
     * dialog, then renders it on the UI thread.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DailyDarshn_Activity.this);
            pd.setMessage("Please Wait...");
            // The dialog cannot be dismissed by the user; it closes only in onPostExecute or
            // onCancelled.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Reads sSelectedDate when the background work runs, not when the task was
                // created.
                String sUrl= URLString.DailyDarshan(sSelectedDate);
                String reSultData=GetDataFromUrl.GetData(sUrl);

                // On any exception dataArray is emptied, so setData shows no entries rather than
                // the previous date's under the new one.
                dataArray = GetJsonData.getData(reSultData,"DailyDarshan");

                Log.e("Result","-"+reSultData);

            } catch (Exception e) {
                e.printStackTrace();
                dataArray = new ArrayList<>();

                Log.e("Result","Error"+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Dismissing can throw once the window is gone; catching it here lets setData still
            // run.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setData();
        }

        @Override
        protected void onCancelled() {
            try {
                // pd is null when the task is cancelled before onPreExecute has run.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the content from dataArray. It clears the cards and hides the three header texts
     * first, so an empty result leaves none of the previous date's content.
     */
    public void setData()
    {
        layContains.removeAllViews();

        txtTithi.setVisibility(View.GONE);
        txtFestival.setVisibility(View.GONE);
        txtComment.setVisibility(View.GONE);

        Log.e("dataArray", "-" + dataArray.size());

        if(dataArray.size()>0){

            // Header texts come only from the first record; other records contribute only their
            // temple cards.
            String sMonthNameEng = dataArray.get(0).get(Key_dailydarshan_monthname_eng);
            String sTitheiEng = dataArray.get(0).get(Key_dailydarshan_tithi_eng);
            String sFestivalEng = dataArray.get(0).get(Key_dailydarshan_festival_eng);
            String sCommnetEng = dataArray.get(0).get(Key_dailydarshan_comment_eng);

            sMonthNameEng = URLString.isNull(sMonthNameEng);
            sTitheiEng = URLString.isNull(sTitheiEng);
            sFestivalEng = URLString.isNull(sFestivalEng);
            sCommnetEng = URLString.isNull(sCommnetEng);


            // The tithi line depends on the month name alone: an empty month name hides it even
            // when the tithi text is set.
            if(!sMonthNameEng.equals("")){
                txtTithi.setText(sMonthNameEng + " " + sTitheiEng);
                txtTithi.setVisibility(View.VISIBLE);
            }

            if(!sFestivalEng.equals("")){
                txtFestival.setText(sFestivalEng);
                txtFestival.setVisibility(View.VISIBLE);
            }

            if(!sCommnetEng.equals("")){
                txtComment.setText(sCommnetEng);
                txtComment.setVisibility(View.VISIBLE);
            }

            // Each record gets a card only if at least one thumbnail URL is non-empty; a record
            // with neither is skipped, temple name included.
            for (int i=0; i<dataArray.size();i++)
            {
                HashMap<String, String> map = dataArray.get(i);

                String sTempleName = URLString.isNull(map.get(Key_dailydarshan_templename_eng));
                String sShaingarDarshan_img1_thumb=URLString.isNull(map.get(Key_ShangarDarshan_img1_thumb));
                // Final because the click listener captures it; the thumbnail is loaded into the
                // view, while this full-size URL goes to the zoom dialog.
                final String sShaingarDarshan_img1=URLString.isNull(map.get(Key_ShangarDarshan_img1));
                String sShaingarDarshan_img2_thumb=URLString.isNull(map.get(Key_ShangarDarshan_img2_thumb));
                final String sShaingarDarshan_img2=URLString.isNull(map.get(Key_ShangarDarshan_img2));

                Log.e("sTempleName","-"+sTempleName);
                if(!sShaingarDarshan_img1_thumb.equals("") || !sShaingarDarshan_img2_thumb.equals("")){
                    View v = View.inflate(this, R.layout.dailydarshan_layout, null);

                    TextView txt=(TextView)v.findViewById(R.id.txt);
                    ImageView img1=(ImageView)v.findViewById(R.id.img1);
                    ImageView img2=(ImageView)v.findViewById(R.id.img2);
                    View v1=v.findViewById(R.id.v1);
                    View v2=v.findViewById(R.id.v2);

                    txt.setText(sTempleName);

                    if(!sShaingarDarshan_img1_thumb.equals("")){
                        img1.setVisibility(View.VISIBLE);
                        // The same drawable serves as placeholder and error image, so a failed
                        // load looks like one still in progress.
                        Picasso.get().load(sShaingarDarshan_img1_thumb)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(img1);

                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageZoom_Dialog imageZoom_dialog=new ImageZoom_Dialog(DailyDarshn_Activity.this,sShaingarDarshan_img1);
                                imageZoom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                imageZoom_dialog.setCanceledOnTouchOutside(false);
                                imageZoom_dialog.setCancelable(true);
                                imageZoom_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                imageZoom_dialog.show();
                            }
                        });
                    }else {
                        img1.setVisibility(View.GONE);
                    }

                    if(!sShaingarDarshan_img2_thumb.equals("")){
                        img2.setVisibility(View.VISIBLE);
                        Picasso.get().load(sShaingarDarshan_img2_thumb)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(img2);

                        img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageZoom_Dialog imageZoom_dialog=new ImageZoom_Dialog(DailyDarshn_Activity.this,sShaingarDarshan_img2);
                                imageZoom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                imageZoom_dialog.setCanceledOnTouchOutside(false);
                                imageZoom_dialog.setCancelable(true);
                                imageZoom_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                imageZoom_dialog.show();
                            }
                        });
                    }else {
                        img2.setVisibility(View.GONE);
                    }

                    // Spacers v1 and v2 are hidden when both images are present and shown when
                    // only one is.
                    if(!sShaingarDarshan_img1_thumb.equals("") && !sShaingarDarshan_img2_thumb.equals("")){
                        v1.setVisibility(View.GONE);
                        v2.setVisibility(View.GONE);
                    }else{
                        v1.setVisibility(View.VISIBLE);
                        v2.setVisibility(View.VISIBLE);
                    }

                    layContains.addView(v);
                }
            }

        }

        // Asks for a new layout pass after the batch of removed and added card views.
        layContains.requestLayout();
    }

    /**
     * Builds the day strip for the month of sSelectedDate and marks the selected day.
     */
    private class DayAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaced with a new list on the UI thread before the background loop fills it.
            dayArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // lastDate's result is parsed as the day count that bounds the loop below.
            String sDateInYMD= ConvertDate.lastDate(sSelectedDate);

            int nLastDate=Integer.parseInt(sDateInYMD);

            // one entry per day of the selected month
            for (int i=1; i<= nLastDate; i++){

                HashMap<String, String> map= new HashMap<>();

                // Joins the year-month with an unpadded day number, then normalises it with
                // sameYMD so it can match sSelectedDate in the comparison below.
                String sDateNameWithPoss=ConvertDate.YMDToYM(sSelectedDate) + "-" + i;
                String sNewDate= ConvertDate.sameYMD(sDateNameWithPoss);
                String sDayNameEng= ConvertDate.GetDayInString2(sNewDate);
                String sDay= ConvertDate.getDayFromYMD(sNewDate);

                map.put(Key_date_date,sNewDate);
                map.put(Key_date_day,sDay);
                map.put(Key_date_dayName,sDayNameEng);

                if(sSelectedDate.equals(sNewDate)){
                    // The loop counts days from 1, so the 5th of the month becomes index 4.
                    selectedPoss=i-1;

                    map.put(Key_date_isSelect,"1");
                }else {
                    map.put(Key_date_isSelect,"0");
                }
                dayArray.add(map);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is made each run, so the strip shows the freshly built list.
            daily_darshan_date_adapter = new Daily_Darshan_Date_Adapter(DailyDarshn_Activity.this, dayArray);
            dateListView.setAdapter(daily_darshan_date_adapter);
        }
    }
}

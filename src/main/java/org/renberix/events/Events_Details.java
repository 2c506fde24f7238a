/*
 * Shows one event picked in Events_Activity, read from its static selectedEventMap: the date,
 * title, HTML body and rounded header image are set at once, and the event's photo album and video
 * list are fetched in the background by DataAsync. DataAsync swaps in empty collections in
 * onPreExecute, fills them in doInBackground from the first "eventlist" entry, and onPostExecute
 * hands them to two horizontal lists, hiding a list when it is empty. Both list adapters call back
 * into videoClick and imageClick with a row position, which indexes the current videoArray or
 * imageArray field.
 */
package org.renberix.events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.video.Youtube_Player_Activity;
import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.RoundedTransformation;
import org.utils.URLString;

public class Events_Details extends AppCompatActivity {

    /**
     * Keys into the maps that MyJson builds from the server reply; the two list adapters read the
     * album and video keys from here.
     */
    public static String
    Key_eventid = "eventid"
    ,Key_album_eng = "album_eng"
    ,Key_album_guj = "album_guj"
    ,Key_album_img = "img"
    ,Key_album_link = "link"

    ,Key_VideoList_title = "title"
    ,Key_VideoList_title_guj = "title_guj"
    ,Key_VideoList_vidid = "vidid"

    ,Key_event_date = "event_date"
    ,Key_event_title = "event_title"
    ,Key_event_title_guj = "event_title_guj"
    ,Key_event_details = "event_details"
    ,Key_event_details_guj = "event_details_guj"
    ,Key_event_image = "event_image"
    ,Key_event_image_thumb = "event_image_thumb"
    ,Key_event_vidlist = "event_vidlist"
    ,Key_event_albume = "event_albume"
    ,Key_event_date_end = "event_date_end";

    TextView txtDay,txtDate,txtEventTitle,txtEventsDetails;
    ImageView img;



    /**
     * Written by DataAsync; a reply with no "eventlist" entries leaves all three empty, which
     * hides both lists.
     */
    HashMap<String,String> detailsMap = new HashMap<>();
    ArrayList<HashMap<String,String>> imageArray = new ArrayList<>();
    ArrayList<HashMap<String,String>> videoArray = new ArrayList<>();
    RecyclerView recycleVideo,recycleImage;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_details);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText("Event Details");

        txtDay = findViewById(R.id.txtDay);
        txtDate = findViewById(R.id.txtDate);
        txtEventTitle = findViewById(R.id.txtEventTitle);
        txtEventsDetails = findViewById(R.id.txtEventsDetails);
        img = findViewById(R.id.img);

        recycleVideo = findViewById(R.id.recycleVideo);
        recycleImage = findViewById(R.id.recycleImage);

        // selectedEventMap must already be filled by Events_Activity; every header field below and
        // the fetch's event id come from it.
        String imgurl = Events_Activity.selectedEventMap.get(Events_Activity.Key_event_image);

        // Relative image paths are served from the site's host
        String imgUrl = imgurl;
        // Any value containing "http" in any letter case is used unchanged; a path such as
        // "/uploads/a.jpg" gets the host put in front of it.
        if (!imgurl.toLowerCase().contains("http"))
            imgUrl = "https://events-site.example" + imgurl;



        // Day and date come from the same raw event_date value in two formats chosen by
        // ConvertDate.
        txtDay.setText(ConvertDate.yy2DD(Events_Activity.selectedEventMap.get(Events_Activity.Key_event_date)));
        txtDate.setText(ConvertDate.yy2mmmyy(Events_Activity.selectedEventMap.get(Events_Activity.Key_event_date)));
        txtEventTitle.setText(Events_Activity.selectedEventMap.get(Events_Activity.Key_event_title));
        // The overload that takes a mode flag exists only from API 24, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtEventsDetails.setText(Html.fromHtml(Events_Activity.selectedEventMap.get(Events_Activity.Key_event_details), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtEventsDetails.setText(Html.fromHtml(Events_Activity.selectedEventMap.get(Events_Activity.Key_event_details)));
        }



        // The logo is shown while the image loads and stays if loading fails.
        Picasso.get()
                .load(imgUrl)
                .transform(new RoundedTransformation(20, 0))
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(img);



        // callData reads dataAsync before starting a task, so it must not be null on the first
        // call; this instance only serves that check and is replaced by the task callData starts.
        dataAsync = new DataAsync();
        callData();


    }


    @Override
    public void onStart() {


        super.onStart();

        BackAction.Config(Events_Details.this);
        BottomMenu.Config(Events_Details.this);

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Cancelling makes the task end in onCancelled instead of onPostExecute, so the dialog is
     * dismissed and this activity's lists are not filled after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }


    /**
     * poss is a row position from the video list, so it indexes the same videoArray that adapter
     * was given.
     */
    public void videoClick(int poss){
        String vidId = URLString.isNull(videoArray.get(poss).get(Events_Details.Key_VideoList_vidid));

        Intent iVideoView = new Intent(Events_Details.this, Youtube_Player_Activity.class);
        iVideoView.putExtra("VID", vidId);
        startActivity(iVideoView);
    }



    /**
     * The dialog opens on the tapped photo and can page through the whole album, reading each
     * picture under the "img" key.
     */
    public void imageClick(int poss){
        new Image_Multiple_Dialog(Events_Details.this, poss, Key_album_img, imageArray).show();
    }


    DataAsync dataAsync;

    /**
     * Any earlier task is cancelled before a new one starts, so only the latest fetch fills the
     * lists and shows its dialog.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        MyAsync.callAsync(dataAsync = new DataAsync());
    }


    private class DataAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The non-cancellable dialog blocks input until onPostExecute or onCancelled dismisses it.
            pd = new ProgressDialog(Events_Details.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // New collections are made rather than clearing the old ones, so adapters set by an
            // earlier fetch keep their own lists.
            detailsMap = new HashMap<>();
            imageArray = new ArrayList<>();
            videoArray = new ArrayList<>();
        }


        @Override
        protected Void doInBackground(Void... params) {


            // Runs off the main thread; only the first "eventlist" entry is used.
            sResult = GetDataFromUrl.GetData(URLString.getEventsDetails(Events_Activity.selectedEventMap.get(Events_Activity.Key_eventid)));
            Log.e("EventResult","="+sResult);
            ArrayList<HashMap<String, String>> postsArray = MyJson.getData(sResult, "eventlist");
            if (postsArray.size() > 0) {
                detailsMap = postsArray.get(0);

                // The album and video values are nested JSON text, parsed again under "data" and
                // "child".
                imageArray = MyJson.getData(detailsMap.get(Key_event_albume), "data");
                videoArray = MyJson.getData(detailsMap.get(Key_event_vidlist), "child");
            }

            return null;
        }


        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try {
                if (null != pd && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (null != pd && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Each list gets a new horizontal layout manager and adapter on every fetch.
            if (videoArray.size()>0){
                recycleVideo.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Events_Details.this, RecyclerView.HORIZONTAL, false);
                recycleVideo.setLayoutManager(linearLayoutManager);
                Events_Video_RecyclerViewAdapter categoryAdapter = new Events_Video_RecyclerViewAdapter(Events_Details.this, videoArray);
                recycleVideo.setAdapter(categoryAdapter);
            }else{
                recycleVideo.setVisibility(View.GONE);
            }



            if (imageArray.size()>0){
                recycleImage.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Events_Details.this, RecyclerView.HORIZONTAL, false);
                recycleImage.setLayoutManager(linearLayoutManager);
                Events_Image_RecyclerViewAdapter categoryAdapter = new Events_Image_RecyclerViewAdapter(Events_Details.this, imageArray);
                recycleImage.setAdapter(categoryAdapter);
            }else{
                recycleImage.setVisibility(View.GONE);
            }



        }
    }




















}

/*
 * Lists videos for one page in a staggered grid; the page is chosen by the "KEY" string extra.
 * "1", "2" and "3" select the video gallery, motivational speech and audio book pages; any other
 * value, or no extras, keeps "Divine Katha" for both title and page. DataAsync fetches
 * URLString.getVideo(pagename), parses "Videolist" into dataArray, and hands the list to a new
 * Video_RecyclerViewAdapter. click(pos) stores the chosen map in TempData.map and then opens
 * YoutubeView.
 */
package org.renberix;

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

import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Divine_Katha extends AppCompatActivity {
    DataAsync dataAsync;
    RecyclerView recycler_view;
    ArrayList<HashMap<String, String>> dataArray= new ArrayList<>();
    String sTitle="Divine Katha";

    /**
     * Page identifier passed to URLString.getVideo; it is set together with sTitle from the extra.
     */
    String pagename="Divine Katha";

    /**
     * Keys of each video map parsed from the response.
     */
    public static String Key_vid_id="vid_id";
    public static String Key_vid_title="vid_title";
    public static String Key_vid_date="vid_date";
    public static String Key_vid_codepath="vid_codepath";
    public static String Key_vid_thumb="vid_thumb";
    public static String Key_vdtype = "vdtype";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.divine_katha);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle =(TextView)findViewById(R.id.txtTitle);
        txtTitle.setText("Divine Katha");

        dataAsync=new DataAsync();

        recycler_view=(RecyclerView)findViewById(R.id.recycler_view);

        Bundle bundle=getIntent().getExtras();
        if(bundle != null) {
            // A missing KEY becomes the string "null", which matches no branch.
            String sStatus= ""+bundle.getString("KEY");

            if(sStatus.equals("1")) {

                sTitle="Video Gallery";
                pagename="videogallery";
            }else if(sStatus.equals("2")){

                sTitle="Motivational Speech";
                pagename="motivationalspeech";
            }else if(sStatus.equals("3")){

                sTitle="Audio Book";
                pagename="audiobook";
            }

        }

        txtTitle.setText(sTitle);

        callData();
    }
    @Override
    public void onStart() {
        super.onStart();

        DrawerAction.Config(getWindow().getDecorView(), this);
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes ahead only when DrawerAction.isBack() returns true.
        if(DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }
    /**
     * Cancels any running fetch and starts a new one, since an AsyncTask instance runs only once.
     */
    public void callData(){
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog    pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Divine_Katha.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // Reset before the fetch: if the request or parse throws, dataArray stays empty and
            // the grid shows no items.
            dataArray=new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
               String sAbUrl=URLString.getVideo(pagename);
               String sGetData= GetDataFromUrl.GetData(sAbUrl);
                Log.e("Videolist","-"+sGetData);
               dataArray=MyJson.getData(sGetData,"Videolist");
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

            RecyclerView.LayoutManager mLayoutManager;
            // Tablets get three columns and other devices two; a new layout manager is set on each
            // completed fetch.
            if(ConverPIXtoDPI.isTablet(Divine_Katha.this)){
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            }else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recycler_view.setLayoutManager(mLayoutManager);

            Video_RecyclerViewAdapter adapter=new Video_RecyclerViewAdapter(Divine_Katha.this,dataArray);
            adapter.notifyDataSetChanged();
            recycler_view.setAdapter(adapter);

        }
    }

    public void  click(int pos)
    {
        // pos must index the current dataArray, so it must be a position within the list last
        // given to the adapter.
        HashMap<String, String> map= dataArray.get(pos);

        // The map reaches YoutubeView through the TempData.map field, not through the intent.
        TempData.map=map;
        MyIntent.Goto(this,YoutubeView.class);
    }
}

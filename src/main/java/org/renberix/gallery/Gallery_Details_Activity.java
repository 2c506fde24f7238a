/*
 * Shows the photos of the album picked on a previous screen as a staggered grid and opens a
 * multi-image dialog when one is tapped. onCreate titles the screen with the album name from the
 * shared Gallery_Temple_Activity.selectedMap. callData then starts a DataAsync that requests that
 * album's details by its album_id and parses the "Gallerylist" array into dataArray. When the task
 * completes, it builds the grid and a Gallery_Details_RecyclerViewAdapter over those rows. The
 * shared map must therefore hold the chosen album before this activity starts. Taps come back from
 * the adapter through imageClick.
 */
package org.renberix.gallery;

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
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.events.Image_Multiple_Dialog;
import org.utils.ConverPIXtoDPI;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.URLString;

public class Gallery_Details_Activity extends AppCompatActivity {

    RecyclerView recylerView;
    /**
     * Rows keyed by the Key_gallery_* names below; each load replaces the whole list, so an
     * adapter built earlier keeps the older list.
     */
    ArrayList<HashMap<String,String>> dataArray=new ArrayList<>();

    /*List*/
    public static String Key_gallery_id="gallery_id";
    public static String Key_gallery_image="gallery_image";
    public static String Key_gallery_image_thumb="gallery_image_thumb";

    /*Selcted Map Data*/
    public static HashMap<String,String> selectedMap=new HashMap<>();

    DataAsync dataAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_details_activity);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Gallery");
        recylerView = findViewById(R.id.recyclerView);


        // Replaces the default title with the album name taken from the map that the list screens
        // fill.
        txtTitle.setText(Gallery_Temple_Activity.selectedMap.get(Gallery_Temple_Activity.Key_album_name));

        // A first task that is never run, so callData and onDestroy have a task to test and cancel
        // before any load starts.
        dataAsync=new DataAsync();
        callData();
    }

    /*List*/

    public void imageClick(int position) {
        // Hands the dialog the tapped position, the key of the full-size image (the grid itself
        // shows thumbnails) and the whole row list.
        Image_Multiple_Dialog dialog = new Image_Multiple_Dialog(this,position,Key_gallery_image,dataArray);
        dialog.show();
    }

    /*List*/

    /*Activity Life Cycle*/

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
        // Stops a load still in flight so its result doesn't reach this destroyed activity;
        // cancelling a task that already finished has no effect.
        if(!dataAsync.isCancelled())
            dataAsync.cancel(true);
    }
    /*Activity Life Cycle*/

    public void callData(){
        // Cancels the earlier load before starting a new one, so a superseded task ends in
        // onCancelled rather than building the grid.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        MyAsync.callAsync(dataAsync=new DataAsync());
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        String Result="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gallery_Details_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Cleared on the UI thread before the fetch, so a failed fetch leaves an empty grid
            // rather than the previous rows.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Runs on a background thread; a failure in fetching or parsing is printed and
                // leaves the empty list from onPreExecute.
                Result=GetDataFromUrl.GetData(URLString.getTempleGalleryDetails(Gallery_Temple_Activity.selectedMap.get(Gallery_Temple_Activity.Key_album_id)));
                Log.e("Gallerylist","-"+Result);
                dataArray = MyJson.getData(Result,"Gallerylist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so its dialog is closed here.
            try {
                if(pd != null && pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if(pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView.LayoutManager recylerViewLayoutManager;
            // Three columns on tablets and two otherwise, both stacked vertically.
            if(ConverPIXtoDPI.isTablet(Gallery_Details_Activity.this))
            {
                recylerViewLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            }
            else
            {
                recylerViewLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recylerView.setLayoutManager(recylerViewLayoutManager);

            // A new adapter for each load, bound to the list this task just filled.
            RecyclerView.Adapter recylerViewadapter = new Gallery_Details_RecyclerViewAdapter(Gallery_Details_Activity.this,dataArray);
            recylerViewadapter.notifyDataSetChanged();
            recylerView.setAdapter(recylerViewadapter);
        }
    }

}

/*
 * Lists temple gallery albums, lets the user drill into nested albums, and opens
 * Gallery_Details_Activity for an album with no children. Its static keys and selectedMap are
 * shared with the other gallery screens. The map holds the tapped album row, and the next
 * DataAsync fetches that album's children; an empty map means the top level. The top level is one
 * temple's albums when an "ID" extra gives a temple id, or the general temple gallery otherwise.
 * Back from inside an album clears the map and reloads the top level.
 */
package org.renberix.gallery;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Gallery_Temple_Activity extends AppCompatActivity {

    ListView listView;

    /*List*/
    ArrayList<HashMap<String,String>> dataArray=new ArrayList<>();

    public static String Key_album_id="album_id";
    public static String Key_album_name="album_name";
    public static String Key_album_image="album_image";
    public static String Key_album_parent="album_parent";
    public static String Key_album_grandparentid="album_grandparentid";
    public static String Key_album_childcount="album_childcount";
    public static String Key_album_image_thumb="album_image_thumb";
    /**
     * Row flag used by the events screen's year strip: "1" marks the chosen year, "0" the rest.
     */
    public static String Key_IsSelect="IsSelect";

    /**
     * Tapped album row, shared with the other gallery screens; empty means no album is open. Each
     * screen that writes it replaces it, so its content depends on which screen wrote it last.
     */
    public static HashMap<String,String> selectedMap=new HashMap<>();
    /*List*/

    TextView txtTitle;
    DataAsync dataAsync;
    String sTempleID="";
    // True while the list shows an album's children rather than the top level.
    boolean isAlbumShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_temple_activity);

        BottomMenu.ActivityArray.add(this);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Temple's Gallery");
        // Starts at the top level even if another screen left a selection.
        selectedMap=new HashMap<>();

        listView = findViewById(R.id.listView);

        /*List*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the row itself, not a copy, as the open album.
                selectedMap = dataArray.get(position);

                int childCount=0;
                try
                {
                    // Example: a childcount of "2" reloads the list with the album's children;
                    // "0", a non-number or an absent key makes parseInt throw
                    // NumberFormatException or return 0, so the photo grid opens.
                    childCount = Integer.parseInt(Gallery_Temple_Activity.selectedMap.get(Gallery_Temple_Activity.Key_album_childcount));
                }
                catch (NumberFormatException e)
                {
                    childCount=0;
                }

                /*Next Activity*/
                if(childCount>0)
                {
                    /*Call List Again*/
                    callData();
                    /*Call List Again*/
                }
                else
                    MyIntent.Goto(Gallery_Temple_Activity.this, Gallery_Details_Activity.class);

                /*Next Activity*/

            }
        });
        /*List*/

        try {
            if (getIntent() != null) {
                // Concatenating with "" turns a missing extra into the text "null" before
                // URLString.isNull receives it.
                sTempleID = "" + getIntent().getStringExtra("ID");

                sTempleID=URLString.isNull(sTempleID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dataAsync=new DataAsync();
        // The first load runs with the map just emptied, so it lists the top level.
        callData();
    }

    /*Activity Life Cycle*/
    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onBackPressed() {
        // From any album depth, back returns to the top level in one step; at the top level it
        // closes the activity.
        if(isAlbumShown)
        {
            txtTitle.setText("Temple's Gallery");
            selectedMap =new HashMap<>();
            callData();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished load so its result doesn't reach this destroyed activity.
        if(!dataAsync.isCancelled())
            dataAsync.cancel(true);
    }
    /*Activity Life Cycle*/

    public void callData(){
        // Set before the task starts so back knows whether an album is showing.
        isAlbumShown = selectedMap.size()>0;
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        MyAsync.callAsync(dataAsync=new DataAsync());
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gallery_Temple_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Cleared first, so a failed fetch shows an empty list.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // There are three cases. A temple id with no album open fetches that temple's albums;
            // an open album fetches its children; otherwise the whole temple gallery is fetched.
            // Once an album is open, the temple id no longer decides the request.
            if(!sTempleID.equals("") && selectedMap.size()<=0)
            {
                try {
                    String Result=GetDataFromUrl.GetData(URLString.getTempleByTempleID(sTempleID));
                    Log.e("Albumlist","-"+Result);
                    dataArray = MyJson.getData(Result,"Albumlist");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                try {
                    String Result;
                    if(selectedMap.size()>0)
                        Result=GetDataFromUrl.GetData(URLString.getTempleGalleryDetails(selectedMap.get(Key_album_id)));
                    else
                        Result =GetDataFromUrl.GetData(URLString.getTempleGallery());

                    Log.e("Albumlist","-"+Result);
                    // Both branches parse the same "Albumlist" array.
                    dataArray = MyJson.getData(Result,"Albumlist");
                } catch (Exception e) {
                    e.printStackTrace();
                }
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

            /*List*/
            Gallery_Temple_List_Adapter adapter = new Gallery_Temple_List_Adapter(Gallery_Temple_Activity.this,dataArray);
            // A fresh adapter for each load, over the rows just fetched.
            listView.setAdapter(adapter);
            /*List*/
        }
    }

}

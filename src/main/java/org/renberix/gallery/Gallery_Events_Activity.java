/*
 * Lets the user pick an event location, browse that location's event albums year by year, and
 * drill into nested albums before opening a photo grid. onCreate wires the year strip and album
 * list, then shows an EventsTypeDialog that cannot be dismissed; a card tap sets the title and
 * page name through getPageName and calls callData. The first DataAsync loads the year list for
 * that page, selects the first year and loads its albums. Later runs keep the years and only
 * reload albums, keyed by the tapped album in the shared Gallery_Temple_Activity.selectedMap or,
 * when that map is empty, by the selected year. An album with no children hands over to
 * Gallery_Details_Activity through that same map.
 */
package org.renberix.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.HorizontalListView;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Gallery_Events_Activity extends AppCompatActivity {

    /**
     * Year strip; its rows carry Key_IsSelect "1" for the chosen year and "0" for the rest.
     */
    HorizontalListView horizontalListView;
    ListView listView;
    Gallery_Years_List_Adapter gallery_years_list_adapter;

    /*List*/
    ArrayList<HashMap<String,String>> dataArray=new ArrayList<>();
    /*List*/

    /*yearsArray*/
    ArrayList<HashMap<String,String>> yearsArray=new ArrayList<>();
    /*yearsArray*/

    DataAsync dataAsync;
    TextView txtTitle;
    /**
     * Location title saved by getPageName and put back by onBackPressed when leaving an album.
     */
    String sTitle="";
    /**
     * Page name sent with the event gallery request; stays empty until a location card is tapped.
     */
    String sPageName="";
    /**
     * True until a load completes on screen; while true, a load also refetches the year list and
     * rebuilds the year strip. It is cleared only in onPostExecute, so a cancelled first load
     * leaves it set.
     */
    boolean isFirstCall=true;

    /**
     * Index of the marked year; the year click handler reads it before updating it, so the old
     * mark can be cleared.
     */
    int yearSelectPoss=0;
    /**
     * Row of the selected year, whose album_id lists that year's top-level albums; while it is
     * empty, no album fetch is made.
     */
    HashMap<String,String> selectedMapYear =new HashMap<>();
    // True while the list shows an album's children rather than the year's top level.
    boolean isAlbumShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_events_activity);

        BottomMenu.ActivityArray.add(this);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Event Gallery");
        // Clears any selection left by another screen so the first load lists top-level albums.
        Gallery_Temple_Activity.selectedMap =new HashMap<>();

        // Placeholder task so callData and onDestroy have something to test before any load runs.
        dataAsync=new DataAsync();

        listView = findViewById(R.id.listView);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                      @Override
                                                      public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                                                          // Switching years drops any open album, so the new
                                                          // year's top level is shown.
                                                          Gallery_Temple_Activity.selectedMap =new HashMap<>();

                                                          try
                                                          {
                                                              // Unmarks the previously selected year, using
                                                              // yearSelectPoss before it is updated below; an
                                                              // index out of range makes get throw, which is
                                                              // caught and printed.
                                                              HashMap<String,String> map = yearsArray.get(yearSelectPoss);
                                                              map.put(Gallery_Temple_Activity.Key_IsSelect,"0");
                                                              yearsArray.set(yearSelectPoss,map);
                                                          }
                                                          catch (Exception e)
                                                          {
                                                              e.printStackTrace();
                                                          }

                                                          try
                                                          {
                                                              // Marks the tapped year for the strip's adapter.
                                                              HashMap<String,String> map = yearsArray.get(position);
                                                              map.put(Gallery_Temple_Activity.Key_IsSelect,"1");
                                                              yearsArray.set(position,map);
                                                          }
                                                          catch (Exception e)
                                                          {
                                                              e.printStackTrace();
                                                          }


                                                          // Example: tapping index 2 while index 0 was
                                                          // selected leaves row 0 at "0", row 2 at "1" and
                                                          // yearSelectPoss at 2.
                                                          selectedMapYear =yearsArray.get(position);
                                                          yearSelectPoss=position;
                                                          // Redraws the strip with the new marks before the
                                                          // album list reloads.
                                                          gallery_years_list_adapter.notifyDataSetChanged();

                                                          callData();
                                                      }
                                                  }
        );

        /*List*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the tapped album in the shared map; the next load lists its children, or
                // Gallery_Details_Activity reads its id and name.
                Gallery_Temple_Activity.selectedMap = dataArray.get(position);

                int childCount=0;
                try
                {
                    // A missing or non-numeric count makes parseInt throw NumberFormatException
                    // and is read as zero. For example, "4" reloads this list with the album's
                    // children, while "0", "" or an absent key opens the photo grid.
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
                    MyIntent.Goto(Gallery_Events_Activity.this, Gallery_Details_Activity.class);

                /*Next Activity*/

            }
        });
        /*List*/

        EventsTypeDialog dialog = new EventsTypeDialog(this);
        // setCancelable(false) means back and outside taps can't close it, so loading starts only
        // after a location card is chosen.
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onBackPressed() {
        // Back from any album depth returns straight to the year's top level under the location
        // title; only at the top level does it leave the activity.
        if(isAlbumShown)
        {
            txtTitle.setText(sTitle);
            Gallery_Temple_Activity.selectedMap =new HashMap<>();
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
        // Set before the task starts, from whether an album is selected, so back knows which level
        // the coming list shows.
        isAlbumShown = Gallery_Temple_Activity.selectedMap.size()>0;
        // Cancelling first means a superseded task ends in onCancelled and never replaces the
        // adapters.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        MyAsync.callAsync(dataAsync=new DataAsync());
    }

    public class EventsTypeDialog extends Dialog {

        public Context c;
        CardView crdSardhar,crdBhavnagar,crdMahuva,crdJagannathPuri,crdDombivali,crdSurat;

        public EventsTypeDialog(Activity context) {
            super(context, R.style.MYDIALOG);
            // Transparent window so only the dialog layout's own shapes show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            // Keeps the soft keyboard hidden when the dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            c = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gallery_event_type_dialog);

            crdSardhar = findViewById(R.id.crdSardhar);
            crdBhavnagar = findViewById(R.id.crdBhavnagar);
            crdMahuva = findViewById(R.id.crdMahuva);
            crdJagannathPuri = findViewById(R.id.crdJagannathPuri);
            crdDombivali = findViewById(R.id.crdDombivali);
            crdSurat = findViewById(R.id.crdSurat);

            crdSardhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each card runs the same steps in the same order: set title and page name,
                    // close the dialog, then load. The ids "1" to "6" match the branches of
                    // getPageName.
                    getPageName("1");
                    dismiss();
                    callData();
                }
            });
            crdBhavnagar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageName("2");
                    dismiss();
                    callData();
                }
            });
            crdMahuva.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageName("3");
                    dismiss();
                    callData();
                }
            });
            crdJagannathPuri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageName("4");
                    dismiss();
                    callData();
                }
            });
            crdDombivali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageName("5");
                    dismiss();
                    callData();
                }
            });
            crdSurat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPageName("6");
                    dismiss();
                    callData();
                }
            });
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Gallery_Events_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Years are cleared only while isFirstCall is set; later loads keep the strip's list
            // and its marks.
            if(isFirstCall)
                yearsArray = new ArrayList<HashMap<String, String>>();
            // Albums are cleared on every load, so a failed fetch shows an empty list.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(isFirstCall)
            {
                // Year list for the chosen page, parsed from its "Pagelist" array; a parse failure
                // is printed and leaves the empty list from onPreExecute.
                String SNamePageList =GetDataFromUrl.GetData(URLString.getEventGallery(sPageName));
                try
                {
                    Log.e("Pagelist","-"+SNamePageList);
                    yearsArray = MyJson.getData(SNamePageList,"Pagelist");
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // Marks the first year selected and every other year unselected, e.g. three years
                // get "1", "0", "0" with yearSelectPoss 0.
                for(int i=0;i<yearsArray.size();i++)
                {
                    HashMap<String,String> map = yearsArray.get(i);
                    if(i==0)
                    {
                        yearSelectPoss=i;
                        map.put(Gallery_Temple_Activity.Key_IsSelect,"1");
                    }
                    else
                        map.put(Gallery_Temple_Activity.Key_IsSelect,"0");

                    yearsArray.set(i,map);
                }

                // With no years, selectedMapYear keeps its earlier value; on a fresh activity it
                // stays empty and no albums are fetched.
                if(yearsArray.size()>0)
                    selectedMapYear =yearsArray.get(0);
            }

            if(selectedMapYear.size()>0)
            {
                String SAlbumlist;
                // With no album open, this lists the year's top level by the year's album_id;
                // otherwise it lists the open album's children. Both use the same details request.
                if(Gallery_Temple_Activity.selectedMap.size()==0)
                    SAlbumlist =GetDataFromUrl.GetData(URLString.getTempleGalleryDetails(selectedMapYear.get(Gallery_Temple_Activity.Key_album_id)));
                else
                    SAlbumlist = GetDataFromUrl.GetData(URLString.getTempleGalleryDetails(Gallery_Temple_Activity.selectedMap.get(Gallery_Temple_Activity.Key_album_id)));

                Log.e("Albumlist","-"+SAlbumlist);
                // Parses the "Albumlist" array into the rows the list adapter shows.
                dataArray = MyJson.getData(SAlbumlist,"Albumlist");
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

            /*YearsList*/
            if(isFirstCall)
            {
                // The year strip adapter is built only on the first completed load; later mark
                // changes reach it through notifyDataSetChanged.
                gallery_years_list_adapter = new Gallery_Years_List_Adapter(Gallery_Events_Activity.this, yearsArray);
                horizontalListView.setAdapter(gallery_years_list_adapter);
            }
            /*YearsList*/

            /*List*/
            Gallery_Temple_List_Adapter adapter = new Gallery_Temple_List_Adapter(Gallery_Events_Activity.this,dataArray);
            // A new list adapter for each load, over the rows just fetched.
            listView.setAdapter(adapter);
            /*List*/

            isFirstCall=false;
        }
    }

    public  void getPageName(String pageId)
    {
        // Maps a card id to a title and page name; an id outside "1" to "6" changes neither.
        if (pageId.equals("1")) { //Shardhar
            txtTitle.setText("Shardhar Events Photo's");
            sPageName="sardhar";
        }
        else if (pageId.equals("2")) { //Bhavnagar
            txtTitle.setText("Bhavnagar Events Photo's");
            sPageName="bhavnagar";
        }
        else if (pageId.equals("3")) { //Mahuva
            txtTitle.setText("Mahuva Events Photo's");
            sPageName="mahuva";
        }
        else if (pageId.equals("4")) { //JagannathPuri
            txtTitle.setText("Jagannathpuri Events Photo's");
            sPageName="puri";
        }
        else if (pageId.equals("5")) { //Dombivali
            txtTitle.setText("Dombivali Events Photo's");
            sPageName="dombivali";
        }
        else if (pageId.equals("6")) { //Surat
            txtTitle.setText("Surat Events Photo's");
            sPageName="surat";
        }
        // Saved for onBackPressed, which restores this title when leaving an album.
        sTitle=txtTitle.getText().toString();
    }

}

/*
 * Shows upcoming or past events for one of six locations. The location comes from an "ID" intent
 * extra or, when that is missing, from a dialog that cannot be closed without a choice. Choosing a
 * location sets the title and the page name. Each load runs a DataAsync task that fetches events
 * for that page name and the upcoming/past flag, parses them into string maps and binds them to
 * Event_List_Adapter. callData cancels the tracked task before starting the next. The toggle
 * buttons flip the flag and reload.
 */
package org.renberix.events;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.DrawerAction;
import org.renberix.MyJson;
import org.renberix.R;
import org.renberix.TempData;
import org.utils.GetDataFromUrl;
import org.utils.GetResources;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.URLString;

public class Events_Activity extends AppCompatActivity {
    /**
     * Keys of the parsed event maps; the list adapter reads the title, image, date and details
     * entries.
     */
    public static String Key_event_title = "event_title";
    public static String Key_event_title_guj = "event_title_guj";
    public static String Key_event_image = "event_image";
    public static String Key_event_image_thumb = "event_image_thumb";
    public static String Key_event_date = "event_date";
    public static String Key_event_date_end = "event_date_end";
    public static String Key_event_details = "event_details";
    public static String Key_event_details_guj = "event_details_guj";
    public static String Key_event_albume = "event_albume";
    public static String Key_eventid = "eventid";
    /**
     * Location segment sent with each events request; it stays empty until getPageName matches a
     * known ID.
     */
    String pagename = "";

    /**
     * Static, so the tapped event's map stays reachable outside this instance once the details
     * screen is opened.
     */
    public static HashMap<String, String> selectedEventMap = new HashMap<>();
    ListView listView;

    TextView txtTitle, txtUpcoming, txtPast;
    LinearLayout layUpcoming, layPast;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    DataAsync dataAsync;
    View vLine;
    /**
     * True only until the first load finishes, which limits the fallback to past events to that
     * load.
     */
    boolean isFirsTime = true;

    /**
     * Chooses the request type: "0" when true and "past" when false.
     */
    boolean isUpcoming = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_activity);
        BottomMenu.ActivityArray.add(this);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Events");

        listView = (ListView) findViewById(R.id.listView);

        layUpcoming = (LinearLayout) findViewById(R.id.layUpcoming);
        layPast = (LinearLayout) findViewById(R.id.layPast);
        txtUpcoming = (TextView) findViewById(R.id.txtUpcoming);
        txtPast = (TextView) findViewById(R.id.txtPast);
        vLine = findViewById(R.id.vLine);
        vLine.setVisibility(View.GONE);

        // Created but not started, so onDestroy and callData can query and cancel it without a
        // null check before any load.
        dataAsync = new DataAsync();

        String ID = "";
        // An exception while reading the extra is ignored and leaves ID empty.
        try {
            if (getIntent() != null) {
                ID = URLString.isNull(getIntent().getStringExtra("ID"));
            }
        } catch (Exception e) {
        }

        // Both an empty ID and the text "null" count as absent, and the dialog then supplies the
        // location. Otherwise the location is set before the first load, so the request carries
        // its page name.
        if (ID.equals("") || ID.equals("null")) {
            new EventsTypeDialog(Events_Activity.this).show();

        } else {
            getPageName(ID);
            callData();
        }

        layUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpcoming = true;
                setType();
            }
        });

        layPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpcoming = false;
                setType();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row's map in the static field before the details screen is
                // opened.
                selectedEventMap = dataArray.get(position);
                MyIntent.Goto(Events_Activity.this, Events_Details.class);
            }
        });
    }

    /**
     * Maps IDs "1" to "6" to a title and a page name; for example, "3" sets "Mahuva Events" and
     * "mahuva". Any other ID leaves both unchanged.
     */
    public void getPageName(String ID) {
        if (ID.equals("1")) {
            txtTitle.setText("Shardhar Events");
            pagename = "sardhar";
        } else if (ID.equals("2")) {
            txtTitle.setText("Bhavnagar Events");
            pagename = "bhavnagar";
        } else if (ID.equals("3")) {
            txtTitle.setText("Mahuva Events");
            pagename = "mahuva";
        } else if (ID.equals("4")) {
            txtTitle.setText("Jagannathpuri Events");
            pagename = "jagannath";
        } else if (ID.equals("5")) {
            txtTitle.setText("Dombivali Events");
            pagename = "dombivali";
        } else if (ID.equals("6")) {
            txtTitle.setText("Surat Events");
            pagename = "surat";
        }
    }

    /**
     * Swaps the two buttons' backgrounds and text colours to mark the chosen type, then reloads
     * for that type.
     */
    public void setType() {
        if (isUpcoming) {
            layUpcoming.setBackgroundResource(R.drawable.cur_red);
            layPast.setBackgroundResource(R.drawable.curv_red_boarder);
            txtUpcoming.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));
            txtPast.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_red));
        } else {
            layUpcoming.setBackgroundResource(R.drawable.curv_red_boarder);
            layPast.setBackgroundResource(R.drawable.cur_red);
            txtUpcoming.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_red));
            txtPast.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));
        }

        callData();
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
        // Stops a running fetch when the screen goes away; calling cancel on a finished task has
        // no effect.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * cancel(true) may interrupt a fetch in progress. The new task then replaces the field, so
     * only the latest load is tracked.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        MyAsync.callAsync(dataAsync = new DataAsync());
    }

    @Override
    public void onBackPressed() {

        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Fetches and shows events for the current page name and type, with a non-cancellable progress
     * dialog during the load.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Events_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Clearing the list first means a failed fetch ends with an empty list rather than the
            // previous results.
            dataArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Any exception from the fetch or the parse leaves dataArray as the empty list set
                // in onPreExecute.
                String strResult = GetDataFromUrl.GetData(URLString.getEvents(isUpcoming ? "0" : "past", pagename));
                Log.e("Events Result", "-" + strResult);
                dataArray = MyJson.getData(strResult, "eventlist");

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

            // The divider line is shown only when at least one event was returned.
            if (dataArray.size() > 0) {
                vLine.setVisibility(View.VISIBLE);
            } else {
                vLine.setVisibility(View.GONE);
            }

            // A new adapter is built for each load rather than updating the previous one.
            Event_List_Adapter adapter = new Event_List_Adapter(Events_Activity.this, dataArray);
            listView.setAdapter(adapter);

            // With no upcoming events on first load, switch to past events
            if (isFirsTime && dataArray.size() == 0) {
                // setType starts a new task, and isFirsTime is cleared before that task finishes,
                // so an empty past result does not trigger this switch again.
                isUpcoming = false;
                setType();

            }
            isFirsTime = false;
        }
    }

    /**
     * Has the same effect as tapping a list row, but stores the map in TempData.map; pos must
     * index the current dataArray.
     */
    public void click(int pos) {
        TempData.map = dataArray.get(pos);
        MyIntent.Goto(Events_Activity.this, Events_Details.class);
    }

    /**
     * Location picker shown when no ID arrives. It has a transparent window, cannot be cancelled
     * by back or an outside touch, and keeps the keyboard hidden.
     */
    public class EventsTypeDialog extends Dialog {

        public Context c;

        CardView crdSardhar, crdBhavnagar, crdMahuva, crdJagannathPuri, crdDombivali, crdSurat;

        public EventsTypeDialog(Activity c) {
            super(c, R.style.MYDIALOG);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.c = c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.event_type_dialog);

            crdSardhar = (CardView) findViewById(R.id.crdSardhar);
            crdBhavnagar = (CardView) findViewById(R.id.crdBhavnagar);
            crdMahuva = (CardView) findViewById(R.id.crdMahuva);
            crdJagannathPuri = (CardView) findViewById(R.id.crdJagannathPuri);
            crdDombivali = (CardView) findViewById(R.id.crdDombivali);
            crdSurat = (CardView) findViewById(R.id.crdSurat);

            // Each card sets the location before calling callData, because the background task
            // reads pagename when it runs.
            crdSardhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
}

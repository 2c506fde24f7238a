/*
 * Loads donation bank-account details in a background task and shows them as one flat list in a
 * ListView through Donation_List_Adapter. onCreate sets up the views, then callData cancels any
 * current DataAsync and starts a new one through MyAsync. The task shows a progress dialog that
 * cannot be dismissed, fetches and parses grouped records into bankArray, and then builds the
 * adapter on the UI thread. callData and onDestroy both cancel the current task. When a task is
 * cancelled, onCancelled closes the dialog and the list is not rebuilt.
 */
package org.renberix.donate;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.utils.GetDataFromUrl;
import org.utils.GetJsonData;
import org.utils.MyAsync;
import org.utils.URLString;

public class Donation_Activity extends AppCompatActivity {

    /**
     * These keys are shared with Donation_List_Adapter, which reads the same names from each row
     * map, so renaming one here changes what both classes look up.
     */
    public static String Key_main_title = "main_title",
            Key_title = "title",
            Key_ACName= "ACName",
            Key_ACNo= "ACNo",
            Key_IFSC_Code= "IFSC_Code",
            Key_ACType= "ACType",
            Key_Bank_Name= "Bank_Name",
            Key_Branch_Name= "Branch_Name",
            Key_MICR_Code= "MICR_Code",
            Key_otherinfo= "otherinfo";

    public static HashMap<String, String> selectedMap = new HashMap();
    /**
     * Flat list of account rows. onPreExecute replaces it on every load, and the same list object
     * is handed to the adapter.
     */
    ArrayList<HashMap<String, String>> bankArray = new ArrayList();
    ListView listView;
    DataAsync dataAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donation_activity);

        // The screen adds itself to the shared BottomMenu.ActivityArray before the menu is
        // configured in onStart.
        BottomMenu.ActivityArray.add(this);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Donation");
        listView = (ListView) findViewById(R.id.listView);
        // This task is never executed. It exists so callData and onDestroy can call isCancelled on
        // a non-null task before any real load has run.
        dataAsync = new DataAsync();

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
        // Cancelling here means onPostExecute never runs against a destroyed screen; onCancelled
        // dismisses the dialog instead.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
    }



    public void callData() {
        // Cancels any earlier load, so only the newest task fills bankArray and sets the adapter.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);

        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }






    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Donation_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            bankArray = new ArrayList();
        }

        @Override
        protected Void doInBackground(Void... args) {

            try {
                String mydata = GetDataFromUrl.GetData(URLString.getDonation());
                Log.e("donation", "-" + mydata);
                // Each "donation" entry is a group that holds a main_title and a nested "data"
                // value, which is parsed again into that group's accounts. For example, groups
                // with 3 and 2 accounts give 5 rows, and only rows 0 and 3 carry a heading.
                ArrayList<HashMap<String, String>> dataArray = GetJsonData.getData(mydata, "donation");
                for (int i = 0; i < dataArray.size(); i++) {
                    HashMap<String, String> map_data = dataArray.get(i);

                    String main_title = map_data.get(Key_main_title);
                    ArrayList<HashMap<String, String>> dataArray_bank = GetJsonData.getData(map_data.get("data"));
                    for (int j = 0; j < dataArray_bank.size(); j++) {
                        HashMap<String, String> bank = dataArray_bank.get(j);

                        // only the first account of a group carries the group heading
                        if (j == 0)
                            bank.put(Key_main_title,main_title);

                        bankArray.add(bank);
                    }
                }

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



            // A fresh adapter is built from the finished list each time a load completes.
            Donation_List_Adapter adapter = new Donation_List_Adapter(Donation_Activity.this,
                    bankArray);
            listView.setAdapter(adapter);
        }
    }


}

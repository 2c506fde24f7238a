/*
 * Reads a stored temple list and flattens each temple's social and contact JSON objects into one
 * string map per temple. It shows the temple names in a list. Tapping a row puts that temple's map
 * in the static selectedMap and then opens ContactUs_DetailsActivity, which reads the map from
 * there. The same screen holds a feedback form: submitNow checks the fields in a fixed order and
 * copies them into instance fields. FeedbackAsync then posts those fields and closes the screen
 * when the reply contains "success".
 */
package org.renberix.contactus;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.MyJson;
import org.renberix.R;
import org.utils.ExpandableHeightListView;
import org.utils.GetDataFromUrl;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.ToastMsg;

public class ContactUs_Activity extends AppCompatActivity {

    /**
     * Static so ContactUs_DetailsActivity can read the temple chosen here; it must be assigned
     * before that screen starts, as the click handler does.
     */
    public static HashMap<String, String> selectedMap = new HashMap<String, String>();
    /**
     * Key_temple_contact and Key_temple_social name fields of each raw entry that hold JSON text;
     * the other keys are looked up in the flattened map built from that text.
     */
    public static String Key_temple_contact = "temple_contact";
    public static String Key_temple_address = "address";
    public static String Key_temple_phone = "phone";
    public static String Key_temple_name = "name";
    public static String Key_temple_social = "temple_social";
    public static String Key_temple_email = "email";


    public static String Key_social_facebook = "facebook";
    public static String Key_social_instagram = "instagram";
    public static String Key_social_telegram = "telegram";
    public static String Key_social_twitter = "twitter";
    public static String Key_social_whatsapp = "whatsapp";
    public static String Key_social_youtube = "youtube";
    public static String Key_temple_gmap = "gmap";


    /**
     * One flattened map per raw entry, in the same order, so list row i and templeArray index i
     * always refer to the same temple.
     */
    ArrayList<HashMap<String, String>> templeArray = new ArrayList<HashMap<String, String>>();

    ExpandableHeightListView listView;
    EditText edName, edEmail, edMobile, edSubject, edAddress, edMessage;
    CardView crdSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_activity);
        BottomMenu.ActivityArray.add(ContactUs_Activity.this);

        ((TextView) findViewById(R.id.txtTitle)).setText("Contact Us");

        listView = (ExpandableHeightListView) findViewById(R.id.listView);
        listView.setExpanded(true);

        edName = (EditText) findViewById(R.id.edName);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edMobile = (EditText) findViewById(R.id.edMobile);
        edSubject = (EditText) findViewById(R.id.edSubject);
        edAddress = (EditText) findViewById(R.id.edAddress);
        edMessage = (EditText) findViewById(R.id.edMessage);
        crdSubmit = (CardView) findViewById(R.id.crdSubmit);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is built on this same list, so the row position can index it
                // directly.
                selectedMap = templeArray.get(i);
                MyIntent.Goto(ContactUs_Activity.this, ContactUs_DetailsActivity.class);
            }
        });
        crdSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitNow();
            }
        });

        onSetData();
    }

    /**
     * Gets the raw list from MyJson.getData, using the session string stored under "TempleList"
     * and the key "templelist". Each entry's social JSON is copied into a new map first and its
     * contact JSON after it, so a key present in both keeps the contact value. If either field is
     * not valid JSON, that block's exception is caught and only that group is skipped.
     */
    public void onSetData() {
        String jsonTemple = MySession.get(getApplicationContext(), "TempleList");
        String KEY_TempleList = "templelist";
        ArrayList<HashMap<String, String>> dataArray = MyJson.getData(jsonTemple, KEY_TempleList);

        for (int i = 0; i < dataArray.size(); i++) {
            HashMap<String, String> mapData = dataArray.get(i);
            // Social and contact JSON objects are flattened into one map per temple
            HashMap<String, String> nwMap = new HashMap<>();
            String jsonData = "";
            JSONObject jsonObject= null;

            try
            {
                jsonData = mapData.get(Key_temple_social);
                jsonObject = new JSONObject(jsonData);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();

                        // getString turns non-string values such as numbers into text, so every
                        // value in the map is a String; the inner catch lets one bad key fail
                        // without dropping the rest.
                        String value = jsonObject.getString(key);
                        nwMap.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }


            // Runs after the social block, so its values overwrite any equal keys already copied.
            try {
                jsonData = mapData.get(Key_temple_contact);
                jsonObject = new JSONObject(jsonData);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext())
                {
                    try {
                        String key = iter.next();


                        String value = jsonObject.getString(key);
                        nwMap.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            // Added even when both blocks failed and the map is empty, which keeps indexes aligned
            // with the raw list.
            templeArray.add(nwMap);
        }

        Contact_Us_List_Adapter adp = new Contact_Us_List_Adapter(ContactUs_Activity.this, templeArray);
        listView.setAdapter(adp);

    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(ContactUs_Activity.this);
        BottomMenu.Config(ContactUs_Activity.this);
    }

    /**
     * Snapshot of the form taken in submitNow; the background task reads these fields instead of
     * touching the EditTexts off the UI thread.
     */
    String sName = "", sEmail = "", sMobile = "", sSubject = "", sAddress = "", sMessage = "";

    /**
     * Stops at the first failing check, sets its error and focuses that field. Subject and address
     * are never checked, so they may be empty. The mobile check counts characters only: "12345"
     * fails at 5, while "1234567890" passes at exactly 10.
     */
    public void submitNow() {
        sName = edName.getText().toString();
        sEmail = edEmail.getText().toString();
        sMobile = edMobile.getText().toString();
        sSubject = edSubject.getText().toString();
        sAddress = edAddress.getText().toString();
        sMessage = edMessage.getText().toString();

        if (sName.equals("")) {
            edName.setError("Please enter your name");
            edName.requestFocus();

        } else if (sEmail.equals("")) {
            edEmail.setError("Please enter your email");
            edEmail.requestFocus();
        } else if (!isEmailValid(sEmail)) {
            edEmail.setError("Please enter valid email");
            edEmail.requestFocus();
        } else if (sMobile.equals("")) {
            edMobile.setError("Please enter your mobile number");
            edMobile.requestFocus();
        } else if (sMobile.length() < 10) {
            edMobile.setError("Please enter valid mobile number");
            edMobile.requestFocus();
        } else if (sMessage.equals("")) {
            edMessage.setError("Please enter your message");
            edMessage.requestFocus();
        } else {

            // A new task is made for each submit because an AsyncTask instance can be executed
            // only once.
            new FeedbackAsync().execute();

        }
    }


    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * onPreExecute shows a dialog that cannot be dismissed by the user, doInBackground posts the
     * form, and onPostExecute runs back on the UI thread to dismiss it and act on the reply.
     */
    private class FeedbackAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * Starts empty, so if the post throws, the reply check in onPostExecute fails and the
         * error toast is shown.
         */
        String sResult = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ContactUs_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap params = new HashMap<String, String>();
                params.put("name", sName);
                params.put("email", sEmail);
                params.put("mobile", sMobile);
                params.put("subject", sSubject);
                params.put("address", sAddress);
                params.put("message", sMessage);
                Log.e("feedback Para", "-" + params.toString());
                sResult = GetDataFromUrl.PostData(params, "https://temple.example/webservices5.php?feedback=0");
                Log.e("feedback Result", "-" + sResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Dismissing can throw if the dialog's window is already gone, so it is wrapped in
                // its own try.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Case-insensitive substring test: "Success" or a reply with "SUCCESS" inside it both
            // count.
            if (sResult.toLowerCase().contains("success")) {
                finish();
                // Passing 0 for both animations closes the screen without a transition.
                overridePendingTransition(0, 0);
                ToastMsg.mToastMsg(getApplicationContext(), "Successfully feedback submitted.", 1);

            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again", 1);

            }
        }
    }
}

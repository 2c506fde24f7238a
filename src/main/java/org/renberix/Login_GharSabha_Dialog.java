/*
 * Shows a dialog that collects a country calling code and a mobile number, asks a web service
 * about that number, and reports the outcome to the caller through onSelectListener. onCreate
 * wires the views and starts CountryAsync, which fills CountryArray from a cached session copy or
 * from the network. It then presets the code to 91/India. Tapping the code field opens
 * DynamicListDialog over CountryArray, and the login button validates the input before running
 * LoginAsync with selectedCountry's ISD code and sMobileNumber. A reply containing "success" leads
 * to onRegister when gharsabhaStatus contains "no registration" and to onSuccess otherwise, and
 * the dialog then closes; the cancel button calls onCancel.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.ToastMsg;
import org.utils.URLString;

public class Login_GharSabha_Dialog extends Dialog {

    public Activity mActivity;
    /**
     * Receives onCancel from the cancel button, and onRegister or onSuccess from LoginAsync.
     */
    private onSelectListener onSelectListener;

    LinearLayout layCancel,layLogin;

    AppCompatEditText edCountryCode;
    AppCompatEditText edMobileNumber;

    public static final String Key_countries_name = "countries_name";
    public static final String Key_countries_isd_code = "countries_isd_code";


    CountryAsync countryAsync;
    /**
     * The login request reads the ISD code from this map. A pick in the list dialog replaces the
     * whole map, and onCreate first sets it to 91/India.
     */
    HashMap<String, String> selectedCountry = new HashMap<>();
    /**
     * CountryAsync replaces this list: first with an empty list in onPreExecute, then with the
     * parsed list. A tap on the code field passes whichever list is current at that moment, so an
     * early tap can show an empty list.
     */
    ArrayList<HashMap<String, String>> CountryArray = new ArrayList<>();

    /**
     * Kept as a field so LoginAsync's background thread sends the number captured when the login
     * button was pressed.
     */
    String sMobileNumber = "";

    public Login_GharSabha_Dialog(Activity activity, onSelectListener onSelectListener) {
        // The window is set up here, before onCreate. A tap outside or the back key closes the
        // dialog without calling onCancel.
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.mActivity = activity;
        this.onSelectListener = onSelectListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_gharsabha_dialog);

        // Init
        edCountryCode = findViewById(R.id.edCountryCode);
        edMobileNumber = findViewById(R.id.edMobileNumber);
        layCancel = findViewById(R.id.layCancel);
        layLogin = findViewById(R.id.layLogin);

        // Listeners
        edCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call Dialog
                DynamicListDialog countryDialog = new DynamicListDialog(mActivity,
                        "Country Codes",
                        CountryArray,
                        Key_countries_name,
                        Key_countries_isd_code,
                        new DynamicListDialog.onSelectListener() {
                            @Override
                            public void onSelect(HashMap<String, String> item) {
                                selectedCountry = item;
                                // The field shows the code with a "+", but requests use the map
                                // value without it. For example, a picked code 44 shows "+44" and
                                // sends "44".
                                edCountryCode.setText("+" + selectedCountry.get(Key_countries_isd_code));
                            }

                            @Override
                            public void onCancel() {
                            }

                        });
                countryDialog.show();
            }
        });
        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, then the dialog closes.
                onSelectListener.onCancel();
                dismiss();
            }
        });
        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field is only checked for being empty; the request takes the code from
                // selectedCountry, not from this text.
                String sCountryCode = edCountryCode.getText().toString();
                sMobileNumber = edMobileNumber.getText().toString();

                if (sCountryCode.equals("")) {
                    ToastMsg.mToastMsg(mActivity, "Please Select Your Country Code", 1);
                } else if (sMobileNumber.equals("")) {
                    edMobileNumber.setError("Please Enter Your Mobile Number");
                    edMobileNumber.requestFocus();
                } else if (sMobileNumber.length() <=7) {
                    edMobileNumber.setError("Please Enter Valid Mobile Number");
                    edMobileNumber.requestFocus();
                } else {

                    // A new task is built on each press because an AsyncTask instance can execute
                    // only once.
                    new LoginAsync().execute();
                }

            }
        });

        // Renders
        countryAsync = new CountryAsync();
        // Country loading starts each time the dialog is created; the default country below is set
        // right after the task starts.
        MyAsync.callAsync(countryAsync);

        selectedCountry = new HashMap<>();
        selectedCountry.put(Key_countries_isd_code,"91");
        selectedCountry.put(Key_countries_name,"India");

        // Shows "+91" until the user picks another country.
        edCountryCode.setText("+" + selectedCountry.get(Key_countries_isd_code));

    }

    /**
     * onSuccess and onRegister receive the ISD code without "+" and the number as typed.
     */
    public interface onSelectListener {
        public void onCancel();
        public void onSuccess(String sCode,String sNumber);
        public void onRegister(String sCode,String sNumber);

    }

    private class LoginAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so this lifts StrictMode checks for that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // A progress dialog that cannot be cancelled blocks further taps until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(mActivity);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // DoInBackground Task
                Result = GetDataFromUrl.GetData(URLString.LoginGharSabha(
                        selectedCountry.get(Key_countries_isd_code),
                        sMobileNumber));
                Log.e("Login Result","-"+Result);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Cancel Dialog
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }

            // Get Result and Execute Tasks
            if (Result.toLowerCase().contains("success")) {


                // Reached when the reply contains "success" anywhere, in any case. If the reply is
                // not JSON or lacks gharsabhaStatus, the JSONException is swallowed and sStatus
                // stays "", which leads to onSuccess.
                String sStatus = "";
                try {

                    JSONObject jsonObject = new JSONObject(Result);

                    sStatus = "" + jsonObject.getString("gharsabhaStatus");


                } catch (JSONException e) {
                }

                // The match ignores case, so a status such as "No Registration Found" goes to
                // onRegister.
                if (sStatus.toLowerCase().contains("no registration")) {

                    onSelectListener.onRegister(selectedCountry.get(Key_countries_isd_code),sMobileNumber);
                    dismiss();


                } else {

                    onSelectListener.onSuccess(selectedCountry.get(Key_countries_isd_code),sMobileNumber);
                    dismiss();
                }


            } else {
                // The dialog stays open, so the user can press login again.
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong please try again.", 1);
            }

        }
    }


    // AsyncTask For Country Codes
    private class CountryAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the cached session reply read in onPreExecute; doInBackground parses it.
         */
        String sCountryResult = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Lifts StrictMode checks on the UI thread, as LoginAsync does.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Init ArrayList
            CountryArray = new ArrayList<>();

            // Get Data from Session
            sCountryResult = "" + MySession.get(mActivity, "CountryCodes");

            // The progress dialog appears only when no usable cached reply exists, so only a load
            // without a cache waits visibly on the network.
            if (!sCountryResult.toLowerCase().toString().contains("success")) {
                pd = new ProgressDialog(mActivity);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // get Data from Session
            if (sCountryResult.toLowerCase().toString().contains("success")) {
                // The cached list is parsed first. The network reply below still refreshes the
                // cache, but it replaces CountryArray only when the cached parse gave nothing, so
                // a newer list shows on a later open.
                CountryArray = MyJson.getData(sCountryResult, "countriesList");
            }

            try {

                // Get Data
                String sResponse = GetDataFromUrl.GetData("https://api.example/webservices.php?countries=1");
                if (sResponse.toLowerCase().toString().contains("success")) {
                    // Only a reply containing "success" overwrites the cache.
                    MySession.set(mActivity, "CountryCodes", "" + sResponse);
                }

                if (CountryArray.size() == 0) {
                    CountryArray = MyJson.getData(sResponse, "countriesList");
                }

            } catch (Exception ex) {
                // On failure CountryArray keeps whatever the cached parse produced, possibly an
                // empty list.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Cancel Dialog
            try {
                // pd is null when the cache was used, hence the null check.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }


        }
    }

}

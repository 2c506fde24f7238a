/*
 * Runs a four-page signup dialog that collects a person's name, contact numbers, address and up to
 * five member name and mobile pairs, then posts them as form fields to a web service. An integer
 * step picks the visible page: Next checks the current page, copies its fields into string fields,
 * raises step and calls callStep, while Back lowers it. Step 0 reports a cancel through the
 * listener and closes the dialog. Step 5 starts SignupAsync, which reads those copied strings off
 * the UI thread and reports success with the ISD code and mobile number, or returns to page 4.
 */
package org.renberix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.MySession;
import org.utils.ToastMsg;

public class Signup_GharSabha_Dialog extends Dialog {

    /**
     * Context for the child dialogs, toasts and the session lookup that loads the country list.
     */
    public Activity mActivity;
    /**
     * Inputs for pages 1 to 3. Their text is read only when Next is pressed on the page that holds
     * them.
     */
    AppCompatEditText edAddress, edBusiness, edBirthDate, edEmail, edWhatsappNumber, edISDCodeWhatsapp, edMobileNumber, edISDCode, edSurname, edFatherName, edName;
    /**
     * Only rdoIndia is read, when leaving page 1. rdoAbroad is looked up but its state is never
     * checked directly.
     */
    RadioButton rdoIndia, rdoAbroad;
    /*
     1 Primary members
     2 Contect
     3 Location
     4 Group
     */
    HashMap<String, String> selectedCountry = new HashMap<>();
    /**
     * Starts empty and is replaced in onCreate by the list read from the session. The pickers read
     * this field at click time, so they see the loaded list.
     */
    ArrayList<HashMap<String, String>> CountryArray = new ArrayList<>();
    /**
     * Set when leaving page 1 and sent as location "0" for India or "1" otherwise.
     */
    boolean isIndia = true;

    /**
     * Receives onSuccess after a successful post and onCancel when Back is pressed on page 1.
     */
    private onSelectListener onSelectListener;

    /**
     * Closing the dialog by touching outside or with the back key goes through Dialog's own
     * cancel, not callStep, so the listener's onCancel is not called on that path.
     */
    public Signup_GharSabha_Dialog(Activity activity, onSelectListener listener) {
        super(activity, R.style.MYDIALOG);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Keeps the keyboard hidden when the dialog opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mActivity = activity;
        onSelectListener = listener;
    }

    TextView txtCancel, txtLogin;
    /**
     * lay1 to lay4 are the four pages. layCancel is the Cancel/Back button and layLogin is the
     * Next/Submit button; callStep relabels both through txtCancel and txtLogin.
     */
    LinearLayout lay1, lay2, lay3, lay4, layCancel, layLogin;
    AppCompatEditText edState, edCountry, edPincode, edDistrict, edTaluka, edCity;
    /**
     * Page 4 holds five optional member name and mobile pairs, numbered 1 to 5.
     */
    AppCompatEditText edMobile1, edName1, edMobile2, edName2, edMobile3, edName3, edMobile4, edName4, edMobile5, edName5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below needs this layout to be set first.
        setContentView(R.layout.signup_gharsabha_dialog);


        rdoIndia = (RadioButton) findViewById(R.id.rdoIndia);
        rdoAbroad = (RadioButton) findViewById(R.id.rdoAbroad);
        edName = (AppCompatEditText) findViewById(R.id.edName);
        edFatherName = (AppCompatEditText) findViewById(R.id.edFatherName);
        edSurname = (AppCompatEditText) findViewById(R.id.edSurname);
        edISDCode = (AppCompatEditText) findViewById(R.id.edISDCode);
        edMobileNumber = (AppCompatEditText) findViewById(R.id.edMobileNumber);
        edISDCodeWhatsapp = (AppCompatEditText) findViewById(R.id.edISDCodeWhatsapp);
        edWhatsappNumber = (AppCompatEditText) findViewById(R.id.edWhatsappNumber);
        edEmail = (AppCompatEditText) findViewById(R.id.edEmail);
        edBirthDate = (AppCompatEditText) findViewById(R.id.edBirthDate);
        edBusiness = (AppCompatEditText) findViewById(R.id.edBusiness);
        edAddress = (AppCompatEditText) findViewById(R.id.edAddress);

        edCity = (AppCompatEditText) findViewById(R.id.edCity);
        edTaluka = (AppCompatEditText) findViewById(R.id.edTaluka);
        edDistrict = (AppCompatEditText) findViewById(R.id.edDistrict);
        edPincode = (AppCompatEditText) findViewById(R.id.edPincode);
        edState = (AppCompatEditText) findViewById(R.id.edState);
        edCountry = (AppCompatEditText) findViewById(R.id.edCountry);

        // India is preselected, so isIndia stays true unless the other option is chosen before
        // leaving page 1.
        rdoIndia.setChecked(true);

        //Step by step


        layCancel = (LinearLayout) findViewById(R.id.layCancel);
        layLogin = (LinearLayout) findViewById(R.id.layLogin);

        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        lay3 = (LinearLayout) findViewById(R.id.lay3);
        lay4 = (LinearLayout) findViewById(R.id.lay4);

        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtLogin = (TextView) findViewById(R.id.txtLogin);


        edName1 = (AppCompatEditText) findViewById(R.id.edName1);
        edName2 = (AppCompatEditText) findViewById(R.id.edName2);
        edName3 = (AppCompatEditText) findViewById(R.id.edName3);
        edName4 = (AppCompatEditText) findViewById(R.id.edName4);
        edName5 = (AppCompatEditText) findViewById(R.id.edName5);

        edMobile1 = (AppCompatEditText) findViewById(R.id.edMobile1);
        edMobile2 = (AppCompatEditText) findViewById(R.id.edMobile2);
        edMobile3 = (AppCompatEditText) findViewById(R.id.edMobile3);
        edMobile4 = (AppCompatEditText) findViewById(R.id.edMobile4);
        edMobile5 = (AppCompatEditText) findViewById(R.id.edMobile5);

        //Country list

        edCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker receives the title, the shared country rows and the key whose value
                // is shown. The ISD pickers also pass countries_isd_code as the next argument,
                // while this one passes an empty string.
                new DynamicListDialog(mActivity, "Country List", CountryArray, "countries_name", "", new DynamicListDialog.onSelectListener() {
                    @Override
                    public void onSelect(HashMap<String, String> selectedhashmap) {
                        // Only the name is displayed. The value later sent as country is read from
                        // edCountry's text, not from this map.
                        selectedCountry = selectedhashmap;

                        edCountry.setText(selectedCountry.get("countries_name"));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

            }
        });
        edISDCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DynamicListDialog(mActivity, "Country Codes", CountryArray, "countries_name", "countries_isd_code", new DynamicListDialog.onSelectListener() {
                    @Override
                    public void onSelect(HashMap<String, String> selectedhashmap) {


                        // The code is written exactly as the row holds it. Step 2 strips any '+',
                        // so the default "+91" is sent as "91".
                        edISDCode.setText(selectedhashmap.get("countries_isd_code"));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

            }
        });

        // Same picker as the main ISD code, but the result goes to the WhatsApp code field.
        edISDCodeWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DynamicListDialog(mActivity, "Country Codes", CountryArray, "countries_name", "countries_isd_code", new DynamicListDialog.onSelectListener() {
                    @Override
                    public void onSelect(HashMap<String, String> selectedhashmap) {


                        edISDCodeWhatsapp.setText(selectedhashmap.get("countries_isd_code"));

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();

            }
        });

        edBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date fills edBirthDate and sBirthDate. The date is optional and is
                // never checked.
                myDatePicker();
            }
        });
        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 1 this makes step 0, which calls onCancel and closes the dialog. On
                // later pages it shows the previous page with its entries kept.
                step--;
                callStep();
            }
        });
        // Runs after the click listeners are attached but before any click can happen, and the
        // listeners read CountryArray when clicked, so this order is enough.
        CountryArray = MyJson.getData("" + MySession.get(mActivity, "CountryCodes"), "countriesList");
        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch checks its fields in order. At the first failure it marks the field,
                // or shows a toast for picker fields, and returns with step unchanged.
                if (step == 1) {

                    if (rdoIndia.isChecked()) {
                        isIndia = true;
                    } else {
                        isIndia = false;
                    }

                    sName = edName.getText().toString();
                    sFatherName = edFatherName.getText().toString();
                    sSurname = edSurname.getText().toString();

                    // Only the exact empty string fails, so a name made only of spaces passes.
                    if (sName.equals("")) {
                        edName.setError("Please enter your name.");
                        edName.requestFocus();
                        return;
                    }
                    if (sFatherName.equals("")) {
                        edFatherName.setError("Please enter your father name.");
                        edFatherName.requestFocus();
                        return;
                    }
                    if (sSurname.equals("")) {
                        edSurname.setError("Please enter your surname.");
                        edSurname.requestFocus();
                        return;
                    }

                    step++;
                    callStep();
                } else if (step == 2) {
                    sISDCode = edISDCode.getText().toString();
                    // Removes every '+' so the code is sent as digits, for example "+91" becomes
                    // "91".
                    sISDCode = sISDCode.replace("+", "");
                    sMobileNumber = edMobileNumber.getText().toString();

                    sISDCodeWhatsapp = edISDCodeWhatsapp.getText().toString();
                    sISDCodeWhatsapp = sISDCodeWhatsapp.replace("+", "");
                    sWhatsappNumber = edWhatsappNumber.getText().toString();
                    sEmail = edEmail.getText().toString();
                    sBusiness = edBusiness.getText().toString();


                    // ISD fields are filled by a picker, so the message is a toast rather than an
                    // error on the field.
                    if (sISDCode.equals("")) {
                        ToastMsg.mToastMsg(mActivity, "Please select ISD code", 1);
                        return;
                    }
                    if (sMobileNumber.equals("")) {
                        edMobileNumber.setError("Please enter your mobile number.");
                        edMobileNumber.requestFocus();
                        return;
                    }
                    // Needs at least 8 characters: "9876543" (7) is rejected and "98765432" (8)
                    // passes. Characters are counted, not checked for digits.
                    if (sMobileNumber.length() <= 7) {
                        edMobileNumber.setError("Please enter valid mobile number");
                        edMobileNumber.requestFocus();
                        return;
                    }

                    // The WhatsApp code and number follow the same rules as the main number. Email
                    // and business are optional.
                    if (sISDCodeWhatsapp.equals("")) {
                        ToastMsg.mToastMsg(mActivity, "Please select Whatsapp ISD Code ", 1);

                        return;
                    }
                    if (sWhatsappNumber.equals("")) {
                        edWhatsappNumber.setError("Please enter your whatsapp mobile number.");
                        edWhatsappNumber.requestFocus();
                        return;
                    }
                    if (sWhatsappNumber.length() <= 7) {
                        edWhatsappNumber.setError("Please enter valid whatsapp mobile number");
                        edWhatsappNumber.requestFocus();
                        return;
                    }


                    step++;
                    callStep();
                } else if (step == 3) {

                    // Only the address and the country are required. City, taluka, district, PIN
                    // code and state may stay blank.
                    sAddress = edAddress.getText().toString();
                    sCity = edCity.getText().toString();
                    sTaluka = edTaluka.getText().toString();
                    sDistrict = edDistrict.getText().toString();
                    sPincode = edPincode.getText().toString();
                    sState = edState.getText().toString();
                    sCountry = edCountry.getText().toString();

                    if (sAddress.equals("")) {
                        edAddress.setError("Please enter your address.");
                        edAddress.requestFocus();
                        return;
                    }
                    if (sCountry.equals("")) {
                        // The country starts as "India", so this fails only if the field text has
                        // been emptied.
                        ToastMsg.mToastMsg(mActivity, "Please select your country.", 1);
                        return;
                    }

                    step++;
                    callStep();
                } else if (step == 4) {
                    // Page 4 has no checks. Any of the five pairs may be blank and is sent as an
                    // empty string.
                    sName1 = edName1.getText().toString();
                    sName2 = edName2.getText().toString();
                    sName3 = edName3.getText().toString();
                    sName4 = edName4.getText().toString();
                    sName5 = edName5.getText().toString();

                    sMobile1 = edMobile1.getText().toString();
                    sMobile2 = edMobile2.getText().toString();
                    sMobile3 = edMobile3.getText().toString();
                    sMobile4 = edMobile4.getText().toString();
                    sMobile5 = edMobile5.getText().toString();
                    // Step 5 sends nothing to the screen; callStep starts the upload instead.
                    step++;
                    callStep();
                }
            }
        });
        // These defaults are set on every onCreate. The ISD fields show "+91", which step 2 turns
        // into "91".
        selectedCountry = new HashMap<>();
        selectedCountry.put("countries_isd_code", "91");
        selectedCountry.put("countries_name", "India");
        edCountry.setText("India");
        edISDCode.setText("+91");
        edISDCodeWhatsapp.setText("+91");

        // Starts on page 1. callStep first hides all four pages, so the layout's own visibility
        // settings do not matter.
        step = 1;
        callStep();
    }

    /**
     * Values copied from the pages when Next is pressed. They start empty, so anything never
     * filled is posted as "". sBirthDate is set only by the date picker.
     */
    String sName = "", sFatherName = "", sSurname = "", sISDCode = "", sMobileNumber = "", sISDCodeWhatsapp = "", sWhatsappNumber = "", sEmail = "", sBirthDate = "", sBusiness = "", sAddress = "";
    String sCity = "", sTaluka = "", sDistrict = "", sPincode = "", sState = "", sCountry = "", sName1 = "", sName2 = "", sName3 = "", sName4 = "", sName5 = "";
    String sMobile1 = "", sMobile2 = "", sMobile3 = "", sMobile4 = "", sMobile5 = "";
    /**
     * 0 until onCreate sets it to 1. Valid values run from 0 to 5, and only callStep acts on them.
     */
    int step = 0;

    /**
     * Hides every page first so that at most one is visible. Step 0 tells the listener and
     * dismisses. Step 5 starts the upload and shows no page. If the post fails, onPostExecute
     * goes back to step 4.
     */
    public void callStep() {
        lay1.setVisibility(View.GONE);
        lay2.setVisibility(View.GONE);
        lay3.setVisibility(View.GONE);
        lay4.setVisibility(View.GONE);

        if (step == 0) {
            onSelectListener.onCancel();
            this.dismiss();
        } else if (step == 1) {
            txtCancel.setText("Cancel");
            txtLogin.setText("Next");
            lay1.setVisibility(View.VISIBLE);
        } else if (step == 2) {
            txtCancel.setText("Back");
            txtLogin.setText("Next");
            lay2.setVisibility(View.VISIBLE);
        } else if (step == 3) {
            txtCancel.setText("Back");
            txtLogin.setText("Next");
            lay3.setVisibility(View.VISIBLE);
        } else if (step == 4) {
            txtCancel.setText("Back");
            txtLogin.setText("Submit Now");
            lay4.setVisibility(View.VISIBLE);
        } else if (step == 5) {
            // A new task is made each time, since an AsyncTask instance can run only once. step
            // stays 5 until onPostExecute moves it.
            new SignupAsync().execute();
        }
    }

    /**
     * Builds an alert holding a DatePicker made in code. Only Ok copies the date; closing the
     * alert any other way keeps the old value.
     */
    public void myDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // programatically create your DatePicker
        DatePicker datePicker = new DatePicker(mActivity);
        builder.setTitle("Set Date");


        builder.setView(datePicker);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // getMonth is zero-based, hence the +1. 5 March 2001 gives "5-3-2001", with no
                // zero padding.
                String sPickedDate = day + "-" + (month + 1) + "-" + year;
                // The same picked string is converted twice: sameDMY for the visible field and
                // ddTOyy2 for the value that is posted.
                edBirthDate.setText(ConvertDate.sameDMY(sPickedDate));
                sBirthDate = ConvertDate.ddTOyy2(sPickedDate);


            }
        });
        builder.show();
    }

    /**
     * onSuccess receives the ISD code without '+' and the main mobile number exactly as typed.
     */
    public interface onSelectListener {
        public void onSuccess(String ISDCode, String MobileNumber);

        public void onCancel();
    }

    /**
     * Posts the collected fields. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread.
     */
    private class SignupAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" if the post throws, so onPostExecute takes the failure branch.
         */
        String Result = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Not cancelable, so the user cannot leave the wait while the post runs. It is closed
            // in onPostExecute.
            pd = new ProgressDialog(mActivity);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // One form field per collected value. Keys are the names the service reads, and
                // the optional fields are sent even when empty.
                HashMap<String, String> mPara = new HashMap<>();
                mPara.put("fname", sName);
                mPara.put("mname", sFatherName);
                mPara.put("lname", sSurname);
                mPara.put("misdcode", sISDCode);
                mPara.put("phone", sMobileNumber);
                mPara.put("wmisdcode", sISDCodeWhatsapp);
                mPara.put("wphone", sWhatsappNumber);
                mPara.put("email", sEmail);
                mPara.put("bdate", sBirthDate);
                mPara.put("business", sBusiness);
                // Derived from the radio choice made on page 1, not from the selected country.
                if (isIndia) {
                    mPara.put("location", "0");
                } else {
                    mPara.put("location", "1");
                }
                mPara.put("address", sAddress);
                mPara.put("village", sCity);
                mPara.put("taluka", sTaluka);
                mPara.put("district", sDistrict);
                mPara.put("state", sState);
                mPara.put("country", sCountry);
                mPara.put("pincode", sPincode);
                mPara.put("memname1", sName1);
                mPara.put("memmobile1", sMobile1);
                mPara.put("memname2", sName2);
                mPara.put("memmobile2", sMobile2);
                mPara.put("memname3", sName3);
                mPara.put("memmobile3", sMobile3);
                mPara.put("memname4", sName4);
                mPara.put("memmobile4", sMobile4);
                mPara.put("memname5", sName5);
                mPara.put("memmobile5", sMobile5);


                Log.e("Singup Para", "-" + mPara.toString());

                // Result holds whatever text PostData returns for the request. Only its contents
                // are checked later.
                Result = GetDataFromUrl.PostData(mPara, "https://portal.example/webservices.php?gharsabhareg=1");
                Log.e("Singup Result", "-" + Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // dismiss the dialog once done
            try {
                // Guarded and wrapped so that a dialog already closed, or a window gone, does not
                // stop the result handling.
                if (null != pd && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception ee) {
            }

            // A case-insensitive substring test, so a body such as {"status":"SUCCESS"} counts as
            // success.
            if (Result.toLowerCase().contains("success")) {
                // The listener is called before this dialog closes. Its values come from page 2.
                onSelectListener.onSuccess(sISDCode, sMobileNumber);
                Signup_GharSabha_Dialog.this.dismiss();
            } else {
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong please try again.", 1);
                // Back to the last page, so Submit can be pressed again.
                step--;
                callStep();
            }
        }
    }
}

/*
 * Collects sign-up details from a form, checks them on the UI thread, then posts them to the web
 * service from a background task. When the service reports success, the task logs in with the same
 * email and password so a session is stored. The click handler copies the fields into the
 * activity's string fields, which the task then reads, so it sends the values captured at the last
 * valid click. onPostExecute decides success by whether the session now holds a user id, and it
 * can open the mantra screen before closing. Each submit replaces dataAsync with a fresh task
 * because an AsyncTask can run only once.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;

import org.json.JSONObject;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.SetStatusBar;
import org.utils.ToastMsg;

public class Signup_activity extends AppCompatActivity {
    ImageView imgLeft, imgRight;
    TextView txtTitle;
    AppCompatEditText edFirstName, edLastName, edNumber, edEmail, edPassword, edConfirmPassword;
    LinearLayout laySubmit;
    String sFirstName = "", sLastName = "", sNumber = "", sEmail = "", sPassword = "", sConfirmPassword = "";
    /**
     * Set when the launching intent carries extra "IS" equal to "1"; after a successful signup it
     * makes the activity open MantraJap_Activity before finishing.
     */
    boolean isFromMantra = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        BottomMenu.ActivityArray.add(this);

        SetStatusBar.set(this, R.color.colorPrimaryDark_player);


        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtTitle.setText("Signup");

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        isFromMantra = false;

        if (getIntent() != null) {

            String sIs = "";

            try {
                // Concatenating with "" turns a missing extra into the string "null", so the
                // equals check below never sees null.
                sIs = "" + getIntent().getStringExtra("IS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sIs.equals("1")) {
                isFromMantra = true;
            }
        }


        // Created here so onDestroy and callSave have a non-null task to check even if the user
        // never submits.
        dataAsync = new DataAsync();

        edFirstName = (AppCompatEditText) findViewById(R.id.edFirstName);
        edLastName = (AppCompatEditText) findViewById(R.id.edLastName);
        edNumber = (AppCompatEditText) findViewById(R.id.edNumber);
        edEmail = (AppCompatEditText) findViewById(R.id.edEmail);
        edPassword = (AppCompatEditText) findViewById(R.id.edPassword);
        edConfirmPassword = (AppCompatEditText) findViewById(R.id.edConfirmPassword);
        laySubmit = (LinearLayout) findViewById(R.id.laySubmit);


        laySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Snapshot of the form; DataAsync reads these fields on its worker thread rather
                // than reading the views.
                sFirstName = edFirstName.getText().toString();
                sLastName = edLastName.getText().toString();
                sNumber = edNumber.getText().toString();
                sEmail = edEmail.getText().toString();
                sPassword = edPassword.getText().toString();
                sConfirmPassword = edConfirmPassword.getText().toString();

                // Checks run in a fixed order and only the first failing field gets an error; e.g.
                // an empty last name with a 9-digit number flags only the last name.
                if (!sFirstName.equals("")) {


                    if (!sLastName.equals("")) {

                        if (!sNumber.equals("")) {

                            // Only the length is checked: "1234567890" passes and "123456789"
                            // fails, with no check that the characters are digits.
                            if (sNumber.length() >= 10) {

                                if (!sEmail.equals("")) {

                                    if (isEmailValid(sEmail)) {

                                        if (!sPassword.equals("")) {

                                            if (!sConfirmPassword.equals("")) {

                                                // Exact, case-sensitive comparison; callSave starts
                                                // the request only when every check above has
                                                // passed.
                                                if (sConfirmPassword.equals(sPassword)) {


                                                    callSave();
                                                } else {
                                                    edConfirmPassword.setError("Confirm Cannot Match");
                                                }

                                            } else {
                                                edConfirmPassword.setError("Please Enter Confirm Password");
                                            }

                                        } else {
                                            edPassword.setError("Please Enter Password");
                                        }


                                    } else {
                                        edEmail.setError("Please Enter Valid Email Address");
                                    }

                                } else {
                                    edEmail.setError("Please Enter Your Email Address");
                                }

                            } else {
                                edNumber.setError("Please Enter Valid Mobile Number");
                            }


                        } else {
                            edNumber.setError("Please Enter Your Mobile Number");
                        }

                    } else {
                        edLastName.setError("Please Enter Last Name");
                    }

                } else {
                    edFirstName.setError("Please Enter First Name");
                }


            }
        });


    }

    DataAsync dataAsync;

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * sStatus stays empty if the request or the JSON parse throws, which sends onPostExecute
         * to the generic error toast.
         */
        String sResult = "", sStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Signup_activity.this);
            pd.setMessage("Please Wait...");
            // The user cannot dismiss the dialog, so it stays up until onPostExecute or
            // onCancelled closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_fname", sFirstName);
                map.put("user_lname", sLastName);
                map.put("user_mobile", sNumber);
                map.put("user_email", sEmail);
                map.put("user_password", sPassword);

                Log.e("Signup Para", "-" + map.keySet().toString());

                // Blocking POST on the worker thread; the response must be a JSON object with a
                // status string, otherwise the catch leaves sStatus empty.
                sResult = GetDataFromUrl.PostData(map, "https://music.temple.example/webservices.php?signup=1");

                Log.e("Signup Result", "-" + sResult);

                JSONObject jsonObject = new JSONObject(sResult);
                sStatus = jsonObject.getString("status");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Log in right away so the new account gets a session
            if (sStatus.toLowerCase().contains("success")) {

                // Runs only when the signup status contains "success" in any letter case, e.g.
                // "Success" or "signup success".
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("useremail", sEmail);
                    map.put("upassword", sPassword);

                    Log.e("Login Para", "-" + map.keySet().toString());

                    sResult = GetDataFromUrl.PostData(map, "https://music.temple.example/webservices.php?loginnow=1");

                    Log.e("Login Result", "-" + sResult);

                    // The login response is stored only if it contains the user id key, so a
                    // failed login leaves the session unchanged and onPostExecute reports failure.
                    if (sResult.contains(Login_Activity.Key_userid)) {
                        MySession.setLoginResult(getApplicationContext(), sResult);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        @Override
        protected void onCancelled() {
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

            // Success is judged from the stored session, not from sStatus: a non-empty user id
            // means both the signup and the login went through.
            if (!MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid).equals("")) {
                if (isFromMantra) {
                    MyIntent.Goto(Signup_activity.this, MantraJap_Activity.class);
                }
                finish();
                // Passing 0 for both animations closes the screen without a transition.
                overridePendingTransition(0, 0);

                ToastMsg.mToastMsg(getApplicationContext(), "Successfully created your account.", 1);

            } else {
                // With no session, the server's status text is shown if there is one; an empty or
                // literal "null" status falls back to the generic message.
                if (!sStatus.equals("") && !sStatus.equals("null")) {
                    ToastMsg.mToastMsg(getApplicationContext(), sStatus, 1);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again", 1);
                }
            }

        }

    }

    /**
     * Starts a fresh DataAsync for each submit, since one task instance can execute only once;
     * MyAsync.callAsync runs it.
     */
    public void callSave() {

        if (dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker, and onCancelled then runs in place of onPostExecute,
        // closing the dialog.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

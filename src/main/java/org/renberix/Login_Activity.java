/*
 * Signs a user in either with email and password or with a Google account, and on success stores
 * the server's login response through MySession.setLoginResult. The form button validates input
 * and runs DataAsync. The Google button either opens the Google sign-in screen or, if an account
 * is already signed in, goes straight to GoogleLoginAsync, which posts the account's names, email
 * and photo URL. Both tasks judge success by reading userid back from the session, then finish
 * this screen and, when opened with extra IS set to "1", continue to MantraJap_Activity.
 * isLogInWithGmail keeps the activity result from starting a second Google post.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.SetStatusBar;
import org.utils.ToastMsg;

public class Login_Activity extends AppCompatActivity {

    /**
     * Keys of the login result; Key_userid is both the text searched for in a server response and
     * the session field read to decide success.
     */
    public static String Key_userid="userid",Key_first_name="first_name",Key_last_name="last_name",
            Key_email="email",Key_mobile_no="mobile_no",Key_profileimg="profileimg",Key_password="password";

    //class
    DataAsync dataAsync;

    //Java
    String sEmail="",sPassword="";
    /**
     * Request code for the Google sign-in screen, matched in onActivityResult.
     */
    int RC_SIGN_IN=564;
    /**
     * isLogInWithGmail becomes true once a Google post has started and is never reset here, so
     * later sign-in results and polls return early.
     */
    boolean isFromMantra =false,isLogInWithGmail=false;
    GoogleSignInAccount mGoogleSignInAccount;

    //xml
    AppCompatEditText edEmail,edPassword;
    LinearLayout laySubmit,laySignup;
    SignInButton sign_in_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        BottomMenu.ActivityArray.add(this);

        SetStatusBar.set(Login_Activity.this, R.color.colorPrimaryDark_player);

        ImageView imgLeft=(ImageView)findViewById(R.id.imgLeft);
        ImageView imgRight=(ImageView)findViewById(R.id.imgRight);
        TextView txtTitle=(TextView)findViewById(R.id.txtTitle);

        txtTitle.setText("Login");
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        isFromMantra=false;
        String is ="";
        if(getIntent()!=null)
        {
            // "" + null yields "null", so a missing IS extra leaves isFromMantra false; only the
            // exact text "1" sets it.
            try{is=""+getIntent().getStringExtra("IS"); } catch(Exception e) {e.printStackTrace();}
            if(is.equals("1")) {
                isFromMantra = true;
            }
        }

        dataAsync=new DataAsync();
        googleLoginAsync=new GoogleLoginAsync();

        edEmail=(AppCompatEditText)findViewById(R.id.edEmail);
        edPassword=(AppCompatEditText)findViewById(R.id.edPassword);
        laySubmit=(LinearLayout)findViewById(R.id.laySubmit);
        laySignup=(LinearLayout) findViewById(R.id.laySignup);
        sign_in_button=(SignInButton)findViewById(R.id.sign_in_button);

        laySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sEmail=edEmail.getText().toString();
                sPassword=edPassword.getText().toString();

                // Checks run in order: empty email, invalid email pattern, empty password. Only
                // the first failing field gets an error and focus, and the login task starts only
                // when all pass.
                if(!sEmail.equals("")) {
                    if (isEmailValid(sEmail)) {
                        if (!sPassword.equals("")) { callData(); }
                        else {
                            edPassword.setError("Please Enter Password");
                            edPassword.requestFocus();
                        }
                    } else {
                        edEmail.setError("Please Valid Email Address");
                        edEmail.requestFocus();
                    }
                }
                else{
                    edEmail.setError("Please Enter Email Address");
                    edEmail.requestFocus();
                }
            }
        });

        laySignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IS flag is passed on as "1" or "0" so the signup screen receives the same
                // after-login destination; this screen then closes.
                if (isFromMantra==true){
                    Intent i = new Intent(Login_Activity.this, Signup_activity.class);
                    i.putExtra("IS", "1");
                    startActivity(i);
                }
                else{
                    Intent i = new Intent(Login_Activity.this, Signup_activity.class);
                    i.putExtra("IS", "0");
                    startActivity(i);
                }
                finish();
            }
        });

        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSignedIn has a side effect: when a Google account with an email is already
                // signed in, it starts the Google login post and returns true, so the picker is
                // not shown.
                if(!isSignedIn()) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                    // Polling starts 2 seconds after the picker opens. Once cancelHandler has
                    // nulled the handler, this check skips it for good.
                    if(handlerGmail!=null) {handlerGmail.postDelayed(runnerGmail, 2000); }

                }
            }
        });

        // Requests the email scope; isSignedIn and handleGoogleResult proceed only when the
        // account has a non-empty email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks routes them to onCancelled, which dismisses their dialogs instead
        // of finishing a destroyed activity; cancelHandler drops pending polls.
        if(!dataAsync.isCancelled()){ dataAsync.cancel(true); }
        if(!googleLoginAsync.isCancelled()){ googleLoginAsync.cancel(true); }
        cancelHandler();
    }

    public void callData(){
        if(dataAsync.isCancelled()){dataAsync.cancel(true);}
        dataAsync=new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Sets isLogInWithGmail before starting the task, so a sign-in result or poll that arrives
     * while the post runs returns early.
     */
    public void callGoogleLogin(){
        isLogInWithGmail=true;
        if(googleLoginAsync.isCancelled()){googleLoginAsync.cancel(true);}
        googleLoginAsync=new GoogleLoginAsync();
        MyAsync.callAsync(googleLoginAsync);
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled by the user, so it stays until onPostExecute or
            // onCancelled dismisses it.
            pd = new ProgressDialog(Login_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("useremail", sEmail);
                nameValuePairs.put("upassword", sPassword);

                Log.e("Login Para","-"+nameValuePairs.get("useremail"));
                String jdata = GetDataFromUrl.PostData(nameValuePairs, "https://app.example/webservices.php?loginnow=1");
                Log.e("Login Result", "-" + jdata);
                // The session is written only when the response text contains "userid"; otherwise
                // it is left as it was.
                if(jdata.contains(Key_userid)){MySession.setLoginResult(getApplicationContext(),jdata);}
            }catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onCancelled() {
            try { if (pd != null && pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }
        }

        @Override
        protected void onPostExecute(Void result) {
            try { if (pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }

            // Success is decided from the session, not from this response, so a login result
            // stored earlier also leads to the success branch.
            String userid=MySession.getLogin(getApplicationContext(),Key_userid);

            if(!userid.equals("")){
                if (isFromMantra==true){
                    MyIntent.Goto(Login_Activity.this,MantraJap_Activity.class);
                }
                // Finishes without an exit animation whether or not the mantra screen was opened;
                // without it the user returns to the previous screen.
                finish();
                Login_Activity.this.overridePendingTransition(0, 0);
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully login.", 1);
            }else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong please try again", 1);
            }
        }
    }


    GoogleSignInClient mGoogleSignInClient;
    Handler handlerGmail=new Handler(Looper.getMainLooper());
    //Polls every 2 seconds until a Google account is signed in
    Runnable runnerGmail=new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each run either reschedules itself 2 seconds later or stops polling. It
                    // stops once a Google post has started or isSignedIn finds an account, and
                    // isSignedIn then starts that post itself.
                    if(!isLogInWithGmail){
                        if(isSignedIn()){
                            cancelHandler();
                        }else{
                            handlerGmail.postDelayed(runnerGmail, 2000);
                        }
                    }else{
                        cancelHandler();
                    }
                }
            });
        } };

    GoogleLoginAsync googleLoginAsync;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                if(task!=null) {
                    // getResult throws when sign-in failed or was cancelled; the catch swallows it
                    // and the user stays on this screen.
                    GoogleSignInAccount account = task.getResult();
                    handleGoogleResult(account);
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    public void cancelHandler(){
        try{
            if(handlerGmail!=null){
                handlerGmail.removeCallbacks(runnerGmail);
                // Nulling both ends polling permanently for this activity, since later button
                // clicks skip posting the runnable.
                handlerGmail=null;
                runnerGmail=null;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    private boolean isSignedIn() {
        try{
            mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());

            if (mGoogleSignInAccount != null) {
                String email="";
                try{email=""+mGoogleSignInAccount.getEmail();}catch (Exception e){e.printStackTrace();}

                // A null email becomes "null" through the concatenation, so both an empty and a
                // missing email count as not signed in.
                if (!email.equals("") && (!email.toLowerCase().equals("null"))) {
                    callGoogleLogin();
                    return true;}
            }

        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public void handleGoogleResult(GoogleSignInAccount account) {
        try {
            // Returns when a Google post has already started, for example when the poll found the
            // account before this result arrived, so only one sign-in request is sent.
            if(isLogInWithGmail){return;}
            mGoogleSignInAccount =account;

            if (mGoogleSignInAccount != null) {
                String email="";
                try{email=""+mGoogleSignInAccount.getEmail();}catch (Exception e){e.printStackTrace();}

                if (!email.equals("") && (!email.toLowerCase().equals("null"))) {
                    if(isLogInWithGmail){return;}
                    callGoogleLogin();} }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GoogleLoginAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Login_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        /**
         * Any value containing "null" in any case becomes empty; the test is a substring match.
         * Example: a missing given name gives "" + null = "null", which is sent as "".
         */
        public String getString(String str) {
            if (str.toLowerCase().contains("null")) { str = ""; }
            return str; }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HashMap<String, String> nameValuePairs = new HashMap<>();
                try{ nameValuePairs.put("fname", getString(""+mGoogleSignInAccount.getGivenName()));  }catch (Exception e){nameValuePairs.put("fname",getString(""));}
                try{ nameValuePairs.put("lname", getString(""+mGoogleSignInAccount.getFamilyName()));  }catch (Exception e){nameValuePairs.put("lname",getString(""));}
                try{ nameValuePairs.put("email", getString(""+mGoogleSignInAccount.getEmail()));  }catch (Exception e){nameValuePairs.put("email",getString(""));}
                // A null photo URL throws on toString, and the catch sends an empty profileimg
                // instead.
                try{ nameValuePairs.put("profileimg", getString(""+mGoogleSignInAccount.getPhotoUrl().toString()));  }catch (Exception e){nameValuePairs.put("profileimg",getString(""));}

                Log.e("G Login Para","-"+nameValuePairs.toString());
                String jdata = GetDataFromUrl.PostData(nameValuePairs, "https://app.example/webservices.php?gsignin=0");
                Log.e("G Login Result", "-" + jdata);
                // Uses the same "userid" check and session write as the email login, so both paths
                // leave the session in the same form.
                if(jdata.contains(Key_userid)){MySession.setLoginResult(getApplicationContext(),jdata);}
            }catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onCancelled() {
            try { if (pd != null && pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }
        }

        @Override
        protected void onPostExecute(Void result) {
            try { if (pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }

            // As in DataAsync, success is read from the session. On failure the screen stays open
            // and only a toast is shown.
            String userid=MySession.getLogin(getApplicationContext(),Key_userid);
            if(!userid.equals("")){
                if (isFromMantra==true){
                    MyIntent.Goto(Login_Activity.this,MantraJap_Activity.class);
                }
                Login_Activity.this.finish();
                Login_Activity.this.overridePendingTransition(0, 0);
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully login.", 1);
            }else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong please try again", 1);
            }
        }
    }
}

/*
 * Collects the old, new and confirm passwords in a dialog, checks them against the password kept
 * in the login session, and then posts the new password to the server in the background. The
 * Update click copies the three inputs into fields. callUpdate runs only when the old password
 * matches and the new and confirm entries agree. UpdateAsync then reads sNewPass from those
 * fields. On a response containing "success" it stores the response in the session, dismisses the
 * dialog and calls onSuccess. Cancel calls onCancel and then dismisses.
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

import java.util.HashMap;

import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.ToastMsg;
import org.utils.URLString;

public class ChangePass_Dialog extends Dialog {

    public Activity mActivity;

    /**
     * Called without a null check, onCancel from the Cancel tap and onSuccess after a successful
     * update, so a null listener throws NullPointerException.
     */
    private onSelectListener onSelectListener;
    AppCompatEditText edOldPass, edNewPass, edConfirmPass;
    LinearLayout layCancel, layUpdate;
    /**
     * Filled at click time; the background task reads sNewPass from here rather than from the text
     * field.
     */
    String sOldPass = "", sNewPass = "", sConfirmPass = "";

    UpdateAsync updateAsync;

    public interface onSelectListener {
        public void onSuccess();
        public void onCancel();
    }


    /**
     * The transparent window background lets only the layout's own shape show, and the soft
     * keyboard stays hidden when the dialog opens.
     */
    public ChangePass_Dialog(Activity mActivity, onSelectListener listener) {
        super(mActivity, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.mActivity = mActivity;
        this.onSelectListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_passoword_dialog);


        // This first task is never executed; it exists so callUpdate can call isCancelled and
        // cancel on it without a null check.
        updateAsync = new UpdateAsync();

        edOldPass=(AppCompatEditText)findViewById(R.id.edOldPass);
        edNewPass=(AppCompatEditText)findViewById(R.id.edNewPass);
        edConfirmPass=(AppCompatEditText)findViewById(R.id.edConfirmPass);

        layCancel=(LinearLayout)findViewById(R.id.layCancel);
        layUpdate=(LinearLayout)findViewById(R.id.layUpdate);

        layUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sOldPass=edOldPass.getText().toString();
                sNewPass=edNewPass.getText().toString();
                sConfirmPass=edConfirmPass.getText().toString();

                // Checks run in order and stop at the first failure, putting the error and the
                // focus on the field at fault.
                if (sOldPass.equals("")){
                    edOldPass.setError("Please enter old password");
                    edOldPass.requestFocus();
                    return;
                }else if (sNewPass.equals("")){
                    edNewPass.setError("Please enter new password");
                    edNewPass.requestFocus();
                    return;
                }else if (sConfirmPass.equals("")){
                    edConfirmPass.setError("Please enter confirm password");
                    edConfirmPass.requestFocus();
                    return;
                }else {
                    // The comparison is exact and case-sensitive: a stored "abc1" and a typed
                    // "ABC1" give the old-password error.
                    String curPass=MySession.getLogin(mActivity,Login_Activity.Key_password);
                    if (!curPass.equals(sOldPass)){
                        edOldPass.setError("Old password wrong.");
                        edOldPass.requestFocus();
                        return;
                    }else if (sNewPass.equals(sConfirmPass)){
                        callUpdate();
                    }else {
                        edConfirmPass.setError("new and confirm password not match.");
                        edConfirmPass.requestFocus();
                    }
                }
            }
        });

        layCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the dialog is dismissed.
                onSelectListener.onCancel();
                dismiss();
            }
        });
    }

    /**
     * An AsyncTask instance can run only once, so each update needs a fresh task; any earlier one
     * still not cancelled is cancelled first.
     */
    public void callUpdate(){
        if(!updateAsync.isCancelled()){
            updateAsync.cancel(true);
        }
        updateAsync=new UpdateAsync();
        MyAsync.callAsync(updateAsync);
    }

    private class UpdateAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty so onPostExecute can lowercase it even when the request throws, which then
         * leads to the failure toast.
         */
        String Result="";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd=new ProgressDialog(mActivity);
            pd.setMessage("Please Wait...");
            // The wait dialog cannot be dismissed by the user; only onPostExecute closes it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String,String> map=new HashMap<>();
                // Only the new password goes in the body; the user id from the session selects the
                // URL.
                map.put("password",""+sNewPass);
                Log.e("Update Para","-"+map.keySet().toString());
                Result= GetDataFromUrl.PostData(map,URLString.changePass(MySession.getLogin(mActivity,Login_Activity.Key_userid)));
                Log.e("Update Result","-"+Result);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }catch (Exception e){}
            // Success is a case-insensitive substring test: a response such as
            // {"status":"Success"} lowercases to contain "success" and counts as success.
            String responsefinal = Result.toLowerCase().toString();
            boolean b = responsefinal.contains("success");
            if (b == true) {
                // The whole raw response is kept as the session's login result.
                MySession.setLoginResult(mActivity,Result);
                dismiss();
                onSelectListener.onSuccess();
                ToastMsg.mToastMsg(mActivity, "Successfully change password", 1);
            }else{
                ToastMsg.mToastMsg(mActivity, "!Oops something went wrong please try again.", 1);
            }
        }
    }
}

/*
 * Shows a cancelable dialog that asks for a mantra count and posts it for the logged-in user in a
 * background task. The count must be between 1 and 4999. The Update listener parses the text field
 * into the shared iCount field, and the task later reads that field on its worker thread. The task
 * also sends the current date as a remark. If the reply text contains "success" in any case, the
 * dialog closes and onSuccess is called. Any other reply leaves the dialog open and shows a toast.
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

import org.utils.ConvertDate;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.ToastMsg;
import org.utils.URLString;

public class MantraJap_Update_Dialog extends Dialog{
	
	public Activity mActivity;
	LinearLayout layUpdate,layCancel;
	AppCompatEditText edCount;
	String sMobileNumber="";
	private onSelectListener onSelectListener;
	int  iCount=0;
	/**
	 * onSuccess runs just after the dialog is dismissed. onCancel runs only from the Cancel
	 * button; closing by back key or an outside touch, which the constructor allows, calls neither
	 * callback.
	 */
	public interface onSelectListener{
		void onSuccess();
		void onCancel();
	}
	
	public MantraJap_Update_Dialog(Activity activity,onSelectListener listener) {
		super(activity,R.style.MYDIALOG);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mActivity=activity;
		onSelectListener=listener;
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.update_mantrajap_dialog);
		
		// A first task instance exists so that callUpdate can call isCancelled on it before any
		// request has been made.
		updateAsync=new UpdateAsync();
		
		edCount = (AppCompatEditText) findViewById(R.id.edCount);
		layCancel = (LinearLayout) findViewById(R.id.layCancel);
		layUpdate=(LinearLayout) findViewById(R.id.layUpdate);
		
		layUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
    			// Non-numeric or empty text counts as 0, so a count parsed on an earlier tap is not
    			// posted again.
    			iCount=Integer.parseInt(edCount.getText().toString());
    			}catch(NumberFormatException e) {iCount=0; e.printStackTrace();}
				
    			// Accepted counts run from 1 to 4999. For example, 5000 gets the maximum error and
    			// 0 gets the "enter number" error.
    			if(iCount>0){
    				if(iCount<5000){
    					callUpdate();
    				}else{
						edCount.setError("Max mantrajap allow only 5000");
					}
    			}else{
					edCount.setError("Please enter number of mantrajap.");
				}
			}
		});
		
		layCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectListener.onCancel();
				dismiss();
			}
		});	
		
	}
	
	UpdateAsync updateAsync;
	/**
	 * An AsyncTask instance can execute only once, so the previous task is cancelled (unless
	 * already cancelled) and a fresh one is built for each tap.
	 */
	public void callUpdate(){
		if(updateAsync.isCancelled()==false){
			updateAsync.cancel(true);
		}
		updateAsync=new UpdateAsync();
		MyAsync.callAsync(updateAsync);
	}
	
	private class UpdateAsync extends AsyncTask<Void, Void, Void> {
		 ProgressDialog pd;
		 /**
		  * Result starts empty, so if the request throws, the "success" check in onPostExecute
		  * fails and the error toast is shown.
		  */
		 String Result="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request and replaces that thread's StrictMode
			// policy with one that permits everything.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);		
			pd = new ProgressDialog(mActivity);
			pd.setMessage("Please Wait...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				HashMap<String, String> param = new HashMap<>();
    					param.put("mantra_remarks", ConvertDate.getCurrendDate()+"");
    			// The count and the stored user id go to URLString.mantraUpdate to build the
    			// target address; the POST parameters carry only the date remark.
    			Result = GetDataFromUrl.PostData(param, URLString.mantraUpdate(iCount+"",MySession.getLogin(mActivity, Login_Activity.Key_userid)));
						   Log.e("Update Result","-"+Result);
			}catch(Exception e) { e.printStackTrace(); }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		    try{
		    // Exceptions while dismissing the progress dialog are swallowed, so the result check
		    // below always runs.
		    if(pd!=null){ if(pd.isShowing()){ pd.dismiss(); } }
		    }catch(Exception e){}			
			// The test is a case-insensitive substring match on the raw reply, so a body such as
			// {"status":"Success"} counts as success.
			if(Result.toLowerCase().toString().contains("success")){
				dismiss();
				onSelectListener.onSuccess();
			}else{
				ToastMsg.mToastMsg(mActivity, "!Oops something went wrong please try again.", 1);
			}			
		}
	}
	
}

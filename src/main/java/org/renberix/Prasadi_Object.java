/*
 * Shows a staggered grid of prasadi objects read from JSON cached in MySession under
 * "PrasadiObject". On create, setData builds the grid from any cached data. A background task then
 * fetches fresh JSON, stores it only if the reply contains "success", and downloads each entry's
 * image and cover for local storage. The grid is built once per activity: with a cache it shows at
 * once and is not rebound, and without one a blocking progress dialog stays up until setData reads
 * what the task stored. A tap puts the item's map in TempData.map and opens the details screen.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.ConverPIXtoDPI;
import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.StoreImageFromBitmap1;
import org.utils.URLString;

public class Prasadi_Object extends AppCompatActivity {
	
	/**
	 * Keys of each item map parsed from the "prasadiobjectlist" array. The adapter and the details
	 * screen read item fields through these same keys.
	 */
	public static String Key_prasadi_id="prasadi_id";
	public static String Key_prasadi_name="prasadi_name";
	public static String Key_prasadi_name_guj="prasadi_name_guj";
	public static String Key_prasadi_details="prasadi_details";
	public static String Key_prasadi_details_guj="prasadi_details_guj";
	public static String Key_prasadi_images="prasadi_images";
	public static String Key_prasadi_albume="prasadi_albume";
	public static String Key_prasadi_cover="prasadi_cover";
		
	RecyclerView recycler_view;
	/**
	 * An empty list is the signal that the grid has not been built yet. Both setData and the
	 * task's onPostExecute check this before acting.
	 */
	ArrayList<HashMap<String,String>> dataArray = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prasadi_object);
		BottomMenu.ActivityArray.add(this);
				
		((TextView) findViewById(R.id.txtTitle)).setText("Prasadi Object");
		
		recycler_view  = (RecyclerView) findViewById(R.id.recycler_view);
		
		// A first task instance exists so callData and onDestroy can call isCancelled on it
		// without a null check.
		dataAsync=new DataAsync();
		callData();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		BackAction.Config(this);
		BottomMenu.Config(this);
	}
	@Override
	public void onBackPressed() {
		if(DrawerAction.isBack()){
			super.onBackPressed();
		}
	}
	
	DataAsync dataAsync;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dataAsync.isCancelled()==false){
			dataAsync.cancel(true);
		}
	}
	public void callData(){
		if(dataAsync.isCancelled()==false){
			dataAsync.cancel(true);
		}
		dataAsync=new DataAsync();
		MyAsync.callAsync(dataAsync);
	}
	
	private class DataAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the network call, so cached data appears before the
			// fetch starts.
			setData();

			// The progress dialog is shown only when no cached data could be shown. In that case
			// pd stays null.
			if(dataArray.size()==0){
				pd = new ProgressDialog(Prasadi_Object.this);
				pd.setMessage("Please Wait...");
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}

		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
    					try {
							String Result = GetDataFromUrl.GetData(URLString.getPrasadiObject());
							Log.e("PrasadiObject Result", "-" + Result);
							// A failed or unexpected reply leaves the previously cached JSON in
							// place.
							if(Result.toLowerCase().toString().contains("success")){
								MySession.set(getApplicationContext(), "PrasadiObject", Result);
							}
						} catch (Exception e) { e.printStackTrace(); }
    					
    				
    					try{
    						// Parses the session copy rather than Result, so images are still
    						// fetched for cached entries even when this request failed.
    						ArrayList<HashMap<String, String>> PrasadiObjectArray=MyJson.getData(MySession.get(getApplicationContext(), "PrasadiObject"),"prasadiobjectlist");	
    						for(int i=0;i<PrasadiObjectArray.size();i++){
    							HashMap<String, String> map=PrasadiObjectArray.get(i);
    							// The image and cover each have their own try block. A bad URL or
    							// download for one therefore skips neither the other nor the
    							// remaining entries.
    							try{
    							String sURL=URLString.replaceURL(map.get(Prasadi_Object.Key_prasadi_images));
    							Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(),sURL);
    							if(bitmap!=null){
    								StoreImageFromBitmap1.storeImage(getApplicationContext(), bitmap,sURL);
    							}
    							}catch(Exception e) { e.printStackTrace(); }
    							try{
    							String sURL=URLString.replaceURL(map.get(Prasadi_Object.Key_prasadi_cover));
    							Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(),sURL);
    							if(bitmap!=null){
    								StoreImageFromBitmap1.storeImage(getApplicationContext(), bitmap,sURL);
    							}
    							}catch(Exception e) { e.printStackTrace(); }
    						}
    					}catch(Exception e) { e.printStackTrace(); }
			}catch(Exception e) { e.printStackTrace(); }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// With cached data already bound, nothing is done here, and the grid is not refreshed
			// with the newly stored JSON. Skipping this branch also avoids the null pd.
			if(dataArray.size()==0){
        		try{
    				if(pd.isShowing()){ pd.dismiss(); }
    			}catch (Exception e) { e.printStackTrace(); }
				setData();
        	}
		}
	}

	public void click(int pos){
		Log.e("poss","-"+pos);
		// The details screen reads TempData.map in its onCreate, so it must be set before the
		// intent is fired.
		TempData.map=dataArray.get(pos);
		MyIntent.Goto(Prasadi_Object.this,Prasadi_Object_Details.class);
	}
	
	public void setData(){
		if(dataArray.size()==0){
		    // Replaces dataArray with the newly parsed list. The adapter is given this same list
		    // object.
		    dataArray=MyJson.getData(MySession.get(getApplicationContext(), "PrasadiObject"),"prasadiobjectlist");
		    RecyclerView.LayoutManager mLayoutManager;

			// Three columns on tablets and two on phones.
			if(ConverPIXtoDPI.isTablet(this)){
				mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
			}else{
				mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
			}

		    recycler_view.setLayoutManager(mLayoutManager);
		    Prasadi_Object_RecyclerViewAdapter prasadiAdapter = new Prasadi_Object_RecyclerViewAdapter(this,dataArray);
		    recycler_view.setAdapter(prasadiAdapter);		    
		}
	}	
	
}

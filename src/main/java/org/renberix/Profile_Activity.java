/*
 * Shows one HTML page, chosen by the "KEY" extra, in a WebView, reading the page list from a
 * session cache and refreshing it from the network. Keys "1" to "4" each set a title and a
 * page-name slug; any other value, or no extras, keeps the title "Home" and an empty slug.
 * DataAsync renders cached data in onPreExecute and shows a progress dialog only when nothing was
 * rendered. doInBackground caches a reply containing "success", and onPostExecute renders only if
 * the list was still empty, so a page already shown is not redrawn.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.URLString;

public class Profile_Activity extends AppCompatActivity {
    /**
     * Parsed page rows; being non-empty marks the page as rendered and blocks further rendering by
     * setProfileData.
     */
    ArrayList<HashMap<String,String>> pageListArray=new ArrayList<>();

    public static String Key_page_name="page_name"; public static String Key_page_heading="page_heading";
    public static String Key_page_banner_image="page_banner_image"; public static String Key_page_deatils="page_deatils";
    public static String Key_page_albume_link="page_albume_link";
    DataAsync dataAsync;
    WebView webView; String pagename="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText("Home");
        webView=findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled so scripts in the page HTML can run.
        webSettings.setJavaScriptEnabled(true);
        // A transparent WebView lets the layout's own background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            // A missing KEY becomes the string "null", which matches no branch and keeps the
            // defaults.
            String sRefer=""+extra.getString("KEY");
            if(sRefer.equals("1")){
                txtTitle.setText("Life's Memories Of Lord");
                pagename="lifes-memories-of-lord";
            }else if(sRefer.equals("2")){
                txtTitle.setText("What We Do");
                pagename="what-we-do";
            }else if(sRefer.equals("3")){
                txtTitle.setText("Our Mission");
                pagename="our-mission";
            }else if(sRefer.equals("4")){
                txtTitle.setText("LeaderShip");
                pagename="leadership";
            }
        }

        dataAsync=new DataAsync();
        callData();
    }

    @Override
    public void onStart(){
        super.onStart();
        BackAction.Config(Profile_Activity.this);
        BottomMenu.Config(Profile_Activity.this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    public void callData(){
        if(!dataAsync.isCancelled()){
            dataAsync.cancel(true);
        }
        dataAsync=new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onBackPressed() {
        boolean backPress = DrawerAction.isBack();
        if(backPress){
            super.onBackPressed();
        }
    }

    public void setProfileData(){
        // Renders at most once per activity instance; if the cache parses to zero rows, a later
        // call will try again.
        if(pageListArray.size()==0) {
            String Profile_Dta=MySession.get(getApplicationContext(),"Profile");
            pageListArray=MyJson.getData(Profile_Dta,"Pagelist");
            String details="";
            for(int i=0;i<pageListArray.size();i++){
                HashMap<String,String> dtamap=pageListArray.get(i);
                // The first row whose page_name equals pagename wins; a missing, empty or "null"
                // page_deatils gives an empty body.
                String spagename=""+dtamap.get(Key_page_name);
                if(pagename.equals(spagename)){
                    details=""+dtamap.get(Key_page_deatils);
                    if(details.equals("") || details.toLowerCase().equals("null")){
                        details="";
                    }
                    break;
                }
            }
            // Example: details "<p>Hi</p>" become "<html><body><p>Hi</p></body></html>"; with no
            // matching row the body is empty.
            String htmlData="<html><body>"+details+"</body></html>";
            Log.e("htmlData","="+htmlData);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        }
    }

    private class DataAsync extends AsyncTask<Void,Void,Void> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProfileData();
            if(pageListArray.size()==0) {
                pd = new ProgressDialog(Profile_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try{
                String Profile_UR= URLString.getProfile();
                String Profile_Dta = GetDataFromUrl.GetData(Profile_UR);
                Log.e("Profile Result","-"+Profile_Dta);
                // Only a reply containing "success" in any letter case overwrites the cache, so a
                // failed fetch keeps the old page list.
                if(Profile_Dta.toLowerCase().toString().contains("success")){
                    MySession.set(getApplicationContext(),"Profile",Profile_Dta);
                }
            }catch (Exception e){
                e.printStackTrace();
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
            // Only the empty-cache case showed a dialog, so only that case dismisses it and
            // renders the newly cached list.
            if(pageListArray.size()==0) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setProfileData();
            }
        }
    }
}

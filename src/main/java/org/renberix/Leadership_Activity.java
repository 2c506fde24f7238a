/*
 * Shows the leadership page as an HTML text block in a web view and a row of tappable leader
 * images, both built from JSON cached in MySession under "Profile" and "Leadership". onCreate
 * starts DataAsync. Its onPreExecute first renders whatever is cached, its background step
 * refreshes both cache entries from the server and downloads each leader image, and onPostExecute
 * renders again only if a list was still empty. setProfileData rebuilds each list only while it is
 * empty. Tapping an image hands that leader's map to LeaderDialog through the shared TempData.map.
 */
package org.renberix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.ImageZoom_Dialog;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.StoreImageFromBitmap1;
import org.utils.TouchyWebView;
import org.utils.URLString;

public class Leadership_Activity extends AppCompatActivity {

    /**
     * Keys used to read leader and page entries from the maps returned by MyJson.getData; they
     * must match the field names in the server JSON.
     */
    public static String Key_acharya_id="acharya_id",Key_acharya_name="acharya_name",Key_acharya_details="acharya_details",Key_acharya_imges="acharya_imges";
    public static String Key_page_name="page_name",Key_page_heading="page_heading";
    public static String Key_page_deatils="page_deatils",Key_page_banner_image="page_banner_image",Key_page_albume_link="page_albume_link";

    //class
    DataAsync dataAsync;

    //Java
    String pagename="leadership";
    /**
     * Parsed page and leader lists. An empty list is the signal for setProfileData to re-read it
     * from the session and rebuild its view, so once filled they are not redrawn while this
     * activity lives.
     */
    ArrayList<HashMap<String, String>> pageListArray=new ArrayList<>()
            ,LeaderListArray=new ArrayList<>();

    //Xml
    TouchyWebView webView;
    LinearLayout layLeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leadership_activity);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtTitle.setText("Leadership");

        layLeader=(LinearLayout)findViewById(R.id.layLeader);
        webView=(TouchyWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        dataAsync=new DataAsync();
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(Leadership_Activity.this);
        BottomMenu.Config(Leadership_Activity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the progress
        // dialog is dismissed and setProfileData does not run on a destroyed activity.
        if(!dataAsync.isCancelled()){dataAsync.cancel(true);}
    }

    /**
     * Cancels any running fetch before starting a fresh one through MyAsync, so dataAsync always
     * refers to the newest task.
     */
    public void callData(){
        if(!dataAsync.isCancelled()){dataAsync.cancel(true);}
        dataAsync=new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when DrawerAction.isBack() returns true;
        // otherwise the press is consumed here.
        if(DrawerAction.isBack()){ super.onBackPressed();}
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Rendering cached data before the network call shows the last saved page at once; the
            // blocking dialog appears only when either list is still empty after that.
            setProfileData();
            if(pageListArray.size()==0|| LeaderListArray.size()==0) {
                pd = new ProgressDialog(Leadership_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String jdata = GetDataFromUrl.GetData(URLString.getProfile());
                Log.e("Profile Result", "-" + jdata);
                // Only a response containing "success" in any case replaces the cached JSON; a
                // failed or error response leaves the previous cache in place, so the page can
                // still render from it.
                if (jdata.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "Profile", jdata);
                }
            }catch (Exception e){e.printStackTrace();}

            try {
                String jdata = GetDataFromUrl.GetData(URLString.getLeadership());
                Log.e("Leadership Result", "-" + jdata);
                if (jdata.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "Leadership", jdata);
                }
            }catch (Exception e){e.printStackTrace();}

            try {
                // Reads the leader list from the session, refreshed or older, and downloads every
                // image, passing each non-null bitmap with its URL to StoreImageFromBitmap1; an
                // exception ends the loop for the remaining leaders.
                ArrayList<HashMap<String, String>> MainArray=MyJson.getData(MySession.get(getApplicationContext(),"Leadership"),"acharyalist");
                for (int i=0;i<MainArray.size();i++){
                    String imgurl= URLString.replaceURL(MainArray.get(i).get(Key_acharya_imges));
                    Bitmap bitmap = DownloadImage.DownloagImg(getApplicationContext(),imgurl);
                    if(bitmap!=null){StoreImageFromBitmap1.storeImage(getApplicationContext(),bitmap,imgurl);}
                }
            }catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onCancelled() {
            try { if (pd != null && pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same test as onPreExecute. If both lists were filled from cache there, nothing is
            // redrawn; otherwise pd was created then and the fresh cache is rendered now.
            if(pageListArray.size()==0|| LeaderListArray.size()==0) {
                try {  if (pd.isShowing()) { pd.dismiss(); } } catch (Exception e1) { e1.printStackTrace(); }
                setProfileData();
            }
        }
    }

    //Fills the page text and the leader images from the cached session data
    public void setProfileData(){
        if(pageListArray.size()==0){
            // Takes the first entry whose page_name is "leadership"; later duplicates are ignored
            // because of the break.
            pageListArray = MyJson.getData(MySession.get(getApplicationContext(), "Profile"), "Pagelist");
            String webdata = "";

            for (int i = 0; i < pageListArray.size(); i++) {
                HashMap<String, String> map = pageListArray.get(i);

                // "" + null gives "null", so a missing name never matches, and a missing detail
                // becomes "null", which the next test turns into an empty body.
                String name = "" + map.get(Key_page_name);
                if (pagename.equals(name)) {

                    webdata = "" + map.get(Key_page_deatils);
                    if (webdata.equals("") || webdata.toLowerCase().equals("null")) {
                        webdata = "";
                    }
                    break;
                }
            }
            // Example: details "<p>Hi</p>" load as "<html><body><p>Hi</p></body></html>"; with no
            // matching page the web view gets an empty body.
            String lastHTML = "<html><body>" + webdata + "</body></html>";
            webView.loadDataWithBaseURL(null, lastHTML, "text/html", "UTF-8", null);
        }

        if(LeaderListArray.size()==0){
            LeaderListArray=MyJson.getData(MySession.get(getApplicationContext(),"Leadership"),"acharyalist");
            // Clears old image views so a rebuild does not append a second copy of the row.
            layLeader.removeAllViews();
            for (int i=0;i<LeaderListArray.size();i++){

                HashMap<String, String> map=LeaderListArray.get(i);

                String imges = "" + map.get(Key_acharya_imges);
                String id = map.get(Key_acharya_id);

                ImageView view = new ImageView(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The tag holds the list index as text and click parses it back, so view order
                // must match LeaderListArray order. Example: the third image gets tag "2" and
                // opens LeaderListArray.get(2).
                view.setTag("" +i);
                view.setAdjustViewBounds(true);
                SetImage.set(Leadership_Activity.this,imges,view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { click(view.getTag().toString());
                    }
                });
                layLeader.addView(view);
            }
        }
    }

    /**
     * An unparsable tag falls back to index 0, which shows the first leader.
     */
    public void click(String i){
        int k=0;
        try { k=Integer.parseInt(i); } catch (NumberFormatException e) {e.printStackTrace(); }

        // LeaderDialog takes no leader argument, so the map must be placed in TempData.map before
        // show(), which runs LeaderDialog.onCreate where it is read.
        TempData.map=LeaderListArray.get(k);

        LeaderDialog dialog=new LeaderDialog(Leadership_Activity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.show();
    }

    /**
     * Popup with one leader's image, name and HTML details, all read from TempData.map when the
     * dialog is created.
     */
    public class LeaderDialog extends Dialog {

        public Context c;

        ImageView img;
        TextView txt1,txt2;

        public LeaderDialog(Activity c){
            super(c, R.style.MYDIALOG);
            this.c=c;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.leadership_dialog);
            img=(ImageView)findViewById(R.id.img);
            txt1=(TextView)findViewById(R.id.txt1);
            txt2=(TextView)findViewById(R.id.txt2);

            String imges = TempData.map.get(Key_acharya_imges);
            SetImage.set(Leadership_Activity.this,imges,img);

            txt1.setText(TempData.map.get(Key_acharya_name));
            String details = TempData.map.get(Key_acharya_details);
            // FROM_HTML_MODE_LEGACY on API 24 and later keeps the same parsing as the one-argument
            // fromHtml used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txt2.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txt2.setText(Html.fromHtml(details));
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String imges = TempData.map.get(Key_acharya_imges);

                    // Opens the zoom view of the same image and closes this dialog, so only the
                    // zoom dialog remains on screen.
                    ImageZoom_Dialog dialog=new ImageZoom_Dialog(Leadership_Activity.this,imges);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    dialog.show();
                    dismiss();
                }
            });
        }
    }
}

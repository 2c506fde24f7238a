/*
 * Displays a publication PDF streamed from a URL. onCreate reads the name and file path from
 * TempData.map under Publication_Activity's keys, encodes spaces, and starts a DataAsync. The
 * background step only opens the HTTP connection and keeps its input stream; PDFView consumes that
 * stream in onPostExecute. A progress dialog covers the whole span until the viewer reports load
 * or error, or until the open fails, which shows a toast instead.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.utils.MyAsync;
import org.utils.ToastMsg;

public class PublicationView extends AppCompatActivity {
    DataAsync dataAsync;
    PDFView pdfView;
    String pdfUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publication_view);
        BottomMenu.ActivityArray.add(this);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText(TempData.map.get(Publication_Activity.Key_pub_name));
        pdfView=findViewById(R.id.pdfView);
        // Only spaces are encoded: "a b.pdf" becomes "a%20b.pdf"; any other character is left
        // unchanged.
        pdfUrl=TempData.map.get(Publication_Activity.Key_pub_filepath).replaceAll(" ","%20");
        dataAsync=new DataAsync();
        callData();
    }

    @Override
    public void onStart(){
        super.onStart();
        BackAction.Config(PublicationView.this);
    }

    /**
     * Back always leaves this screen, with no DrawerAction check.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    private class DataAsync extends AsyncTask<Void,Void,Void> {
        /**
         * Set on the worker thread and read on the UI thread in onPostExecute; null there means
         * the connection could not be opened.
         */
        InputStream input;
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relaxes StrictMode's thread policy to permit every operation on the thread running
            // onPreExecute; the check holds on any device above API 9.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            pd = new ProgressDialog(PublicationView.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                URL url = new URL(pdfUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Only IOException is caught, and it leaves input null for onPostExecute to
                // report.
                connection.connect();
                input = connection.getInputStream();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // A null stream dismisses the dialog and shows a long-duration error toast; no retry
            // is attempted.
            if(input==null){
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastMsg.mToastMsg(getApplicationContext(),"!oops something wrong please try again",1);

            }else{
                // On success the dialog stays up until loadComplete fires, or onError for a file
                // the viewer cannot read. Pages fit both width and height, scroll vertically and
                // open at the first page.
                pdfView.fromStream(input)
                        .pageFitPolicy(FitPolicy.BOTH)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                try {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                try {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .spacing(0)
                        .enableAntialiasing(true)
                        .load();

            }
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
    }
}

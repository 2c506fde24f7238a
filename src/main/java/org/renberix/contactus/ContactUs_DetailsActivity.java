/*
 * Shows one temple's contact details, read from ContactUs_Activity.selectedMap, which must be
 * filled before this screen opens. Phone and email rows are hidden when their value is empty. The
 * gmap value is rendered as HTML in a WebView. Each social icon appears only when its value
 * contains "http", and tapping it opens that link through onShare.
 */
package org.renberix.contactus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.utils.URLString;

public class ContactUs_DetailsActivity extends AppCompatActivity {
    TextView txtAddress, txtPhone, txtEmail;
    LinearLayout layPhone, layEmail;
    ImageView imgFB, imgTwitter, imgYoutube, imgInstagram, imgTeligram, imgWhatsapp;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_details_activity);
        BottomMenu.ActivityArray.add(ContactUs_DetailsActivity.this);

        ((TextView) findViewById(R.id.txtTitle)).setText("");

        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtEmail = (TextView) findViewById(R.id.txtEmail);

        imgFB = (ImageView) findViewById(R.id.imgFB);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgYoutube = (ImageView) findViewById(R.id.imgYoutube);
        imgInstagram = (ImageView) findViewById(R.id.imgInstagram);
        imgTeligram = (ImageView) findViewById(R.id.imgTeligram);
        imgWhatsapp = (ImageView) findViewById(R.id.imgWhatsapp);

        layPhone = (LinearLayout) findViewById(R.id.layPhone);
        layEmail = (LinearLayout) findViewById(R.id.layEmail);
        webView = (WebView) findViewById(R.id.webView);




        // Every value goes through URLString.isNull before the empty and "http" checks below use
        // it.
        String sTitle = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_temple_name));
        String sAddress = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_temple_address));
        String sPhone = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_temple_phone));
        String sEmail = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_temple_email));


        String sFaceBook = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_facebook));
        String sInstagram = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_instagram));
        String sTelegram = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_telegram));
        String sTwitter = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_twitter));
        String sWhatsapp = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_whatsapp));
        String sYoutube = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_social_youtube));

        String gmapAddress = URLString.isNull(ContactUs_Activity.selectedMap.get(ContactUs_Activity.Key_temple_gmap));

        // Name and address share one TextView, on separate lines.
        txtAddress.setText(sTitle+"\n"+sAddress);
        txtPhone.setText(sPhone);
        txtEmail.setText(sEmail);

        // GONE removes the whole row from the layout, so an empty phone leaves no blank gap.
        if (!sPhone.equals(""))
            layPhone.setVisibility(View.VISIBLE);
        else
            layPhone.setVisibility(View.GONE);

        if (!sEmail.equals(""))
            layEmail.setVisibility(View.VISIBLE);
        else
            layEmail.setVisibility(View.GONE);

        // The value is placed inside the body as markup, not loaded as a URL, so it must be HTML.
        // JavaScript is turned on so scripts in that markup can run.
        if (!gmapAddress.equals("")) {
            webView.setVisibility(View.VISIBLE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptEnabled(true);
            // Wide viewport together with overview mode scales content wider than the view down to
            // fit it.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            String sNewAddress = "<html><body>" + gmapAddress + "</body></html>";
            // A null base URL loads the page without a real origin.
            webView.loadDataWithBaseURL(null, sNewAddress, "text/html", "UTF-8", null);
        }else
            webView.setVisibility(View.GONE);

        if(sFaceBook.toLowerCase().contains("http")){
            imgFB.setVisibility(View.VISIBLE);
            imgFB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sFaceBook);
                }
            });
        }else
            imgFB.setVisibility(View.GONE);
        if(sInstagram.toLowerCase().contains("http")){
            imgInstagram.setVisibility(View.VISIBLE);
            imgInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sInstagram);
                }
            });
        }else
            imgInstagram.setVisibility(View.GONE);
        if(sTelegram.toLowerCase().contains("http")){
            imgTeligram.setVisibility(View.VISIBLE);
            imgTeligram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sTelegram);
                }
            });
        }else
            imgTeligram.setVisibility(View.GONE);
        if(sTwitter.toLowerCase().contains("http")){
            imgTwitter.setVisibility(View.VISIBLE);
            imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sTwitter);
                }
            });
        }else
            imgTwitter.setVisibility(View.GONE);
        if(sWhatsapp.toLowerCase().contains("http")){
            imgWhatsapp.setVisibility(View.VISIBLE);
            imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sWhatsapp);
                }
            });
        }else
            imgWhatsapp.setVisibility(View.GONE);
        if(sYoutube.toLowerCase().contains("http")){
            imgYoutube.setVisibility(View.VISIBLE);
            imgYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                onShare(sYoutube);
                }
            });
        }else
            imgYoutube.setVisibility(View.GONE);

    }
    /**
     * Hands the URL to whatever app handles ACTION_VIEW. A failure, such as no app being able to
     * open it, is caught and logged, so the tap then does nothing.
     */
    public void onShare(String url)
    {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        BackAction.Config(ContactUs_DetailsActivity.this);
        BottomMenu.Config(ContactUs_DetailsActivity.this);
    }
}

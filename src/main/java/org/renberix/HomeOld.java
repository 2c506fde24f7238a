/*
 * Builds the home screen from JSON feeds kept in MySession and then refreshes them in the
 * background. onCreate binds the views and calls callData. DataAsync's onPreExecute first draws
 * every section from the cached JSON, and shows a blocking dialog only when banner, quotes, audio
 * or video has nothing cached. doInBackground fetches each feed, overwrites a cached copy only on
 * a "success" reply and prefetches thumbnails. onPostExecute fills only the sections that are
 * still empty, then re-checks the live event and the app version. Two Handler loops slide the
 * banner and quote pagers, and setLive shows the live card only inside the feed's day range and a
 * morning or evening slot.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.talroro.AdsClass;
import org.talroro.Player_Home;
import org.utils.ConvertDate;
import org.utils.DownloadImage;
import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.MyViewPagerSize;
import org.utils.StoreImageFromBitmap1;
import org.utils.ToastMsg;
import org.utils.URLString;

public class HomeOld extends AppCompatActivity {
    /**
     * The two pagers that rBanner and rQuotes move forward, one page per tick.
     */
    MyViewPagerSize viewPagerBanner, viewPagerQuotes;
    /**
     * The five lists hold parsed feed rows. An empty list also means that section is still
     * unbuilt, and both onPreExecute and onPostExecute use that test to decide what to draw.
     */
    ArrayList<HashMap<String, String>> bannerArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> quotesArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> magazineArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> audioAlbumArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> videoAlbumArray = new ArrayList<>();
    /**
     * The current refresh task. callData replaces it and onDestroy cancels it.
     */
    DataAsync dataAsync;
    /**
     * Set when the mantra image is tapped while logged out, so onStart (which runs again when the
     * login screen returns here) can go on to the mantra screen.
     */
    boolean isMantraJap = false;
    /**
     * isUpdateDialog limits the update prompt to one showing per activity instance. isLiveOnStart
     * turns true after the first setLive, so later onStart calls re-check the live window.
     */
    boolean isUpdateDialog = false, isLiveOnStart = false;

    /**
     * These constants are field names inside the feed rows and are used as HashMap keys when
     * reading them.
     */
    public static String Key_banner_image_thumb = "banner_image_thumb";
    public static String Key_album_order = "album_order", Key_album_id = "album_id", Key_album_name = "album_name", Key_album_image = "album_image";
    public static String Key_mz_filesize = "mz_filesize", Key_mz_month = "mz_month", Key_mz_id = "mz_id", Key_mz_filepath = "mz_filepath", Key_mz_year = "mz_year", Key_mzp_image_thumb = "mzp_image_thumb";
    public static String Key_quotes = "quotes";
    public static String Key_author = "author", Key_vdtype = "vdtype", Key_author_details = "author_details";
    public static String Key_vid_date = "vid_date", Key_vid_thumb = "vid_thumb", Key_vid_codepath = "vid_codepath", Key_vid_id = "vid_id", Key_vid_title = "vid_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_old);
        BottomMenu.ActivityArray.add(this);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        ImageView imgRight = findViewById(R.id.imgRight);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Home");
        isMantraJap = false;
        // This first task is never run. It exists so the isCancelled check at the start of
        // callData has an object to test instead of null.
        dataAsync = new DataAsync();
        //clear audio when home page will show again
        TempData.mapAudio = new HashMap<>();
        //-----------------
        viewPagerBanner = (MyViewPagerSize) findViewById(R.id.viewPagerBanner);
        viewPagerQuotes = (MyViewPagerSize) findViewById(R.id.viewPagerQuotes);
        layLive = (RelativeLayout) findViewById(R.id.layLive);
        imgLiveLogo = (ImageView) findViewById(R.id.imgLiveLogo);
        imgMantra = (ImageView) findViewById(R.id.imgMantra);
        imgGharSabha = (ImageView) findViewById(R.id.imgGharSabha);
        imgGame = (ImageView) findViewById(R.id.imgGame);

        //-------------------
        layLive.setVisibility(View.GONE);
        imgGharSabha.setVisibility(View.GONE);
        imgGame.setVisibility(View.VISIBLE);
        //---------------
        layMagazine = (LinearLayout) findViewById(R.id.layMagazine);
        layMagazineMore = (LinearLayout) findViewById(R.id.layMagazineMore);
        layAudioGallery = (LinearLayout) findViewById(R.id.layAudioGallery);
        layAudioGalleryMore = (LinearLayout) findViewById(R.id.layAudioGalleryMore);
        layVideoGallery = (LinearLayout) findViewById(R.id.layVideoGallery);
        layVideoGalleryMore = (LinearLayout) findViewById(R.id.layVideoGalleryMore);
        layAudioGalleryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clear audio data when want to see more data
                TempData.mapAudio = new HashMap<>();
                MyIntent.Goto(HomeOld.this, Player_Home.class);
            }
        });
        layMagazineMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(HomeOld.this, ChintanMagazine.class);
            }
        });
        // This sends the same KEY "1" extra as a video card tap, but it leaves
        // TempData.mapVideoGallery as it is.
        layVideoGalleryMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeOld.this, Divine_Katha_New.class);
                Bundle bundle = new Bundle();
                bundle.putString("KEY", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        imgGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the game page in a Custom Tab, a browser view with the given toolbar
                // colour, so it doesn't run inside this activity.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#552a60"));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(HomeOld.this, Uri.parse("https://www.gamezop.com/?id=GAMEZOP_PROPERTY_ID"));
            }
        });
        imgMantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user id means not logged in. The flag lets onStart forward to
                // the mantra screen once the login screen finishes.
                if (MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid).equals("")) {
                    isMantraJap = true;
                    MyIntent.Goto(HomeOld.this, Login_Activity.class);
                } else {
                    isMantraJap = false;
                    MyIntent.Goto(HomeOld.this, MantraJap_Activity.class);
                }
            }
        });
        //get data
        callData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the first start setLive has already run from onPreExecute. On later starts, for
        // example returning from another screen, this re-evaluates the time slots so the card
        // appears or disappears as they pass.
        if (isLiveOnStart) {
            setLive();
        }
        if (isMantraJap) {
            isMantraJap = false;
            // This forwards only when the stored login result text contains the user-id key. The
            // flag is cleared either way, so a cancelled login isn't retried on the next start.
            if (MySession.getLoginResult(getApplicationContext()).contains(Login_Activity.Key_userid)) {
                MyIntent.Goto(HomeOld.this, MantraJap_Activity.class);
            }
        }
        // The drawer and the banner ad are set up again on every start.
        DrawerAction.Config(getWindow().getDecorView(), this);
        AdsClass.loadBanner(this, (AdView) findViewById(R.id.adView));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each slide runnable posts itself again, so removing the pending callbacks is what ends
        // both loops once the views are gone.
        try {
            handlerBanner.removeCallbacks(rBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handlerQuotes.removeCallbacks(rQuotes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cancel(true) makes the task finish through onCancelled, which only closes the dialog,
        // instead of onPostExecute, which adds views.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Cancels any earlier refresh before starting a new one, so two tasks don't both append cards
     * to the same layouts.
     */
    public void callData() {
        //Cancel previous activity
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        //-----------------
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * A cache-first refresh. The UI is drawn from stored JSON before the network is touched, and
     * it is completed afterwards only where the cache was empty.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * True when a section had no cached rows, which is typical on first launch. In that case a
         * dialog blocks the screen and the update check waits for the freshly fetched version.
         */
        boolean isProcess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setBanner();
            setQuotes();
            setMagazine();
            setAudioAlbum();
            setVideoAlbum();
            setLive();
            // Magazine emptiness plays no part in this choice. Only these four lists decide
            // whether the dialog is shown.
            if (bannerArray.size() == 0) {
                isProcess = true;
            }
            if (quotesArray.size() == 0) {
                isProcess = true;
            }
            if (audioAlbumArray.size() == 0) {
                isProcess = true;
            }
            if (videoAlbumArray.size() == 0) {
                isProcess = true;
            }
            // With a full cache the version check runs at once against the stored code.
            // onPostExecute calls it again later, and isUpdateDialog stops a second dialog if the
            // first one already appeared.
            if (isProcess) {
                pd = new ProgressDialog(HomeOld.this);
                pd.setMessage("Please Wait...");
                // The dialog can't be dismissed, so the empty screen can't be used until
                // onPostExecute or onCancelled closes it.
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } else {
                checkUpdate();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String sResult;
            //check update
            try {
                // The version file is stripped of all whitespace so it can be stored as a plain
                // number. For example, "42\n" is saved as "42".
                sResult = GetDataFromUrl.GetData("https://app-backend.example/ver.txt");
                try {
                    sResult = sResult.replaceAll("\\s+", "");
                    sResult = sResult.replaceAll("[\n\r]", "");
                    sResult = sResult.replaceAll(" ", "");
                    sResult = sResult.replaceAll("\r", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MySession.setAppVersionCode(getApplicationContext(), sResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //---------------
            // Banner Service
            try {
                // Each feed has its own try block so one failure doesn't stop the rest. A reply is
                // cached only when it contains "success" in any case, so a failed call keeps the
                // older copy for the next launch.
                sResult = GetDataFromUrl.GetData(URLString.getBanner());
                Log.e("Banner Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "Banner", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            // Quotes Service
            try {
                sResult = GetDataFromUrl.GetData(URLString.getQuotes());
                Log.e("Quotes Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "Quotes", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sResult = GetDataFromUrl.GetData(URLString.getGoldenQuotes());
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "GoldenQuotes", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //Megazine New service
            try {
                // The limit of 10 for magazines and videos matches the ten-card cap in setMagazine
                // and setVideoAlbum.
                sResult = GetDataFromUrl.GetData(URLString.getMagazineLimit("", 10));
                Log.e("Magazine Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "Magazine", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //Call videogallery Service
            try {
                sResult = GetDataFromUrl.GetData(URLString.getVideo_videogalleryLimit(10));
                Log.e("videogallery Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "VideoGallery", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //Call Kirtan Service
            try {
                // The album reply is stored under "AudioGallery", the key setAudioAlbum and the
                // thumbnail loop below read.
                sResult = GetDataFromUrl.GetData(URLString.AlbumKirtan("0"));
                Log.e("Kirtan Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "AudioGallery", sResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //download banner data
            try {
                // Thumbnails are read back from the session, so when this run's fetch failed the
                // older cached list is still used. Each downloaded bitmap is stored with its URL,
                // and a null download is skipped. Every banner row is fetched.
                ArrayList<HashMap<String, String>> array = MyJson.getData(MySession.get(getApplicationContext(), "Banner"), "bannerlist");
                for (int i = 0; i < array.size(); i++) {
                    HashMap<String, String> map = array.get(i);
                    String imgUrl = URLString.replaceURL(map.get(Key_banner_image_thumb));
                    Bitmap b;
                    b = DownloadImage.DownloagImg(getApplicationContext(), imgUrl);
                    if (b != null) {
                        //store into local memory
                        StoreImageFromBitmap1.storeImage(getApplicationContext(), b, imgUrl);
                    }
                }//end
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //download Megazine Thumb Image
            try {
                ArrayList<HashMap<String, String>> array = MyJson.getData(MySession.get(getApplicationContext(), "Magazine"), "MagazineList");
                // The i != 10 test stops after the first ten rows, which are the ones setMagazine
                // shows. Video thumbnails aren't prefetched; Picasso loads them in setVideoAlbum.
                for (int i = 0; i < array.size() && i != 10; i++) {
                    HashMap<String, String> map = array.get(i);
                    String imgUrl = URLString.replaceURL(map.get(Key_mzp_image_thumb));
                    Bitmap b;
                    b = DownloadImage.DownloagImg(getApplicationContext(), imgUrl);
                    if (b != null) {
                        //store into local memory
                        StoreImageFromBitmap1.storeImage(getApplicationContext(), b, imgUrl);
                    }
                }//end
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //download Kirtan Thumb
            try {
                ArrayList<HashMap<String, String>> array = MyJson.getData(MySession.get(getApplicationContext(), "AudioGallery"), "albumlist");
                for (int i = 0; i < array.size() && i != 10; i++) {
                    HashMap<String, String> map = array.get(i);
                    String imgUrl = URLString.replaceURL(map.get(Key_album_image));
                    Bitmap b;
                    b = DownloadImage.DownloagImg(getApplicationContext(), imgUrl);
                    if (b != null) {
                        //store into local memory
                        StoreImageFromBitmap1.storeImage(getApplicationContext(), b, imgUrl);
                    }
                }//end
            } catch (Exception e) {
                e.printStackTrace();
            }//--------------------------
            //call Live
            try {
                // The live feed is fetched last. setLive reads it from the session in
                // onPostExecute.
                sResult = GetDataFromUrl.GetData("https://app-backend.example/webservices.php?livekatha=1");
                Log.e("Live Result", "-" + sResult);
                if (sResult.toLowerCase().toString().contains("success")) {
                    MySession.set(getApplicationContext(), "LiveEvents", sResult);
                }
            } catch (Exception e) {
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
        protected void onPostExecute(Void aVoid) {
            // pd exists only when isProcess was set, so the dismissal is guarded by the same flag.
            if (isProcess) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only sections that were still empty are rebuilt, so sections already drawn from the
            // cache are not added twice.
            if (bannerArray.size() == 0) {
                setBanner();
            }
            if (quotesArray.size() == 0) {
                setQuotes();
            }
            if (magazineArray.size() == 0) {
                setMagazine();
            }
            if (audioAlbumArray.size() == 0) {
                setAudioAlbum();
            }
            if (videoAlbumArray.size() == 0) {
                setVideoAlbum();
            }
            // setLive and checkUpdate always run, because the live feed and the version are
            // refreshed on every call. setLive only toggles visibility and listeners, so repeating
            // it adds no views.
            setLive();
            checkUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when DrawerAction.isBack() returns true. Otherwise the press
        // is consumed here.
        if (DrawerAction.isBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Compares the server version stored in the session with the installed versionCode. For
     * example, a stored 43 against an installed 42 shows the dialog. If the package lookup fails,
     * mVersion stays 0 and any positive stored value triggers the prompt.
     */
    public void checkUpdate() {
        //check update
        if (!isUpdateDialog) {
            int sVersion = MySession.getAppVersionCode(getApplicationContext());
            int mVersion = 0;
            try {
                PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                mVersion = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Log.e("sVersion", "-" + sVersion);
            Log.e("mVersion", "-" + mVersion);
            if (sVersion > mVersion) {
                isUpdateDialog = true;
                AlertDialog.Builder alert = new AlertDialog.Builder(HomeOld.this);
                alert.setTitle("Please Update App");
                alert.setMessage("You have installed older version of app, Please update app from play store.");
                // The dialog can't be dismissed, and both buttons finish the activity, so an
                // outdated install can't stay on this screen. "Yes" first tries the store app's
                // market: link and falls back to the web listing when no activity handles it.
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getPackageName();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        finish();
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        // dismiss dialog
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }


    /**
     * These views are bound in onCreate and then reused by setLive and the set* section builders.
     */
    LinearLayout layAudioGalleryMore, layVideoGalleryMore, layMagazineMore;
    RelativeLayout layLive;
    ImageView imgLiveLogo, imgGharSabha, imgGame, imgMantra;
    LinearLayout layMagazine, layAudioGallery, layVideoGallery;
    /**
     * The live stream link from the last setLive run, which clickLive hands to the video screen.
     * It stays empty until a LiveKatha entry is parsed.
     */
    String sLiveLink = "";


    /**
     * Parses the cached live feed and shows the live card only when today is within the event's
     * day range and the current time is inside a morning or evening slot. A missing or unparsable
     * feed leaves the visibility as it was.
     */
    public void setLive() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(MySession.get(getApplicationContext(), "LiveEvents"));
            // Without a LiveKatha object nothing is toggled, but the animations below still start
            // and isLiveOnStart is still set.
            if (jsonObject.has("LiveKatha")) {
                jsonObject = jsonObject.getJSONObject("LiveKatha");

                sLiveLink = jsonObject.getString("Link Url");
                String sImage = jsonObject.getString("Images");
                String sMorningStart = jsonObject.getString("Morning Time Start");
                String sMorningEnd = jsonObject.getString("Morning Time End");
                String sEveningStart = jsonObject.getString("Evening Time Start");
                String sEveningEnd = jsonObject.getString("Evening Time End");
                //-----------
                String sDateStart = jsonObject.getString("Date Start");
                String sDateEnd = jsonObject.getString("Time End");

                boolean isLive = false;
                //check date
                try {
                    Date dateStart, dateStop, dateCurrent;
                    String currnetDate = ConvertDate.getCurrendDate();
                    // The same fixed time is appended to all three dates, so only the day counts.
                    // A today equal to the start day or the end day still counts as inside the
                    // range.
                    dateCurrent = ConvertDate.getDateToDMYHM(currnetDate + " 10:00 AM");
                    dateStart = ConvertDate.getDateToDMYHM(sDateStart + " 10:00 AM");
                    dateStop = ConvertDate.getDateToDMYHM(sDateEnd + " 10:00 AM");

                    // ConvertDate can return null for a string that doesn't parse, and then isLive
                    // stays false.
                    if (dateCurrent != null && dateStart != null && dateStop != null) {
                        if ((dateStart.before(dateCurrent) || dateStart.equals(dateCurrent))) {
                            if (dateStop.after(dateCurrent) || dateStop.equals(dateCurrent)) {
                                isLive = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isLive = false;
                }
                //-----------------
                //check time
                boolean isLiveTime = false;
                try {
                    Date morningStart, morningEnd, eveningStart, eveningEnd;
                    // Unlike the day check, this compares the real current moment against today's
                    // date combined with each slot's clock times.
                    Date currentTime = new Date();
                    String currnetDate = ConvertDate.getCurrendDate();
                    morningStart = ConvertDate.getDateToDMYHM(currnetDate + " " + sMorningStart);
                    morningEnd = ConvertDate.getDateToDMYHM(currnetDate + " " + sMorningEnd);
                    eveningStart = ConvertDate.getDateToDMYHM(currnetDate + " " + sEveningStart);
                    eveningEnd = ConvertDate.getDateToDMYHM(currnetDate + " " + sEveningEnd);
                    // Either slot alone sets isLiveTime. A slot's start is inclusive, but its end
                    // only matches while it is still after now.
                    if (morningStart != null && morningEnd != null) {
                        if ((morningStart.before(currentTime) || morningStart.equals(currentTime))) {
                            if (morningEnd.after(currentTime) || morningEnd.after(currentTime)) {
                                isLiveTime = true;
                            }
                        }
                    }
                    if (eveningStart != null && eveningEnd != null) {
                        if ((eveningStart.before(currentTime) || eveningStart.equals(currentTime))) {
                            if (eveningEnd.after(currentTime) || eveningEnd.after(currentTime)) {
                                isLiveTime = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //-----------------
                // live only when both the date range and one of the time slots match
                if (isLive && isLiveTime) {
                    layLive.setVisibility(View.VISIBLE);
                    imgGharSabha.setVisibility(View.VISIBLE);
                    // The card and the second image both go to clickLive. The listeners are simply
                    // replaced on each call.
                    layLive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickLive();
                        }
                    });
                    imgGharSabha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickLive();
                        }
                    });
                } else {
                    layLive.setVisibility(View.GONE);
                    imgGharSabha.setVisibility(View.GONE);

                }
            }

        } catch (
                JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The blinking animations restart on every call, even when the feed has no live event.
        setAnimLive();
        setAnimLiveMantra();
        isLiveOnStart = true;
    }

    /**
     * A stored Ghar Sabha mobile number means the user is logged in. Without one, a login dialog
     * opens, and its onRegister path opens a signup dialog. Every success path stores the ISD code
     * and number and then opens the stream.
     */
    public void clickLive() {
        if (MySession.get(getApplicationContext(), "GharsabhMobile").equals("")) {
            //not login
            Login_GharSabha_Dialog d = new Login_GharSabha_Dialog(HomeOld.this, new Login_GharSabha_Dialog.onSelectListener() {
                @Override
                public void onSuccess(String isd, String sNumber) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully login", 1);
                    MySession.set(getApplicationContext(), "GharsabhISD", isd);
                    MySession.set(getApplicationContext(), "GharsabhMobile", sNumber);
                    //login
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(Divine_Katha.Key_vid_codepath, sLiveLink);
                    //---
                    TempData.map = hashMap;
                    Intent intent = new Intent(HomeOld.this, YoutubeView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onRegister(final String sISD, final String sNumber) {
                    Signup_GharSabha_Dialog d1 = new Signup_GharSabha_Dialog(HomeOld.this, new Signup_GharSabha_Dialog.onSelectListener() {
                        @Override
                        public void onSuccess(String isd, String sNumber) {
                            ToastMsg.mToastMsg(getApplicationContext(), "Successfully registered", 1);
                            MySession.set(getApplicationContext(), "GharsabhISD", isd);
                            MySession.set(getApplicationContext(), "GharsabhMobile", sNumber);
                            //login
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(Divine_Katha.Key_vid_codepath, sLiveLink);
                            //---
                            TempData.map = hashMap;
                            Intent intent = new Intent(HomeOld.this, YoutubeView.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY", "1");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    d1.show();
                }


                @Override
                public void onCancel() {
                }
            });
            d.show();

        } else {
            //login
            new LoginAsync().execute();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(Divine_Katha.Key_vid_codepath, sLiveLink);
            //---
            TempData.map = hashMap;
            Intent intent = new Intent(HomeOld.this, YoutubeView.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY", "1");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Sends the stored ISD code and number to the Ghar Sabha login service. The response is kept
     * in Result and logged, and onPostExecute does nothing with it.
     */
    private class LoginAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Result = GetDataFromUrl.GetData(URLString.LoginGharSabha(MySession.get(getApplicationContext(), "GharsabhISD"), MySession.get(getApplicationContext(), "GharsabhMobile")));
                Log.e("Login Result", "-" + Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    public void setAnimLive() {
        // Fades the live logo from fully visible to invisible over one second, then reverses,
        // forever.
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(1000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        imgLiveLogo.startAnimation(mAnimation);
    }

    public void setAnimLiveMantra() {
        // The mantra icon fades only down to 20% opacity over 1.1 seconds, so unlike the live logo
        // it never disappears completely.
        Animation mAnimationMantra = new AlphaAnimation(1, 0.2f);
        mAnimationMantra.setDuration(1100);
        mAnimationMantra.setInterpolator(new LinearInterpolator());
        mAnimationMantra.setRepeatCount(Animation.INFINITE);
        mAnimationMantra.setRepeatMode(Animation.REVERSE);
        imgMantra.startAnimation(mAnimationMantra);
    }

    /**
     * Builds at most ten video cards from the cached feed, and only while the list is empty, so
     * the onPostExecute call doesn't duplicate cards drawn in onPreExecute.
     */
    public void setVideoAlbum() {
        if (videoAlbumArray.size() == 0) {
            videoAlbumArray = MyJson.getData(MySession.get(getApplicationContext(), "VideoGallery"), "Videolist");
            for (int i = 0; i < videoAlbumArray.size() && i != 10; i++) {
                HashMap<String, String> map = videoAlbumArray.get(i);
                final String sImage = map.get(Key_vid_thumb);
                final String sTitle = map.get(Key_vid_title);
                final String sDate = map.get(Key_vid_date);
                String sData = "";

                RelativeLayout lay = (RelativeLayout) View.inflate(HomeOld.this, R.layout.lay_videogallery, null);
                try {
                    ImageView imgMagazine = (ImageView) lay.findViewById(R.id.imgMgzn);
                    TextView txtMagzine = (TextView) lay.findViewById(R.id.txtMgzn);
                    TextView txtMagzine2 = (TextView) lay.findViewById(R.id.txtMgzn2);
                    sData = "" + sImage;
                    // Spaces in the thumbnail URL are encoded as %20 before Picasso loads it. For
                    // example, "a b.jpg" becomes "a%20b.jpg".
                    sData = sData.replaceAll(" ", "%20");
                    Picasso.get().load(sData).into(imgMagazine);
                    txtMagzine.setText(sTitle);
                    txtMagzine2.setText(ConvertDate.yyTOdd2(sDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each card keeps its own row, and a tap puts that row in TempData.mapVideoGallery
                // for the next screen.
                final HashMap<String, String> fmap = map;
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TempData.mapVideoGallery = fmap;
                        Intent intent = new Intent(HomeOld.this, Divine_Katha_New.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                layVideoGallery.addView(lay);
            }
        }
    }

    /**
     * Same pattern as setVideoAlbum for up to ten audio albums. A tap hands the album row to
     * Player_Home through TempData.mapAudio.
     */
    public void setAudioAlbum() {
        if (audioAlbumArray.size() == 0) {
            audioAlbumArray = MyJson.getData(MySession.get(getApplicationContext(), "AudioGallery"), "albumlist");
            for (int i = 0; i < audioAlbumArray.size() && i != 10; i++) {
                HashMap<String, String> map = audioAlbumArray.get(i);
                final String sName = map.get(Key_album_name);
                final String sImage = map.get(Key_album_image);
                RelativeLayout lay = (RelativeLayout) View.inflate(HomeOld.this, R.layout.lay_audioalbum, null);
                try {
                    ImageView imgMagazine = (ImageView) lay.findViewById(R.id.imgMgzn);
                    TextView txtMagzine = (TextView) lay.findViewById(R.id.txtMgzn);
                    String sData = "" + sImage;
                    SetImage.set(getApplicationContext(), sData, imgMagazine);
                    txtMagzine.setText(sName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final HashMap<String, String> fmap = map;
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TempData.mapAudio = fmap;
                        MyIntent.Goto(HomeOld.this, Player_Home.class);
                    }
                });
                layAudioGallery.addView(lay);
            }
        }
    }

    /**
     * Builds up to ten magazine cards, each labelled with the month name and year, for example
     * "Mar-" followed by the year for month "3". A tap passes the row through TempData.map to
     * Magazine_View.
     */
    public void setMagazine() {
        if (magazineArray.size() == 0) {
            magazineArray = MyJson.getData(MySession.get(getApplicationContext(), "Magazine"), "MagazineList");
            for (int i = 0; i < magazineArray.size() && i != 10; i++) {
                HashMap<String, String> map = magazineArray.get(i);
                final String sMonth = map.get(Key_mz_month);
                final String sYear = map.get(Key_mz_year);
                final String sImage = map.get(Key_mzp_image_thumb);

                RelativeLayout lay = (RelativeLayout) View.inflate(HomeOld.this, R.layout.lay_magazine, null);
                try {
                    ImageView imgMagazine = (ImageView) lay.findViewById(R.id.imgMgzn);
                    TextView txtMagzine = (TextView) lay.findViewById(R.id.txtMgzn);
                    String sData1 = "" + sImage;
                    SetImage.set(getApplicationContext(), sData1, imgMagazine);
                    txtMagzine.setText(getMonthName(sMonth) + "-" + sYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final HashMap<String, String> fmap = map;
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TempData.map = fmap;
                        MyIntent.Goto(HomeOld.this, Magazine_View.class);
                    }
                });
                layMagazine.addView(lay);
            }
        }
    }

    /**
     * Unlike the album builders, this replaces the list and the adapter on every call. Each call
     * with data also posts rQuotes once more.
     */
    public void setQuotes() {
        quotesArray = MyJson.getData(MySession.get(getApplicationContext(), "Quotes"), "quoteslist");
        Quotes_Adapter adp1 = new Quotes_Adapter(HomeOld.this, quotesArray);
        adp1.notifyDataSetChanged();
        viewPagerQuotes.setAdapter(adp1);
        //Auto slide
        if (quotesArray.size() > 0) {
            handlerQuotes.postDelayed(rQuotes, QuotesSecond);
        }
    }

    /**
     * Same as setQuotes, for the banner pager and its loop.
     */
    public void setBanner() {
        bannerArray = MyJson.getData(MySession.get(getApplicationContext(), "Banner"), "bannerlist");
        Banner_Adapter adp1 = new Banner_Adapter(HomeOld.this, bannerArray);
        adp1.notifyDataSetChanged();
        viewPagerBanner.setAdapter(adp1);
        //Auto slide
        if (bannerArray.size() > 0) {
            handlerBanner.postDelayed(rBanner, BannerSecond);
        }
    }

    /**
     * Turns a 1-based month string into its short English name, for example "3" becomes index 2,
     * which gives "Mar". The day is set to 1 before the calendar recomputes, so a current day like
     * 31 can't roll a shorter month over into the next one. A string that isn't a number leaves
     * index 0, which gives "Jan".
     */
    private String getMonthName(String sMonth) {
        Locale style = Locale.US;
        int monthNameId = 0;
        try {
            monthNameId = Integer.parseInt(sMonth) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Calendar imonth = Calendar.getInstance(style);
        imonth.set(Calendar.MONTH, monthNameId);
        imonth.set(Calendar.DAY_OF_MONTH, 1);
        String imonthName = String.format(style, "%tb", imonth);
        return imonthName;
    }

    /**
     * The banner pager moves every 5000 ms. The quotes pager below moves every 6000 ms.
     */
    int BannerSecond = 5000;
    Handler handlerBanner = new Handler();
    Runnable rBanner = new Runnable() {
        @Override
        public void run() {
            // Posting the next run before moving the page keeps the loop going until onDestroy
            // removes it.
            handlerBanner.postDelayed(rBanner, BannerSecond);// Create Loop
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int pos = viewPagerBanner.getCurrentItem();
                    // After the last page it wraps to the first. With three banners the pages go
                    // 0, 1, 2, 0.
                    if (pos == bannerArray.size() - 1) {
                        viewPagerBanner.setCurrentItem(0);
                    } else {
                        pos = pos + 1;
                        viewPagerBanner.setCurrentItem(pos);
                    }
                }
            });
        }
    };

    int QuotesSecond = 6000;
    Handler handlerQuotes = new Handler();
    Runnable rQuotes = new Runnable() {
        @Override
        public void run() {
            handlerQuotes.postDelayed(rQuotes, QuotesSecond);// Create Loop
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same wrap rule as the banner loop, using the size of quotesArray.
                    int pos = viewPagerQuotes.getCurrentItem();
                    if (pos == quotesArray.size() - 1) {
                        viewPagerQuotes.setCurrentItem(0);
                    } else {
                        pos = pos + 1;
                        viewPagerQuotes.setCurrentItem(pos);
                    }
                }
            });
        }
    };

}

/*
 * Shows one temple chosen on the list screen, taking every value from Temple_Activity.selectedMap
 * rather than from the intent. onCreate sets the title, turns the banner JSON into a URL list for
 * a paging slider and renders the HTML description. It also wires four cards, each of which opens
 * another screen with an "ID" extra. Once crd1 has been laid out, its width is passed to
 * setOtherList, which makes all four cards square and fills them from the section block entries.
 * onSlider keeps a timer on the shared handler that pages the banner every three seconds until
 * onDestroy clears it.
 */
package org.renberix.temple;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.renberix.events.Events_Activity;
import org.renberix.gallery.Gallery_Temple_Activity;
import org.renberix.gesturnig.Gesturing_Activity;
import org.renberix.gesturnig.Image_ViewPager_Adapter;
import org.renberix.video.Video_Main_Activity;
import org.utils.DepthPageTransformer;
import org.utils.GetJsonData;
import org.utils.MyViewPagerSize;
import org.utils.URLString;

public class Temple_Details_Activity extends AppCompatActivity {

    MyViewPagerSize viewPager;
    TextView txtWebText;
    /**
     * Banner image URLs from getImageArray; the list's size decides whether onSlider runs and
     * where the pager wraps back to the start.
     */
    ArrayList<String> imagesArray = new ArrayList<>();

    CardView crd1, crd2, crd3, crd4;
    ImageView img1, img2, img3, img4;
    TextView txt1, txt2, txt3, txt4;

    LinearLayout layBottom;
    /**
     * Section block entries; only the first four are shown, one per card.
     */
    ArrayList<HashMap<String, String>> otherArray = new ArrayList<>();

    // Runs the banner slider; its callbacks are removed when the screen is destroyed.
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temple_details_activity);
        BottomMenu.ActivityArray.add(Temple_Details_Activity.this);

        TextView txt = (TextView) findViewById(R.id.txtTitle);
        txt.setText("Temple");

        viewPager = (MyViewPagerSize) findViewById(R.id.viewPager);
        txtWebText = (TextView) findViewById(R.id.txtWebText);
        layBottom = (LinearLayout) findViewById(R.id.layBottom);

        crd1 = (CardView) findViewById(R.id.crd1);
        crd2 = (CardView) findViewById(R.id.crd2);
        crd3 = (CardView) findViewById(R.id.crd3);
        crd4 = (CardView) findViewById(R.id.crd4);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);

        txt1 = (TextView) findViewById(R.id.txt1);
        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt4 = (TextView) findViewById(R.id.txt4);


        // selectedMap must already have been set by Temple_Activity.onClick; a missing key yields
        // null here.
        String eng_title = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_name_eng);
        String jsonArray = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_bannerlist);
        String eng_text = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_deatils_eng);

        // Replaces the "Temple" placeholder set just above with the English temple name.
        txt.setText(eng_title);
        // Must be filled before onSlider runs below, since onSlider only starts a timer when more
        // than one image was parsed.
        imagesArray = getImageArray(jsonArray);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The adapter receives the parsed URL list; an empty list leaves the banner without pages.
        Image_ViewPager_Adapter adapter = new Image_ViewPager_Adapter(Temple_Details_Activity.this, imagesArray);
        viewPager.setAdapter(adapter);

        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtWebText.setText(Html.fromHtml(eng_text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            //noinspection deprecation
            txtWebText.setText(Html.fromHtml(eng_text));
        }

        crd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first three cards pass the temple id as "ID"; the fourth card passes the
                // temple_activity value instead.
                String id = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_id);
                id = URLString.isNull(id);
                Intent mintent = new Intent(Temple_Details_Activity.this, Events_Activity.class);
                mintent.putExtra("ID", id);
                startActivity(mintent);

            }
        });
        crd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_id);
                id = URLString.isNull(id);
                Intent mintent = new Intent(Temple_Details_Activity.this, Gallery_Temple_Activity.class);
                mintent.putExtra("ID", id);
                startActivity(mintent);
            }
        });
        crd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_id);
                id = URLString.isNull(id);
                Intent mintent = new Intent(Temple_Details_Activity.this, Video_Main_Activity.class);
                mintent.putExtra("ID", id);
                startActivity(mintent);
            }
        });
        crd4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_activity);
                id = URLString.isNull(id);
                Intent mintent = new Intent(Temple_Details_Activity.this, Gesturing_Activity.class);
                mintent.putExtra("ID", id);
                startActivity(mintent);
            }
        });

        onSlider();

        // The card's width is zero until layout, so sizing waits for the first global layout pass.
        // The listener removes itself so that the relayout caused by setLayoutParams in
        // setOtherList does not call it again.
        ViewTreeObserver viewTreeObserver = crd1.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                setOtherList(crd1.getWidth());
                crd1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Makes each card an mSize by mSize square, then shows cards in order for as many entries as
     * exist. With two entries, crd1 and crd2 are filled and crd3 and crd4 are set to GONE. Entries
     * past the fourth are ignored.
     */
    public void setOtherList(int mSize) {

        String otherList = Temple_Activity.selectedMap.get(Temple_Activity.Key_temple_secblock);
        // The section block is a JSON string stored inside the selected map; GetJsonData.getData
        // reads it with the key "data".
        otherArray = GetJsonData.getData(otherList, "data");

        try {
            // Each card is sized in its own try block, so a failure on one card is printed and the
            // other cards are still sized.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSize, mSize);
            crd1.setLayoutParams(layoutParams);
            crd1.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSize, mSize);
            crd2.setLayoutParams(layoutParams);
            crd2.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSize, mSize);
            crd3.setLayoutParams(layoutParams);
            crd3.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mSize, mSize);
            crd4.setLayoutParams(layoutParams);
            crd4.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (otherArray.size() > 0) {
            crd1.setVisibility(View.VISIBLE);

            HashMap<String, String> map = otherArray.get(0);
            String text = map.get(Temple_Activity.Key_temple_secblock_name_eng);
            txt1.setText(text);

            String imgUrl = map.get(Temple_Activity.Key_temple_secblock_img);
            // Spaces are replaced with %20 before loading; temp_image shows while loading and if
            // the load fails.
            imgUrl = imgUrl.replaceAll(" ", "%20");
            Picasso.get().load(imgUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(img1);
        } else {
            crd1.setVisibility(View.GONE);
        }
        if (otherArray.size() > 1) {
            crd2.setVisibility(View.VISIBLE);

            HashMap<String, String> map = otherArray.get(1);
            String text = map.get(Temple_Activity.Key_temple_secblock_name_eng);
            txt2.setText(text);
            String imgUrl = map.get(Temple_Activity.Key_temple_secblock_img);
            imgUrl = imgUrl.replaceAll(" ", "%20");
            Picasso.get().load(imgUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(img2);
        } else {
            crd2.setVisibility(View.GONE);
        }
        if (otherArray.size() > 2) {
            crd3.setVisibility(View.VISIBLE);

            HashMap<String, String> map = otherArray.get(2);
            String text = map.get(Temple_Activity.Key_temple_secblock_name_eng);
            txt3.setText(text);
            String imgUrl = map.get(Temple_Activity.Key_temple_secblock_img);
            imgUrl = imgUrl.replaceAll(" ", "%20");
            Picasso.get().load(imgUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(img3);
        } else {
            crd3.setVisibility(View.GONE);
        }
        if (otherArray.size() > 3) {
            crd4.setVisibility(View.VISIBLE);

            HashMap<String, String> map = otherArray.get(3);
            String text = map.get(Temple_Activity.Key_temple_secblock_name_eng);
            txt4.setText(text);

            String imgUrl = map.get(Temple_Activity.Key_temple_secblock_img);
            imgUrl = imgUrl.replaceAll(" ", "%20");
            Picasso.get().load(imgUrl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(img4);
        } else {
            crd4.setVisibility(View.GONE);
        }
    }

    /**
     * Every 3000 ms this advances one page and wraps to 0 after the last page, then schedules
     * itself again, until the screen is destroyed. With 3 images on page 2, count becomes 3,
     * which equals the size, so the pager goes to 0.
     */
    public void onSlider() {
        // With zero or one image there is nothing to page, so no timer is started.
        if (imagesArray.size() > 1) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(this);
                            // Each pass reads the pager's current page, so after a manual swipe
                            // the next step continues from where the user left it.
                            int count = viewPager.getCurrentItem();
                            count = count + 1;
                            if (count == imagesArray.size()) {
                                viewPager.setCurrentItem(0);
                            } else {
                                viewPager.setCurrentItem(count);
                            }
                            // Rescheduling from inside the step keeps one pending step at a time
                            // on the handler.
                            onSlider();
                        }
                    });
                }
            };
            handler.postDelayed(runnable, 3000);
        }
    }


    /**
     * Reads each element of a JSON array string as a string. Malformed input is caught and printed
     * and leaves an empty list, so the pager shows no pages and no timer starts. If a failure
     * happens partway through the loop, the entries read before it are kept.
     */
    public ArrayList<String> getImageArray(String jsonArray) {

        ArrayList<String> ary = new ArrayList<>();
        try {
            JSONArray jary = new JSONArray(jsonArray);
            for (int i = 0; i < jary.length(); i++) {
                ary.add(jary.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ary;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the screens the cards open.
        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending slider step, so no page change runs against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

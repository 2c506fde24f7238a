/*
 * Shows the page chosen on the list screen, taken from the static Gesturing_Activity.selectedMap,
 * which must be set before this screen opens. The heading becomes the title, the banner list is
 * parsed from a JSON array into image addresses for a pager, and the detail HTML goes into a
 * WebView. onSlider then advances the pager on a timer, and onDestroy clears the handler.
 */
package org.renberix.gesturnig;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.renberix.BackAction;
import org.renberix.BottomMenu;
import org.renberix.R;
import org.utils.MyViewPagerSize;

public class Gesturing_Details_Activity extends AppCompatActivity {

    MyViewPagerSize viewPager;

    WebView webView;

    ArrayList<String> imagesArray = new ArrayList<>();

    // Runs the auto-slide; its callbacks are removed when the screen is destroyed.
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.gesturing_details_activity);

        BottomMenu.ActivityArray.add(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Activity");

        viewPager = (MyViewPagerSize) findViewById(R.id.viewPager);

        webView = (WebView) findViewById(R.id.webView);

        // JavaScript is enabled so scripts in the loaded detail HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // All three values come from the map chosen on the list screen; a missing key gives null.
        String heading = Gesturing_Activity.selectedMap.get(Gesturing_Activity.Key_page_heading);
        String bannerList = Gesturing_Activity.selectedMap.get(Gesturing_Activity.Key_page_bannerlist);
        String detail = Gesturing_Activity.selectedMap.get(Gesturing_Activity.Key_page_deatils);

        // Replaces the "Activity" title set above with the page heading.
        txtTitle.setText(heading);
        // The field is replaced before onSlider runs, since onSlider checks its size.
        imagesArray = getImageArray(bannerList);

        Image_ViewPager_Adapter image_viewPager_adapter = new Image_ViewPager_Adapter(Gesturing_Details_Activity.this, imagesArray);
        viewPager.setAdapter(image_viewPager_adapter);

        // The detail text is wrapped in bare html and body tags and loaded as UTF-8, as is, so a
        // '%' or '#' in it stays text. The transparent background lets the layout show behind it.
        String htmlText = "<html><body>" + detail + "</body></html>";

        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);

        onSlider();
    }

    public void onSlider(){

        // Auto-advance runs only with two or more images. Every 3000 ms it moves one page and
        // wraps from the last page to 0, so 3 images go 0, 1, 2, 0, until the screen is destroyed.
        if(imagesArray.size()>1){

            int time=3000;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The runnable removes itself from the handler before scheduling the
                            // next tick below.
                            handler.removeCallbacks(this);

                            // Next page index, for example 2 + 1 = 3 with 3 images, which equals
                            // the size and wraps to 0.
                            int item=viewPager.getCurrentItem()+1;

                            if(item==imagesArray.size()){

                                viewPager.setCurrentItem(0);

                            }else{

                                viewPager.setCurrentItem(item);

                            }

                            onSlider();

                        }
                    });
                }
            }, time);

        }
    }

    /**
     * Parses a JSON array of strings, such as ["a.jpg","b.jpg"], into a list in order. Null or
     * invalid input is logged and gives an empty or partly filled list, so the pager shows fewer
     * pages and does not auto-advance.
     */
    public ArrayList<String> getImageArray(String dataJson){

        ArrayList<String> array=new ArrayList<>();

        try {

            JSONArray jsonArray=new JSONArray(dataJson);

            for(int i=0; i<jsonArray.length();i++){

                String imgName=jsonArray.getString(i);

                array.add(imgName);
            }

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }
        return array;
    }

    @Override
    public void onStart() {

        super.onStart();

        BackAction.Config(this);
        BottomMenu.Config(this);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Removes all pending slider ticks.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Shows each page as a row with a heading and a pager of banner images, and keeps, per row
 * position, the last pager bound there and its image count. Gesturing_Activity calls onSlide every
 * 3000 ms with the visible range. The positions are queued, and getViewpager advances one row's
 * pager per step, after a random 300 to 600 ms delay, wrapping to the first image. A tap on the
 * row overlay or on an image calls Gesturing_Activity.onClick with the row position, so the
 * activity passed in must be a Gesturing_Activity.
 */
package org.renberix.gesturnig;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.renberix.R;
import org.utils.MyViewPagerSize;

public class Gesturing_List_Adapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Indexed by row position: the pager most recently bound to that position.
     */
    ArrayList<MyViewPagerSize> viewPagerArray = new ArrayList<>();
    /**
     * Indexed by row position: that row's image count, used to wrap its pager.
     */
    ArrayList<Integer> maxSizeArray = new ArrayList<>();
    /**
     * Queue of row positions still waiting to advance in the current sweep.
     */
    ArrayList<Integer> slideItemsArray = new ArrayList<>();
    /**
     * Static, so all instances share one inflater, and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    public Gesturing_List_Adapter(Activity a, ArrayList<HashMap<String, String>> array) {
        activity = a;
        dataArray = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyHolderView holderView;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gesturning_list_adapter, null);

            holderView = new MyHolderView(convertView);

            convertView.setTag(holderView);

        } else {

            holderView = (MyHolderView) convertView.getTag();
        }

        final HashMap<String, String> itemData = dataArray.get(position);

        String heading = itemData.get(Gesturing_Activity.Key_page_heading);
        String imageList = itemData.get(Gesturing_Activity.Key_page_bannerlist);

        holderView.txt.setText(heading);

        ArrayList<String> imagesArray = getImageArray(imageList);

        // A new pager adapter on every bind carries the row position, so an image tap reports the
        // row and not the page.
        Image_Click_ViewPager_Adapter image_viewPager_adapter = new Image_Click_ViewPager_Adapter(activity, position, imagesArray);
        holderView.viewPager.setAdapter(image_viewPager_adapter);

        // A position with a slot is overwritten; otherwise the entry is appended at index size(),
        // which lines up with the position when rows are first bound in order from the top, for
        // example rows 0, 1, 2 filling slots 0 to 2.
        if (viewPagerArray.size() > position) {

            viewPagerArray.set(position, holderView.viewPager);
            maxSizeArray.set(position, imagesArray.size());

        } else {

            viewPagerArray.add(holderView.viewPager);
            maxSizeArray.add(imagesArray.size());

        }

        // The listener is replaced on every bind, so a recycled row reports its current position.
        holderView.vClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Gesturing_Activity) activity).onClick(position);
            }
        });

        return convertView;
    }

    public void onSlide(int start_index, int last_index) {

        // Positions are queued only when the queue is empty, for example a visible range of 2 to 4
        // queues 2, 3, 4.
        if (slideItemsArray.size() == 0) {

            for (int i = start_index; i <= last_index; i++) {

                slideItemsArray.add(i);
            }
        }

        getViewpager();
    }

    public void getViewpager() {

        try {

            final Handler handler = new Handler();

            // Each step waits a random 300 to 600 ms, so the pagers do not all turn at once.
            int time = getRandomNumber(300, 600);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            handler.removeCallbacks(this);

                            try {

                                if (slideItemsArray.size() > 0) {

                                    // The head of the queue is handled first and removed below.
                                    int positon = slideItemsArray.get(0);

                                    // A position with no pager slot is skipped but still dequeued.
                                    if (viewPagerArray.size() > positon) {

                                        MyViewPagerSize viewPager = viewPagerArray.get(positon);

                                        int item = viewPager.getCurrentItem() + 1;

                                        int maxSize = maxSizeArray.get(positon);

                                        // Rows with one image or none never move.
                                        if (maxSize > 1) {

                                            // For example, with 3 images, page 2 gives item 3,
                                            // which equals maxSize and wraps to 0.
                                            if (item == maxSize) {

                                                viewPager.setCurrentItem(0);

                                            } else {

                                                viewPager.setCurrentItem(item);
                                            }
                                        }
                                    }

                                    slideItemsArray.remove(0);

                                    if (slideItemsArray.size() > 0) {

                                        // The chain schedules itself again until the queue is
                                        // empty, so one sweep covers every queued row.
                                        getViewpager();
                                    }
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, time);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Both bounds are inclusive: for 300 and 600, nextInt(301) gives 0 to 300, plus 300 gives 300
     * to 600.
     */
    public int getRandomNumber(int min, int max) {

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Parses a JSON array of strings into a list; null or invalid input is logged and gives an
     * empty or partly filled list.
     */
    public ArrayList<String> getImageArray(String dataJson) {

        ArrayList<String> array = new ArrayList<>();

        try {

            JSONArray jsonArray = new JSONArray(dataJson);

            for (int i = 0; i < jsonArray.length(); i++) {

                String imgName = jsonArray.getString(i);

                array.add(imgName);
            }

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();

        }
        return array;
    }

    class MyHolderView {

        TextView txt;

        MyViewPagerSize viewPager;

        CardView crd;

        /**
         * Tapping this view opens the row's details through the listener set in getView.
         */
        View vClick;

        MyHolderView(View v) {

            viewPager = (MyViewPagerSize) v.findViewById(R.id.viewPager);
            txt = (TextView) v.findViewById(R.id.txt);
            crd = (CardView) v.findViewById(R.id.crd);
            vClick = v.findViewById(R.id.vClick);
        }
    }
}

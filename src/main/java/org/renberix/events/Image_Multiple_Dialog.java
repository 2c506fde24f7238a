/*
 * Shows a list of image maps in a full-window pager that opens at a given index, with previous and
 * next arrows that hide at either end. The image key passes through to Image_Multiple_Adapter,
 * which builds the pages. poss starts as the opening index and is updated by arrow taps; swipes
 * only change the arrows through the page listener.
 */
package org.renberix.events;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.renberix.Image_Multiple_Adapter;
import org.renberix.R;

public class Image_Multiple_Dialog extends Dialog {

    public Activity mActivity;

    ViewPager viewPagerBanner;
    ImageView imgPreIcon,imgNextIcon;

    int poss;

    String Key_Image="";

    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    public Image_Multiple_Dialog(Activity a, int poss, String Key_Image, ArrayList<HashMap<String, String>> dataArray) {
        // A transparent window background; outside taps do not close the dialog, but the back key
        // does.
        super(a, R.style.MYDIALOG);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mActivity = a;

        this.dataArray = dataArray;
        this.Key_Image = Key_Image;

        this.poss = poss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_multiple_dialog);

        viewPagerBanner = findViewById(R.id.viewPagerBanner);
        imgPreIcon = findViewById(R.id.imgPreIcon);
        imgNextIcon = findViewById(R.id.imgNextIcon);


        viewPagerBanner.setOffscreenPageLimit(0);
        // With a single image both arrows stay hidden, and no page listener is added to show them
        // again.
        if (dataArray.size()==1){
            imgNextIcon.setVisibility(View.GONE);
            imgPreIcon.setVisibility(View.GONE);
        }else {

            // Sets the opening arrow state: with 5 images, opening at 0 hides previous and opening
            // at 4 hides next.
            if (poss == 0)
                imgPreIcon.setVisibility(View.GONE);
            else if (poss == dataArray.size() - 1) {
                imgNextIcon.setVisibility(View.GONE);
            }


            viewPagerBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each selected page sets both arrows again: with 3 images, page 0 shows only
                    // next, page 1 both, page 2 only previous.
                    if (position == 0) {
                        imgPreIcon.setVisibility(View.GONE);
                        imgNextIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgPreIcon.setVisibility(View.VISIBLE);
                        // The leading plus is unary and changes nothing, so this tests position ==
                        // size - 1.
                        if (position == +dataArray.size() - 1) {
                            imgNextIcon.setVisibility(View.GONE);
                        } else {
                            imgNextIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        Image_Multiple_Adapter adapter = new Image_Multiple_Adapter(mActivity, dataArray, Key_Image);
        adapter.notifyDataSetChanged();

        viewPagerBanner.setAdapter(adapter);
        // Smooth-scrolls to the opening image.
        viewPagerBanner.setCurrentItem(poss, true);


        imgPreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; otherwise moves one back and records it in poss.
                if (viewPagerBanner.getCurrentItem() != 0) {
                    poss = viewPagerBanner.getCurrentItem() - 1;
                    viewPagerBanner.setCurrentItem(poss, true);
                }
            }
        });


        imgNextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page; otherwise moves one ahead and records it in poss.
                if (viewPagerBanner.getCurrentItem() != dataArray.size() - 1) {
                    poss = viewPagerBanner.getCurrentItem() + 1;
                    viewPagerBanner.setCurrentItem(poss, true);
                }

            }
        });
    }
}

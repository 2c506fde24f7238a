/*
 * Supplies six pager pages, Album_Fragment at 0 through Offline_Fragment at 5, and records the
 * fragment used for each page in Fragment_Array. getItem makes a new fragment each time it is
 * asked and stores it in that page's slot. instantiateItem then overwrites the slot with the
 * fragment the pager actually shows, which may be one the fragment manager already held.
 */
package org.talroro;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Player_Fragment_Adapter extends FragmentPagerAdapter {

    /**
     * Indexed by page, and a slot stays null until that page has been made or shown.
     */
    ArrayList<Fragment> Fragment_Array = new ArrayList<Fragment>();
    public Player_Fragment_Adapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {

        // Slot n holds page n's fragment: the list is first filled up to n, then slot n is
        // replaced if it is there and appended if not, whatever order pages are asked for in.
        while (Fragment_Array.size() < position) {
            Fragment_Array.add(null);
        }
        switch (position) {
            case 0:

                // For example, with three slots filled, asking for page 1 replaces slot 1, while
                // asking for page 3 appends it as slot 3.
                if (Fragment_Array.size()>0) {
                    Fragment_Array.set(0, new Album_Fragment());

                }else {
                    Fragment_Array.add(new Album_Fragment());
                }

                return Fragment_Array.get(0);


            case 1:
                if (Fragment_Array.size()>1) {

                    Fragment_Array.set(1, new Artist_Fragment());
                }else {
                    Fragment_Array.add(new Artist_Fragment());
                }
                return Fragment_Array.get(1);
            case 2:
                if (Fragment_Array.size()>2) {
                    Fragment_Array.set(2, new Album_Artist_Fragment());
                }else {
                    Fragment_Array.add(new Album_Artist_Fragment());
                }

                return Fragment_Array.get(2);
            case 3:
                if (Fragment_Array.size()>3) {
                    Fragment_Array.set(3, new MyPlayList_Fragment());
                }else {
                    Fragment_Array.add(new MyPlayList_Fragment());
                }

                return Fragment_Array.get(3);
            case 4:
                if (Fragment_Array.size()>4) {
                    Fragment_Array.set(4, new Favourites_Fragment());
                }else {
                    Fragment_Array.add(new Favourites_Fragment());
                }

                return Fragment_Array.get(4);
            case 5:
                if (Fragment_Array.size()>5) {
                    Fragment_Array.set(5, new Offline_Fragment());
                }else {
                    Fragment_Array.add(new Offline_Fragment());
                }

                return Fragment_Array.get(5);
            // Only reached for a position outside 0 to 5, which getCount never offers. It still
            // writes slot 0, after the loop above has padded the list up to that position.
            default:
                if (Fragment_Array.size()>0) {
                    Fragment_Array.set(0, new Album_Fragment());
                }else {
                    Fragment_Array.add(new Album_Fragment());
                }
                return Fragment_Array.get(0);

        }
    }

    /**
     * Keeps in slot n the fragment the pager shows at n, also one the fragment manager restored
     * when the screen was recreated, for which getItem is not asked.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Padding with null up to and including position lets set work even when a higher page is
        // restored before a lower one.
        while (Fragment_Array.size() <= position) {
            Fragment_Array.add(null);
        }
        Fragment_Array.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem: six pages, 0 to 5.
        return 6;
    }
}

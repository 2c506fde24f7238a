package org.talroro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Six fixed pages, in order: album, artist, album artist, playlists, favourites, offline.
 */
public class Player_Fragment_Adapter extends FragmentPagerAdapter {

    ArrayList<Fragment> Fragment_Array = new ArrayList<Fragment>();
    public Player_Fragment_Adapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                // Slot n is replaced only when the list already holds more than n+1 entries;
                // otherwise a fragment is appended. get(n) returns the just-made fragment only
                // when pages are first requested in order 0, 1, 2 and so on.
                if (Fragment_Array.size()>1) {
                    Fragment_Array.set(0, new Album_Fragment());

                }else {
                    Fragment_Array.add(new Album_Fragment());
                }

                return Fragment_Array.get(0);


            case 1:
                if (Fragment_Array.size()>2) {

                    Fragment_Array.set(1, new Artist_Fragment());
                }else {
                    Fragment_Array.add(new Artist_Fragment());
                }
                return Fragment_Array.get(1);
            case 2:
                if (Fragment_Array.size()>3) {
                    Fragment_Array.set(2, new Album_Artist_Fragment());
                }else {
                    Fragment_Array.add(new Album_Artist_Fragment());
                }

                return Fragment_Array.get(2);
            case 3:
                if (Fragment_Array.size()>4) {
                    Fragment_Array.set(3, new MyPlayList_Fragment());
                }else {
                    Fragment_Array.add(new MyPlayList_Fragment());
                }

                return Fragment_Array.get(3);
            case 4:
                if (Fragment_Array.size()>5) {
                    Fragment_Array.set(4, new Favourites_Fragment());
                }else {
                    Fragment_Array.add(new Favourites_Fragment());
                }

                return Fragment_Array.get(4);
            case 5:
                if (Fragment_Array.size()>6) {
                    Fragment_Array.set(5, new Offline_Fragment());
                }else {
                    Fragment_Array.add(new Offline_Fragment());
                }

                return Fragment_Array.get(5);
            // Positions above 5 fall back to the album page; getCount keeps them from being asked
            // for.
            default:
                if (Fragment_Array.size()>1) {
                    Fragment_Array.set(0, new Album_Fragment());
                }else {
                    Fragment_Array.add(new Album_Fragment());
                }
                return Fragment_Array.get(0);

        }
    }

    @Override
    public int getCount() {
        // This must equal the number of cases in getItem.
        return 6;
    }
}

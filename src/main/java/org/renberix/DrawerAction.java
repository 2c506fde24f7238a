/*
 * Wires a left navigation drawer with a two-level expandable menu into an activity's layout,
 * keeping everything in static fields. Config must run first: it stores the activity and its
 * application context, finds the drawer and list views, attaches the click and expand listeners,
 * then calls prepareListData to build the menu and set its adapter. Group and child taps turn a
 * list position into a header label through HeaderListArray, fetch that label's children from
 * ChildListArray, and pick the screen to open by comparing label strings. Each Config call
 * overwrites the activity, views and lists stored by earlier calls, and isBack, isCallActivity and
 * sendToEmail read whatever the latest call left.
 */
package org.renberix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.FCM.NotificationList;
import org.talroro.Player_Home;
import org.renberix.contactus.ContactUs_Activity;
import org.renberix.download.Ringtone_Activity;
import org.renberix.download.WallPaper_Activity;
import org.renberix.events.Events_Activity;
import org.renberix.gallery.Gallery_Events_Activity;
import org.renberix.gallery.Gallery_Temple_Activity;
import org.renberix.gesturnig.Gesturing_Activity;
import org.renberix.magazine.Magazine_Main_Activity;
import org.renberix.temple.Temple_Activity;
import org.renberix.video.Video_Main_Activity;
import org.utils.GetJsonData;
import org.utils.GetResources;
import org.utils.MyExpandableListView;
import org.utils.MyIntent;
import org.utils.MySession;
import org.utils.ToastMsg;
import org.utils.URLString;

public class DrawerAction {
    /**
     * Application context stored by Config; sendToEmail reads the app name string from it.
     */
    public static  Context mContext;
    /**
     * Menu headers in display order, each a one-entry map under Key_Header, so an index here
     * equals the group position the list view reports. prepareListData swaps in a new list on
     * every call.
     */
    public static ArrayList<HashMap<String, String>> HeaderListArray = new ArrayList<>();
    /**
     * Children of each header, keyed by the header's label. prepareListData gives every header it
     * adds an entry, often an empty list, and an empty list marks a header that opens a screen on
     * a group tap instead of expanding.
     */
    public static  HashMap<String, ArrayList<HashMap<String, String>>> ChildListArray = new HashMap<>();
    public static final String Key_Header = "Header";
    public static final String Key_Child = "Child";
    /**
     * Activity passed to the latest Config call; prepareListData, the logout branch,
     * isCallActivity and sendToEmail use it.
     */
    public static  Activity mActivity;
    public static  DrawerLayout mDrawerLayout;
    public static MyExpandableListView expandableList;
    public static  String BID = "", BranchName = "";
    /**
     * Video categories parsed from session JSON by prepareListData, each tagged with its index
     * under Key_vidtype_Poss; the child click handler looks up tapped names here.
     */
    public static  ArrayList<HashMap<String, String>> videoCategoryArray = new ArrayList<>();
   public static Date startDate, endDate ;

    /**
     * Must be called with a view that contains the drawer, the expandable list and the right-hand
     * image, because the list and right image are used without null checks.
     */
    public static void Config(final View mView, final Activity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        ImageView imgToggle = mView.findViewById(R.id.imgMenu);
        ImageView imgRight = mView.findViewById(R.id.imgRight);
        if (imgToggle != null) {
            // The listener reads mDrawerLayout only when tapped, so it sees the value assigned a
            // few lines below even though it is registered first.
            imgToggle.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }

        mDrawerLayout = mView.findViewById(R.id.drawer_layout);
         expandableList = mView.findViewById(R.id.expandableList);
        expandableList.setExpanded(true);

        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyIntent.Goto(activity, NotificationList.class);
            }
        });
        //get version name
        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        // Runs only after mActivity and expandableList are set, because prepareListData reads the
        // session through mActivity and installs its adapter on expandableList.
        prepareListData();
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int parentPos, long id) {

                String str_header = HeaderListArray.get(parentPos).get(Key_Header);
                // Every header label in HeaderListArray has a ChildListArray entry, so this lookup
                // finds a list; a size of zero selects the direct-navigation branch below.
                int sub_size = ChildListArray.get(str_header).size();
                if (sub_size == 0) {
                    // Closed before navigating so the drawer is shut when the user comes back to
                    // this activity.
                    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                    // Labels must match the strings prepareListData adds exactly; a leaf header
                    // with no matching branch only closes the drawer.
                    if (str_header.equals("Leadership")) {
                        MyIntent.Goto(activity, Leadership_Activity.class);
                    } else if (str_header.equals("Daily Darshan")) {
                        MyIntent.Goto(activity, DailyDarshn_Activity.class);
                    } else if (str_header.equals("Events")) {
                        MyIntent.Goto(activity, Events_Activity.class);
                    } else if (str_header.equals("Temple")) {
                        MyIntent.Goto(activity, Temple_Activity.class);
                    } else if (str_header.equals("Activity")) {
                        MyIntent.Goto(activity, Gesturing_Activity.class);
                    } else if (str_header.equals("Publication")) {
                        MyIntent.Goto(activity, Publication_Activity.class);
                    } else if (str_header.equals("Chintan Magazine")) {
                        MyIntent.Goto(activity, Magazine_Main_Activity.class);
                    } else if (str_header.equals("Katha - Kirtan")) {
                        // The shared audio map is reset to empty before the player screen opens.
                        TempData.mapAudio = new HashMap<>();
                        MyIntent.Goto(activity, Player_Home.class);
                    } else if (str_header.equals("Golden Thoughts")) {
                        MyIntent.Goto(activity, Golden_Thoughts.class);
                    } else if (str_header.equals("Blog")) {
                        MyIntent.Goto(activity, Blog_Activity.class);
                    } else if (str_header.equals("Contact Us")) {
                        MyIntent.Goto(activity, ContactUs_Activity.class);
                    } else if (str_header.equals("Play Games")) {
                        playGameNow(activity);
                    } else if (str_header.equals("Logout")) {
                        ToastMsg.mToastMsg(mActivity, "Successfully logout", 1);
                        MySession.setLoginResult(activity, "");
                        if (!activity.getLocalClassName().contains("MantraJap_Dashboard_Activity")) {
                            prepareListData();
                        } else {
                            mActivity.finish();
                        }

                    }
                }

                // Returning false leaves default handling on, so headers that have children expand
                // or collapse as usual.
                return false;
            }
        });

        // Keep only one group expanded at a time
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1 means no group has been expanded yet. Example: expanding group 3 then group 5
            // collapses 3 and leaves previousGroup at 5; expanding 5 again skips the collapse.
            int previousGroup = -1;

            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expandableList.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        // Listview child click listener
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View v, int parentPos, int childPos, long id) {

                // Child lookup goes position → header label → child list → Key_Child label, so
                // both maps must stay in step with what the adapter displays.
                String str_header = HeaderListArray.get(parentPos).get(Key_Header);
                String str_child = ChildListArray.get(str_header).get(childPos).get(Key_Child);

                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                // Profile children map to KEY "1", "2" and "3" in their menu order; any other
                // child label starts the screen with an empty bundle.
                if (str_header.equals("Profile")) {
                    Intent intent = new Intent(activity, Profile_Activity.class);
                    Bundle mBundle = new Bundle();
                    if (str_child.equals("Life's Memories Of Lord"))
                        mBundle.putString("KEY", "1");
                    else if (str_child.equals("What We Do"))
                        mBundle.putString("KEY", "2");
                    else if (str_child.equals("Our Mission"))
                        mBundle.putString("KEY", "3");

                    intent.putExtras(mBundle);
                    activity.startActivity(intent);
                } else if (str_header.equals("Activity")) {
                    Intent intent = new Intent(activity, Gesturing_Activity.class);
                    Bundle mBundle = new Bundle();

                    intent.putExtras(mBundle);
                    activity.startActivity(intent);
                } else if (str_header.equals("Prasadi")) {
                    if (str_child.equals("Prasadi Object")) {
                        MyIntent.Goto(activity, Prasadi_Object.class);
                    } else if (str_child.equals("Prasadi Place")) {
                        MyIntent.Goto(activity, Prasadi_Place.class);
                    }

                } else if (str_header.equals("Events")) {
                    Intent intent = new Intent(activity, Events_Activity.class);
                    activity.startActivity(intent);
                } else if (str_header.equals("Gallery")) {
                    if (str_child.equals("Temple's Photo")) {
                        MyIntent.Goto(activity, Gallery_Temple_Activity.class);
                    } else if (str_child.equals("Events Photo")) {
                        MyIntent.Goto(activity, Gallery_Events_Activity.class);
                    }

                } else if (str_header.equals("Publication")) {

                    Intent intent = new Intent(activity, Publication_Activity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("KEY", "1");
                    intent.putExtras(mBundle);
                    activity.startActivity(intent);

                } else if (str_header.equals("Video Gallery")) {

                    // Linear search for the first category whose name, after URLString.isNull,
                    // equals the tapped label. The match is handed over through the static
                    // Video_Main_Activity.selectedTypeMap, and with no match no screen opens.
                    boolean isFound = false;
                    for (int j = 0; j < videoCategoryArray.size(); j++) {
                        if (str_child.equals(URLString.isNull(videoCategoryArray.get(j).get(Video_Main_Activity.Key_vidtype_name)))) {
                            isFound = true;
                            Video_Main_Activity.selectedTypeMap = videoCategoryArray.get(j);
                            break;
                        }
                    }

                    if (isFound) {
                        MyIntent.Goto(mActivity, Video_Main_Activity.class);
                    }

                } else if (str_header.equals("Download")) {

                    // "Mobile Wallpaper" and "WallPaper" open the same wallpaper screen and differ
                    // only in KEY, "1" versus "2"; "Ringtone" passes KEY "1" to its own screen.
                    if (str_child.equals("Ringtone")) {
                        Intent intent = new Intent(activity, Ringtone_Activity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("KEY", "1");
                        intent.putExtras(mBundle);
                        activity.startActivity(intent);
                    } else if (str_child.equals("Mobile Wallpaper")) {
                        Intent intent = new Intent(activity, WallPaper_Activity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("KEY", "1");
                        intent.putExtras(mBundle);
                        activity.startActivity(intent);
                    } else if (str_child.equals("WallPaper")) {
                        Intent intent = new Intent(activity, WallPaper_Activity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("KEY", "2");
                        intent.putExtras(mBundle);
                        activity.startActivity(intent);
                    }
                }
                // Returns false, so the click is reported as not consumed.
                return false;
            }
        });

    }

    /**
     * Rebuilds the whole menu from fixed labels plus session data; the order of the adds fixes the
     * on-screen order and the group positions the click handlers resolve. Each header sits in its
     * own try block, so an exception while building one is printed and the following headers are
     * still added.
     */
    public static void prepareListData() {

        // Fresh collections on each call mean repeated calls, such as after logout, never
        // duplicate headers.
        HeaderListArray = new ArrayList<HashMap<String, String>>();
        ChildListArray = new HashMap<String, ArrayList<HashMap<String, String>>>();

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Profile");
            HeaderListArray.add(map);

            ArrayList<HashMap<String, String>> child = new ArrayList<HashMap<String, String>>();
            child.add(addChild("Life's Memories Of Lord"));
            child.add(addChild("What We Do"));
            child.add(addChild("Our Mission"));
            ChildListArray.put("Profile", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Leadership");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Leadership", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Daily Darshan");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Daily Darshan", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Prasadi");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            child.add(addChild("Prasadi Object"));
            child.add(addChild("Prasadi Place"));

            ChildListArray.put("Prasadi", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Events");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
          ChildListArray.put("Events", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Temple");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
          ChildListArray.put("Temple", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

            try {
                HashMap<String, String> map = new HashMap<>();
                map.put(Key_Header, "Activity");
                HeaderListArray.add(map);
                ArrayList<HashMap<String, String>> child = new ArrayList<>();
                ChildListArray.put("Activity", child);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                HashMap<String, String> map = new HashMap<>();
                map.put(Key_Header, "Gallery");
                HeaderListArray.add(map);
                ArrayList<HashMap<String, String>> child = new ArrayList<>();
                child.add(addChild("Temple's Photo"));
                child.add(addChild("Events Photo"));
                ChildListArray.put("Gallery", child);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Publication");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Publication", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Chintan Magazine");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Chintan Magazine", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Katha - Kirtan");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Katha - Kirtan", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Video Gallery");
            HeaderListArray.add(map);
            // Video children come from JSON saved in the session under "VideoCategory", read as
            // the "videotype" array. Missing or unreadable JSON reads as an empty list, so
            // "Video Gallery" then gets an empty child list and a tap on it does nothing.
            String jsonData = MySession.get(mActivity, "VideoCategory");
            // The parsed list replaces videoCategoryArray on each rebuild, so the child click
            // handler always searches the categories shown in the current menu.
            videoCategoryArray = GetJsonData.getData(jsonData, "videotype");
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            // Child labels come from each category's Key_vidtype_name in parse order, and the loop
            // index is stored back as a string: three categories get "0", "1" and "2" under
            // Key_vidtype_Poss.
            for (int j = 0; j < videoCategoryArray.size(); j++) {
                HashMap<String, String> mapKey = videoCategoryArray.get(j);
                child.add(addChild(mapKey.get(Video_Main_Activity.Key_vidtype_name)));
                mapKey.put(Video_Main_Activity.Key_vidtype_Poss, "" + j);
                videoCategoryArray.set(j, mapKey);
            }


            ChildListArray.put("Video Gallery", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Download");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            child.add(addChild("Ringtone"));
            child.add(addChild("Mobile Wallpaper"));
            child.add(addChild("WallPaper"));
            ChildListArray.put("Download", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Golden Thoughts");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Golden Thoughts", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Play Games");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Play Games", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(Key_Header, "Contact Us");
            HeaderListArray.add(map);
            ArrayList<HashMap<String, String>> child = new ArrayList<>();
            ChildListArray.put("Contact Us", child);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The Logout header is appended only when a non-empty user id is stored for
        // Login_Activity.Key_userid, and it is then always the last group.
        String str_islogin = MySession.getLogin(mActivity, Login_Activity.Key_userid);
        if (!str_islogin.equals("")) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put(Key_Header, "Logout");
                HeaderListArray.add(map);
                ArrayList<HashMap<String, String>> child = new ArrayList<>();
                ChildListArray.put("Logout", child);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A new adapter over the freshly built lists is set each time, replacing whatever the list
        // showed before.
        MenuExpandableListAdapter listAdapter = new MenuExpandableListAdapter(mActivity, HeaderListArray, ChildListArray);
        expandableList.setAdapter(listAdapter);

    }

    /**
     * Wraps one label as a single-entry map under Key_Child, the shape the child lookups and the
     * adapter read; a null label is stored as null.
     */
    public static HashMap<String, String> addChild(String str) {
        final HashMap<String, String> map = new HashMap<>();
        map.put(Key_Child, str);
        return map;
    }

    /**
     * For an activity's back handling: if the drawer is open it is closed and false is returned,
     * consuming the press; if it is closed, true tells the caller to continue with normal back
     * behaviour.
     */
    public static boolean isBack() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the current activity's class name contains the given text, for example to
     * avoid reopening the screen already shown. The match is by substring, so "Events_Activity"
     * also matches "Gallery_Events_Activity".
     */
    public static boolean isCallActivity(String name){
        if (mActivity.getLocalClassName().contains(name)) {
           return false;
        }
        return true;
    }
    /**
     * Opens a fixed URL in a Chrome Custom Tab whose toolbar uses the app's colorAccent, instead
     * of starting an activity of this app.
     */
    public static void playGameNow(Activity activity){
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(GetResources.getColor(activity,R.color.colorAccent));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(activity, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
    }

    /**
     * Builds a send intent with one recipient, the subject "From <app name> Android App" and an
     * empty body, and shows it through a chooser; mContext and mActivity must already be set by
     * Config.
     */
    public static void sendToEmail(String emailId) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "From " + mContext.getResources().getString(R.string.app_name) + " Android App");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        mActivity.startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }

}

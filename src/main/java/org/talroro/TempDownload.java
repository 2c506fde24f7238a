/*
 * Keeps a list of download entries, each holding a SongPath and a SongName, in private
 * SharedPreferences as one JSON string of the form
 * {"ECOUNT":[{"SongPath":...,"SongName":...},...]}. Every method reads and parses the whole string
 * again. The writing methods rebuild it by string concatenation and commit it synchronously.
 * addSong appends at the end, removeSong with no path drops the first entry, removeSong with a
 * path drops every matching entry, and getArray returns the entries for display. Any parse error
 * is caught and treated as if there were no entries, so the next write replaces the unreadable
 * data.
 */
package org.talroro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TempDownload {

    /**
     * The preferences file and the key inside it are both named "Download".
     */
    public static final String PREFERENCES_Download = "Download";
    /**
     * Static and reassigned at the start of every method, so it always points at the file for the
     * latest context passed in.
     */
    public static SharedPreferences sharedpreferences_Download;
    public static final String Share_Download = "Download";

    public static final String Key_SongName = "SongName";
    public static final String Key_SongPath = "SongPath";
    public static final String Key_Status = "Status";
    /**
     * Key_Per is only added to the maps that getArray returns. It is never written to storage.
     */
    public static final String Key_Per = "Per";

    public static void addSong(Context mContex, String HashID, String Name) {

        sharedpreferences_Download = mContex.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);

        // With nothing stored, parsing this empty value throws inside the try below and the list
        // stays empty.
        String el = "";

        if (sharedpreferences_Download.contains(Share_Download)) {
            el = sharedpreferences_Download.getString(Share_Download, "");
        }

        ArrayList<HashMap<String, String>> elemntArray = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(el);

            if (object.has("ECOUNT")) {

                JSONArray array = object.getJSONArray("ECOUNT");

                // If an entry lacks either key, getString throws and the loop stops, so only the
                // entries before it are kept and written back.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jData = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put(Key_SongName, jData.getString(Key_SongName));
                    map.put(Key_SongPath, jData.getString(Key_SongPath));

                    elemntArray.add(map);
                }
            }
        } catch (Exception e) {

        }
        el = "";

        for (int i = 0; i < elemntArray.size(); i++) {
            // The first entry is written without a leading comma, and each later one starts with a
            // comma.
            if (i == 0) {
                el = "{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            } else {
                el = el + ",{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            }
        }

        // The new entry always goes at the end and duplicates are not checked: with [A] stored,
        // addSong for B gives [A, B], and adding A again gives [A, B, A].
        if (el.equals("")) {
            el = "{\"SongPath\":\"" + HashID + "\",\"SongName\":\"" + Name + "\"}";
        } else {
            el = el + ",{\"SongPath\":\"" + HashID + "\",\"SongName\":\"" + Name + "\"}";
        }

        el = "{\"ECOUNT\": [" + el + "]}";

        SharedPreferences.Editor editorput = sharedpreferences_Download.edit();
        editorput.putString(Share_Download, el);
        // commit writes to storage before it returns, so the next read in any of these methods
        // sees the new list.
        editorput.commit();
    }

    public static ArrayList<HashMap<String, String>> getArray(Context mContex) {

        ArrayList<HashMap<String, String>> elemntArray = new ArrayList<>();

        sharedpreferences_Download = mContex.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);

        String el = "";

        if (sharedpreferences_Download.contains(Share_Download)) {
            el = sharedpreferences_Download.getString(Share_Download, "");
        }

        try {
            JSONObject object = new JSONObject(el);

            if (object.has("ECOUNT")) {
                JSONArray array = object.getJSONArray("ECOUNT");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jData = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put(Key_SongName, jData.getString(Key_SongName));
                    map.put(Key_SongPath, jData.getString(Key_SongPath));
                    // Every entry starts with Per set to "0" because this value is never stored.
                    map.put(Key_Per, "0");

                    elemntArray.add(map);
                }
            }
        } catch (Exception e) {

        }

        return elemntArray;
    }

    /**
     * Drops the first entry and keeps the order of the rest: [A, B, C] becomes [B, C]. An empty
     * list or a list with one entry is stored as {"ECOUNT": []}.
     */
    public static void removeSong(Context mContex) {

        sharedpreferences_Download = mContex.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);

        String el = "";

        if (sharedpreferences_Download.contains(Share_Download)) {
            el = sharedpreferences_Download.getString(Share_Download, "");
        }

        ArrayList<HashMap<String, String>> elemntArray = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(el);

            if (object.has("ECOUNT")) {

                JSONArray array = object.getJSONArray("ECOUNT");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jData = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();

                    map.put(Key_SongName, jData.getString(Key_SongName));
                    map.put(Key_SongPath, jData.getString(Key_SongPath));

                    elemntArray.add(map);
                }
            }
        } catch (Exception e) {

        }
        el = "";

        for (int i = 0; i < elemntArray.size(); i++) {
            // Index 0 is skipped, and index 1 starts the string with no comma because it is now
            // the first entry.
            if (i == 0) {
            } else if (i == 1) {
                el = "{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            } else {
                el = el + ",{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            }
        }

        el = "{\"ECOUNT\": [" + el + "]}";

        SharedPreferences.Editor editorput = sharedpreferences_Download.edit();
        editorput.putString(Share_Download, el);
        editorput.commit();
    }

    /**
     * Keeps only entries whose SongPath differs from HashID, so [A, B, A] with A removed becomes
     * [B] in its original order. When nothing matches, the list is written back unchanged.
     */
    public static void removeSong(Context mContex, String HashID) {

        sharedpreferences_Download = mContex.getSharedPreferences(PREFERENCES_Download, Context.MODE_PRIVATE);

        String el = "";

        if (sharedpreferences_Download.contains(Share_Download)) {
            el = sharedpreferences_Download.getString(Share_Download, "");
        }

        ArrayList<HashMap<String, String>> elemntArray = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(el);

            if (object.has("ECOUNT")) {

                JSONArray array = object.getJSONArray("ECOUNT");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jData = array.getJSONObject(i);
                    if (!("" + jData.getString(Key_SongPath)).equals(HashID)) {
                        HashMap<String, String> map = new HashMap<>();

                        map.put(Key_SongName, jData.getString(Key_SongName));
                        map.put(Key_SongPath, jData.getString(Key_SongPath));

                        elemntArray.add(map);
                    }
                }
            }
        } catch (Exception e) {

        }
        el = "";

        for (int i = 0; i < elemntArray.size(); i++) {
            if (i == 0) {
                el = "{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            } else {
                el = el + ",{\"SongPath\":\"" + elemntArray.get(i).get(Key_SongPath) + "\",\"SongName\":\"" + elemntArray.get(i).get(Key_SongName) + "\"}";
            }
        }

        // If every entry was removed, the stored value becomes an empty ECOUNT array rather than
        // being deleted.
        el = "{\"ECOUNT\": [" + el + "]}";

        SharedPreferences.Editor editorput = sharedpreferences_Download.edit();
        editorput.putString(Share_Download, el);
        editorput.commit();
    }
}

/*
 * Persists app state as strings in the private "Session" SharedPreferences file, through static
 * getters and setters that reopen that file from the Context each call is given. Numbers and flags
 * are stored as text and parsed back on read. When a key is missing or its text will not parse,
 * the read falls back to a default. Song lists are stored as JSON arrays of flat string maps:
 * arrayList_to_json_string writes them, the get*Array readers rebuild them, and the append setters
 * read, add and rewrite through that round trip. logout wipes the whole file, so every key here
 * resets together.
 */
package org.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySession {


    public static Context mContext;
    /**
     * Reassigned from getSharedPreferences at the start of every method that uses it, so it only
     * holds the last handle opened and needs no setup before the first call.
     */
    public static SharedPreferences sharedpreferences_Session;
    /**
     * The one preferences file behind every key below; logout clears it as a whole.
     */
    public static final String PREFERENCES_Session = "Session";

    /**
     * Keys for the values kept in that file; each can also be read or written through the generic
     * get, getInt and set methods, which store plain strings.
     */
    public static final String ShareLoginResult = "LoginResult";
    public static final String ShareAccessToken = "AccessToken";
    public static final String ShareAccessTokenTopic = "AccessTokenTopic";
    public static final String ShareCurrentSong = "CurrentSong";
    public static final String ShareSongList = "SongList";
    public static final String ShareFavSong = "FavSong";
    public static final String ShareOfflineSong = "OfflineSong";
    public static final String ShareIsShuffle = "IsShuffle";
    public static final String ShareProfile = "Profile";
    public static final String ShareCountryCodes = "CountryCodes";
    public static final String ShareBanner = "Banner";
    public static final String ShareAudioGallery = "AudioGallery";
    public static final String ShareVideoGallery = "VideoGallery";
    public static final String Share_MantraBG = "MantraBG";
    public static final String Share_MantraCatchCount = "MantraCatchCount";
    public static final String Share_IsVibrate = "IsVibrate";
    public static final String ShareLiveEvents = "LiveEvents";
    public static final String ShareLeadership = "Leadership";
    public static final String ShareTempleList = "TempleList";
    public static final String SharePrasadiPlace = "PrasadiPlace";
    public static final String SharePrasadiObject = "PrasadiObject";
    public static final String ShareGharsabhMobile = "GharsabhMobile";
    public static final String ShareGharsabhISD = "GharsabhISD";
    public static final String ShareVideoCategory = "VideoCategory";
    public static final String ShareVideoHome = "VideoHome";
    public static final String ShareQuotes = "Quotes";
    public static final String ShareGoldenQuotes = "GoldenQuotes";
    public static final String Share_MantraUpdateDate = "MantraUpdateDate";
    public static final String ShareGesturing = "Gesturing";
    public static final String Share_AppVersion = "AppVersion";
    public static final String ShareBannerHeight = "BannerHeight";
    public static final String ShareVideoHomeHeight = "VideoHomeHeight";
    public static final String ShareTempleListHeight = "TempleListHeight";
    public static final String ShareAudioGalleryHeight = "AudioGalleryHeight";
    public static final String ShareMagazine = "Magazine";


    /**
     * Replaces the stored song list wholesale. The stored current-song index points into this
     * list, so a shorter list can leave that index past its end, which getCurrentSongMap turns
     * into an empty map.
     */
    public static void setSongListArray(Context mContext, ArrayList<HashMap<String, String>> SongListArray) {
        String val = arrayList_to_json_string(SongListArray);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareSongList, val);
        editor.apply();
    }

    /**
     * Toggles the vibrate flag: when getVibrate reports on (stored "1", key missing, or unreadable
     * text) it writes "0", otherwise "1". Example: on a fresh install getVibrate reads true, so
     * the first call stores "0".
     */
    public static void setVibrate(Context mContext) {
        MySession.mContext = mContext;
        String val = "1";
        if (getVibrate(mContext))
            val = "0";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_IsVibrate, val);
        editor.apply();
    }

    /**
     * Adds count to the stored mantra total, or resets the total to 0 when isCancel is true,
     * ignoring count. Example: stored "5" with count 3 writes "8". The sum is plain int addition,
     * so it wraps past Integer.MAX_VALUE.
     */
    public static void setMantraCount(Context mContext, int count, boolean isCancel) {
        MySession.mContext = mContext;
        int oldCount = getMatraCount(mContext);
        if (!isCancel)
            count = oldCount + count;
        else
            count = 0;

        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_MantraCatchCount, count + "");
        editor.apply();
    }

    /**
     * Returns the stored mantra total, or 0 when the key is missing or its text is not an integer.
     */
    public static int getMatraCount(Context mContext) {
        MySession.mContext = mContext;
        int num = 0;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String val = "0";
        if (sharedpreferences_Session.contains(Share_MantraCatchCount))
            val = sharedpreferences_Session.getString(Share_MantraCatchCount, "0");

        try {
            num = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Vibrate defaults to on. A missing key or unparseable text keeps num at 1; only a stored
     * integer other than 1, such as "0", gives false.
     */
    public static boolean getVibrate(Context mContext) {
        MySession.mContext = mContext;
        String val = "1";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Share_IsVibrate))
            val = sharedpreferences_Session.getString(Share_IsVibrate, "1");
        int num = 1;
        try {
            num = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (num == 1)
            return true;
        return false;
    }

    /**
     * Stored as the caller's text; getAppVersionCode parses it back, so non-numeric text later
     * reads as 0.
     */
    public static void setAppVersionCode(Context mContext, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Share_AppVersion, value);
        editor.apply();
    }

    /**
     * A missing key and non-integer text both yield 0.
     */
    public static int getAppVersionCode(Context mContext) {
        MySession.mContext = mContext;
        int num = 0;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String val = "0";
        if (sharedpreferences_Session.contains(Share_AppVersion))
            val = sharedpreferences_Session.getString(Share_AppVersion, "0");

        try {
            num = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Looks up the entry at the stored current-song index in a freshly parsed song list. An empty
     * list, or an index past its end (caught by the broad catch), returns an empty map. Edits to
     * the returned map are not saved back.
     */
    public static HashMap<String, String> getCurrentSongMap(Context mContext) {
        ArrayList<HashMap<String, String>> mArrayList = getSongListArray(mContext);
        HashMap<String, String> songMap = new HashMap<>();
        int currentPosition = getCurrentSong(mContext);
        try {
            if (mArrayList.size() != 0)
                songMap = mArrayList.get(currentPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return songMap;
    }

    /**
     * Appends by reading the stored favourites, adding FavSong and rewriting the whole list. There
     * is no duplicate check, so adding the same song twice stores it twice.
     */
    public static void setFavSongArray(Context mContext, HashMap<String, String> FavSong) {
        ArrayList<HashMap<String, String>> FavSongListArray = getFavListArray(mContext);
        FavSongListArray.add(FavSong);
        String val = arrayList_to_json_string(FavSongListArray);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareFavSong, val);
        editor.apply();
    }

    /**
     * Same read-append-rewrite as setFavSongArray, applied to the offline list.
     */
    public static void setOfflineSongArray(Context mContext, HashMap<String, String> OfflineSong) {
        ArrayList<HashMap<String, String>> OfflineSongListArray = getOfflineSongArray(mContext);
        OfflineSongListArray.add(OfflineSong);
        String val = arrayList_to_json_string(OfflineSongListArray);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareOfflineSong, val);
        editor.apply();
    }

    /**
     * Overload that replaces the whole offline list rather than appending, for example after an
     * entry has been removed from a list read with getOfflineSongArray.
     */
    public static void setOfflineSongArray(Context mContext, ArrayList<HashMap<String, String>> OfflineSong) {

        String val = arrayList_to_json_string(OfflineSong);
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareOfflineSong, val);
        editor.apply();
    }


    /**
     * Rebuilds the song list from its JSON text. A missing key, empty text or the literal "null"
     * gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getSongListArray(Context mContext) {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        String arrayString = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareSongList))
            arrayString = sharedpreferences_Session.getString(ShareSongList, "");

        if (!arrayString.equals("") && !arrayString.equals("null")) {
            try {
                // Text that is not a valid array leaves the list empty. If a later element is not
                // an object, the maps parsed before it are still returned.
                JSONArray jsonArray = new JSONArray(arrayString);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iter = jsonObject.keys();
                    HashMap<String, String> values = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // The cast expects every value to be a JSON string, as
                        // arrayList_to_json_string writes them.
                        String value = (String) jsonObject.get(key);
                        values.put(key, value);
                    }
                    mArrayList.add(values);
                }
            } catch (JSONException e) {
            }
        }

        return mArrayList;
    }

    /**
     * Same parsing as getSongListArray, applied to the favourites key.
     */
    public static ArrayList<HashMap<String, String>> getFavListArray(Context mContext) {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        String arrayString = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareFavSong))
            arrayString = sharedpreferences_Session.getString(ShareFavSong, "");

        if (!arrayString.equals("") && !arrayString.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(arrayString);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iter = jsonObject.keys();
                    HashMap<String, String> values = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = (String) jsonObject.get(key);
                        values.put(key, value);
                    }
                    mArrayList.add(values);
                }
            } catch (JSONException e) {
            }
        }

        return mArrayList;
    }

    /**
     * Same parsing as getSongListArray, applied to the offline-songs key.
     */
    public static ArrayList<HashMap<String, String>> getOfflineSongArray(Context mContext) {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        String arrayString = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareOfflineSong))
            arrayString = sharedpreferences_Session.getString(ShareOfflineSong, "");

        if (!arrayString.equals("") && !arrayString.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(arrayString);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> iter = jsonObject.keys();
                    HashMap<String, String> values = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = (String) jsonObject.get(key);
                        values.put(key, value);
                    }
                    mArrayList.add(values);
                }
            } catch (JSONException e) {
            }
        }

        return mArrayList;
    }

    /**
     * Clears every key in the Session file, not only login data. The vibrate flag, mantra count,
     * song lists and cached content all return to their read defaults.
     */
    public static void logout(Context mContext) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Stored verbatim; getAccessToken returns "" until this has been called.
     */
    public static void setAccessToken(Context mContext, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareAccessToken, value);
        editor.apply();
    }

    public static void setAccessTokenTopic(Context mContext, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareAccessTokenTopic, value);
        editor.apply();
    }

    /**
     * Generic string setter for any key; read it back with get, or with getInt when the text is an
     * integer.
     */
    public static void set(Context mContext, String Key, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(Key, value);
        editor.apply();
    }

    public static void setIsShuffle(Context mContext, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareIsShuffle, value);
        editor.apply();
    }

    public static boolean getIsShuffle(Context mContext) {
        return true;
    }

    /**
     * The index is stored as text. getCurrentSong parses it, and getCurrentSongMap uses it to pick
     * from the stored song list.
     */
    public static void setCurrentSong(Context mContext, int value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareCurrentSong, value + "");
        editor.apply();
    }

    /**
     * Holds the raw login response text, which getLogin parses as a JSON object on every lookup.
     */
    public static void setLoginResult(Context mContext, String value) {
        MySession.mContext = mContext;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences_Session.edit();
        editor.putString(ShareLoginResult, value);
        editor.apply();
    }

    public static String getAccessToken(Context mContext) {
        MySession.mContext = mContext;
        String accessToken = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareAccessToken))
            accessToken = sharedpreferences_Session.getString(ShareAccessToken, "");

        return accessToken;
    }

    public static String getAccessTokenTopic(Context mContext) {
        MySession.mContext = mContext;
        String accessTokenTopic = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareAccessTokenTopic))
            accessTokenTopic = sharedpreferences_Session.getString(ShareAccessTokenTopic, "");

        return accessTokenTopic;
    }

    /**
     * Returns "" for a missing key, so a missing key and a stored empty string look the same to
     * callers.
     */
    public static String get(Context mContext, String Key) {
        MySession.mContext = mContext;
        String value = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(Key))
            value = sharedpreferences_Session.getString(Key, "");

        return value;
    }

    /**
     * Reads an integer stored as text. A missing key or non-integer text returns 0, and
     * non-integer text also prints a stack trace.
     */
    public static int getInt(Context mContext, String Key) {
        MySession.mContext = mContext;
        int num = 0;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String val = "0";
        if (sharedpreferences_Session.contains(Key))
            val = sharedpreferences_Session.getString(Key, "0");

        try {
            num = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * A missing key leaves the text empty, and that parse fails, so the index falls back to 0 (the
     * first song) with a printed stack trace.
     */
    public static int getCurrentSong(Context mContext) {
        MySession.mContext = mContext;
        String CurrentSong = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareCurrentSong))
            CurrentSong = sharedpreferences_Session.getString(ShareCurrentSong, "");

        int num = 0;
        try {
            num = Integer.parseInt(CurrentSong);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Looks Key up first at the top level of the stored login JSON, then in its nested "profile"
     * object, treating a "null" value as absent. Example: for {"id":null,"profile":{"id":"7"}} the
     * top-level getString gives "null", which is cleared to "", so the profile value "7" is
     * returned.
     */
    public static String getLogin(Context mContext, String Key) {
        String value = "";
        MySession.mContext = mContext;
        String Result = getLoginResult(mContext);
        Log.e("LoginResult", "=" + Result);
        JSONObject jsonObj;
        try {
            // Empty or malformed stored text cannot be parsed, so the method returns "" here
            // without trying either lookup.
            jsonObj = new JSONObject(Result);
        } catch (JSONException e) {
            return value;
        }
        try {
            value += jsonObj.getString(Key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The test ignores case, so "NULL" and "Null" also count as absent.
        if (value.toLowerCase().equals("null"))
            value = "";
        // Fall back to the nested profile object
        try {
            if (value.equals(""))
                value += jsonObj.getJSONObject("profile").getString(Key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value.toLowerCase().equals("null"))
            value = "";
        return value;
    }


    /**
     * The raw login text, or "" when nothing has been stored.
     */
    public static String getLoginResult(Context mContext) {
        MySession.mContext = mContext;
        String Result = "";
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        if (sharedpreferences_Session.contains(ShareLoginResult))
            Result = sharedpreferences_Session.getString(ShareLoginResult, "");

        return Result;
    }

    /**
     * Serializes each map into a JSON object, in list order, and the list into a JSON array
     * string; an empty list gives "[]". A null map value removes its key from the object, so that
     * key reads back as absent.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> list) {

        JSONArray resultSet = new JSONArray();
        for (HashMap<String, String> map : list) {

            JSONObject item = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String columnName = entry.getKey();
                String columnValue = entry.getValue();
                try {
                    item.put(columnName, columnValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            resultSet.put(item);
        }

        return resultSet.toString();
    }


}

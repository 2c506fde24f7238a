package org.renberix;

import java.util.ArrayList;
import java.util.HashMap;

import org.utils.GetJsonData;

/**
 * The JSON array under a key as a list of String maps, plus a song-list variant.
 */
public class MyJson {

    public static ArrayList<HashMap<String, String>> getData(String json, String arrayKey) {
        return GetJsonData.getData(json, arrayKey);
    }

    /**
     * Same list, with value put under key in every item whose own value there is missing, empty
     * or "null": songs without artwork show the album's or artist's image they were opened from.
     */
    public static ArrayList<HashMap<String, String>> getDataSong(String json, String arrayKey, String key, String value) {
        ArrayList<HashMap<String, String>> mArrayList = GetJsonData.getData(json, arrayKey);
        for (HashMap<String, String> map : mArrayList) {
            String own = map.get(key);
            if (own == null || own.equals("") || own.equals("null"))
                map.put(key, value);
        }
        return mArrayList;
    }
}

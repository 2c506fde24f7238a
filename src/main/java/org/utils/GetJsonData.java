package org.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a JSON array of objects into the list of String maps the screens use.
 */
public class GetJsonData {

    /**
     * Reads the array under arrayKey of a JSON object. Empty, null or bad input, or a missing key,
     * gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getData(String json, String arrayKey) {
        try {
            return toList(new JSONObject(json).getJSONArray(arrayKey));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads a bare JSON array, such as a nested value kept as text by the other form.
     */
    public static ArrayList<HashMap<String, String>> getData(String jsonArray) {
        try {
            return toList(new JSONArray(jsonArray));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Every value is kept as text: nested objects and arrays as their JSON text, JSON null as
     * "null". An element that is not an object ends the list there, keeping the entries before it.
     */
    private static ArrayList<HashMap<String, String>> toList(JSONArray jsonArray) {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        try {
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iter = jsonObject.keys();
                HashMap<String, String> values = new HashMap<String, String>();
                while (iter.hasNext()) {
                    String key = iter.next();
                    values.put(key, jsonObject.get(key).toString());
                }
                mArrayList.add(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mArrayList;
    }
}

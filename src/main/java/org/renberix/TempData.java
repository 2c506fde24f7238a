/*
 * Holds app-wide static maps and a list that activities use to hand selected items to each other;
 * every field is shared and can be changed.
 */
package org.renberix;

import java.util.ArrayList;
import java.util.HashMap;

public class TempData {
    public static HashMap<String, String> mapCity = new HashMap<String, String>();
    /**
     * YoutubeView reads its video URL from this map.
     */
    public static HashMap<String, String> map = new HashMap<String, String>();
    public static HashMap<String, String> mapVideoGallery = new HashMap<String, String>();
    public static HashMap<String, String> mapMotivationSpeech = new HashMap<String, String>();
    public static HashMap<String, String> mapAudioBook = new HashMap<String, String>();
    public static HashMap<String, String> mapAudio = new HashMap<String, String>();
    public static ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();

}

package org.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The web service addresses and the local folders. Every address is the one service page with an
 * action and its parameters in the query, like the literal addresses in the screens
 * ("...webservices.php?loginnow=1"). Parameter values are URL-encoded, so user text (a search, a
 * playlist name) and page names with spaces travel as they are.
 */
public class URLString {

    static final String BASE = "https://api.example/webservices.php?";

    /**
     * BASE plus the action and the name/value pairs, e.g. ("albumsong", "albumid", "5") gives
     * "...webservices.php?albumsong=1&albumid=5". A null value is sent as "".
     */
    static String url(String action, String... pairs) {
        String s = BASE + action + "=1";
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            s = s + "&" + pairs[i] + "=" + enc(pairs[i + 1]);
        }
        return s;
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(isNull(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return isNull(value);
        }
    }

    /** Audio: albums (Katha parent "0" = root, start "0" = from the top), songs of an album or artist, search. */
    public static String AlbumKirtan(String start) {
        return url("kirtanalbum", "start", start);
    }

    public static String AlbumKatha(String start) {
        return url("kathaalbum", "start", start, "parentid", "0");
    }

    public static String AlbumKathaSub(String start, String parentId) {
        return url("kathaalbum", "start", start, "parentid", parentId);
    }

    public static String AlbumSong(String albumId) {
        return url("albumsong", "albumid", albumId);
    }

    public static String Artist(String start) {
        return url("artistlist", "start", start);
    }

    public static String ArtistSong(String artistId) {
        return url("artistsong", "artistid", artistId);
    }

    public static String AlbumArtist(String start) {
        return url("albumartistlist", "start", start);
    }

    public static String AlbumArtistSong(String albartistId) {
        return url("albumartistsong", "albartistid", albartistId);
    }

    public static String searchSong(String search) {
        return url("searchsong", "search", search);
    }

    /** A user's playlists and favourites ("MyFev"); add and remove a playlist or a song (playlist "0" = favourites). */
    public static String PlayListAndFavourites(String userid) {
        return url("playlist", "userid", userid);
    }

    public static String addPlayList(String userid, String name) {
        return url("addplaylist", "userid", userid, "plsname", name);
    }

    public static String RemovePlayList(String playlistId) {
        return url("removeplaylist", "plsid", playlistId);
    }

    public static String PlayListAddRemove(String userid, String playlistId, String songId, boolean isAdd) {
        return url("playlistsong", "userid", userid, "plsid", playlistId, "songid", songId, "isadd", isAdd ? "1" : "0");
    }

    /** Home: banners, temples, home videos, video categories, quotes and golden thoughts. */
    public static String getBanner() {
        return url("bannerlist");
    }

    public static String getTemple() {
        return url("templelist");
    }

    public static String getVideoHome() {
        return url("homevideolist");
    }

    public static String getVideoCategory() {
        return url("videotype");
    }

    public static String getQuotes() {
        return url("quotes");
    }

    public static String getGoldenQuotes() {
        return url("goldenquotes");
    }

    /** Videos by page name (optionally the first few), by category and year, or by temple. */
    public static String getVideo(String pagename) {
        return url("videolist", "pagename", pagename);
    }

    public static String getVideo_videogalleryLimit(int limit) {
        return url("videolist", "pagename", "videogallery", "limit", "" + limit);
    }

    public static String getVideoYearByTypeID(String typeId) {
        return url("videoyrlist", "typeid", typeId);
    }

    public static String getVideoByTypeIDnYear(String typeId, String year) {
        return url("videolist", "typeid", typeId, "year", year);
    }

    public static String getVideoByTypeID(String typeId) {
        return url("videolist", "typeid", typeId);
    }

    public static String getVideoByTempleID(String templeId) {
        return url("videolist", "templeid", templeId);
    }

    /** Account: Ghar Sabha login by mobile, password change, profile update and the Mantra Lekhan count. */
    public static String LoginGharSabha(String isdCode, String mobile) {
        return url("gharsabhalogin", "isdcode", isdCode, "mobile", mobile);
    }

    public static String changePass(String userid) {
        return url("changepass", "userid", userid);
    }

    public static String updateProfile(String userid) {
        return url("updateprofile", "userid", userid);
    }

    public static String mantraUpdate(String count, String userid) {
        return url("mantraupdate", "count", count, "userid", userid);
    }

    /** Pages: profile, leadership, donation, activity, live katha, prasadi, ringtones and wallpapers. */
    public static String getProfile() {
        return url("pagelist");
    }

    public static String getLeadership() {
        return url("acharyalist");
    }

    public static String getDonation() {
        return url("donation");
    }

    public static String getGesturing() {
        return url("activitypages");
    }

    public static String getLiveKatha() {
        return url("livekatha");
    }

    public static String getPrasadiObject() {
        return url("prasadiobject");
    }

    public static String getPrasadiPlace() {
        return url("prasadiplace");
    }

    public static String getRingtone() {
        return url("downloadlist", "pagename", "ringtone");
    }

    public static String getWallPaper(String pagename) {
        return url("downloadlist", "pagename", pagename);
    }

    /** Events: upcoming ("0") or "past" by site ("" = all), past ones by year, their years, one event. */
    public static String getEvents(String type, String pagename) {
        return url("eventlist", "type", type, "pagename", pagename);
    }

    public static String getEventsPast(String type, String year, String pagename) {
        return url("eventlist", "type", type, "year", year, "pagename", pagename);
    }

    public static String getEventYear(String pagename) {
        return url("eventyrlist", "pagename", pagename);
    }

    public static String getEventsDetails(String eventId) {
        return url("eventdetails", "eventid", eventId);
    }

    /** Galleries: an album id (its albums and photos) or a page name (its top albums); temple and event sites. */
    public static String getGallery(String albumOrPagename) {
        return url("gallery", "album", albumOrPagename);
    }

    public static String getTempleGallery() {
        return url("templegallery");
    }

    public static String getTempleByTempleID(String templeId) {
        return url("templegallery", "templeid", templeId);
    }

    public static String getTempleGalleryDetails(String albumId) {
        return url("gallery", "album", albumId);
    }

    public static String getEventGallery(String pagename) {
        return url("eventgallery", "pagename", pagename);
    }

    /** Reading: darshan of a yyyy-MM-dd date, blog, publications, magazines (getMagazine: "2024" or "2024-3"). */
    public static String DailyDarshan(String date) {
        return url("dailydarshan", "date", date);
    }

    public static String getBlog(String year) {
        return url("bloglist", "year", year);
    }

    public static String getPublication(String categoryOrId) {
        return url("publishedlist", "pub", categoryOrId);
    }

    public static String getMagazine(String yearOrMonth) {
        return url("magazine", "date", yearOrMonth);
    }

    public static String getMagazineLimit(String year, int limit) {
        return url("magazinelist", "year", year, "limit", "" + limit);
    }

    public static String getMagazineYear() {
        return url("magazineyrlist");
    }

    public static String getMagazineByYear(String year) {
        return url("magazinelist", "year", year);
    }

    public static String getMagazineAll() {
        return url("magazinelist");
    }

    /** Thumbnail image of a YouTube video id. */
    public static String getThumb(String vidId) {
        return "https://img.youtube.com/vi/" + isNull(vidId) + "/0.jpg";
    }

    /** "" for null or the text "null", else the value itself. */
    public static String isNull(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    /** An address without scheme and host ("https://content.example/a/b.png" gives "/a/b.png"): the cache path. */
    public static String replaceURL(String url) {
        return isNull(url).replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    /** App-private folders, made if missing, without a trailing "/": songs, partial downloads, image cache. */
    public static String getSongPath(Context context) {
        return folder(new File(context.getFilesDir(), ".Song"));
    }

    public static String getSongHidePath(Context context) {
        return folder(new File(context.getFilesDir(), ".Temp"));
    }

    public static String getImageHidePath(Context context) {
        return folder(new File(context.getFilesDir(), ".Image"));
    }

    /** The public Download folder, where finished ringtones, wallpapers and magazines are kept. */
    public static String getDownloadVisiblePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    static String folder(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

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

    /**
     * Audio: Kirtan albums, the Katha album tree (parentid "0" is the root), the songs of an
     * album, artist or album artist, and song search. start is the first row wanted ("0" = from
     * the top).
     */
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

    /**
     * A user's playlists with their songs and the favourites ("MyFev"); creating and removing a
     * playlist; adding or removing one song, where playlist id "0" is the favourites.
     */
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

    /**
     * Home: banners, temples, home videos, video categories, quotes and golden thoughts.
     */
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

    /**
     * Videos: by page name (with an optional row limit), by category and year, and by temple.
     */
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

    /**
     * Account: Ghar Sabha login by mobile number, password change, profile update (form or
     * multipart) and the Mantra Lekhan count; the user id travels in the query.
     */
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

    /**
     * Pages: profile pages, leadership, donation accounts, activity pages, live katha, prasadi
     * objects and places, ringtones and wallpapers (by page name).
     */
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

    /**
     * Events: upcoming ("0") or past ("past") by site page name ("" = every site), past events of
     * one year, the years that have past events, and one event with its album and videos.
     */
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

    /**
     * Photo galleries: an album id gives its child albums and its photos, a page name its top
     * albums; temple albums (all, or one temple's); an event site's year albums.
     */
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

    /**
     * Reading: daily darshan of a date (yyyy-MM-dd), blog posts of a year, the publication tree
     * (a category name for the top, a publication id for a folder), and Chintan magazines.
     * getMagazine takes a year ("2024": that year's issues) or a year and month ("2024-3": that
     * issue's pages).
     */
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

    /**
     * Thumbnail image of a YouTube video id.
     */
    public static String getThumb(String vidId) {
        return "https://img.youtube.com/vi/" + isNull(vidId) + "/0.jpg";
    }

    /**
     * "" for null or the text "null", else the value itself.
     */
    public static String isNull(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    /**
     * The path of an address without its scheme and host, so "https://content.example/a/b.png"
     * gives "/a/b.png"; appended to getImageHidePath it names the cached copy of the image.
     */
    public static String replaceURL(String url) {
        return isNull(url).replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    /**
     * App-private folders under the files dir, made if missing and given without a trailing
     * separator (callers append "/..."): offline songs (".Song"), partial downloads (".Temp")
     * and the image cache (".Image").
     */
    public static String getSongPath(Context context) {
        return folder(new File(context.getFilesDir(), ".Song"));
    }

    public static String getSongHidePath(Context context) {
        return folder(new File(context.getFilesDir(), ".Temp"));
    }

    public static String getImageHidePath(Context context) {
        return folder(new File(context.getFilesDir(), ".Image"));
    }

    /**
     * The public Download folder, where finished ringtones, wallpapers and magazines are kept.
     */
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

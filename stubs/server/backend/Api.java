package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web service: one routing table from the query's action (the first query name that is a
 * route, e.g. "bannerlist" in "webservices.php?bannerlist=1") to its handler. List replies carry
 * "status":"Success" (the app tests for "success" in any case, and a few screens for "Success")
 * and the list under the key the app reads; a failure carries "status":"failed" and a message,
 * and never the words the app tests for. Users, playlists, favourites, mantra counts, Ghar Sabha
 * registrations and feedback are kept in memory while the server runs.
 */
class Api {

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    static {
        // audio player
        ROUTES.put("kirtanalbum", Api::kirtanAlbums);
        ROUTES.put("kathaalbum", Api::kathaAlbums);
        ROUTES.put("albumsong", Api::albumSongs);
        ROUTES.put("artistlist", r -> list("artistlist", Data.page(Data.arr(Data.audio, "artists"), r.num("start"), 0)));
        ROUTES.put("artistsong", r -> songsOf("artists", "artist_id", r.get("artistid")));
        ROUTES.put("albumartistlist", r -> list("albumArtist", Data.page(Data.arr(Data.audio, "albumartists"), r.num("start"), 0)));
        ROUTES.put("albumartistsong", r -> songsOf("albumartists", "albartist_id", r.get("albartistid")));
        ROUTES.put("searchsong", Api::searchSongs);
        ROUTES.put("playlist", Api::playlists);
        ROUTES.put("addplaylist", Api::addPlaylist);
        ROUTES.put("removeplaylist", Api::removePlaylist);
        ROUTES.put("playlistsong", Api::playlistSong);
        // home
        ROUTES.put("bannerlist", r -> list("bannerlist", Data.arr(Data.home, "banners")));
        ROUTES.put("templelist", r -> list("templelist", Data.arr(Data.temples, "temples")));
        ROUTES.put("homevideolist", r -> list("homevideolist", Data.where(Data.arr(Data.videos, "videos"), "home", "1")));
        ROUTES.put("videotype", r -> list("videotype", Data.arr(Data.home, "videotype")));
        ROUTES.put("quotes", r -> list("quoteslist", Data.arr(Data.home, "quotes")));
        ROUTES.put("goldenquotes", r -> list("quoteslist", Data.arr(Data.home, "golden")));
        // videos
        ROUTES.put("videolist", Api::videoList);
        ROUTES.put("videoyrlist", r -> years("videoyrlist", Data.where(Data.arr(Data.videos, "videos"), "vidtype_id", r.get("typeid")), "vid_date", true));
        // account
        ROUTES.put("loginnow", Api::login);
        ROUTES.put("gsignin", Api::googleSignIn);
        ROUTES.put("signup", Api::signUp);
        ROUTES.put("changepass", Api::changePassword);
        ROUTES.put("updateprofile", Api::updateProfile);
        ROUTES.put("mantraupdate", Api::mantraUpdate);
        ROUTES.put("gharsabhalogin", Api::gharSabhaLogin);
        ROUTES.put("gharsabhareg", Api::gharSabhaRegister);
        ROUTES.put("countries", r -> list("countriesList", Data.arr(Data.misc, "countries")));
        ROUTES.put("feedback", Api::feedback);
        // pages
        ROUTES.put("pagelist", r -> list("Pagelist", Data.arr(Data.reading, "profilepages")));
        ROUTES.put("acharyalist", r -> list("acharyalist", Data.arr(Data.reading, "leaders")));
        ROUTES.put("donation", r -> list("donation", Data.arr(Data.misc, "donation")));
        ROUTES.put("activitypages", r -> list("Pagelist", Data.arr(Data.misc, "activitypages")));
        ROUTES.put("livekatha", r -> ok().put("LiveKatha", Data.misc.getJSONObject("livekatha")));
        ROUTES.put("prasadiobject", r -> list("prasadiobjectlist", Data.arr(Data.reading, "prasadiobjects")));
        ROUTES.put("prasadiplace", r -> list("prasadiplacelist", Data.arr(Data.reading, "prasadiplaces")));
        ROUTES.put("downloadlist", r -> list("downloadlist", Data.where(Data.arr(Data.misc, "downloads"), "page", r.get("pagename"))));
        // events
        ROUTES.put("eventlist", Api::eventList);
        ROUTES.put("eventyrlist", Api::eventYears);
        ROUTES.put("eventdetails", Api::eventDetails);
        // galleries
        ROUTES.put("gallery", Api::gallery);
        ROUTES.put("templegallery", r -> list("Albumlist", Data.where(rootAlbums("temple"), "temple_id", r.get("templeid"))));
        ROUTES.put("eventgallery", r -> list("Pagelist", rootAlbums(r.get("pagename"))));
        // reading
        ROUTES.put("dailydarshan", Api::dailyDarshan);
        ROUTES.put("blogyrlist", Api::blogYears);
        ROUTES.put("bloglist", r -> list("bloglist", byYear(Data.arr(Data.blog, "posts"), "blog_date", r.get("year"))));
        ROUTES.put("publishedlist", Api::publications);
        ROUTES.put("magazine", Api::magazine);
        ROUTES.put("magazinelist", r -> list("MagazineList", Data.page(magazinesOf(r.get("year")), 0, r.num("limit"))));
        ROUTES.put("magazineyrlist", r -> years("magazineyrlist", Data.arr(Data.reading, "magazines"), "mz_year", true));
    }

    // ---------------------------------------------------------------- replies

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "Success");
    }

    static JSONObject list(String key, JSONArray items) throws JSONException {
        return ok().put(key, items);
    }

    static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("status", "failed").put("message", message);
    }

    /**
     * The distinct years (first four characters) of a date field, newest first, as objects
     * {"YRData": y} or, when asObjects is false, as plain strings.
     */
    static JSONObject years(String key, JSONArray items, String dateKey, boolean asObjects) throws JSONException {
        TreeSet<String> set = new TreeSet<>(Collections.reverseOrder());
        for (JSONObject o : Data.list(items)) {
            set.add(o.getString(dateKey).substring(0, 4));
        }
        JSONArray out = new JSONArray();
        for (String y : set) {
            out.put(asObjects ? new JSONObject().put("YRData", y) : y);
        }
        return list(key, out);
    }

    static JSONArray byYear(JSONArray items, String dateKey, String year) {
        JSONArray out = new JSONArray();
        for (JSONObject o : Data.list(items)) {
            if (year.isEmpty() || o.optString(dateKey).startsWith(year)) {
                out.put(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- audio

    static JSONObject kirtanAlbums(Req r) throws JSONException {
        return list("albumlist", Data.page(Data.where(Data.arr(Data.audio, "albums"), "album_type", "kirtan"), r.num("start"), 0));
    }

    static JSONObject kathaAlbums(Req r) throws JSONException {
        JSONArray albums = Data.arr(Data.audio, "albums");
        String parent = r.get("parentid").isEmpty() ? "0" : r.get("parentid");
        if (!parent.equals("0") && Data.find(albums, "album_id", parent) == null) {
            return failed("No album " + parent);
        }
        return list("albumlist", Data.page(Data.where(albums, "album_parant_id", parent), r.num("start"), 0));
    }

    static JSONObject albumSongs(Req r) throws JSONException {
        if (Data.find(Data.arr(Data.audio, "albums"), "album_id", r.get("albumid")) == null) {
            return failed("No album " + r.get("albumid"));
        }
        return list("albumlist", Data.where(Data.arr(Data.audio, "songs"), "album_id", r.get("albumid")));
    }

    /** The songs of one artist or album artist; the app reads them from "albumlist" too. */
    static JSONObject songsOf(String listKey, String idKey, String id) throws JSONException {
        if (Data.find(Data.arr(Data.audio, listKey), idKey, id) == null) {
            return failed("No artist " + id);
        }
        return list("albumlist", Data.where(Data.arr(Data.audio, "songs"), idKey, id));
    }

    static JSONObject searchSongs(Req r) throws JSONException {
        String q = r.get("search").toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject s : Data.list(Data.arr(Data.audio, "songs"))) {
            String text = (s.getString("song_name") + " " + s.getString("song_album") + " " + s.getString("song_artist")).toLowerCase();
            if (text.contains(q)) {
                out.put(s);
            }
        }
        return list("songList", out);
    }

    static JSONObject song(String id) {
        return Data.find(Data.arr(Data.audio, "songs"), "song_id", id);
    }

    // ---------------------------------------------------------------- playlists and favourites

    /** One user's playlist: its name and song ids; id "0" is the favourites, named "MyFev". */
    static class Playlist {
        String name;
        List<String> songs = new ArrayList<>();

        Playlist(String name) {
            this.name = name;
        }
    }

    static final Map<String, LinkedHashMap<String, Playlist>> playlists = new HashMap<>();
    static int nextPlaylistId = 100;

    static LinkedHashMap<String, Playlist> playlistsOf(String userid) {
        if (!playlists.containsKey(userid)) {
            LinkedHashMap<String, Playlist> mine = new LinkedHashMap<>();
            mine.put("0", new Playlist("MyFev"));
            playlists.put(userid, mine);
        }
        return playlists.get(userid);
    }

    /**
     * {"albumlist": {"MyFev": {"playlist_id": "0", "<song id>": {song}, ...}, "<name>": {...}}},
     * the favourites always first, as the app expects.
     */
    static synchronized JSONObject playlists(Req r) throws JSONException {
        if (!users.containsKey(r.get("userid"))) {
            return failed("Not signed in");
        }
        JSONObject all = new JSONObject();
        for (Map.Entry<String, Playlist> e : playlistsOf(r.get("userid")).entrySet()) {
            JSONObject one = new JSONObject().put("playlist_id", e.getKey());
            for (String id : e.getValue().songs) {
                one.put(id, song(id));
            }
            all.put(e.getValue().name, one);
        }
        return ok().put("albumlist", all);
    }

    static synchronized JSONObject addPlaylist(Req r) throws JSONException {
        String name = r.get("plsname").trim();
        if (!users.containsKey(r.get("userid")) || name.isEmpty()) {
            return failed("Could not add the playlist");
        }
        String id = "" + nextPlaylistId++;
        playlistsOf(r.get("userid")).put(id, new Playlist(name));
        return ok().put("plsname", name).put("plsid", id);
    }

    static synchronized JSONObject removePlaylist(Req r) throws JSONException {
        for (LinkedHashMap<String, Playlist> mine : playlists.values()) {
            if (!r.get("plsid").equals("0") && mine.remove(r.get("plsid")) != null) {
                return ok();
            }
        }
        return failed("No playlist " + r.get("plsid"));
    }

    static synchronized JSONObject playlistSong(Req r) throws JSONException {
        if (!users.containsKey(r.get("userid")) || song(r.get("songid")) == null) {
            return failed("Could not change the playlist");
        }
        Playlist p = playlistsOf(r.get("userid")).get(r.get("plsid"));
        if (p == null) {
            return failed("No playlist " + r.get("plsid"));
        }
        p.songs.remove(r.get("songid"));
        if (r.get("isadd").equals("1")) {
            p.songs.add(r.get("songid"));
        }
        return ok();
    }

    // ---------------------------------------------------------------- videos

    /** Videos by page name, category, year and temple (each optional), newest first, limited. */
    static JSONObject videoList(Req r) throws JSONException {
        JSONArray v = Data.arr(Data.videos, "videos");
        v = Data.where(v, "pagename", r.get("pagename"));
        v = Data.where(v, "vidtype_id", r.get("typeid"));
        v = Data.where(v, "temple_id", r.get("templeid"));
        v = byYear(v, "vid_date", r.get("year"));
        return list("Videolist", Data.page(newestFirst(v, "vid_date"), 0, r.num("limit")));
    }

    static JSONArray newestFirst(JSONArray items, final String dateKey) {
        List<JSONObject> l = Data.list(items);
        l.sort((a, b) -> b.optString(dateKey).compareTo(a.optString(dateKey)));
        return new JSONArray(l);
    }

    // ---------------------------------------------------------------- account

    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, Integer> mantraCounts = new HashMap<>();
    static final Map<String, JSONObject> gharSabha = new HashMap<>();
    static final Map<String, List<JSONObject>> feedbacks = new HashMap<>();
    /** Uploaded profile photos by their path, served like the media files. */
    static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    static int nextUserId = 2;

    static synchronized void seedUsers() throws JSONException {
        if (users.isEmpty()) {
            for (JSONObject u : Data.list(Data.arr(Data.misc, "users"))) {
                users.put(u.getString("userid"), new JSONObject(u.toString()));
            }
        }
    }

    static JSONObject userByEmail(String email) {
        for (JSONObject u : users.values()) {
            if (u.optString("email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The stored user with "status":"success": the app keeps this whole reply as its login. */
    static JSONObject userReply(JSONObject u) throws JSONException {
        return new JSONObject(u.toString()).put("status", "success");
    }

    static synchronized JSONObject login(Req r) throws JSONException {
        JSONObject u = userByEmail(r.get("useremail"));
        if (u == null || r.get("upassword").isEmpty() || !u.getString("password").equals(r.get("upassword"))) {
            return failed("Wrong email or password.");
        }
        return userReply(u);
    }

    static synchronized JSONObject googleSignIn(Req r) throws JSONException {
        if (r.get("email").trim().isEmpty()) {
            return failed("No email from Google.");
        }
        JSONObject u = userByEmail(r.get("email"));
        if (u == null) {
            u = newUser(r.get("fname"), r.get("lname"), r.get("email"), "", "");
            u.put("profileimg", r.get("profileimg"));
        }
        return userReply(u);
    }

    static JSONObject newUser(String first, String last, String email, String mobile, String password) throws JSONException {
        String id = "" + nextUserId++;
        JSONObject u = new JSONObject().put("userid", id).put("first_name", first).put("last_name", last)
                .put("email", email.trim()).put("mobile_no", mobile).put("password", password).put("profileimg", "");
        users.put(id, u);
        return u;
    }

    static synchronized JSONObject signUp(Req r) throws JSONException {
        if (r.get("user_email").trim().isEmpty() || r.get("user_password").isEmpty()) {
            return new JSONObject().put("status", "Please give an email and a password.");
        }
        if (userByEmail(r.get("user_email")) != null) {
            return new JSONObject().put("status", "This email is already registered.");
        }
        newUser(r.get("user_fname"), r.get("user_lname"), r.get("user_email"), r.get("user_mobile"), r.get("user_password"));
        return new JSONObject().put("status", "success").put("message", "Account created.");
    }

    static synchronized JSONObject changePassword(Req r) throws JSONException {
        JSONObject u = users.get(r.get("userid"));
        if (u == null || r.get("password").isEmpty()) {
            return failed("Could not change the password.");
        }
        u.put("password", r.get("password"));
        return userReply(u);
    }

    /** Form fields fname, lname, mobile; a multipart "profileimg" file becomes the photo. */
    static synchronized JSONObject updateProfile(Req r) throws JSONException {
        JSONObject u = users.get(r.get("userid"));
        if (u == null) {
            return failed("Could not update the profile.");
        }
        u.put("first_name", r.get("fname")).put("last_name", r.get("lname")).put("mobile_no", r.get("mobile"));
        if (r.files.containsKey("profileimg")) {
            String path = "/uploads/" + u.getString("userid") + "-" + System.currentTimeMillis() + ".jpg";
            uploads.put(path, r.files.get("profileimg"));
            u.put("profileimg", path);
        }
        return userReply(u);
    }

    static synchronized JSONObject mantraUpdate(Req r) throws JSONException {
        int count = r.num("count");
        if (!users.containsKey(r.get("userid")) || count <= 0) {
            return failed("Could not save the count.");
        }
        Integer total = mantraCounts.get(r.get("userid"));
        total = (total == null ? 0 : total) + count;
        mantraCounts.put(r.get("userid"), total);
        return ok().put("mantra_count", "" + total).put("mantra_remarks", r.get("mantra_remarks"));
    }

    static synchronized JSONObject gharSabhaLogin(Req r) throws JSONException {
        if (r.get("mobile").isEmpty()) {
            return failed("Give a mobile number.");
        }
        boolean registered = gharSabha.containsKey(r.get("isdcode") + "-" + r.get("mobile"));
        return ok().put("gharsabhaStatus", registered ? "Registered" : "No Registration");
    }

    static synchronized JSONObject gharSabhaRegister(Req r) throws JSONException {
        if (r.get("phone").isEmpty() || r.get("fname").isEmpty()) {
            return failed("Give a name and a mobile number.");
        }
        gharSabha.put(r.get("misdcode") + "-" + r.get("phone"), new JSONObject(r.params));
        return ok().put("message", "Registered");
    }

    static synchronized JSONObject feedback(Req r) throws JSONException {
        if (r.get("email").isEmpty() || r.get("message").isEmpty()) {
            return failed("Give an email and a message.");
        }
        String email = r.get("email").toLowerCase();
        if (!feedbacks.containsKey(email)) {
            feedbacks.put(email, new ArrayList<JSONObject>());
        }
        feedbacks.get(email).add(new JSONObject(r.params));
        return ok().put("message", "Thank you for your feedback.");
    }

    // ---------------------------------------------------------------- events

    /**
     * type "0": upcoming (from today, soonest first); "past": before today, newest first; both
     * by site page name ("" = the main site, Sardhar, as the app titles it) and, for past
     * events, optionally one year.
     */
    static JSONObject eventList(Req r) throws JSONException {
        String today = LocalDate.now().toString();
        boolean past = r.get("type").equals("past");
        String page = r.get("pagename").isEmpty() ? "sardhar" : r.get("pagename");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : Data.list(Data.where(Data.arr(Data.events, "events"), "pagename", page))) {
            String date = e.getString("event_date");
            if ((date.compareTo(today) < 0) == past && date.startsWith(r.get("year"))) {
                out.add(e);
            }
        }
        out.sort((a, b) -> a.optString("event_date").compareTo(b.optString("event_date")) * (past ? -1 : 1));
        return list("eventlist", new JSONArray(out));
    }

    /** {"eventyrlist": ["2025", "2024"]}: the years that have past events at the site. */
    static JSONObject eventYears(Req r) throws JSONException {
        Req past = new Req();
        past.params.put("type", "past");
        past.params.put("pagename", r.get("pagename"));
        return years("eventyrlist", eventList(past).getJSONArray("eventlist"), "event_date", false);
    }

    static JSONObject eventDetails(Req r) throws JSONException {
        JSONObject e = Data.find(Data.arr(Data.events, "events"), "eventid", r.get("eventid"));
        if (e == null) {
            return failed("No event " + r.get("eventid"));
        }
        return list("eventlist", new JSONArray().put(e));
    }

    // ---------------------------------------------------------------- galleries

    static JSONArray rootAlbums(String page) {
        return Data.where(Data.where(Data.arr(Data.gallery, "albums"), "page", page), "album_parent", "0");
    }

    /**
     * An album id gives its child albums ("Albumlist") and, when it has photos, its photos
     * ("Gallerylist"); any other value is a page name and gives that page's top albums.
     */
    static JSONObject gallery(Req r) throws JSONException {
        String id = r.get("album");
        JSONArray albums = Data.arr(Data.gallery, "albums");
        if (!id.matches("\\d+")) {
            return list("Albumlist", rootAlbums(id));
        }
        if (Data.find(albums, "album_id", id) == null) {
            return failed("No album " + id);
        }
        JSONObject reply = list("Albumlist", Data.where(albums, "album_parent", id));
        JSONArray photos = Data.where(Data.arr(Data.gallery, "photos"), "gallery_album", id);
        if (photos.length() > 0) {
            reply.put("Gallerylist", photos);
        }
        return reply;
    }

    // ---------------------------------------------------------------- reading

    /**
     * The darshan of one date (yyyy-MM-dd): one row per temple, the day's month name, tithi,
     * festival and comment repeated on each, thumbnails the same images.
     */
    static JSONObject dailyDarshan(Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject day : Data.list(Data.arr(Data.darshan, "darshan"))) {
            String date = LocalDate.now().plusDays(day.getInt("days")).toString();
            if (!date.equals(r.get("date"))) {
                continue;
            }
            for (JSONObject t : Data.list(day.getJSONArray("temples"))) {
                JSONObject row = new JSONObject(t.toString()).put("dailydarshan_date", date);
                for (String k : new String[]{"monthname", "tithi", "festival", "comment"}) {
                    row.put("dailydarshan_" + k + "_eng", day.getString("dailydarshan_" + k + "_eng"));
                }
                row.put("ShangarDarshan_img1_thumb", t.getString("ShangarDarshan_img1"));
                row.put("ShangarDarshan_img2_thumb", t.getString("ShangarDarshan_img2"));
                out.put(row);
            }
        }
        return list("DailyDarshan", out);
    }

    static JSONObject blogYears(Req r) throws JSONException {
        return years("blogyrlist", Data.arr(Data.blog, "posts"), "blog_date", false);
    }

    /** A publication id gives that folder's items; a category name ("books") its top items. */
    static JSONObject publications(Req r) throws JSONException {
        String pub = r.get("pub");
        JSONArray all = Data.arr(Data.reading, "publications");
        if (pub.matches("\\d+") && !pub.equals("0")) {
            if (Data.find(all, "pub_id", pub) == null) {
                return failed("No publication " + pub);
            }
            return list("publishedlist", Data.where(all, "pub_parent", pub));
        }
        return list("publishedlist", Data.where(Data.where(all, "category", pub), "pub_parent", "0"));
    }

    /** One year's issues ("" = all), newest first. */
    static JSONArray magazinesOf(String year) {
        List<JSONObject> l = Data.list(Data.where(Data.arr(Data.reading, "magazines"), "mz_year", year));
        l.sort((a, b) -> issue(b).compareTo(issue(a)));
        return new JSONArray(l);
    }

    static String issue(JSONObject m) {
        return m.optString("mz_year") + String.format("%02d", Integer.parseInt(m.optString("mz_month")));
    }

    /** "2024" gives that year's issues ("MagazineList"); "2024-3" that issue's pages. */
    static JSONObject magazine(Req r) throws JSONException {
        String[] date = r.get("date").split("-");
        if (date.length < 2) {
            return list("MagazineList", magazinesOf(date[0]));
        }
        for (JSONObject m : Data.list(magazinesOf(date[0]))) {
            if (m.getString("mz_month").equals(date[1].replaceFirst("^0+", ""))) {
                JSONArray pages = new JSONArray();
                for (int i = 0; i < m.getJSONArray("pages").length(); i++) {
                    String url = m.getJSONArray("pages").getString(i);
                    pages.put(new JSONObject().put("mzp_image", url).put("mzp_image_thumb", url));
                }
                return list("MagazinePageList", pages);
            }
        }
        return failed("No magazine for " + r.get("date"));
    }
}

package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The small data set in stubs/data/*.json, read once, plus the helpers the handlers filter it
 * with. Dates in the files are written relative to today, so "upcoming", "today's darshan" and
 * "this year's magazine" stay true: "@date(+20)" is yyyy-MM-dd twenty days on, "@dmy(-1)" is
 * yesterday as dd-MM-yyyy, "@year(-1)" is last year. The fields the app reads but the files leave
 * out (thumbnails, child counts, grandparent ids, file sizes, a song's album and artist names) are
 * worked out here from the rest.
 */
class Data {

    static final File DIR = new File("stubs/data");
    static final File MEDIA = new File(DIR, "media");

    static JSONObject home, temples, audio, videos, events, darshan, gallery, blog, reading, misc;

    static synchronized void load() throws Exception {
        if (home != null) {
            return;
        }
        temples = read("temples");
        audio = read("audio");
        videos = read("videos");
        events = read("events");
        darshan = read("darshan");
        gallery = read("gallery");
        blog = read("blog");
        reading = read("reading");
        misc = read("misc");
        complete();
        home = read("home");
    }

    static JSONObject read(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(DIR, name + ".json").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("@(date|dmy|year)\\(([+-]?\\d+)\\)").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int n = Integer.parseInt(m.group(2).replace("+", ""));
            String value;
            if (m.group(1).equals("year")) {
                value = "" + (LocalDate.now().getYear() + n);
            } else if (m.group(1).equals("dmy")) {
                value = LocalDate.now().plusDays(n).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            } else {
                value = LocalDate.now().plusDays(n).toString();
            }
            m.appendReplacement(out, value);
        }
        m.appendTail(out);
        return new JSONObject(out.toString());
    }

    /** Fills in the derived fields, see the class comment. */
    static void complete() throws JSONException {
        JSONArray albums = audio.getJSONArray("albums");
        for (JSONObject a : list(albums)) {
            if (a.has("album_parant_id")) {
                JSONObject parent = find(albums, "album_id", a.getString("album_parant_id"));
                a.put("album_grandparant_id", parent == null ? JSONObject.NULL : parent.getString("album_parant_id"));
                a.put("album_child", "" + where(albums, "album_parant_id", a.getString("album_id")).length());
            }
        }
        for (JSONObject s : list(audio.getJSONArray("songs"))) {
            JSONObject album = find(albums, "album_id", s.getString("album_id"));
            s.put("song_album", album.getString("album_name"));
            s.put("song_image", album.getString("album_image"));
            s.put("song_artist", find(audio.getJSONArray("artists"), "artist_id", s.getString("artist_id")).getString("artist_name"));
            s.put("song_albumartist", find(audio.getJSONArray("albumartists"), "albartist_id", s.getString("albartist_id")).getString("albartist_name"));
            s.put("song_size", size(s.getString("song_filename")));
        }

        JSONArray blocks = temples.getJSONArray("secblock");
        for (JSONObject t : list(temples.getJSONArray("temples"))) {
            t.put("temple_imageapp_thumb", t.getString("temple_imageapp"));
            t.put("temple_secblock", new JSONObject().put("data", blocks));
        }

        JSONArray galleryAlbums = gallery.getJSONArray("albums");
        for (JSONObject a : list(galleryAlbums)) {
            JSONObject parent = find(galleryAlbums, "album_id", a.getString("album_parent"));
            a.put("album_grandparentid", parent == null ? "" : parent.getString("album_parent"));
            a.put("album_childcount", "" + where(galleryAlbums, "album_parent", a.getString("album_id")).length());
            a.put("album_image_thumb", a.getString("album_image"));
        }
        for (JSONObject p : list(gallery.getJSONArray("photos"))) {
            p.put("gallery_image_thumb", p.getString("gallery_image"));
        }

        JSONArray pubs = reading.getJSONArray("publications");
        for (JSONObject p : list(pubs)) {
            JSONObject parent = find(pubs, "pub_id", p.getString("pub_parent"));
            p.put("grandparentid", parent == null ? "" : parent.getString("pub_parent"));
            p.put("pubchildcount", "" + where(pubs, "pub_parent", p.getString("pub_id")).length());
        }
        for (JSONObject m : list(reading.getJSONArray("magazines"))) {
            m.put("mz_filesize", size(m.getString("mz_filepath")));
            m.put("mzp_image_thumb", m.getString("mz_cover"));
        }
        for (JSONObject d : list(misc.getJSONArray("downloads"))) {
            d.put("dl_filesize", size(d.getString("dl_filepath")));
        }
        for (JSONObject e : list(events.getJSONArray("events"))) {
            e.put("event_image_thumb", e.getString("event_image"));
        }
        for (JSONObject b : list(blog.getJSONArray("posts"))) {
            b.put("blog_image_thumb", b.getString("blog_image"));
        }
        for (JSONObject v : list(videos.getJSONArray("videos"))) {
            v.put("vid_thumb", v.getString("vid_img"));
            v.put("vdtype", v.getString("vidtype_id"));
        }
    }

    /** The media file an address points at: its path under stubs/data/media, whatever the host. */
    static File media(String url) {
        return new File(MEDIA, url.replaceFirst("^https?://[^/]+", ""));
    }

    static String size(String url) {
        return "" + media(url).length();
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    /** The items whose field key equals value; an empty value keeps every item. */
    static JSONArray where(JSONArray array, String key, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list(array)) {
            if (value.isEmpty() || value.equals(o.optString(key))) {
                out.put(o);
            }
        }
        return out;
    }

    static JSONObject find(JSONArray array, String key, String value) {
        JSONArray found = where(array, key, value);
        return value.isEmpty() || found.length() == 0 ? null : found.optJSONObject(0);
    }

    /** Rows from start on, at most limit of them (limit 0: no limit). */
    static JSONArray page(JSONArray array, int start, int limit) {
        JSONArray out = new JSONArray();
        for (int i = start; i < array.length() && (limit <= 0 || out.length() < limit); i++) {
            out.put(array.opt(i));
        }
        return out;
    }

    static JSONArray arr(JSONObject file, String key) {
        return file.optJSONArray(key);
    }
}

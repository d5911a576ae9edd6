// A small stand-in for the app's media server, written for this app's callers: the catalogue read
// from the data file (stubs/server/catalogue.json) and what the callers' requests change in it
// (logins, likes, lists, comments). Every answer is computed from this state.
package mediastub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Catalogue {
    static final String SITE = "http://media.example/";
    static final List<String> INTERNAL = Arrays.asList("lang", "cats", "popular", "resolutions", "subtitles");
    static final List<String> PERIODS = Arrays.asList("today", "week", "month");

    final JsonArray languages;
    final JsonArray categories;
    final List<JsonObject> videos = new ArrayList<>();            // insertion order, oldest first
    final Map<String, JsonObject> videoByNb = new HashMap<>();
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<String> featured = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();         // authenticationKey -> member id
    int nextCommentNb;

    Catalogue(String dataFile) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        languages = data.getAsJsonArray("languages");
        categories = data.getAsJsonArray("categories");
        for (JsonElement e : data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            String root = str(v, "rootSeries", "0");
            if (!root.equals("0")) {                                    // an episode takes what it lacks from its root
                for (Map.Entry<String, JsonElement> r : videoByNb.get(root).entrySet())
                    if (!v.has(r.getKey())) v.add(r.getKey(), r.getValue().deepCopy());
            }
            videos.add(v);
            videoByNb.put(str(v, "nb", ""), v);
        }
        for (JsonElement e : data.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
            nextCommentNb = Math.max(nextCommentNb, Integer.parseInt(str(e.getAsJsonObject(), "commentNb", "0")));
        }
        nextCommentNb++;
        for (JsonElement e : data.getAsJsonArray("featured")) featured.add(e.getAsString());
    }

    static String str(JsonObject o, String key, String otherwise) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsString();
    }

    static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject titled(JsonObject from) {
        JsonObject o = new JsonObject();
        o.addProperty("nb", str(from, "nb", ""));
        o.addProperty("en_title", str(from, "en_title", ""));
        o.addProperty("ar_title", str(from, "ar_title", ""));
        return o;
    }

    static JsonObject byNb(JsonArray array, String nb) {
        for (JsonElement e : array)
            if (str(e.getAsJsonObject(), "nb", "").equals(nb)) return e.getAsJsonObject();
        return null;
    }

    // ---- videos as the app reads them (VideoModel keys)

    synchronized JsonObject videoJson(JsonObject v) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.entrySet())
            if (!INTERNAL.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        String nb = str(v, "nb", "");
        JsonArray cats = new JsonArray();
        for (JsonElement c : v.getAsJsonArray("cats")) cats.add(titled(byNb(categories, c.getAsString())));
        o.add("categories", cats);
        JsonObject lang = byNb(languages, str(v, "lang", ""));
        o.addProperty("language_lighttigerNb", str(v, "lang", ""));
        JsonObject videoLanguages = new JsonObject();
        videoLanguages.addProperty("ar_title", str(lang, "ar_title", ""));
        videoLanguages.addProperty("en_title", str(lang, "en_title", ""));
        o.add("videoLanguages", videoLanguages);
        o.addProperty("rootSeries", str(v, "rootSeries", "0"));
        o.addProperty("imdbUrlRef", str(v, "imdbUrlRef", ""));
        o.addProperty("trailer", str(v, "trailer", ""));
        o.addProperty("imgObjUrl", SITE + "images/" + nb + ".png");
        o.addProperty("imgThumbObjUrl", SITE + "images/" + nb + ".png");
        o.addProperty("imgMediumThumbObjUrl", SITE + "images/" + nb + ".png");
        o.addProperty("arTranslationFilePath", SITE + "subtitles/" + nb + ".srt");
        o.addProperty("videoCommentsNumber", commentsOf(nb).size());
        return o;
    }

    JsonArray videosJson(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject v : list) a.add(videoJson(v));
        return a;
    }

    JsonObject video(String nb) {
        return nb == null ? null : videoByNb.get(nb);
    }

    boolean isRoot(JsonObject v) {
        return str(v, "rootSeries", "0").equals("0");
    }

    String rootOf(JsonObject v) {
        return isRoot(v) ? str(v, "nb", "") : str(v, "rootSeries", "0");
    }

    /** Videos of a kind as lists show them: a series by its root episode only. */
    List<JsonObject> ofKind(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos)
            if (str(v, "kind", "").equals(kind) && (kind.equals("1") || isRoot(v))) list.add(v);
        return list;
    }

    /** Sorts a list given in insertion order (oldest first) by a WSLink sortParam. */
    List<JsonObject> sorted(List<JsonObject> asInserted, String sort) {
        final List<JsonObject> list = new ArrayList<>(asInserted);
        final List<JsonObject> order = new ArrayList<>(asInserted);
        Comparator<JsonObject> inserted = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return order.indexOf(a) - order.indexOf(b);
            }
        };
        Comparator<JsonObject> by;
        if ("asc".equals(sort)) by = inserted;
        else if ("title_asc".equals(sort) || "title_desc".equals(sort)) by = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "en_title", "").compareToIgnoreCase(str(b, "en_title", ""));
            }
        };
        else if ("year_asc".equals(sort) || "year_desc".equals(sort)) by = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return num(str(a, "year", "0")) - num(str(b, "year", "0"));
            }
        };
        else if ("views_asc".equals(sort) || "views_desc".equals(sort)) by = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return num(str(a, "videoViewsNumber", "0")) - num(str(b, "videoViewsNumber", "0"));
            }
        };
        else by = Collections.reverseOrder(inserted);                   // "desc" and anything unknown
        if (sort != null && sort.endsWith("_desc")) by = Collections.reverseOrder(by);
        Collections.sort(list, by);
        return list;
    }

    static List<JsonObject> page(List<JsonObject> list, int perPage, int page) {
        int from = Math.min(list.size(), Math.max(0, page) * perPage);
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    synchronized List<JsonObject> videoList(String kind, String cat, String lang, String query, String sort) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : ofKind(kind)) {
            if (cat != null && !cat.equals("all") && !v.getAsJsonArray("cats").contains(new JsonPrimitive(cat))) continue;
            if (lang != null && !lang.equals("all") && !str(v, "lang", "").equals(lang)) continue;
            if (query != null && !str(v, "en_title", "").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))
                    && !str(v, "ar_title", "").contains(query)) continue;
            list.add(v);
        }
        return sorted(list, sort);
    }

    synchronized List<JsonObject> featuredList() {
        List<JsonObject> list = new ArrayList<>();
        for (String nb : featured) list.add(video(nb));
        return list;
    }

    synchronized List<JsonObject> newly(String kind) {
        return page(sorted(ofKind(kind), "desc"), 10, 0);
    }

    String arabicNb() {
        for (JsonElement e : languages)
            if (str(e.getAsJsonObject(), "en_title", "").equalsIgnoreCase("Arabic")) return str(e.getAsJsonObject(), "nb", "");
        return "";
    }

    /** Views of a period; a series counts the views of all its episodes. */
    int periodViews(JsonObject v, int period) {
        int sum = 0;
        for (JsonObject e : videos)
            if (e == v || (str(v, "kind", "").equals("2") && rootOf(e).equals(str(v, "nb", "")) && str(e, "kind", "").equals("2")))
                sum += e.getAsJsonArray("popular").get(period).getAsInt();
        return sum;
    }

    synchronized List<JsonObject> popular(String kind, String lang, String periodName) {
        final int period = PERIODS.indexOf(periodName);
        if (period < 0) return null;
        boolean arabic = "arabic".equals(lang);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : sorted(ofKind(kind), "desc"))
            if (str(v, "lang", "").equals(arabicNb()) == arabic && periodViews(v, period) > 0) list.add(v);
        Collections.sort(list, new Comparator<JsonObject>() {                 // stable: ties stay newest first
            public int compare(JsonObject a, JsonObject b) {
                return periodViews(b, period) - periodViews(a, period);
            }
        });
        return page(list, 10, 0);
    }

    synchronized JsonArray categoriesJson() {
        JsonArray out = new JsonArray();
        for (JsonElement c : categories) {
            JsonObject cat = titled(c.getAsJsonObject());
            String catNb = str(cat, "nb", "");
            JsonArray langArray = new JsonArray();
            for (JsonElement l : languages) {
                String langNb = str(l.getAsJsonObject(), "nb", "");
                int movies = videoList("1", catNb, langNb, null, "desc").size();
                int series = videoList("2", catNb, langNb, null, "desc").size();
                if (movies + series == 0) continue;
                JsonObject lang = new JsonObject();
                lang.addProperty("lang_en_title", str(l.getAsJsonObject(), "en_title", ""));
                lang.addProperty("lang_ar_title", str(l.getAsJsonObject(), "ar_title", ""));
                lang.addProperty("catNb", catNb);
                lang.addProperty("langNb", langNb);
                lang.addProperty("langFreq", String.valueOf(movies));
                lang.addProperty("langFreqSeries", String.valueOf(series));
                langArray.add(lang);
            }
            cat.add("langArray", langArray);
            out.add(cat);
        }
        return out;
    }

    synchronized List<JsonObject> related(String kind, String nb) {
        JsonObject v = video(nb);
        List<JsonObject> list = new ArrayList<>();
        if (v == null) return list;
        for (JsonObject o : sorted(ofKind(kind), "desc")) {
            if (rootOf(o).equals(rootOf(v)) && str(o, "kind", "").equals(str(v, "kind", ""))) continue;   // itself, its own series
            for (JsonElement c : o.getAsJsonArray("cats"))
                if (v.getAsJsonArray("cats").contains(c)) {
                    list.add(o);
                    break;
                }
        }
        return page(list, 10, 0);
    }

    /** All episodes of the series the video belongs to, root included, by season then episode. */
    synchronized List<JsonObject> seasons(String nb) {
        JsonObject v = video(nb);
        List<JsonObject> list = new ArrayList<>();
        if (v == null || !str(v, "kind", "").equals("2")) return list;
        for (JsonObject e : videos)
            if (str(e, "kind", "").equals("2") && rootOf(e).equals(rootOf(v))) list.add(e);
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int s = num(str(a, "season", "1")) - num(str(b, "season", "1"));
                return s != 0 ? s : num(str(a, "episodeNummer", "1")) - num(str(b, "episodeNummer", "1"));
            }
        });
        return list;
    }

    synchronized JsonArray transcodedFiles(String nb) {
        JsonArray out = new JsonArray();
        JsonObject v = video(nb);
        if (v == null) return out;
        for (JsonElement r : v.getAsJsonArray("resolutions")) {
            JsonObject f = new JsonObject();
            f.addProperty("container", "mp4");
            f.addProperty("resolution", r.getAsString());
            f.addProperty("videoUrl", SITE + "videos/" + nb + "_" + r.getAsString() + ".mp4");
            out.add(f);
        }
        return out;
    }

    /** SRT text: the video's subtitles, or one cue with its Arabic title when it has none. */
    synchronized String subtitles(String nb) {
        JsonObject v = video(nb);
        if (v == null) return null;
        JsonArray cues = v.getAsJsonArray("subtitles");
        if (cues == null) {
            cues = new JsonArray();
            JsonArray cue = new JsonArray();
            cue.add("00:00:01,000");
            cue.add("00:00:05,000");
            cue.add(str(v, "ar_title", ""));
            cues.add(cue);
        }
        StringBuilder srt = new StringBuilder();
        for (int i = 0; i < cues.size(); i++) {
            JsonArray cue = cues.get(i).getAsJsonArray();
            srt.append(i + 1).append('\n').append(cue.get(0).getAsString()).append(" --> ").append(cue.get(1).getAsString())
                    .append('\n').append(cue.get(2).getAsString()).append("\n\n");
        }
        return srt.toString();
    }

    // ---- members

    JsonObject user(String id) {
        for (JsonObject u : users) if (str(u, "id", "").equals(id)) return u;
        return null;
    }

    List<JsonObject> commentsOf(String nb) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) if (str(c, "video", "").equals(nb)) list.add(c);
        return list;
    }

    synchronized JsonArray commentsJson(String nb) {
        List<JsonObject> list = commentsOf(nb);
        Collections.sort(list, new Comparator<JsonObject>() {             // newest first
            public int compare(JsonObject a, JsonObject b) {
                int d = str(b, "commentDate", "").compareTo(str(a, "commentDate", ""));
                return d != 0 ? d : num(str(b, "commentNb", "0")) - num(str(a, "commentNb", "0"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            JsonObject member = user(str(c, "member", ""));
            JsonObject o = new JsonObject();
            o.addProperty("nb", str(c, "video", ""));
            o.addProperty("commentNb", str(c, "commentNb", ""));
            o.addProperty("permission", str(member, "permission", "0"));
            o.addProperty("commentDate", str(c, "commentDate", ""));
            o.addProperty("comment", str(c, "comment", ""));
            o.addProperty("mitgliedName", str(member, "name", ""));
            o.addProperty("imgThumbObjUrl", str(member, "img", ""));
            out.add(o);
        }
        return out;
    }

    synchronized JsonObject login(String name, String password) {
        JsonObject out = new JsonObject();
        for (JsonObject u : users) {
            if (str(u, "name", "").equals(name) && str(u, "password", "").equals(password)) {
                String key = UUID.randomUUID().toString().replace("-", "");
                sessions.put(key, str(u, "id", ""));
                out.addProperty("resultString", "AUTHENTIC");
                out.addProperty("resultNumber", str(u, "id", ""));
                out.addProperty("authenticationKey", key);
                out.addProperty("id", str(u, "id", ""));
                out.addProperty("realName", str(u, "realName", ""));
                out.addProperty("img", str(u, "img", ""));
                return out;
            }
        }
        out.addProperty("resultString", "NOT AUTHENTIC");
        out.addProperty("resultNumber", "0");
        return out;
    }

    /** The member whose login gave this key, or null. */
    synchronized JsonObject member(String id, String key) {
        return id != null && key != null && id.equals(sessions.get(key)) ? user(id) : null;
    }

    synchronized boolean logout(String id, String key) {
        if (member(id, key) == null) return false;
        sessions.remove(key);
        return true;
    }

    static JsonArray list(JsonObject member, String kind) {
        JsonObject lists = member.getAsJsonObject("lists");
        if (!lists.has(kind)) lists.add(kind, new JsonArray());
        return lists.getAsJsonArray(kind);
    }

    static boolean isListKind(String kind) {
        return "1".equals(kind) || "2".equals(kind) || "3".equals(kind);
    }

    synchronized boolean addToList(JsonObject member, String videoId, String kind) {
        if (video(videoId) == null || !isListKind(kind)) return false;
        JsonArray list = list(member, kind);
        for (JsonElement e : list) if (e.getAsString().equals(videoId)) return false;   // already listed
        list.add(videoId);
        return true;
    }

    synchronized List<JsonObject> memberList(JsonObject member, String kind, String sort) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : list(member, kind)) list.add(video(e.getAsString()));
        return sorted(list, sort);
    }

    /** "1" liked, "0" disliked, null neither. */
    static String likeOf(JsonObject member, String videoId) {
        return member == null ? null : str(member.getAsJsonObject("likes"), videoId, null);
    }

    static void count(JsonObject v, String key, int by) {
        v.addProperty(key, String.valueOf(num(str(v, key, "0")) + by));
    }

    synchronized boolean like(JsonObject member, String videoId, String likeValue) {
        JsonObject v = video(videoId);
        if (v == null || !("1".equals(likeValue) || "0".equals(likeValue))) return false;
        String before = likeOf(member, videoId);
        if (likeValue.equals(before)) return false;
        if (before != null) count(v, before.equals("1") ? "videoLikesNumber" : "videoDisLikesNumber", -1);
        count(v, likeValue.equals("1") ? "videoLikesNumber" : "videoDisLikesNumber", 1);
        member.getAsJsonObject("likes").addProperty(videoId, likeValue);
        return true;
    }

    synchronized boolean comment(JsonObject member, String videoId, String text) {
        if (video(videoId) == null || text == null || text.trim().isEmpty()) return false;
        JsonObject c = new JsonObject();
        c.addProperty("commentNb", String.valueOf(nextCommentNb++));
        c.addProperty("video", videoId);
        c.addProperty("member", str(member, "id", ""));
        c.addProperty("commentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        c.addProperty("comment", text);
        comments.add(c);
        return true;
    }

    synchronized boolean inList(String memberId, String videoId, String kind) {
        JsonObject member = user(memberId);
        if (member == null) return false;
        for (JsonElement e : list(member, kind)) if (e.getAsString().equals(videoId)) return true;
        return false;
    }

    synchronized String likeOf(String memberId, String videoId) {
        return likeOf(user(memberId), videoId);
    }

    static Map<String, String> pairs(String[] segments, int from) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = from; i + 1 < segments.length; i += 2) map.put(segments[i], segments[i + 1]);
        return map;
    }
}

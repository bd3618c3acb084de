/*
 * Every query word must be a prefix of some word in one searchable attribute. A hit is ranked only
 * by the position of the first attribute that matches. Algolia instead applies typo tolerance, by
 * default prefix-matches only the last query word, and ranks with its full ranking formula.
 */
package stubserver;

import com.google.gson.*;

import java.net.URLDecoder;
import java.text.Normalizer;
import java.util.*;

import static stubserver.Data.*;
import static stubserver.StubServer.*;

/**
 * The search service (stubappid-dsn.algolia.net, Algolia's REST shape): POST 1/indexes/STAR/queries
 * (several queries, answered in order), POST 1/indexes/{index}/query and GET 1/indexes/{index}.
 * The indexes papaya_cine.person, .movie (one record per movie and country), .movie_theater and
 * .news_story are built from the catalogue. Every query word must start a word of a searchable
 * attribute (case and accents ignored); facetFilters, hitsPerPage, page and attributesToRetrieve
 * are honoured (no _highlightResult: the app reads none).
 */
public final class Search {
    private Search() { }

    static final String[][] SEARCHABLE = {
            {"papaya_cine.person", "name", "realName"},
            {"papaya_cine.movie", "name", "originalName", "people", "genres"},
            {"papaya_cine.movie_theater", "name", "city", "address"},
            {"papaya_cine.news_story", "title"}};

    public static void register() { route("stubappid-dsn.algolia.net", Search::handle); }

    static void handle(Req r) throws Exception {
        if (!r.path.startsWith("1/indexes/")) return;
        String app = r.header("X-Algolia-Application-Id"), key = r.header("X-Algolia-API-Key");
        if (app.isEmpty()) app = r.p("x-algolia-application-id");
        if (key.isEmpty()) key = r.p("x-algolia-api-key");
        if (!app.equalsIgnoreCase("STUBAPPID") || !key.equals("stubkey")) {
            r.json(403, obj("message", "Invalid Application-ID or API key", "status", 403));
            return;
        }
        String idx = r.path.substring(10);
        JsonObject body = r.json == null ? new JsonObject() : r.json;
        if (idx.equals("*/queries") && body.has("requests")) {
            JsonArray results = new JsonArray();
            for (JsonElement q : body.getAsJsonArray("requests"))
                results.add(search(s(q.getAsJsonObject(), "indexName"), s(q.getAsJsonObject(), "params")));
            r.json(obj("results", results));
        } else if (idx.endsWith("/query")) r.json(search(idx.substring(0, idx.length() - 6), s(body, "params")));
        else if (!idx.contains("/")) r.json(search(idx, r.ex.getRequestURI().getRawQuery()));
        else r.json(400, obj("message", "Unsupported request", "status", 400));
    }

    static String norm(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static List<String> words(String s) {
        List<String> l = new ArrayList<>();
        for (String w : norm(s).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) l.add(w);
        return l;
    }

    /** The index's records, as Algolia would hold them. */
    static List<JsonObject> records(String index) {
        List<JsonObject> out = new ArrayList<>();
        switch (index) {
            case "papaya_cine.person":
                for (JsonObject p : list("person"))
                    out.add(obj("id", Integer.parseInt(s(p, "id")), "name", s(p, "name"), "realName", s(p, "name"),
                            "headShotImage", img("person/" + s(p, "id")), "objectID", s(p, "id")));
                break;
            case "papaya_cine.movie":
                for (JsonObject m : list("movie")) {
                    JsonObject j = movieJson(m, true);
                    List<String> genres = new ArrayList<>(), people = new ArrayList<>();
                    for (JsonElement g : j.getAsJsonArray("genres")) genres.add(s(g.getAsJsonObject(), "name"));
                    for (JsonElement g : j.getAsJsonArray("people")) people.add(s(g.getAsJsonObject(), "name"));
                    for (JsonElement c : m.getAsJsonArray("countries"))
                        out.add(obj("id", Integer.parseInt(s(m, "id")), "countryId", c.getAsString(), "languageId", s(country(c.getAsString()), "languageId"),
                                "name", s(m, "name"), "originalName", s(m, "original"), "posterImageUrl", img("poster/" + s(m, "id")),
                                "trailerVideoUrl", s(j.getAsJsonObject("jwplayerVideo"), "urlMp4"), "originalReleaseYear", s(m, "year"),
                                "durationMinutes", m.get("minutes").getAsInt(), "releaseDate", s(j, "releaseDate"), "distributor", "",
                                "genres", genres, "people", people, "visible", 1, "likes", m.getAsJsonArray("votes").get(1).getAsInt(),
                                "objectID", s(m, "id") + "-" + c.getAsString()));
                }
                break;
            case "papaya_cine.movie_theater":
                for (JsonObject t : list("theater")) {
                    JsonObject j = theaterJson(t), city = city(s(t, "cityId")), co = country(s(city, "countryId"));
                    String[] full = s(city, "fullName").split(",\\s*");
                    List<String> features = new ArrayList<>();
                    for (JsonElement f : j.getAsJsonArray("features")) features.add(s(f.getAsJsonObject(), "name"));
                    out.add(obj("address", s(t, "address"), "city", full[0], "region", full[full.length - 1], "country", s(co, "name"),
                            "countryId", s(co, "id"), "ticketingTheater", j.get("ticketingTheater").getAsBoolean() ? 1 : 0,
                            "sellingEnabled", j.get("sellingEnabled").getAsBoolean() ? 1 : 0, "features", features, "name", s(t, "name"),
                            "mapZoom", 15, "objectID", s(t, "id"), "_geoloc", obj("lat", t.get("lat"), "lon", t.get("lng"))));
                }
                break;
            case "papaya_cine.news_story":
                for (JsonObject n : list("story")) {
                    JsonArray pub = new JsonArray();
                    for (JsonElement c : n.getAsJsonArray("countries"))
                        pub.add(obj("country", c.getAsString(), "date", java.time.LocalDateTime.parse(s(Rest.storyJson(n), "publishDate"), STAMP).toEpochSecond(java.time.ZoneOffset.UTC),
                                "url", NEWS_WEB + slug(s(n, "title")) + "/" + s(n, "id")));
                    out.add(obj("id", Integer.parseInt(s(n, "id")), "title", s(n, "title"), "mainImage", img("news/" + s(n, "id")),
                            "objectID", s(n, "id"), "publishedIn", pub));
                }
                break;
            default:
                return null;
        }
        return out;
    }

    /** The values at a dotted path (arrays are walked), as text. */
    static List<String> values(JsonElement e, String path) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) out.addAll(values(x, path)); return out; }
        if (path.isEmpty()) { if (e.isJsonPrimitive()) out.add(e.getAsString()); return out; }
        if (!e.isJsonObject()) return out;
        int dot = path.indexOf('.');
        return values(e.getAsJsonObject().get(dot < 0 ? path : path.substring(0, dot)), dot < 0 ? "" : path.substring(dot + 1));
    }

    /** A facet filter: "attr:value", or an array of them (any may match); "attr:-value" negates. Entries without ':' are ignored. */
    static boolean facet(JsonObject rec, JsonElement f) {
        if (f.isJsonArray()) {
            boolean any = false, seen = false;
            for (JsonElement x : f.getAsJsonArray()) if (x.isJsonPrimitive() && x.getAsString().contains(":")) { seen = true; any |= facet(rec, x); }
            return any || !seen;
        }
        String t = f.getAsString();
        int c = t.indexOf(':');
        if (c < 0) return true;
        String v = t.substring(c + 1);
        boolean neg = v.startsWith("-");
        if (neg) v = v.substring(1);
        boolean has = false;
        for (String x : values(rec, t.substring(0, c))) has |= norm(x).equals(norm(v));
        return has != neg;
    }

    static List<String> names(Map<String, String> p, String k) {
        String v = p.getOrDefault(k, "").trim();
        List<String> out = new ArrayList<>();
        if (v.startsWith("[")) for (JsonElement e : new JsonParser().parse(v).getAsJsonArray()) out.add(e.getAsString());
        else for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static JsonObject search(String index, String raw) throws Exception {
        Map<String, String> p = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        String q = p.getOrDefault("query", "");
        int per = p.containsKey("hitsPerPage") ? Integer.parseInt(p.get("hitsPerPage")) : 20;
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
        List<JsonObject> recs = records(index);
        // An unknown index gets a normal reply with no hits and a message in this stub. Algolia
        // instead answers a search on a missing index with HTTP 404 and "Index does not exist".
        if (recs == null) return obj("index", index, "hits", new JsonArray(), "nbHits", 0, "page", page, "nbPages", 0,
                "hitsPerPage", per, "query", q, "params", raw == null ? "" : raw, "message", "Index does not exist");
        String ff = p.getOrDefault("facetFilters", "").trim();
        JsonArray filters = new JsonArray();
        if (ff.startsWith("[")) filters = new JsonParser().parse(ff).getAsJsonArray();
        else for (String x : ff.split(",")) if (!x.trim().isEmpty()) filters.add(x.trim());
        String[] attrs = null;
        for (String[] a : SEARCHABLE) if (a[0].equals(index)) attrs = a;
        List<String> qw = words(q);
        List<Object[]> found = new ArrayList<>();
        for (JsonObject rec : recs) {
            boolean keep = true;
            for (JsonElement f : filters) keep &= facet(rec, f);
            int rank = -1;
            for (int i = 1; keep && i < attrs.length && rank < 0; i++) {
                List<String> w = words(String.join(" ", values(rec, attrs[i])));
                if (qw.stream().allMatch(x -> w.stream().anyMatch(y -> y.startsWith(x)))) rank = i;
            }
            if (keep && rank > 0) found.add(new Object[]{rank, rec});
        }
        found.sort(Comparator.comparingInt(o -> (Integer) o[0]));
        List<String> ret = names(p, "attributesToRetrieve");
        JsonArray hits = new JsonArray();
        for (int i = page * per; i < Math.min(found.size(), (page + 1) * per); i++) {
            JsonObject rec = (JsonObject) found.get(i)[1], hit = new JsonObject();
            for (Map.Entry<String, JsonElement> e : rec.entrySet())
                if (ret.isEmpty() || ret.contains("*") || ret.contains(e.getKey()) || e.getKey().equals("objectID")) hit.add(e.getKey(), e.getValue());
            hits.add(hit);
        }
        // processingTimeMS is fixed at 1 and exhaustiveNbHits is always true here, whereas Algolia
        // reports the time it actually spent.
        return obj("index", index, "hits", hits, "nbHits", found.size(), "page", page, "nbPages", (found.size() + per - 1) / Math.max(per, 1),
                "hitsPerPage", per, "processingTimeMS", 1, "exhaustiveNbHits", true, "query", q, "params", raw == null ? "" : raw);
    }
}

package stubserver;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * The catalogue read from the data directory (-Dstub.data, default stubs/server/data), the
 * showtimes computed from schedule.json relative to today, and the app's models built from them.
 * Records are the data files' own objects.
 */
public final class Data {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final String MOVIE_WEB = "https://www.movies.example/peliculas/";
    public static final String NEWS_WEB = "https://www.movie-news.example/noticias/";

    private static JsonObject places, catalogue, schedule, gifts;
    private static JsonArray accounts;
    private static final Map<String, JsonObject> BY_ID = new HashMap<>();
    private static final Map<String, List<JsonObject>> LISTS = new HashMap<>();

    private Data() { }

    public static Path dir() { return Paths.get(System.getProperty("stub.data", "stubs/server/data")); }

    public static String text(String file) {
        try { return new String(Files.readAllBytes(dir().resolve(file)), StandardCharsets.UTF_8); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public static JsonElement file(String file) { return new JsonParser().parse(text(file)); }

    private static synchronized void load() {
        if (places != null) return;
        JsonObject p = file("places.json").getAsJsonObject();
        catalogue = file("movies.json").getAsJsonObject();
        schedule = file("schedule.json").getAsJsonObject();
        JsonObject news = file("news.json").getAsJsonObject();
        gifts = file("giftcards.json").getAsJsonObject();
        accounts = file("accounts.json").getAsJsonArray();
        String[][] kinds = {{"country", "countries"}, {"city", "cities"}, {"chain", "chains"}, {"theater", "theaters"}};
        for (String[] k : kinds) index(k[0], p.getAsJsonArray(k[1]));
        index("movie", catalogue.getAsJsonArray("movies"));
        index("person", catalogue.getAsJsonArray("people"));
        index("story", news.getAsJsonArray("stories"));
        index("giftcard", gifts.getAsJsonArray("cards"));
        places = p;
    }

    private static void index(String kind, JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            l.add(o);
            BY_ID.put(kind + ":" + s(o, "id"), o);
        }
        LISTS.put(kind, Collections.unmodifiableList(l));
    }

    /** Records of a kind: country, city, chain, theater, movie, person, story, giftcard. */
    public static List<JsonObject> list(String kind) { load(); return LISTS.getOrDefault(kind, Collections.emptyList()); }

    /** One record by kind and id, or null. */
    public static JsonObject get(String kind, String id) { load(); return id == null ? null : BY_ID.get(kind + ":" + id); }

    public static JsonObject country(String id) { return get("country", id); }
    public static JsonObject city(String id) { return get("city", id); }
    public static JsonObject chain(String id) { return get("chain", id); }
    public static JsonObject theater(String id) { return get("theater", id); }
    public static JsonObject movie(String id) { return get("movie", id); }
    public static JsonObject person(String id) { return get("person", id); }
    public static JsonObject places() { load(); return places; }
    public static JsonObject giftCards() { load(); return gifts; }
    public static JsonArray seedAccounts() { load(); return accounts; }
    public static String genreName(String id) { load(); return s(catalogue.getAsJsonObject("genres"), id); }
    public static String legal(String id) { load(); return s(places.getAsJsonObject("legals"), id); }

    /** The country id of a country, city or theater id ("" when unknown). */
    public static String countryOf(String id) {
        if (country(id) != null) return id;
        if (city(id) != null) return s(city(id), "countryId");
        if (theater(id) != null) return countryOf(s(theater(id), "cityId"));
        return "";
    }

    public static ZoneId zone(String countryId) {
        JsonObject c = country(countryId);
        return ZoneId.of(c == null ? "UTC" : s(c, "timeZone"));
    }

    public static LocalDate today(String countryId) { return LocalDate.now(zone(countryId)); }

    public static String nowUtc() { return LocalDateTime.now(ZoneOffset.UTC).format(STAMP); }

    public static boolean in(JsonObject o, String arrayKey, String value) {
        JsonArray a = o.getAsJsonArray(arrayKey);
        if (a == null) return false;
        for (JsonElement e : a) if (e.getAsString().equals(value) || e.getAsString().equals("*")) return true;
        return false;
    }

    // ---- movies

    /** Release day: today (in the movie's first country) plus the data's day offset. */
    public static LocalDate releaseDate(JsonObject m) {
        return today(m.getAsJsonArray("countries").get(0).getAsString()).plusDays(m.get("release").getAsInt());
    }

    /** Whether the schedule gives the movie showtimes in the coming days. */
    public static boolean scheduled(String movieId) {
        load();
        int offset = movie(movieId).get("release").getAsInt();
        if (offset >= schedule.get("days").getAsInt()) return false;
        for (Map.Entry<String, JsonElement> t : schedule.getAsJsonObject("theaters").entrySet())
            for (JsonElement e : t.getValue().getAsJsonArray())
                if (e.getAsString().startsWith(movieId + " ")) return true;
        return false;
    }

    public static String slug(String s) {
        String n = java.text.Normalizer.normalize(s.toLowerCase(Locale.ROOT), java.text.Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static JsonObject image(String name, int w, int h) {
        return obj("url", img(name), "width", String.valueOf(w), "height", String.valueOf(h), "extension", "png", "size", "");
    }

    /** The app's Movie model. Full adds images, trailers and cast. */
    public static JsonObject movieJson(JsonObject m, boolean full) {
        String id = s(m, "id"), name = s(m, "name");
        LocalDate release = releaseDate(m), today = today(m.getAsJsonArray("countries").get(0).getAsString());
        String status = release.isAfter(today) ? (scheduled(id) ? "PS" : "ZZ")
                : release.isAfter(today.minusDays(7)) ? "NR" : "ZZ";
        JsonArray genres = new JsonArray();
        for (JsonElement g : m.getAsJsonArray("genres")) genres.add(obj("id", g.getAsString(), "name", genreName(g.getAsString())));
        String aud = s(m, "audience");
        JsonObject jw = obj("url", "https://www.movies.example/trailers/" + id + ".m3u8", "image", img("trailer/" + id),
                "provider", "Jwplayer", "urlMp4", "https://www.movies.example/trailers/" + id + ".mp4", "width", "1280", "height", "720");
        JsonObject yt = obj("url", "stubtrailer" + id, "image", img("trailer/" + id), "provider", "YouTube",
                "width", "1280", "height", "720");
        JsonObject o = obj("id", id, "name", name, "nameSlug", slug(name), "nameOriginal", s(m, "original"),
                "nameEnglish", s(m, "original"), "originalName", s(m, "original"), "originalReleaseYear", s(m, "year"),
                "durationMinutes", s(m, "minutes"), "position", String.valueOf(list("movie").indexOf(m) + 1),
                "status", status, "synopsis", s(m, "synopsis"), "releaseDate", release.format(DAY),
                "fromDate", release.format(DAY) + " 00:00:00", "fromDateUpTo", "DAY",
                "posterImage", image("poster/" + id, 300, 450), "backgroundImage", image("background/" + id, 1280, 720),
                "motionPictureRating", obj("id", aud, "name", s(catalogue.getAsJsonObject("audiences"), aud), "shortName", aud,
                        "iconImage", image("audience/" + slug(aud), 48, 48)),
                "genres", genres, "trailerVideo", yt, "jwplayerVideo", jw,
                "baseMovieUrl", MOVIE_WEB + slug(name) + "/" + id);
        if (full) {
            o.add("images", arr(image("still/" + id + "-1", 1280, 720), image("still/" + id + "-2", 1280, 720), image("still/" + id + "-3", 1280, 720)));
            o.add("trailers", arr(yt, jw));
            JsonArray people = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("people")) {
                JsonArray pr = e.getAsJsonArray();
                people.add(personJson(person(pr.get(0).getAsString()), pr.get(1).getAsString(), false));
            }
            o.add("people", people);
            o.addProperty("originalCountry", s(m, "countries").contains("CO") && !s(m, "countries").contains("PE") ? "Colombia" : "Perú");
        }
        return o;
    }

    /** The app's Person2 model; role "" takes the person's first role in the catalogue. */
    public static JsonObject personJson(JsonObject p, String role, boolean withMovies) {
        String id = s(p, "id");
        JsonArray movies = new JsonArray();
        for (JsonObject m : list("movie"))
            for (JsonElement e : m.getAsJsonArray("people"))
                if (e.getAsJsonArray().get(0).getAsString().equals(id)) {
                    if (role.isEmpty()) role = e.getAsJsonArray().get(1).getAsString();
                    movies.add(movieJson(m, false));
                    break;
                }
        JsonObject o = obj("id", id, "role", role.isEmpty() ? "actor" : role, "name", s(p, "name"),
                "headShotImage", image("person/" + id, 200, 260), "birthDate", s(p, "birthDate"),
                "biographyHtml", "<p>" + s(p, "bio") + "</p>");
        if (withMovies) o.add("movies", movies);
        return o;
    }

    // ---- theaters and chains

    public static String money(String countryId, double v) {
        JsonObject c = country(countryId);
        int dec = c.get("decimals").getAsInt();
        String t = String.format(Locale.ROOT, "%,." + dec + "f", v).replace(",", "\u0001").replace(".", s(c, "decimalSeparator"))
                .replace("\u0001", s(c, "thousandSeparator"));
        return s(c, "symbol") + " " + t;
    }

    /** The app's Theater model, with the average rating over the data's votes and the users' ratings. */
    public static JsonObject theaterJson(JsonObject t) {
        String id = s(t, "id");
        JsonObject chain = chain(s(t, "chainId"));
        String cc = countryOf(id);
        boolean ticketing = chain.get("ticketing").getAsBoolean();
        JsonArray features = new JsonArray();
        JsonObject names = places().getAsJsonObject("features");
        boolean has3d = false;
        for (JsonElement f : t.getAsJsonArray("features")) {
            String k = f.getAsString();
            has3d |= k.equals("3d") || k.equals("xd");
            features.add(obj("id", k, "name", s(names, k), "description", s(names, k), "iconImage", image("feature/" + k, 48, 48),
                    "whiteLabelName", s(names, k), "whiteLabelIconImage", img("feature/" + k)));
        }
        double min = Double.MAX_VALUE, max = 0, sum = 0;
        StringBuilder text = new StringBuilder(), html = new StringBuilder("<table>");
        JsonArray fares = chain.getAsJsonArray("fares");
        for (JsonElement e : fares) {
            JsonArray f = e.getAsJsonArray();
            double v = f.get(2).getAsDouble();
            min = Math.min(min, v); max = Math.max(max, v); sum += v;
            text.append(f.get(1).getAsString()).append(": ").append(money(cc, v)).append('\n');
            html.append("<tr><td>").append(f.get(1).getAsString()).append("</td><td>").append(money(cc, v)).append("</td></tr>");
        }
        double extra = chain.get("surcharge3d").getAsDouble();
        if (has3d && extra > 0) {
            max += extra;
            text.append("3D / XD: + ").append(money(cc, extra));
            html.append("<tr><td>3D / XD</td><td>+ ").append(money(cc, extra)).append("</td></tr>");
        }
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= t.get("photos").getAsInt(); i++) photos.add(image("theater/" + id + "-" + i, 1024, 576));
        return obj("id", id, "name", s(t, "name"), "fullName", s(t, "name") + ", " + s(city(s(t, "cityId")), "fullName").split(",")[0], "nameSlug", slug(s(t, "name")),
                "address", s(t, "address"), "cityId", s(t, "cityId"), "currencyId", s(country(cc), "currency"),
                "description", s(t, "name") + ", " + t.get("screens").getAsInt() + " salas.", "email", s(chain, "email"),
                "phone", s(t, "phone"), "latitude", t.get("lat"), "longitude", t.get("lng"), "mapZoom", 15,
                "movieTheaterChainId", s(chain, "id"), "features", features, "iconImage", image("chain/" + s(chain, "id"), 96, 96),
                "photoImage", image("theater/" + id + "-1", 1024, 576), "images", photos, "rating", Store.theaterRating(id, t),
                "sellingEnabled", ticketing && t.get("selling").getAsBoolean(), "ticketingTheater", ticketing,
                "minPrice", money(cc, min), "maxPrice", money(cc, max), "averagePrice", money(cc, sum / fares.size()),
                "pricesText", text.toString().trim(), "pricesHtml", html.append("</table>").toString());
    }

    public static JsonObject chainJson(JsonObject c) {
        String id = s(c, "id");
        return obj("id", id, "name", s(c, "name"), "fullName", s(c, "name"), "nameSlug", slug(s(c, "name")), "address", "",
                "countryId", s(c, "countryId"), "description", s(c, "name"), "email", s(c, "email"), "phone", s(c, "phone"),
                "position", String.valueOf(list("chain").indexOf(c) + 1), "timeFormat", s(c, "timeFormat"),
                "hasTicketingTheaters", c.get("ticketing").getAsBoolean(), "visible", true,
                "invoiceImage", image("chain/" + id + "-invoice", 300, 100), "mapLocatorImage", image("chain/" + id + "-pin", 64, 64),
                "photoImage", image("chain/" + id, 96, 96));
    }

    // ---- showtimes

    /** One showtime of the computed schedule. */
    public static final class Showtime {
        /** movieTimeId: theaterId-movieId-yyyyMMdd-HHmm-modeCode (local date and time of the start). */
        public final String id, modeCode, format, language, late;
        public final JsonObject theater, movie, chain;
        /** The programme day it is listed under (a late show starts after midnight of the next day). */
        public final LocalDate day;
        public final LocalDateTime start;
        public final ZonedDateTime utc;
        public final int screen;
        /** The theater sells online (its chain sells and the theater is enabled). */
        public final boolean selling;

        Showtime(JsonObject theater, JsonObject movie, String modeCode, JsonArray mode, LocalDate day, int minutes, int screen, String lateLabel) {
            this.theater = theater;
            this.movie = movie;
            this.chain = chain(s(theater, "chainId"));
            this.modeCode = modeCode;
            this.format = mode.get(0).getAsString();
            this.language = mode.get(1).getAsString();
            this.day = day;
            this.start = day.atStartOfDay().plusMinutes(minutes);
            this.late = minutes >= 24 * 60 ? lateLabel : "";
            this.utc = start.atZone(zone(countryOf(s(theater, "id")))).withZoneSameInstant(ZoneOffset.UTC);
            this.screen = screen;
            this.selling = chain.get("ticketing").getAsBoolean() && theater.get("selling").getAsBoolean();
            this.id = s(theater, "id") + "-" + s(movie, "id") + "-" + start.format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmm")) + "-" + modeCode;
        }

        public String theaterId() { return s(theater, "id"); }
        public String movieId() { return s(movie, "id"); }
        public String countryId() { return countryOf(theaterId()); }
        /** The mode as the app shows it, e.g. "2D Doblada". */
        public String mode() { return format + " " + language; }
        public boolean started() { return !utc.isAfter(ZonedDateTime.now(ZoneOffset.UTC)); }

        /** The entry of get-movie-times / go-now. */
        public JsonObject json() {
            return obj("id", id, "movieTheaterId", theaterId(), "movieId", movieId(), "mode", mode(), "late", late,
                    "providerTime", start.format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    "providerDate", start.toLocalDate().format(DAY), "exhibitionDate", start.format(STAMP),
                    "exhibitionDateServer", utc.format(STAMP), "sellingEnabled", selling, "screenNumber", String.valueOf(screen));
        }
    }

    /** Every showtime from yesterday's programme to the last scheduled day, in start order. */
    public static List<Showtime> showtimes() {
        load();
        int days = schedule.get("days").getAsInt();
        String lateLabel = s(schedule, "late");
        JsonObject modes = schedule.getAsJsonObject("modes");
        List<Showtime> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> te : schedule.getAsJsonObject("theaters").entrySet()) {
            JsonObject t = theater(te.getKey());
            String cc = countryOf(te.getKey());
            LocalDate today = today(cc);
            int entry = 0;
            for (JsonElement e : te.getValue().getAsJsonArray()) {
                String[] parts = e.getAsString().trim().split("\\s+");
                JsonObject m = movie(parts[0]);
                int screen = entry++ % t.get("screens").getAsInt() + 1;
                if (m == null || !in(m, "countries", cc)) continue;
                LocalDate release = releaseDate(m);
                for (int d = -1; d < days; d++) {
                    LocalDate day = today.plusDays(d);
                    if (day.isBefore(release)) continue;
                    for (int i = 2; i < parts.length; i++) {
                        String[] hm = parts[i].split(":");
                        out.add(new Showtime(t, m, parts[1], modes.getAsJsonArray(parts[1]), day,
                                Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), screen, lateLabel));
                    }
                }
            }
        }
        out.sort(Comparator.comparing((Showtime x) -> x.utc).thenComparing(x -> x.id));
        return out;
    }

    /** The showtime with this movieTimeId, or null. */
    public static Showtime showtime(String id) {
        if (id == null || id.isEmpty()) return null;
        for (Showtime st : showtimes()) if (st.id.equals(id)) return st;
        return null;
    }
}

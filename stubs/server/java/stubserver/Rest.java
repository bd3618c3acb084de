package stubserver;

import com.google.gson.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Data.*;
import static stubserver.StubServer.*;

/** The REST API (rest.example), the remote config (www.config.example) and the news and movie pages. */
public final class Rest {
    private Rest() { }

    public static void register() {
        route("rest.example", r -> { if (r.requireAuth()) api(r); });
        route("www.config.example", r -> {
            if (r.path.equals("app/settings/v1/settings.json")) r.send(200, "application/json; charset=utf-8", text("settings.json").getBytes("UTF-8"));
        });
        route("www.movie-news.example", Rest::newsPage);
        route("www.cinema.example", Rest::newsPage);
        route("www.movies.example", Rest::moviePage);
    }

    static void api(Req r) throws Exception {
        String p = r.path.replaceFirst("^cine/v2/index/", "");
        switch (p) {
            case "get-billboard": billboard(r); break;
            case "get-coming-soon": comingSoon(r); break;
            case "get-movie": {
                JsonObject m = movie(r.p("movieId"));
                String cc = countryOf(r.p("countryId"));
                if (m == null || !r.p("countryId").isEmpty() && !in(m, "countries", cc)) { r.error(404, "Película no encontrada"); return; }
                JsonObject o = movieJson(m, true);
                o.addProperty("deepLinkMovieUrl", MOVIE_WEB + "{nameSlug}/{id}");
                r.json(o);
                break;
            }
            case "get-movie-rating":
            case "set-movie-rating": movieRating(r, p.startsWith("set")); break;
            case "get-person": {
                JsonObject pe = person(r.p("personId"));
                if (pe == null) { r.error(404, "Persona no encontrada"); return; }
                JsonObject o = personJson(pe, "", true);
                String cc = countryOf(r.p("countryId"));
                if (!cc.isEmpty()) {
                    JsonArray keep = new JsonArray();
                    for (JsonElement e : o.getAsJsonArray("movies")) if (in(movie(s(e.getAsJsonObject(), "id")), "countries", cc)) keep.add(e);
                    o.add("movies", keep);
                }
                r.json(o);
                break;
            }
            case "get-movie-theaters":
            case "get-movie-theaters-by-chain": theaters(r); break;
            case "get-movie-theater":
            case "get-movie-theater-for-user": {
                JsonObject t = theater(r.p("movieTheaterId"));
                if (t == null) { r.error(404, "Cine no encontrado"); return; }
                JsonObject o = theaterJson(t);
                o.add("userRating", Store.userTheaterRating(s(t, "id"), r.p("userId")));
                r.json(o);
                break;
            }
            case "set-movie-theater-rating": {
                Store.Account a = Store.user(r.p("userId"), r.p("token"));
                JsonObject t = theater(r.p("movieTheaterId"));
                if (a == null) { r.error(401, "Inicia sesión para calificar"); return; }
                if (t == null) { r.error(404, "Cine no encontrado"); return; }
                double[] v = new double[4];
                String[] k = {"personal", "limpieza", "calidad", "instalaciones"};
                for (int i = 0; i < 4; i++) {
                    v[i] = num(r.p(k[i]));
                    if (!(v[i] >= 1 && v[i] <= 5)) { fieldError(r, k[i], "Califica de 1 a 5"); return; }
                }
                Store.rateTheater(s(t, "id"), a.id, v);
                r.json(obj("movieTheaterId", s(t, "id"), "ok", true, "rating", Store.theaterRating(s(t, "id"), t),
                        "userRating", Store.userTheaterRating(s(t, "id"), a.id)));
                break;
            }
            case "get-movie-times": movieTimes(r); break;
            case "go-now": goNow(r); break;
            case "get-news-stories": news(r); break;
            case "get-closest-theater": closest(r); break;
            case "get-cities": {
                JsonObject cs = new JsonObject();
                JsonArray cities = new JsonArray();
                for (JsonObject c : list("country")) cs.add(s(c, "id"), countryJson(c));
                for (JsonObject c : list("city")) cities.add(cityJson(c));
                r.json(obj("countries", cs, "cities", cities));
                break;
            }
            case "pub/cronos/time": r.json(obj("time", Instant.now().getEpochSecond())); break;
            case "card/v1/gift/for-sale": {
                String cc = countryOf(r.p("countryId"));
                JsonObject t = new JsonObject();
                for (JsonObject g : list("giftcard"))
                    if (in(g, "countries", cc)) t.add(s(g, "id"), obj("id", s(g, "id"), "title", s(g, "title"), "cardImage", image("giftcard/" + s(g, "id"), 600, 380)));
                r.json(obj("path", s(giftCards(), "path"), "templates", t));
                break;
            }
            case "pay/v1/cine/get-ticket": {
                JsonObject pu = Store.purchase(r.p("id"), r.p("secretToken"));
                String db = r.p("dbId").isEmpty() ? r.p("dbIb") : r.p("dbId");
                if (pu == null || !db.isEmpty() && !db.equals(s(pu, "dbId"))) r.error(404, "Compra no encontrada");
                else r.json(pu);
                break;
            }
            default:
                if (!Identity.handle(r)) r.error(404, "Ruta desconocida: " + r.path);
        }
    }

    /** An id-keyed object plus its order array, the way the app's lists come. */
    static final class Keyed {
        final JsonObject map = new JsonObject();
        final JsonArray order = new JsonArray();

        Keyed put(String id, JsonElement v) {
            if (!map.has(id)) { map.add(id, v); order.add(id); }
            return this;
        }
    }

    static double num(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static void fieldError(Req r, String field, String message) throws java.io.IOException {
        r.json(422, obj("errors", arr(obj("field", field, "message", message))));
    }

    static JsonObject countryJson(JsonObject c) { return obj("id", s(c, "id"), "name", s(c, "name"), "languageId", s(c, "languageId")); }

    static JsonObject cityJson(JsonObject c) {
        JsonObject co = country(s(c, "countryId"));
        return obj("id", s(c, "id"), "name", s(c, "fullName").split(",")[0], "fullName", s(c, "fullName"), "countryId", s(co, "id"),
                "countryName", s(co, "name"), "languageId", s(co, "languageId"), "latitude", c.get("lat"), "longitude", c.get("lng"));
    }

    /** Theaters that match the city (or region), country and chain parameters; "" matches all. */
    static List<JsonObject> theatersFor(String city, String country, String chain) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("theater"))
            if ((city.isEmpty() || s(t, "cityId").equals(city)) && (country.isEmpty() || countryOf(s(t, "id")).equals(countryOf(country)))
                    && (chain.isEmpty() || s(t, "chainId").equals(chain))) l.add(t);
        return l;
    }

    /** Showtimes of the coming days that match the parameters ("" matches all). */
    static List<Showtime> shows(String city, String country, String chain, String theaterId, String movieId) {
        Set<String> ts = theatersFor(city, country, chain).stream().map(t -> s(t, "id")).collect(Collectors.toSet());
        List<Showtime> l = new ArrayList<>();
        for (Showtime st : showtimes())
            if (ts.contains(st.theaterId()) && (theaterId.isEmpty() || st.theaterId().equals(theaterId))
                    && (movieId.isEmpty() || st.movieId().equals(movieId)) && !st.day.isBefore(today(st.countryId()))) l.add(st);
        return l;
    }

    static void billboard(Req r) throws Exception {
        String city = r.p("cityId"), chain = r.p("movieTheaterChainId");
        List<Showtime> sts = shows(city, "", chain, "", "");
        Set<String> ids = sts.stream().map(Showtime::movieId).collect(Collectors.toSet());
        Keyed movies = new Keyed();
        for (JsonObject m : list("movie")) {
            if (!ids.contains(s(m, "id"))) continue;
            JsonObject o = movieJson(m, true);
            if (r.p("includeMovieTimes").equals("1")) {
                JsonObject times = new JsonObject();
                for (Showtime st : sts)
                    if (st.movieId().equals(s(m, "id")) && st.day.equals(today(st.countryId()))) {
                        if (!times.has(st.theaterId())) times.add(st.theaterId(), new JsonArray());
                        times.getAsJsonArray(st.theaterId()).add(st.json());
                    }
                o.add("times", times);
            }
            movies.put(s(m, "id"), o);
        }
        r.json(obj("order", movies.order, "movies", movies.map, "deepLinkMovieUrl", MOVIE_WEB + "{nameSlug}/{id}"));
    }

    static void comingSoon(Req r) throws Exception {
        String cc = countryOf(r.p("countryId").isEmpty() ? r.p("cityId") : r.p("countryId"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("movie"))
            if ((cc.isEmpty() || in(m, "countries", cc)) && releaseDate(m).isAfter(today(cc.isEmpty() ? "PE" : cc))) l.add(m);
        l.sort(Comparator.comparing(Data::releaseDate));
        Keyed movies = new Keyed();
        for (JsonObject m : l) movies.put(s(m, "id"), movieJson(m, true));
        r.json(obj("order", movies.order, "movies", movies.map, "deepLinkMovieUrl", MOVIE_WEB + "{nameSlug}/{id}"));
    }

    static void movieRating(Req r, boolean set) throws Exception {
        String id = r.p("movieId");
        if (movie(id) == null) { r.error(404, "Película no encontrada"); return; }
        Store.Account a = Store.user(r.p("userId"), r.p("token"));
        if (set) {
            if (a == null) { r.error(401, "Inicia sesión para calificar"); return; }
            double v = num(r.p("rating"));
            if (!(v >= 1 && v <= 5)) { fieldError(r, "rating", "Califica de 1 a 5 estrellas"); return; }
            Store.rateMovie(id, a.id, v);
        }
        r.json(Store.movieRating(id, a == null ? null : a.id));
    }

    static void theaters(Req r) throws Exception {
        String city = r.p("cityId").isEmpty() ? r.p("regionId") : r.p("cityId"), chain = r.p("movieTheaterChainId");
        List<JsonObject> ts = theatersFor(city, r.p("countryId"), chain);
        double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
        if (!Double.isNaN(lat) && !Double.isNaN(lng))
            ts.sort(Comparator.comparingDouble(t -> km(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble())));
        else ts.sort(Comparator.comparing((JsonObject t) -> list("chain").indexOf(chain(s(t, "chainId")))).thenComparing(t -> s(t, "name")));
        Keyed theaters = new Keyed(), chains = new Keyed(), countries = new Keyed();
        boolean withTheaters = !r.p("includeTheaters").equals("0");
        Set<String> used = new HashSet<>();
        for (JsonObject t : ts) {
            used.add(s(t, "chainId"));
            JsonObject o = theaterJson(t);
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) o.addProperty("distance", km(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble()));
            if (withTheaters) theaters.put(s(t, "id"), o);
        }
        String cc = countryOf(r.p("countryId"));
        if (!r.p("includeChains").equals("0"))
            for (JsonObject c : list("chain"))
                if (used.contains(s(c, "id")) || !withTheaters && (chain.isEmpty() || chain.equals(s(c, "id"))) && (cc.isEmpty() || s(c, "countryId").equals(cc)))
                    chains.put(s(c, "id"), chainJson(c));
        JsonObject out = obj("theaters", theaters.map, "theatersOrder", theaters.order, "chains", chains.map, "chainsOrder", chains.order);
        for (JsonObject c : list("country")) countries.put(s(c, "id"), countryJson(c));
        if (r.p("includeCountries").equals("1")) out.add("countries", countries.map);
        for (String k : new String[]{"Cities", "Regions"})
            if (r.p("include" + k).equals("1")) {
                JsonObject cs = new JsonObject();
                for (JsonObject c : list("city")) if (cc.isEmpty() || s(c, "countryId").equals(cc)) cs.add(s(c, "id"), cityJson(c));
                out.add(k.toLowerCase(Locale.ROOT), cs);
            }
        r.json(out);
    }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    /** Showtimes of one programme day; movieTheaterId and movieId are each matched against theaters and movies. */
    static void movieTimes(Req r) throws Exception {
        String theaterId = "", movieId = "";
        boolean unknown = false;
        for (String v : new String[]{r.p("movieTheaterId"), r.p("movieId")}) {
            if (theater(v) != null) theaterId = v;
            else if (movie(v) != null) movieId = v;
            else unknown |= !v.isEmpty();
        }
        String city = theaterId.isEmpty() ? r.p("cityId") : "";
        String cc = countryOf(theaterId.isEmpty() ? city : theaterId);
        String today = today(cc.isEmpty() ? "PE" : cc).format(DAY);
        String date = r.p("date").isEmpty() ? today : r.p("date");
        List<Showtime> all = shows(city, "", r.p("movieTheaterChainId"), theaterId, movieId);
        if (unknown) all.clear();
        TreeSet<String> dates = new TreeSet<>();
        JsonArray times = new JsonArray();
        Keyed theaters = new Keyed(), chains = new Keyed(), movies = new Keyed();
        Set<String> chainIds = new HashSet<>(), movieIds = new HashSet<>();
        for (Showtime st : all) {
            dates.add(st.day.format(DAY));
            if (!st.day.format(DAY).equals(date)) continue;
            times.add(st.json());
            if (!theaters.map.has(st.theaterId())) theaters.put(st.theaterId(), theaterJson(st.theater));
            chainIds.add(s(st.chain, "id"));
            movieIds.add(st.movieId());
        }
        for (JsonObject c : list("chain")) if (chainIds.contains(s(c, "id"))) chains.put(s(c, "id"), chainJson(c));
        for (JsonObject m : list("movie")) if (movieIds.contains(s(m, "id"))) movies.put(s(m, "id"), movieJson(m, false));
        r.json(obj("date", date, "today", today, "dates", new ArrayList<>(dates), "_serverDate", nowUtc(),
                "theaters", theaters.map, "theatersOrder", theaters.order, "chains", chains.map, "chainsOrder", chains.order,
                "times", times, "movies", movies.map, "moviesOrder", movies.order));
    }

    /** The next showtime of each movie at each theater, starting within 24 hours. */
    static void goNow(Req r) throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        JsonArray times = new JsonArray();
        JsonObject movies = new JsonObject(), theaters = new JsonObject();
        Set<String> seen = new HashSet<>();
        for (Showtime st : shows(r.p("cityId"), r.p("countryId"), chain(r.p("movieTheaterChainId")) == null ? "" : r.p("movieTheaterChainId"), "", "")) {
            if (!st.utc.isAfter(now) || st.utc.isAfter(now.plusHours(24)) || !seen.add(st.theaterId() + "/" + st.movieId())) continue;
            times.add(st.json());
            if (!movies.has(st.movieId())) movies.add(st.movieId(), movieJson(st.movie, false));
            if (!theaters.has(st.theaterId())) theaters.add(st.theaterId(), theaterJson(st.theater));
        }
        r.json(obj("times", times, "movies", movies, "theaters", theaters, "_serverDate", nowUtc()));
    }

    static void news(Req r) throws Exception {
        String cc = countryOf(r.p("countryId"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : list("story")) if (cc.isEmpty() || in(n, "countries", cc)) l.add(n);
        l.sort(Comparator.comparingInt(n -> n.get("daysAgo").getAsInt()));
        Keyed news = new Keyed();
        for (JsonObject n : l) news.put(s(n, "id"), storyJson(n));
        r.json(obj("deepLinkNewsStoryUrl", NEWS_WEB + "{titleSlug}/{id}", "baseNewsStoryUrl", NEWS_WEB, "order", news.order, "news", news.map));
    }

    static JsonObject storyJson(JsonObject n) {
        LocalDateTime at = LocalDate.now(ZoneOffset.UTC).minusDays(n.get("daysAgo").getAsInt()).atTime(9, 0);
        return obj("id", s(n, "id"), "title", s(n, "title"), "titleSlug", slug(s(n, "title")), "shortDescription", s(n, "short"),
                "publishDate", at.format(STAMP), "isMainArticle", n.get("main").getAsBoolean() ? "1" : "0", "editorName", s(n, "editor"),
                "editorUrl", NEWS_WEB + "autor/" + slug(s(n, "editor")), "mainImage", image("news/" + s(n, "id"), 1200, 675));
    }

    static void closest(Req r) throws Exception {
        double lat = num(r.p("latitude")), lng = num(r.p("longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) { fieldError(r, "latitude", "Coordenadas inválidas"); return; }
        JsonObject best = null;
        for (JsonObject c : list("city"))
            if (best == null || km(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()) < km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble())) best = c;
        List<JsonObject> ts = theatersFor(s(best, "id"), "", chain(r.p("movieTheaterChainId")) == null ? "" : r.p("movieTheaterChainId"));
        ts.sort(Comparator.comparingDouble(t -> km(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble())));
        r.json(obj("country", countryJson(country(s(best, "countryId"))), "city", cityJson(best),
                "theater", ts.isEmpty() ? null : theaterJson(ts.get(0)),
                "distance", km(lat, lng, best.get("lat").getAsDouble(), best.get("lng").getAsDouble())));
    }

    // ---- pages

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** noticias/{titleSlug}/{id} and noticias/title-{id}. */
    static void newsPage(Req r) throws Exception {
        if (!r.path.startsWith("noticias/")) return;
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("^title-", "");
        JsonObject n = get("story", id);
        if (n == null) { r.send(404, "text/html; charset=utf-8", page("Noticia no encontrada", "").getBytes("UTF-8")); return; }
        JsonObject j = storyJson(n);
        r.html(page(s(n, "title"), "<p><em>" + s(n, "editor") + " - " + s(j, "publishDate").substring(0, 10) + "</em></p><img src=\""
                + img("news/" + id) + "\"><p><b>" + s(n, "short") + "</b></p><p>" + s(n, "body") + "</p>"));
    }

    /** peliculas/{nameSlug}/{id} (the movies' share and calendar links). */
    static void moviePage(Req r) throws Exception {
        if (!r.path.startsWith("peliculas/")) return;
        String[] parts = r.path.split("[/-]");
        JsonObject m = movie(parts[parts.length - 1]);
        if (m == null) { r.send(404, "text/html; charset=utf-8", page("Película no encontrada", "").getBytes("UTF-8")); return; }
        JsonObject j = movieJson(m, false);
        r.html(page(s(m, "name"), "<img src=\"" + img("poster/" + s(m, "id")) + "\"><p>" + s(j, "releaseDate") + " - "
                + s(m, "minutes") + " min</p><p>" + s(m, "synopsis") + "</p>"));
    }
}

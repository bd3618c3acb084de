/*
 * Answers each pay/v1/cine/ call after the auth check, first giving the client its session
 * headers, then dispatching on the path tail to handlers that load the showtime, build priced
 * offers from ticketing.json and check the chosen quantities before replying. Reservations exist
 * only in the static RES map, so seat holds, expiry and payment state last only as long as the
 * JVM. Availability is recomputed on each request from that map plus a hash-chosen box-office
 * share. Card, PayPal and Tigo payments pass on local format checks alone.
 */
package stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.time.*;
import java.util.*;
import java.util.regex.*;

import static stubserver.Data.*;
import static stubserver.StubServer.*;

/**
 * The ticketing API (rest.ticketing.example, pay/v1/cine/*) over ticketing.json and the catalogue's
 * showtimes: prices per chain fare, format and promo code; seat maps whose seats reservations hold
 * and purchases take; reservations that expire; purchases recorded in {@link Store} (nothing is
 * charged). Payme and NPS orders are authorised on their pages ({@link Pages}).
 */
public final class Ticketing {
    private Ticketing() { }

    static final String[] CATS = {"seats", "combos", "souvenirs"};
    private static JsonObject cfg;
    private static final Map<String, Res> RES = new LinkedHashMap<>();
    private static final Map<String, String[]> SESSIONS = new HashMap<>();

    static synchronized JsonObject cfg() {
        if (cfg == null) cfg = file("ticketing.json").getAsJsonObject();
        return cfg;
    }

    static int lim(String cat, int i) { return cfg().getAsJsonObject("limits").getAsJsonArray(cat).get(i).getAsInt(); }

    /** A reservation and its state: reserved, paid, cancelled or expired. */
    static final class Res {
        String id, dbId, secret, userId, status = "reserved", payToken, payMethod;
        Data.Showtime st;
        long expires;
        int count;
        final List<String> seats = new ArrayList<>(), codes = new ArrayList<>(), approved = new ArrayList<>();
        final JsonArray items = new JsonArray(), charges = new JsonArray();
        JsonObject methods = new JsonObject(), purchase;
        double total;

        boolean active() { return status.equals("reserved") && System.currentTimeMillis() < expires; }
        boolean holds(Data.Showtime s) { return st.id.equals(s.id) && (active() || status.equals("paid")); }
    }

    /** A sellable option: a fare (cat seats), a combo or a souvenir. */
    static final class Offer {
        final String cat, key, name, desc, type;
        final double price;
        final int max;
        String image;
        boolean supersaver;
        JsonObject extra;

        Offer(String cat, String key, String name, String desc, String type, double price, int max) {
            this.cat = cat; this.key = key; this.name = name; this.desc = desc; this.type = type; this.price = price; this.max = max;
        }
    }

    public static void register() { route("rest.ticketing.example", Ticketing::handle); }

    static void handle(Req r) throws Exception {
        if (!r.path.startsWith("pay/v1/cine/") || !r.requireAuth()) return;
        synchronized (SESSIONS) { // the session headers the app stores, one pair per client
            String[] s = SESSIONS.computeIfAbsent(r.header("User-Agent") + "|" + r.header("Client-Ip"), k -> new String[]{Store.random(8), Store.random(16)});
            r.ex.getResponseHeaders().set("X-Environment", "stub");
            r.ex.getResponseHeaders().set("User-Session-Id", s[0]);
            r.ex.getResponseHeaders().set("User-Session-Secret", s[1]);
        }
        switch (r.path.substring(12)) {
            case "get-movie-time": movieTime(r); break;
            case "get-prices": prices(r); break;
            case "get-map": case "get_map": map(r); break;
            case "reserve": reserve(r); break;
            case "cancel-ticket": cancel(r); break;
            case "purchase": purchase(r); break;
            case "get-ticket": {
                JsonObject p = Store.purchase(r.p("id"), r.p("secretToken"));
                if (p == null || !dbId(r).isEmpty() && !dbId(r).equals(s(p, "dbId"))) r.error(404, "Compra no encontrada");
                else r.json(p);
                break;
            }
            default: r.error(404, "Ruta desconocida: " + r.path);
        }
    }

    static String dbId(Req r) { return r.p("dbIb").isEmpty() ? r.p("dbId") : r.p("dbIb"); } // the app sends "dbIb"

    /** 406 with the message as name, message and messages[] (what ApiError reads for 406). */
    static void fail(Req r, String msg) throws IOException {
        r.json(406, obj("name", "Error", "message", msg, "messages", arr(obj("type", "error", "message", msg))));
    }

    static void field(Req r, String field, String msg) throws IOException {
        r.json(422, obj("errors", arr(obj("field", field, "message", msg))));
    }

    /** The showtime of the id, or null after answering 404 or 406 (not sold online, already started). */
    static Data.Showtime show(Req r) throws IOException {
        Data.Showtime st = showtime(r.p("id"));
        if (st == null) r.error(404, "Función no encontrada");
        else if (!st.selling) fail(r, "Este cine no vende entradas en línea");
        else if (st.started()) fail(r, "La función ya comenzó");
        else return st;
        return null;
    }

    static JsonObject cineInfo(Data.Showtime st) {
        JsonObject m = movieJson(st.movie, false), co = country(st.countryId()), city = city(s(st.theater, "cityId"));
        JsonObject movie = obj("id", st.movieId(), "name", s(m, "name"), "durationMinutes", s(m, "durationMinutes"));
        for (String k : new String[]{"motionPictureRating", "posterImage", "backgroundImage", "genres"}) movie.add(k, m.get(k));
        JsonObject chain = obj("id", s(st.chain, "id"), "name", s(st.chain, "name"), "country", obj("id", s(co, "id"), "name", s(co, "name")),
                "iconImage", image("chain/" + s(st.chain, "id"), 96, 96));
        return obj("exhibitMode", st.format, "exhibitLanguage", st.language, "screenNumber", String.valueOf(st.screen), "movie", movie,
                "movieTheater", obj("id", st.theaterId(), "name", s(st.theater, "name"),
                        "city", obj("id", s(city, "id"), "name", s(city, "fullName").split(",")[0]), "movieTheaterChain", chain));
    }

    static String currency(Data.Showtime st) { return s(country(st.countryId()), "currency"); }

    static JsonObject currencies(Data.Showtime st) {
        JsonObject c = country(st.countryId());
        return obj(s(c, "currency"), obj("name", s(c, "currencyName"), "symbol", s(c, "symbol"), "decimalPlaces", c.get("decimals"),
                "decimalSeparator", s(c, "decimalSeparator"), "thousandSeparator", s(c, "thousandSeparator")));
    }

    static double round(Data.Showtime st, double v) {
        double f = Math.pow(10, country(st.countryId()).get("decimals").getAsInt());
        return Math.round(v * f) / f;
    }

    static void movieTime(Req r) throws Exception {
        Data.Showtime st = show(r);
        if (st == null) return;
        JsonObject o = cineInfo(st);
        JsonArray msgs = new JsonArray();
        if (!st.late.isEmpty()) msgs.add(obj("type", "info", "message", st.late + ": empieza el " + st.start.format(STAMP)));
        if (!st.format.equals("2D")) msgs.add(obj("type", "info", "message", "Función " + st.format + ": el precio incluye el recargo de formato."));
        r.json(obj("id", st.id, "sellingEnabled", st.selling, "exhibitMode", st.format, "exhibitLanguage", st.language,
                "timeZone", zone(st.countryId()).getId(), "exhibitionDate", st.start.format(STAMP), "screenNumber", String.valueOf(st.screen),
                "movie", o.get("movie"), "movieTheater", o.get("movieTheater"), "messages", msgs));
    }

    // ---- offers, promo codes, chosen quantities

    /** The request's valid promo codes (sent as {promo name}[i]); the others go to rejected. */
    static List<String> codes(Req r, Data.Showtime st, List<String> rejected) {
        JsonObject promo = cfg().getAsJsonObject("promo");
        List<String> ok = new ArrayList<>();
        for (int i = 0; !r.p(s(promo, "name") + "[" + i + "]").isEmpty(); i++) {
            String c = r.p(s(promo, "name") + "[" + i + "]").toUpperCase(Locale.ROOT);
            JsonObject d = promo.getAsJsonObject("codes").getAsJsonObject(c);
            if (d != null && (!d.has("chains") || in(d, "chains", s(st.chain, "id"))) && ok.size() < promo.get("maxCode").getAsInt()) {
                if (!ok.contains(c)) ok.add(c);
            } else rejected.add(c);
        }
        return ok;
    }

    static double percentOff(double base, JsonObject d) { return base * (100 - d.get("percent").getAsDouble()) / 100; }

    /** The showtime's options by "cat/key": chain fares plus format surcharge, extra fares, promo fares, combos, souvenirs. */
    static Map<String, Offer> offers(Data.Showtime st, List<String> codes) {
        JsonObject c = cfg();
        String cur = currency(st);
        double extra = st.chain.get("surcharge3d").getAsDouble() * c.getAsJsonObject("formatSurcharge").get(st.format).getAsDouble();
        Map<String, Offer> out = new LinkedHashMap<>();
        Map<String, Double> base = new HashMap<>();
        List<Offer> l = new ArrayList<>();
        for (JsonElement e : st.chain.getAsJsonArray("fares")) {
            JsonArray f = e.getAsJsonArray();
            base.put(f.get(0).getAsString(), round(st, f.get(2).getAsDouble() + extra));
            l.add(new Offer("seats", f.get(0).getAsString(), f.get(1).getAsString(), extra > 0 ? "Incluye recargo " + st.format : "", "normal",
                    base.get(f.get(0).getAsString()), lim("seats", 1)));
        }
        for (JsonElement e : c.getAsJsonArray("extraFares")) {
            JsonObject f = e.getAsJsonObject();
            Double b = base.get(s(f, "of"));
            if (b == null || !in(f, "chains", s(st.chain, "id")) || f.has("before") && !st.start.toLocalTime().isBefore(LocalTime.parse(s(f, "before")))) continue;
            Offer o = new Offer("seats", s(f, "key"), s(f, "name"), s(f, "desc"), f.has("supersaver") ? "supersaver" : "normal",
                    round(st, percentOff(b, f)), f.has("max") ? f.get("max").getAsInt() : lim("seats", 1));
            o.supersaver = f.has("supersaver");
            o.extra = f.getAsJsonObject("extraFields");
            l.add(o);
        }
        for (String code : codes) {
            JsonObject d = c.getAsJsonObject("promo").getAsJsonObject("codes").getAsJsonObject(code);
            Double b = base.get(s(d, "of"));
            if (b != null) l.add(new Offer("seats", "promo-" + code, s(d, "name"), "Código " + code + ": " + s(d, "percent") + "% de descuento, hasta "
                    + s(d, "max") + " entradas", "promo", round(st, percentOff(b, d)), d.get("max").getAsInt()));
        }
        for (int i = 1; i < 3; i++)
            for (JsonElement e : c.getAsJsonArray(CATS[i])) {
                JsonObject f = e.getAsJsonObject();
                if (f.has("movie") && !s(f, "movie").equals(st.movieId()) || !f.has(cur)) continue;
                Offer o = new Offer(CATS[i], s(f, "key"), s(f, "name"), s(f, "desc"), i == 1 ? "combo" : "souvenir", f.get(cur).getAsDouble(), lim(CATS[i], 1));
                o.image = img(CATS[i] + "/" + o.key);
                l.add(o);
            }
        for (Offer o : l) out.put(o.cat + "/" + o.key, o);
        return out;
    }

    /** The chosen quantities (cat[key][qty]) checked against offers, limits, availability and extra fields; null after answering. */
    static Map<Offer, Integer> selection(Req r, Data.Showtime st, Map<String, Offer> offers) throws IOException {
        Map<Offer, Integer> sel = new LinkedHashMap<>();
        Map<String, Integer> sums = new HashMap<>();
        Matcher m = Pattern.compile("(seats|combos|souvenirs)\\[([^\\]]+)\\]\\[qty\\]").matcher("");
        for (String k : r.form.keySet()) {
            if (!m.reset(k).matches()) continue;
            Offer o = offers.get(m.group(1) + "/" + m.group(2));
            int q = r.p(k).matches("\\d{1,3}") ? Integer.parseInt(r.p(k)) : -1;
            if (o == null) { field(r, m.group(2), "Opción no disponible para esta función: " + m.group(2)); return null; }
            if (q < 0 || q > o.max) { field(r, o.key, "Cantidad no permitida para " + o.name); return null; }
            if (q == 0) continue;
            if (o.extra != null) for (Map.Entry<String, JsonElement> f : o.extra.entrySet()) {
                JsonObject d = f.getValue().getAsJsonObject();
                String pre = o.cat + "[" + o.key + "][extraFields][" + f.getKey() + "]";
                boolean each = d.has("repeatForEach") && d.get("repeatForEach").getAsBoolean();
                for (int i = 0; i < (each ? q : 1); i++)
                    if (incomplete(d, r.p(each ? pre + "[" + i + "]" : pre))) { field(r, f.getKey(), s(d, "name") + ": dato incompleto (" + o.name + ")"); return null; }
            }
            sel.put(o, q);
            sums.merge(o.cat, q, Integer::sum);
        }
        int left = available(st);
        for (String cat : CATS) {
            int n = sums.getOrDefault(cat, 0);
            if (cat.equals("seats") && n > left) { fail(r, "Solo quedan " + left + " entradas para esta función"); return null; }
            if (n < lim(cat, 0) || n > lim(cat, 1)) { fail(r, "Elige entre " + lim(cat, 0) + " y " + lim(cat, 1) + " " + (cat.equals("seats") ? "entradas" : cat)); return null; }
        }
        return sel;
    }

    static boolean incomplete(JsonObject field, String v) {
        return field.get("required").getAsBoolean() && v.length() < Math.max(1, field.has("minLength") ? field.get("minLength").getAsInt() : 1);
    }

    static int tickets(Map<Offer, Integer> sel) {
        int n = 0;
        for (Map.Entry<Offer, Integer> e : sel.entrySet()) if (e.getKey().cat.equals("seats")) n += e.getValue();
        return n;
    }

    static void prices(Req r) throws Exception {
        Data.Showtime st = show(r);
        if (st == null) return;
        List<String> rejected = new ArrayList<>(), codes = codes(r, st, rejected);
        Collection<Offer> offers = offers(st, codes).values();
        JsonObject promo = cfg().getAsJsonObject("promo"), o = obj("movieTimeId", st.id, "isNumbered", numbered(st), "currencies", currencies(st));
        int left = available(st);
        if (left <= 0) { fail(r, "Función agotada: ya no quedan entradas"); return; }
        for (String cat : CATS) {
            int max = cat.equals("seats") ? Math.min(lim(cat, 1), left) : lim(cat, 1);
            JsonObject items = new JsonObject();
            JsonArray order = new JsonArray();
            for (Offer f : offers) {
                if (!f.cat.equals(cat)) continue;
                JsonArray values = new JsonArray();
                for (int i = 0; i <= Math.min(f.max, max); i++) values.add(i);
                JsonObject j = obj("name", f.name, "desc", f.desc, "values", values, "type", f.type, "currency", currency(st), "unitPrice", f.price,
                        "isSupersaver", f.supersaver, "image", f.image, "extraFields", f.extra);
                items.add(f.key, j);
                order.add(f.key);
            }
            o.add(cat, obj("minQty", lim(cat, 0), "maxQty", max, "items", items, "itemsOrder", order));
        }
        JsonArray msgs = arr(obj("type", "info", "message", "Puedes comprar hasta " + Math.min(lim("seats", 1), left) + " entradas por compra."));
        if (left < 20) msgs.add(obj("type", "warning", "message", "¡Quedan solo " + left + " entradas!"));
        for (String c : codes) msgs.add(obj("type", "info", "message", "Código " + c + " aplicado: " + s(promo.getAsJsonObject("codes").getAsJsonObject(c), "name")));
        JsonObject pb = obj("label", s(promo, "label"), "name", s(promo, "name"), "action", s(promo, "action"), "desc", s(promo, "desc"),
                "maxCode", promo.get("maxCode"), "codes", codes);
        if (!rejected.isEmpty()) pb.addProperty("errorMessage", "Código no válido para esta función: " + String.join(", ", rejected));
        o.add("messages", msgs);
        o.add("providerBenefits", pb);
        r.json(o);
    }

    // ---- seats

    static boolean numbered(Data.Showtime st) { return !in(cfg().getAsJsonObject("unnumbered"), "theaters", st.theaterId()); }

    /** The room of the showtime: the one of its format, else one of the plain rooms by screen number. */
    static JsonObject room(Data.Showtime st) {
        List<JsonObject> plain = new ArrayList<>();
        for (JsonElement e : cfg().getAsJsonArray("rooms")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "format").equals(st.format)) return o;
            if (!o.has("format")) plain.add(o);
        }
        return plain.get((st.screen - 1) % plain.size());
    }

    /** Seats in map order: {label, x, y, visible, wheelchair, blocked}; an aisle leaves an empty column. */
    static List<Object[]> layout(JsonObject room) {
        List<Object[]> out = new ArrayList<>();
        String rows = s(room, "rows");
        for (int y = 0; y < rows.length(); y++)
            for (int c = 1, x = 0; c <= room.get("cols").getAsInt(); c++, x++) {
                String l = rows.charAt(y) + String.valueOf(c);
                out.add(new Object[]{l, x, y, !in(room, "gaps", l), in(room, "wheel", l), in(room, "blocked", l)});
                for (JsonElement a : room.getAsJsonArray("aisles")) if (a.getAsInt() == c) x++;
            }
        return out;
    }

    /** Seats not sellable: sold at the box office (a fixed share per showtime, chosen by a hash), held by live reservations or bought. */
    static synchronized Set<String> taken(Data.Showtime st) {
        Set<String> t = new HashSet<>();
        double share = cfg().get("boxOfficeShare").getAsDouble();
        for (Object[] s : layout(room(st))) if (((st.id + "/" + s[0]).hashCode() * 0x9E3779B1 >>> 16) < share * 0x10000) t.add((String) s[0]);
        for (Res x : RES.values()) if (x.holds(st)) t.addAll(x.seats);
        return t;
    }

    static synchronized int available(Data.Showtime st) {
        int n = 0;
        if (!numbered(st)) {
            int cap = cfg().getAsJsonObject("unnumbered").get("capacity").getAsInt();
            n = cap - (int) Math.round(cap * cfg().get("boxOfficeShare").getAsDouble());
            for (Res x : RES.values()) if (x.holds(st)) n -= x.count;
            return n;
        }
        Set<String> t = taken(st);
        for (Object[] s : layout(room(st))) if ((Boolean) s[3] && !(Boolean) s[5] && !t.contains(s[0])) n++;
        return n;
    }

    static void map(Req r) throws Exception {
        Data.Showtime st = show(r);
        if (st == null) return;
        if (!numbered(st)) { fail(r, "Esta función es de ubicación libre: no tiene mapa de asientos"); return; }
        Map<Offer, Integer> sel = selection(r, st, offers(st, codes(r, st, new ArrayList<>())));
        if (sel == null) return;
        JsonObject room = room(st), seats = new JsonObject();
        Set<String> t = taken(st);
        for (Object[] s : layout(room)) {
            boolean busy = t.contains(s[0]);
            seats.add((String) s[0], obj("l", s[0], "x", s[1], "y", s[2], "o", busy, "v", s[3], "h", s[4], "b", s[5], "s", false,
                    "p", (Boolean) s[3] && !(Boolean) s[5] && !busy));
        }
        r.json(obj("movieTimeId", st.id, "seats", seats, "messages",
                arr(obj("type", "info", "message", "Elige " + tickets(sel) + " asiento(s) - " + s(room, "name") + " " + st.screen + ". La pantalla está al frente."))));
    }

    // ---- reserve, cancel, purchase

    static void reserve(Req r) throws Exception {
        Store.Account a = Store.user(r.p("user[id]"), r.p("user[accessToken]"));
        if (a == null) { r.error(401, "Inicia sesión para reservar"); return; }
        Data.Showtime st = show(r);
        if (st == null) return;
        List<String> codes = codes(r, st, new ArrayList<>());
        Map<Offer, Integer> sel = selection(r, st, offers(st, codes));
        if (sel == null) return;
        List<String> seats = new ArrayList<>();
        for (int i = 0; !r.p("seatNumbers[" + i + "]").isEmpty(); i++) seats.add(r.p("seatNumbers[" + i + "]"));
        int n = tickets(sel);
        Res x = new Res();
        synchronized (Ticketing.class) {
            if (numbered(st)) {
                if (seats.size() != n || new HashSet<>(seats).size() != n) { fail(r, "Elige " + n + " asientos en el mapa"); return; }
                Set<String> t = taken(st), ok = new HashSet<>();
                for (Object[] s : layout(room(st))) if ((Boolean) s[3] && !(Boolean) s[5] && !t.contains(s[0])) ok.add((String) s[0]);
                for (String l : seats) if (!ok.contains(l)) { fail(r, "El asiento " + l + " ya no está disponible. Elige otro."); return; }
                seats.sort(Comparator.comparing((String l) -> l.charAt(0)).thenComparing(l -> Integer.parseInt(l.substring(1))));
            } else seats.clear();
            x.id = String.valueOf(800001 + RES.size()); x.dbId = String.valueOf(5001 + RES.size()); x.secret = Store.random(10);
            x.userId = a.id; x.st = st; x.count = n; x.seats.addAll(seats); x.codes.addAll(codes);
            x.expires = System.currentTimeMillis() + cfg().get("holdSeconds").getAsLong() * 1000;
            RES.put(x.id, x);
        }
        // the order: a line per ticket (with its seat) and per combo or souvenir unit, plus the service charge
        String cur = currency(st);
        int row = 0, paid = 0;
        Iterator<String> seat = seats.iterator();
        for (Map.Entry<Offer, Integer> e : sel.entrySet())
            for (int i = 0; i < e.getValue(); i++) {
                Offer o = e.getKey();
                x.items.add(obj("rowNumber", ++row, "type", o.cat.equals("seats") ? "seat" : o.type, "subtype", o.key, "name", o.name, "amount", o.price,
                        "desc", !o.cat.equals("seats") ? o.desc : seat.hasNext() ? seat.next() : "Ubicación libre"));
                x.total += o.price;
                if (o.cat.equals("seats") && o.price > 0) paid++;
            }
        JsonObject sc = cfg().getAsJsonObject("serviceCharge");
        if (paid > 0 && sc.has(cur)) {
            double c = round(st, paid * sc.get(cur).getAsDouble());
            x.charges.add(obj("rowNumber", 1, "type", "charge", "name", s(sc, "name"), "amount", c, "desc", paid + " x " + money(st.countryId(), sc.get(cur).getAsDouble())));
            x.total += c;
        }
        x.total = round(st, x.total);
        JsonArray order = new JsonArray();
        List<JsonObject> cards = Store.cards(a.id);
        for (JsonElement k : cfg().getAsJsonArray("paymentsOrder")) {
            String key = k.getAsString();
            JsonObject d = cfg().getAsJsonObject("payments").getAsJsonObject(key);
            if (!in(d, "countries", st.countryId()) || key.equals("free") != (x.total == 0) || key.equals("stored_cc") && cards.isEmpty()) continue;
            JsonObject pm = obj("type", key, "name", s(d, "name"), "desc", s(d, "desc"), "currency", cur, "amount", x.total, "items", x.items,
                    "charges", x.charges, "messages", new JsonArray(), "paypalClientId", d.get("paypalClientId"), "extraFields", d.get("extraFields"));
            if (key.equals("stored_cc")) pm.add("cards", j(cards));
            x.methods.add(key, pm);
            order.add(key);
        }
        r.json(obj("id", x.id, "dbId", x.dbId, "secretToken", x.secret, "status", x.status, "expirationSeconds", cfg().get("holdSeconds"),
                "timeZone", zone(st.countryId()).getId(), "eventDate", st.start.format(STAMP), "eventIsNumbered", numbered(st),
                "cineInfo", cineInfo(st), "customerInfo", customer(a), "country", obj("id", st.countryId()),
                "termsAndConditionsUrl", obj("html", "http://rest.tickets.example/pub/pay/terms-and-conditions?movieTheaterChainId=" + s(st.chain, "id"),
                        "text", "Acepto los términos y condiciones de compra"),
                "privacyPoliciesUrl", obj("html", "http://rest.tickets.example/pub/pay/privacy-policies", "text", "Política de privacidad"),
                "currencies", currencies(st), "paymentMethods", x.methods, "paymentMethodsOrder", order,
                "messages", arr(obj("type", "info", "message", "Reservamos tu pedido por " + cfg().get("holdSeconds").getAsInt() / 60
                        + " minutos. Completa el pago antes de que venza."))));
    }

    static JsonObject customer(Store.Account a) {
        return obj("customerEmail", a.email, "firstName", a.firstName, "lastName", a.lastName, "isGuest", "0", "userId", a.id,
                "loyaltyCardName", "", "loyaltyNumber", "");
    }

    /** The reservation with this id and secret (and dbId when sent), or null after answering 404. */
    static Res find(Req r) throws IOException {
        Res x;
        synchronized (Ticketing.class) { x = RES.get(r.p("id")); }
        if (x == null || !x.secret.equals(r.p("secretToken")) || !dbId(r).isEmpty() && !dbId(r).equals(x.dbId)) { r.error(404, "Reserva no encontrada"); return null; }
        return x;
    }

    static void cancel(Req r) throws Exception {
        Res x = find(r);
        if (x == null) return;
        synchronized (Ticketing.class) {
            if (x.status.equals("paid")) { fail(r, "La compra ya fue pagada: no se puede cancelar"); return; }
            String freed = !x.active() ? "La reserva ya no estaba vigente" : "Se liberaron " + (x.seats.isEmpty() ? x.count + " entradas" : "los asientos " + String.join(", ", x.seats));
            x.status = "cancelled";
            r.json(obj("messages", arr(obj("type", "info", "message", "Reserva " + x.id + " cancelada (" + r.p("reason") + "). " + freed + "."))));
        }
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = (n.charAt(n.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        return n.length() >= 13 && sum % 10 == 0;
    }

    static void purchase(Req r) throws Exception {
        Res x = find(r);
        if (x == null) return;
        String key = r.p("payment[id]"), detail;
        synchronized (Ticketing.class) {
            if (x.status.equals("paid")) { r.json(x.purchase); return; }
            if (x.status.equals("reserved") && !x.active()) x.status = "expired";
            if (!x.status.equals("reserved")) { fail(r, "Tu reserva " + (x.status.equals("expired") ? "expiró" : "fue cancelada") + ". Vuelve a elegir tus entradas."); return; }
        }
        JsonObject pm = x.methods.getAsJsonObject(key);
        if (pm == null) { field(r, "id", "Medio de pago no disponible para esta compra"); return; }
        if (pm.get("extraFields").isJsonObject()) for (Map.Entry<String, JsonElement> f : pm.getAsJsonObject("extraFields").entrySet())
            if (incomplete(f.getValue().getAsJsonObject(), r.p("payment[" + f.getKey() + "]"))) { field(r, f.getKey(), s(f.getValue().getAsJsonObject(), "name") + ": dato incompleto"); return; }
        switch (key) {
            case "cc": {
                String num = r.p("payment[number]").replaceAll("\\D", ""), m = r.p("payment[month]"), y = r.p("payment[year]");
                int year = y.matches("\\d{2}") ? 2000 + Integer.parseInt(y) : y.matches("\\d{4}") ? Integer.parseInt(y) : 0;
                if (!luhn(num)) { field(r, "number", "El número de tarjeta no es válido"); return; }
                if (!r.p("payment[cvc]").matches(Store.brand(num).equals("amex") ? "\\d{4}" : "\\d{3}")) { field(r, "cvc", "El código de seguridad no es válido"); return; }
                if (!m.matches("0?[1-9]|1[0-2]") || year == 0 || YearMonth.of(year, Integer.parseInt(m)).isBefore(YearMonth.now())) { field(r, "month", "La tarjeta está vencida"); return; }
                detail = Store.brand(num) + " ****" + num.substring(num.length() - 4);
                boolean saved = false;
                for (JsonObject c : Store.cards(x.userId)) saved |= num.startsWith(s(c, "bin")) && num.endsWith(s(c, "last4"));
                if (r.p("payment[remember]").equals("1") && !saved) Store.addCard(x.userId, num, String.format("%02d", Integer.parseInt(m)), String.valueOf(year));
                break;
            }
            case "stored_cc": {
                JsonObject c = Store.card(x.userId, r.p("payment[cardId]"));
                if (c == null) { field(r, "cardId", "Elige una de tus tarjetas guardadas"); return; }
                detail = s(c, "brand") + " ****" + s(c, "last4");
                break;
            }
            case "paypal":
                if (r.p("payment[authorizationId]").isEmpty()) { field(r, "authorizationId", "PayPal no autorizó el pago"); return; }
                detail = "PayPal " + r.p("payment[authorizationId]");
                break;
            case "tigomoney":
                if (!r.p("payment[pv_linea]").matches("\\d{8,10}")) { field(r, "pv_linea", "El número Tigo no es válido"); return; }
                detail = "Tigo Money " + r.p("payment[pv_linea]");
                break;
            case "payme":
            case "nps":
                synchronized (Ticketing.class) { // until the order is authorised on its page: 449 with the page to open
                    if (!x.approved.contains(key)) {
                        if (x.payToken == null || !key.equals(x.payMethod) || r.p("payment[forceCreateOrder]").equals("1")) { x.payToken = Store.random(12); x.payMethod = key; }
                        String url = s(cfg().getAsJsonObject("payments").getAsJsonObject(key), "url");
                        r.json(449, key.equals("payme") ? obj("retryType", "paymeredirect", "url", url, "modalData", x.payToken)
                                : obj("retryType", "npsredirect", "url", url + "/return?token=" + x.payToken, "urlNps", url + "?token=" + x.payToken));
                        return;
                    }
                }
                detail = s(pm, "name") + " " + x.payToken;
                break;
            default: detail = s(pm, "name");
        }
        synchronized (Ticketing.class) {
            if (!x.active()) { fail(r, "Tu reserva expiró. Vuelve a elegir tus entradas."); return; }
            x.status = "paid";
            x.purchase = receipt(x, key, detail);
        }
        Store.addPurchase(x.userId, x.purchase);
        r.json(x.purchase);
    }

    /** The purchase answer (Reservation shape) that get-ticket and the REST tickets list read back. */
    static JsonObject receipt(Res x, String key, String detail) {
        Data.Showtime st = x.st;
        String code = "QR" + x.dbId + "-" + x.secret.substring(0, 6).toUpperCase(Locale.ROOT);
        return obj("id", x.id, "dbId", x.dbId, "secretToken", x.secret, "status", "paid", "appId", "android", "qrCode", code,
                "qrCodeUrl", img("qr/" + code), "promotionCodeId", x.codes.isEmpty() ? null : x.codes.get(0), "timeZone", zone(st.countryId()).getId(),
                "eventDate", st.start.format(STAMP), "eventIsNumbered", numbered(st), "cineInfo", cineInfo(st), "customerInfo", customer(Store.byId(x.userId)),
                "captureInfo", obj("currency", currency(st), "amount", x.total), "currencies", currencies(st), "items", x.items, "charges", x.charges,
                "paymentMethod", key, "messages", arr(obj("type", "info", "message", "¡Listo! Compra confirmada por " + money(st.countryId(), x.total)
                        + ". Presenta el código QR en la entrada de la sala " + st.screen + ".")),
                "cinemaData", arr(obj("key", "Sala", "value", String.valueOf(st.screen)),
                        obj("key", x.seats.isEmpty() ? "Entradas" : "Asientos", "value", x.seats.isEmpty() ? String.valueOf(x.count) : String.join(", ", x.seats)),
                        obj("key", "Medio de pago", "value", detail), obj("key", "Código de compra", "value", code)));
    }

    // ---- for the Payme and NPS pages

    /** The live reservation waiting for this Payme / NPS token, or null. */
    static synchronized Res byToken(String token) {
        for (Res x : RES.values()) if (token != null && token.equals(x.payToken) && x.active()) return x;
        return null;
    }

    /** Records the page's answer: authorised (the app's next purchase call completes) or refused (a new order is needed). */
    static synchronized boolean approve(String token, boolean ok) {
        Res x = byToken(token);
        if (x == null) return false;
        if (ok) x.approved.add(x.payMethod);
        else x.payToken = null;
        return true;
    }
}

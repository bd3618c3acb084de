/*
 * Answers the account, session and per-user routes, each selected by the request path. Every
 * handled route, including one that ends in a validation or session error, returns true; an
 * unknown path returns false. Accounts, sessions, cards, favourites and purchases come from Store,
 * and catalogue records come from Data. user() checks the token and answers 401 itself, so a route
 * stops as soon as it gets null. ticket() turns a stored purchase into a tickets-list entry,
 * filling gaps from the catalogue.
 */
package stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static stubserver.StubServer.*;

/** Accounts, sessions and per-user data on rest.example: identity/*, mobile/* and the tickets list. */
final class Identity {
    private Identity() { }

    /**
     * The switch falls to default only for paths this class does not own, and then returns false
     * without writing a response.
     */
    static boolean handle(Req r) throws Exception {
        switch (r.path) {
            case "identity/account/login": {
                // missing() has already answered 422, so returning true here only ends the route.
                if (missing(r, "email", "password")) return true;
                Store.Account a = Store.byEmail(r.p("email"));
                // An unknown email and a wrong password get the same 400 message.
                if (a == null || !a.password.equals(r.p("password"))) r.error(400, "Correo o contraseña incorrectos");
                else r.json(a.session(Store.login(a)));
                return true;
            }
            case "identity/account/create": {
                if (missing(r, "email", "password", "firstName", "lastName")) return true;
                String email = r.p("email"), cc = r.p("countryCode");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) Rest.fieldError(r, "email", "El correo no es válido");
                else if (r.p("password").length() < 6) Rest.fieldError(r, "password", "La contraseña debe tener al menos 6 caracteres");
                else if (Store.byEmail(email) != null) Rest.fieldError(r, "email", "Ya existe una cuenta con este correo");
                else if (!cc.isEmpty() && Data.country(cc.toUpperCase(Locale.ROOT)) == null) Rest.fieldError(r, "countryCode", "País no válido");
                else {
                    Store.Account a = Store.create(email);
                    a.password = r.p("password"); a.firstName = r.p("firstName"); a.lastName = r.p("lastName");
                    a.countryCode = cc.toUpperCase(Locale.ROOT); a.gender = r.p("gender"); a.birthDate = r.p("birthDate");
                    r.json(a.session(Store.login(a)));
                }
                return true;
            }
            case "identity/account/social-auth": {
                if (missing(r, "provider", "identifier")) return true;
                String prov = r.p("provider"), id = r.p("identifier");
                // The provider is matched ignoring case, and only Facebook or Google pass.
                if (!prov.equalsIgnoreCase("Facebook") && !prov.equalsIgnoreCase("Google")) { Rest.fieldError(r, "provider", "Proveedor no soportado"); return true; }
                // An empty token answers 401 before any account is looked up or created.
                if (r.p("token").isEmpty()) { r.error(401, "No se pudo validar tu cuenta de " + prov); return true; }
                Store.Account a = Store.byProvider(prov, id);
                boolean created = a == null;
                if (created) {
                    a = Store.create(id + "@" + prov.toLowerCase(Locale.ROOT) + ".example");
                    a.provider = prov; a.socialId = id; a.password = Store.random(8);
                    a.firstName = "Usuario"; a.lastName = prov; a.countryCode = r.p("countryCode");
                }
                JsonObject o = a.session(Store.login(a));
                // The flag is true only when no account matched this provider and identifier.
                o.addProperty("userWasCreated", created);
                r.json(o);
                return true;
            }
            case "identity/account/forgot-password":
                // The app's handler takes any 2xx as a crash (it expects a Boolean): both answers are 4xx {name, message}.
                if (Store.byEmail(r.p("email")) == null) r.error(404, "No existe una cuenta con ese correo");
                else {
                    // The reset is recorded first, then the 400 body described above is sent.
                    Store.requestPasswordReset(r.p("email"));
                    r.json(400, obj("name", "PasswordReset", "message", "Te enviamos un correo para restablecer tu contraseña"));
                }
                return true;
            case "identity/v2/account/nonce": {
                // Here the userId parameter must match the token's account as well.
                Store.Account a = user(r, r.p("userId"));
                if (a != null) r.json(obj("nonce", Store.newNonce(a.id)));
                return true;
            }
            case "mobile/user/update-names": {
                Store.Account a = user(r, r.p("userId"));
                // The session is checked before the fields, so a bad token answers 401 even when
                // names are also missing.
                if (a == null || missing(r, "firstName", "lastName")) return true;
                a.firstName = r.p("firstName"); a.lastName = r.p("lastName");
                r.json(obj("id", a.id, "email", a.email, "firstName", a.firstName, "lastName", a.lastName));
                return true;
            }
            case "mobile/pay/mis-tickets": {
                Store.Account a = user(r, "");
                if (a == null) return true;
                List<JsonObject> ps = Store.purchases(a.id);
                // eventDate is compared as a string, newest first. For the yyyy-MM-dd HH:mm:ss
                // form this matches time order.
                ps.sort(Comparator.comparing((JsonObject p) -> s(p, "eventDate")).reversed());
                JsonArray compras = new JsonArray();
                JsonObject legals = new JsonObject();
                for (JsonObject p : ps) {
                    JsonObject t = ticket(p);
                    compras.add(t);
                    // The legal texts are keyed by id, so an id shared by several purchases
                    // appears once.
                    for (JsonElement l : t.getAsJsonArray("legalIds")) legals.addProperty(l.getAsString(), Data.legal(l.getAsString()));
                }
                r.json(obj("compras", compras, "legals", legals));
                return true;
            }
            case "mobile/pay/ticket-get-client-cc": {
                Store.Account a = user(r, "");
                if (a == null) return true;
                JsonArray cc = new JsonArray();
                // Only id, last4 and type2 of each stored card are sent.
                for (JsonObject c : Store.cards(a.id)) cc.add(obj("id", s(c, "id"), "last4", s(c, "last4"), "type2", s(c, "type2")));
                r.json(obj("status", true, "cc", cc));
                return true;
            }
            case "mobile/pay/ticket-delete-client-cc": {
                Store.Account a = user(r, "");
                if (a == null) return true;
                if (Store.deleteCard(a.id, r.p("ccId"))) r.json(obj("status", true, "ccId", r.p("ccId")));
                else r.error(404, "Tarjeta no encontrada");
                return true;
            }
            case "mobile/app/enable-personal-push":
            case "mobile/app/enable-critical-push":
            case "mobile/app/enable-marketing-push": {
                Store.Account a = user(r, "");
                if (a == null) return true;
                // The kind is taken from the path. "mobile/app/enable-marketing-push" splits on
                // '-' into "mobile/app/enable", "marketing" and "push", giving "marketing".
                String kind = r.path.split("-")[1];
                // Only "1" turns the push on. Any other value, including an empty one, turns it
                // off.
                boolean on = r.p("isActive").equals("1");
                Store.push(a.id).put(kind, on);
                r.json(obj("status", true, "push", kind, "push_id", r.p("push_id"), "isActive", on ? "1" : "0"));
                return true;
            }
            case "mobile/movie/user-love": {
                Store.Account a = user(r, "");
                if (a == null) return true;
                String m = r.p("id_movie");
                if (Data.movie(m) == null) { r.error(404, "Película no encontrada"); return true; }
                Set<String> fav = Store.favourites(a.id);
                // The add or remove runs while holding the Store.class lock.
                synchronized (Store.class) { if (r.p("isActive").equals("1")) fav.add(m); else fav.remove(m); }
                r.json(obj("status", true, "id_movie", m, "isActive", fav.contains(m) ? "1" : "0", "favorites", new ArrayList<>(fav)));
                return true;
            }
            case "mobile/app/feedback": {
                // A comment is required only when no option was chosen either. The parameter name
                // "coments" is the one the request uses.
                if (r.p("coments").isEmpty() && r.p("options").isEmpty()) { Rest.fieldError(r, "coments", "Escribe tu comentario"); return true; }
                Map<String, String> f = new LinkedHashMap<>();
                // The map keeps this fixed key order, and each value is stored exactly as r.p
                // returns it.
                for (String k : new String[]{"options", "coments", "email", "phone", "app", "platform", "versionApp", "location", "device"}) f.put(k, r.p(k));
                r.json(obj("status", true, "id", Store.addFeedback(f)));
                return true;
            }
            default:
                return false;
        }
    }

    /** Answers 422 naming the first empty parameter. */
    static boolean missing(Req r, String... names) throws IOException {
        // Only the first empty name is reported, so a request missing several fields gets one 422.
        for (String n : names) if (r.p(n).isEmpty()) { Rest.fieldError(r, n, "Este campo es obligatorio"); return true; }
        return false;
    }

    /** The account of the request's token (and userId when given), or null after answering 401. */
    static Store.Account user(Req r, String userId) throws IOException {
        Store.Account a = Store.user(userId, r.p("token"));
        if (a == null) r.error(401, "Tu sesión expiró. Vuelve a iniciar sesión");
        return a;
    }

    static JsonObject o(JsonObject p, String k) {
        // Returns an empty object when p is null, lacks the key, or holds a non-object there. This
        // lets ticket() chain lookups without null checks.
        return p != null && p.has(k) && p.get(k).isJsonObject() ? p.getAsJsonObject(k) : new JsonObject();
    }

    /** The tickets-list entry (Ticket) of a recorded purchase (Reservation shape). */
    static JsonObject ticket(JsonObject p) {
        JsonObject ci = o(p, "cineInfo"), mv = o(ci, "movie"), th = o(ci, "movieTheater"), ch = o(th, "movieTheaterChain");
        String cc = Data.countryOf(s(th, "id"));
        ZoneId zone;
        // A missing or invalid time zone on the purchase falls back to the zone of the theater's
        // country.
        try { zone = ZoneId.of(s(p, "timeZone")); } catch (Exception e) { zone = Data.zone(cc); }
        LocalDateTime at;
        // An eventDate that does not parse in the STAMP form is replaced by the current time in
        // that zone.
        try { at = LocalDateTime.parse(s(p, "eventDate"), Data.STAMP); } catch (Exception e) { at = LocalDateTime.now(zone); }
        // A purchase is current ("estado" "1") only if its event is still ahead and its status
        // does not start with "cancel", ignoring case.
        boolean future = at.atZone(zone).isAfter(ZonedDateTime.now()) && !s(p, "status").toLowerCase(Locale.ROOT).startsWith("cancel");
        List<String> fares = new ArrayList<>(), seats = new ArrayList<>();
        double total = 0;
        // The total adds the amounts of both items and charges, but only items of type "seat"
        // count as tickets. For example, two seats of 10 and a charge of 2 give a total of 22 with
        // numTickets 2.
        for (String k : new String[]{"items", "charges"})
            if (p.has(k)) for (JsonElement e : p.getAsJsonArray(k)) {
                JsonObject it = e.getAsJsonObject();
                total += it.has("amount") ? it.get("amount").getAsDouble() : 0;
                if (k.equals("items") && s(it, "type").equals("seat")) {
                    fares.add(s(it, "name"));
                    if (!s(it, "desc").isEmpty()) seats.add(s(it, "desc"));
                }
            }
        JsonObject cap = o(p, "captureInfo");
        String cur = cap.has("currency") ? s(cap, "currency") : s(Data.country(cc), "currency");
        // A captured amount, when present, replaces the summed total.
        if (cap.has("amount")) total = cap.get("amount").getAsDouble();
        JsonObject curf = o(o(p, "currencies"), cur);
        // The symbol comes from the purchase's own currency entry, or else from the country.
        String symbol = curf.has("symbol") ? s(curf, "symbol") : s(Data.country(cc), "symbol");
        JsonObject chain = Data.chain(s(ch, "id"));
        // Data.money formats the total as "symbol amount" and the symbol prefix is then removed.
        // The prefix is only removed when both symbols agree. If the country is unknown, the raw
        // double is sent instead, e.g. "22.0".
        String amount = cc.isEmpty() ? String.valueOf(total) : Data.money(cc, total).replace(symbol + " ", "");
        // movieRating prefers the catalogue's audience and uses the purchase's rating shortName
        // only when the movie is not in the catalogue.
        return obj("id", s(p, "id"), "secretToken", s(p, "secretToken"), "dbId", s(p, "dbId"), "pelicula", s(mv, "name"),
                "movieId", s(mv, "id"), "sala", s(ci, "screenNumber"), "cine", s(th, "name"), "exhibitLanguage", s(ci, "exhibitLanguage"),
                "fecha", at.format(Data.STAMP), "eventDate", at.format(Data.STAMP),
                "hora", at.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)),
                "eventDateServer", at.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).format(Data.STAMP),
                "asientos", String.join(", ", seats), "entrada", fares, "numTickets", fares.size(), "seatQuantity", fares.size(),
                "estado", future ? "1" : "0", "qr", s(p, "qrCodeUrl"), "qrCode", s(p, "qrCode"), "ticketCode", s(p, "qrCode"),
                "movieRating", Data.movie(s(mv, "id")) == null ? s(o(mv, "motionPictureRating"), "shortName") : s(Data.movie(s(mv, "id")), "audience"),
                "moviePoster", img("poster/" + s(mv, "id")), "movieBackground", img("background/" + s(mv, "id")), "totalAmount", amount, "totalGrantAmount", amount,
                "currency", obj("id", cur, "symbol", symbol), "legalIds", chain == null ? new JsonArray() : chain.getAsJsonArray("legalIds"),
                "cinemaData", p.has("cinemaData") ? p.get("cinemaData") : new JsonArray());
    }
}

package stubserver;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * The web pages the app opens in its WebViews: the purchase terms and privacy policy (rest.tickets.example), the
 * gift-card sign-in by nonce and the gift-card page it forwards to, and the Payme / NPS payment
 * pages where the user authorises a reservation's order (www.cinema.example). Nothing is charged.
 */
public final class Pages {
    private Pages() { }

    private static final Map<String, String> SESSIONS = new HashMap<>();

    public static void register() {
        route("rest.tickets.example", Pages::terms);
        route("www.cinema.example", Pages::cinema);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * pub/pay/terms-and-conditions[?movieTheaterChainId=]: the general terms and the legal texts of the chain (or of every
     * selling chain); pub/pay/privacy-policies: how the purchase data are used.
     */
    static void terms(Req r) throws Exception {
        JsonObject cfg = Ticketing.cfg();
        if (r.path.equals("pub/pay/privacy-policies")) {
            StringBuilder b = new StringBuilder("<ol>");
            for (JsonElement t : cfg.getAsJsonArray("privacy")) b.append("<li>").append(esc(t.getAsString())).append("</li>");
            r.html(Rest.page("Política de privacidad", b.append("</ol>").toString()));
        }
        if (!r.path.equals("pub/pay/terms-and-conditions")) return;
        StringBuilder b = new StringBuilder("<ol>");
        for (JsonElement t : cfg.getAsJsonArray("terms")) b.append("<li>").append(esc(t.getAsString())).append("</li>");
        b.append("<li>Máximo ").append(cfg.getAsJsonObject("limits").getAsJsonArray("seats").get(1)).append(" entradas y ")
                .append(cfg.getAsJsonObject("promo").get("maxCode")).append(" códigos promocionales por compra.</li></ol>");
        for (JsonObject c : Data.list("chain")) {
            if (!c.get("ticketing").getAsBoolean() || !r.p("movieTheaterChainId").isEmpty() && !r.p("movieTheaterChainId").equals(s(c, "id"))) continue;
            b.append("<h2>").append(esc(s(c, "name"))).append("</h2><ul>");
            for (JsonElement l : c.getAsJsonArray("legalIds")) b.append("<li>").append(esc(Data.legal(l.getAsString()))).append("</li>");
            b.append("</ul>");
        }
        r.html(Rest.page("Términos y condiciones de compra", b.toString()));
    }

    static void cinema(Req r) throws Exception {
        String p = r.path;
        if (p.equals("login/nonce")) nonce(r);
        else if (("https://www.cinema.example/" + p).equals(s(Data.giftCards(), "path"))) giftCards(r);
        else if (p.matches("pay/(payme|nps)(/confirm|/return)?")) pay(r, p.split("/")[1], p.replaceFirst("pay/(payme|nps)", ""));
    }

    /** POST nonce & callback: a nonce the REST API issued (used once) opens a session and forwards to the callback. */
    static void nonce(Req r) throws Exception {
        String user = Store.takeNonce(r.p("nonce"));
        Store.Account a = user == null ? null : Store.byId(user);
        String cb = r.p("callback");
        if (a == null || !cb.startsWith("https://www.cinema.example/")) {
            r.send(403, "text/html; charset=utf-8", Rest.page("Sesión no válida", "<p>El enlace venció o ya fue usado. Vuelve a abrir la sección desde la app.</p>"
                    + "<p><a href=\"exampleapp://billboard\">Volver a la cartelera</a></p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String sid = Store.random(12);
        synchronized (SESSIONS) { SESSIONS.put(sid, a.id); }
        r.ex.getResponseHeaders().add("Set-Cookie", "gcs=" + sid + "; Path=/; Secure; HttpOnly");
        r.html(Rest.page("Hola, " + esc(a.firstName), "<p>Sesión iniciada como " + esc(a.email) + ".</p><p><a id=\"go\" href=\"" + esc(cb)
                + "\">Continuar</a></p><script>location.replace(document.getElementById('go').href)</script>"));
    }

    static Store.Account sessionUser(Req r) {
        for (String c : r.header("Cookie").split(";\\s*"))
            if (c.startsWith("gcs=")) synchronized (SESSIONS) { return Store.byId(SESSIONS.get(c.substring(4))); }
        return null;
    }

    /** The gift-card page of the nonce callback: the signed-in user and the cards chosen in o (base64 of [{"c":id}]). */
    static void giftCards(Req r) throws Exception {
        Store.Account a = sessionUser(r);
        if (a == null) {
            r.send(401, "text/html; charset=utf-8", Rest.page("Inicia sesión", "<p>Abre las tarjetas de regalo desde la app.</p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder b = new StringBuilder("<p>" + esc(a.firstName + " " + a.lastName) + "</p>");
        try {
            for (JsonElement e : new JsonParser().parse(new String(Base64.getMimeDecoder().decode(r.p("o").replace(" ", "+")), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject g = Data.get("giftcard", s(e.getAsJsonObject(), "c"));
                if (g != null) b.append("<h2>").append(esc(s(g, "title"))).append("</h2><img src=\"").append(img("giftcard/" + s(g, "id"))).append("\">");
            }
        } catch (RuntimeException e) {
            b.append("<p>No se encontró la tarjeta elegida.</p>");
        }
        r.html(Rest.page("Tarjetas de regalo", b + "<p><a href=\"exampleapp://feedback\">Ayuda</a> · <a href=\"exampleapp://billboard\">Volver a la cartelera</a></p>"));
    }

    /**
     * pay/payme (POST data=token) and pay/nps (?token=): the order and links to authorise or refuse it. .../confirm records the
     * answer: Payme's page then calls the app's retryWith.paymeResult; NPS's forwards to pay/nps/return, the URL the app watches.
     */
    static void pay(Req r, String kind, String step) throws Exception {
        String token = r.p("data").isEmpty() ? r.p("token") : r.p("data"), title = kind.equals("payme") ? "Payme" : "Pago seguro";
        Ticketing.Res x = Ticketing.byToken(token);
        String back = s(Ticketing.cfg().getAsJsonObject("payments").getAsJsonObject(kind), "url") + "/return?token=" + token;
        if (step.equals("/return")) {
            r.html(Rest.page(title, x != null && x.approved.contains(kind) ? "<p>Pago autorizado. Vuelve a la app para terminar la compra.</p>" : "<p>La orden no existe o venció.</p>"));
        } else if (step.equals("/confirm") || x == null) {
            boolean ok = x != null && r.p("ok").equals("1") && Ticketing.approve(token, true);
            if (x != null && !ok) Ticketing.approve(token, false);
            String msg = x == null ? "La orden no existe o venció" : ok ? "Pago autorizado" : "Pago cancelado por el usuario";
            r.html(Rest.page(title, "<p>" + msg + ".</p>" + (kind.equals("payme")
                    ? "<script>if (window.retryWith) retryWith.paymeResult('" + GSON.toJson(obj("hasError", !ok, "message", msg)) + "');</script>"
                    : ok ? "<p><a id=\"go\" href=\"" + back + "\">Continuar</a></p><script>location.replace(document.getElementById('go').href)</script>" : "")));
        } else {
            String link = "/pay/" + kind + "/confirm?data=" + token + "&amp;ok=";
            r.html(Rest.page(title, "<p>" + esc(s(x.st.movie, "name")) + " - " + esc(s(x.st.theater, "name")) + ", " + x.st.start.format(Data.STAMP)
                    + "</p><p>Reserva " + x.id + ": <b>" + Data.money(x.st.countryId(), x.total) + "</b></p><p><a href=\"" + link
                    + "1\">Autorizar pago</a></p><p><a href=\"" + link + "0\">Cancelar</a></p>"));
        }
    }
}

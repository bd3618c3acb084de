/*
 * Keeps static maps keyed by account id, movie id or theater id; the account lookups call seed()
 * first, which loads the seed accounts and their cards (through addCard) only while no account
 * exists yet. Access tokens are hex strings from random that login adds to an account's token set;
 * byToken matches them, and user and tickets build on it to tie a request's token to an account. A
 * movie's rating blends the catalogue's average times its vote count with each user's latest
 * value, rounded to one decimal, and theater ratings do the same for four criteria. Purchases and
 * their owners are kept in two parallel lists that addPurchase appends to together, so index i of
 * OWNERS names the owner of purchase i. favourites, push and cards return the stored collection
 * itself, so callers change it in place.
 */
package stubserver;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;

import static stubserver.StubServer.*;

/**
 * The server's in-memory state: accounts and their access tokens, ratings, favourites, push
 * settings, feedback, gift-card nonces, saved cards and purchases. Seed accounts come from
 * accounts.json. Every method is synchronized on the class.
 */
public final class Store {
    private Store() { }

    public static final class Account {
        public final String id;
        public String email, password, firstName, lastName, countryCode, gender, birthDate, provider = "", socialId = "";
        final Set<String> tokens = new LinkedHashSet<>();

        Account(String id) { this.id = id; }

        /** The login / create / social-auth answer, with a new access token. */
        public JsonObject session(String token) {
            return obj("id", id, "email", email, "firstName", firstName, "lastName", lastName, "accessToken", token);
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Map<String, Double>> MOVIE_RATINGS = new HashMap<>();
    private static final Map<String, Map<String, double[]>> THEATER_RATINGS = new HashMap<>();
    private static final Map<String, Set<String>> FAVOURITES = new HashMap<>();
    private static final Map<String, Map<String, Boolean>> PUSH = new HashMap<>();
    private static final List<Map<String, String>> FEEDBACK = new ArrayList<>();
    private static final Map<String, String> NONCES = new HashMap<>();
    private static final Set<String> RESETS = new LinkedHashSet<>();
    private static final Map<String, List<JsonObject>> CARDS = new HashMap<>();
    private static final List<String> OWNERS = new ArrayList<>();
    private static final List<JsonObject> PURCHASES = new ArrayList<>();
    private static int nextId = 9100;

    public static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void seed() {
        if (!ACCOUNTS.isEmpty()) return;
        for (JsonElement e : Data.seedAccounts()) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account(s(o, "id"));
            a.email = s(o, "email"); a.password = s(o, "password"); a.firstName = s(o, "firstName"); a.lastName = s(o, "lastName");
            a.countryCode = s(o, "countryCode"); a.gender = s(o, "gender"); a.birthDate = s(o, "birthDate");
            ACCOUNTS.put(a.id, a);
            if (o.has("cards")) for (JsonElement c : o.getAsJsonArray("cards")) {
                JsonArray ca = c.getAsJsonArray();
                addCard(a.id, ca.get(0).getAsString(), ca.get(1).getAsString(), ca.get(2).getAsString());
            }
        }
    }

    // ---- accounts

    public static synchronized Account byEmail(String email) {
        seed();
        for (Account a : ACCOUNTS.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    public static synchronized Account byId(String id) { seed(); return ACCOUNTS.get(id); }

    public static synchronized Account byToken(String token) {
        seed();
        if (token == null || token.isEmpty()) return null;
        for (Account a : ACCOUNTS.values()) if (a.tokens.contains(token)) return a;
        return null;
    }

    /** The account owning the token, also matching userId when one is given; else null. */
    public static synchronized Account user(String userId, String token) {
        Account a = byToken(token);
        return a == null || (userId != null && !userId.isEmpty() && !userId.equals(a.id)) ? null : a;
    }

    public static synchronized Account byProvider(String provider, String socialId) {
        seed();
        for (Account a : ACCOUNTS.values()) if (a.provider.equalsIgnoreCase(provider) && a.socialId.equals(socialId)) return a;
        return null;
    }

    public static synchronized Account create(String email) {
        seed();
        Account a = new Account(String.valueOf(nextId++));
        a.email = email;
        ACCOUNTS.put(a.id, a);
        return a;
    }

    /** Issues a new access token for the account. */
    public static synchronized String login(Account a) {
        String t = random(16);
        a.tokens.add(t);
        return t;
    }

    public static synchronized void requestPasswordReset(String email) { RESETS.add(email.toLowerCase(Locale.ROOT)); }

    // ---- ratings

    private static double round1(double v) { return Math.round(v * 10) / 10.0; }

    /** {average, ratingCount, worstRating, bestRating, rating-by-user, movieId}: the data's votes plus the users' ratings (1 to 5). */
    public static synchronized JsonObject movieRating(String movieId, String userId) {
        JsonArray votes = Data.movie(movieId).getAsJsonArray("votes");
        double sum = votes.get(0).getAsDouble() * votes.get(1).getAsDouble(), n = votes.get(1).getAsDouble();
        Map<String, Double> users = MOVIE_RATINGS.getOrDefault(movieId, Collections.emptyMap());
        for (double v : users.values()) { sum += v; n++; }
        Double mine = userId == null ? null : users.get(userId);
        return obj("average", n == 0 ? 0 : round1(sum / n), "ratingCount", n, "worstRating", 1, "bestRating", 5,
                "rating-by-user", mine == null ? 0 : mine, "movieId", movieId);
    }

    public static synchronized void rateMovie(String movieId, String userId, double rating) {
        MOVIE_RATINGS.computeIfAbsent(movieId, k -> new HashMap<>()).put(userId, rating);
    }

    /** {p, l, c, i, avg} (staff, cleanliness, quality, facilities): the data's votes plus the users' ratings. */
    public static synchronized JsonObject theaterRating(String theaterId, JsonObject theater) {
        JsonArray base = theater.getAsJsonArray("rating");
        double n = base.get(4).getAsDouble();
        double[] sum = new double[4];
        for (int i = 0; i < 4; i++) sum[i] = base.get(i).getAsDouble() * n;
        for (double[] r : THEATER_RATINGS.getOrDefault(theaterId, Collections.emptyMap()).values()) {
            for (int i = 0; i < 4; i++) sum[i] += r[i];
            n++;
        }
        return ratingJson(n == 0 ? new double[4] : new double[]{sum[0] / n, sum[1] / n, sum[2] / n, sum[3] / n});
    }

    public static synchronized JsonObject userTheaterRating(String theaterId, String userId) {
        double[] r = THEATER_RATINGS.getOrDefault(theaterId, Collections.emptyMap()).get(userId);
        return ratingJson(r == null ? new double[4] : r);
    }

    private static JsonObject ratingJson(double[] r) {
        return obj("p", round1(r[0]), "l", round1(r[1]), "c", round1(r[2]), "i", round1(r[3]), "avg", round1((r[0] + r[1] + r[2] + r[3]) / 4));
    }

    public static synchronized void rateTheater(String theaterId, String userId, double[] r) {
        THEATER_RATINGS.computeIfAbsent(theaterId, k -> new HashMap<>()).put(userId, r);
    }

    // ---- favourites, push settings, feedback, nonces

    public static synchronized Set<String> favourites(String userId) {
        return FAVOURITES.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public static synchronized Map<String, Boolean> push(String userId) {
        return PUSH.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    public static synchronized int addFeedback(Map<String, String> f) { FEEDBACK.add(new LinkedHashMap<>(f)); return FEEDBACK.size(); }

    public static synchronized String newNonce(String userId) {
        String n = random(12);
        NONCES.put(n, userId);
        return n;
    }

    /** The user id a gift-card nonce was issued to; the nonce is used up. Null when unknown. */
    public static synchronized String takeNonce(String nonce) { return NONCES.remove(nonce); }

    // ---- saved cards

    /** The user's saved cards: {id, bin, last4, brand, type2, expirationMonth, expirationYear}. */
    public static synchronized List<JsonObject> cards(String userId) {
        return CARDS.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public static synchronized JsonObject card(String userId, String cardId) {
        for (JsonObject c : cards(userId)) if (s(c, "id").equals(cardId)) return c;
        return null;
    }

    public static String brand(String number) {
        return number.startsWith("4") ? "visa" : number.matches("5[1-5].*|2[2-7].*") ? "mastercard"
                : number.matches("3[47].*") ? "amex" : number.matches("3[068].*") ? "diners" : "card";
    }

    /** Saves a card (only the bin, last 4 digits and expiry are kept) and returns it. */
    public static synchronized JsonObject addCard(String userId, String number, String month, String year) {
        String digits = number.replaceAll("\\D", "");
        JsonObject c = obj("id", "cc" + random(4), "bin", digits.substring(0, Math.min(6, digits.length())),
                "last4", digits.substring(Math.max(0, digits.length() - 4)), "brand", brand(digits), "type2", brand(digits),
                "expirationMonth", month, "expirationYear", year);
        cards(userId).add(c);
        return c;
    }

    public static synchronized boolean deleteCard(String userId, String cardId) {
        return cards(userId).removeIf(c -> s(c, "id").equals(cardId));
    }

    // ---- purchases (recorded by the ticketing API)

    /** Records a purchase: the purchase answer (Reservation shape) of a user (null for a guest). */
    public static synchronized void addPurchase(String userId, JsonObject purchase) {
        PURCHASES.add(purchase);
        OWNERS.add(userId);
    }

    /** The purchase with this id and secret token, or null. */
    public static synchronized JsonObject purchase(String id, String secretToken) {
        for (JsonObject p : PURCHASES) if (s(p, "id").equals(id) && s(p, "secretToken").equals(secretToken)) return p;
        return null;
    }

    public static synchronized List<JsonObject> purchases(String userId) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < PURCHASES.size(); i++) if (userId.equals(OWNERS.get(i))) l.add(PURCHASES.get(i));
        return l;
    }

    /** The purchases of the account owning this access token (empty when the token is unknown). */
    public static synchronized List<JsonObject> tickets(String userToken) {
        Account a = byToken(userToken);
        return a == null ? new ArrayList<>() : purchases(a.id);
    }
}

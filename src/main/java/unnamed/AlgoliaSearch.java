/*
 * Runs a text query against Algolia indices and passes the raw JSON result to a SearchCallback.
 * searchAll sends one multi-index request for people, movies, theaters and news stories, each with
 * its own filter array built from the country and language. searchByType picks a single index from
 * a type string and runs one query on it. Both build a new client from the app id and key string
 * resources on every call, and both report only responses that arrived; the error argument is
 * never read.
 */
package unnamed;

import android.content.Context;

import com.algolia.search.saas.AlgoliaException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlgoliaSearch {

    public interface SearchCallback {
        void onResult(JSONObject jObj);
    }

    public static void searchAll(Context context, String countryId, String languageId,
                                 String query,
                                 final SearchCallback callback) {
        AlgoliaClient client = new AlgoliaClient(
                context.getResources().getString(R.string.algolia_app_id),
                context.getResources().getString(R.string.algolia_app_key));
        List<IndexQuery> queries = new ArrayList<>();
        JSONArray filters = new JSONArray();
        // Each entry is a flat "attribute:value" string. With countryId "ar" and a null languageId
        // the array is ["visible:1","countryId:AR","languageId:es"]. A null countryId leaves a
        // bare "countryId:" entry rather than dropping it.
        filters.put("visible:1");
        filters.put("countryId:" + (countryId != null ? countryId.toUpperCase() : ""));
        filters.put("languageId:" + (languageId != null ? languageId : "es"));

        JSONArray filterCountry = new JSONArray();
        filterCountry.put("countryId:" + (countryId != null ? countryId.toUpperCase() : ""));

        JSONArray filterCountry2 = new JSONArray();
        // The two entries are wrapped in an inner array, giving
        // [["publishedIn.country:*","publishedIn.country:AR"]] for "ar". That nesting differs from
        // the flat arrays above.
        filterCountry2.put(new JSONArray().put("publishedIn.country:*")
                .put("publishedIn.country:" + (countryId != null ? countryId.toUpperCase() : "")));
        queries.add(new IndexQuery("papaya_cine.person",
                new Query(query).d(20).c("id", "name", "headShotImage", "objectId")));
        queries.add(new IndexQuery("papaya_cine.movie",
                new Query(query).d(20).f(new String[]{"*"}).a(filters)
                        .c("id", "posterImageUrl", "name", "durationMinutes",
                                "releaseDate", "originalReleaseYear", "originalName")));
        queries.add(new IndexQuery("papaya_cine.movie_theater",
                new Query(query).d(30).f(new String[]{"*"}).a(filterCountry)
                        .c("objectID", "name", "ticketingTheater", "sellingEnabled", "_geoloc")));
        queries.add(new IndexQuery("papaya_cine.news_story",
                new Query(query).d(20).f(new String[]{"*"}).a(filterCountry2)
                        .c("id", "title", "mainImage", "publishedIn")));
        client.a(queries, null, new CompletionHandler() {
            @Override
            public void a(JSONObject content, AlgoliaException error) {
                // Only a non-null content reaches the callback, so on failure the caller is never
                // called back.
                if (content != null) {
                    callback.onResult(content);
                }
            }
        });
    }

    public static void searchByType(Context context, String countryId, String languageId, String
            query, String type,
                                    final SearchCallback callback) {
        AlgoliaClient client = new AlgoliaClient(
                context.getResources().getString(R.string.algolia_app_id),
                context.getResources().getString(R.string.algolia_app_key));

        JSONArray filters = new JSONArray();
        filters.put("visible:1");
        // Unlike searchAll, countryId is upper-cased without a null check, so here it must be
        // non-null.
        filters.put("countryId:" + countryId.toUpperCase());
        filters.put("languageId:" + (languageId != null ? languageId : "es"));

        AlgoliaIndex index = null;
        Query queryForSearch = new Query(query).d(20);

        JSONArray filterCountry = new JSONArray();
        filterCountry.put("countryId:" + countryId.toUpperCase());
        // type must be one of the three literals checked below; any other value leaves index null,
        // and the call after the chain throws NullPointerException. filters is applied only for
        // "movie_type" and filterCountry only for "theater_type".
        if (type.equals("person_type")) {
            index = client.b("papaya_cine.person");

            queryForSearch.c("id", "name", "headShotImage", "objectId");
        } else if (type.equals("movie_type")) {
            index = client.b("papaya_cine.movie");
            queryForSearch.f(new String[]{"*"}).a(filters);
            queryForSearch.c("id", "posterImageUrl", "name",
                    "durationMinutes", "releaseDate", "originalReleaseYear", "originalName");
        } else if (type.equals("theater_type")) {
            index = client.b("papaya_cine.movie_theater");
            queryForSearch.f(new String[]{"*"}).a(filterCountry);
        }

        index.a(queryForSearch, new CompletionHandler() {
            @Override
            public void a(JSONObject content, AlgoliaException error) {
                if (content != null) {
                    callback.onResult(content);
                }
            }
        });
    }
}

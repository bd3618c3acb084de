/*
 * Declares the backend operations the app requests. Each method takes its inputs and a
 * ResponseHandler instead of returning a value, so results come back through onSuccess or onError.
 * Names suggest the HTTP verb and how many path keys, query strings or JSON bodies each call
 * takes. Failures are reported as ApiError, the type this package builds from Volley errors.
 */
package unnamed;

import org.json.JSONObject;

public interface ApiService {
    /**
     * Declares the same two methods as HttpClient.ResponseCallback but is a separate type, so
     * neither can be passed where the other is expected.
     */
    interface ResponseHandler<T> {
        void onSuccess(T response);
        void onError(ApiError error);
    }

    /**
     * Every handler parameter uses the raw ResponseHandler type, so the compiler does not check
     * what object onSuccess receives. lat and lng are primitives and cannot be null.
     */
    void getNearby(double lat, double lng, ResponseHandler handler);
    void getNearbyFiltered(double lat, double lng, String filterPath, ResponseHandler handler);
    void getAll(ResponseHandler handler);
    void getByQuery(String queryString, ResponseHandler handler);
    void getByKeyValue(String keyName, String pathValue, ResponseHandler handler);
    void getByThreeKeys(String keyName, String pathValue, String sectionName, ResponseHandler handler);
    /**
     * The ratings are boxed Double, so null can reach the implementation, unlike the primitive lat
     * and lng elsewhere.
     */
    void getInBounds(String theaterId, String userId, String token,
                     Double personal, Double cleanliness, Double quality, Double facilities,
                     ResponseHandler handler);
    void getByKey(String keyName, String pathValue, String sectionName, String queryParams, ResponseHandler handler);
    void getWithFilters(String keyName, String pathValue, String sectionName, String queryParams, String itemFilter, ResponseHandler handler);
    /**
     * Eight Strings appear in a row, so a swapped argument still compiles; order must match the
     * implementation.
     */
    void getWithAllFields(String keyName, String pathValue, String sectionName, String queryParams, String itemFilter, String resultType, String filterFlag, String dateRange, ResponseHandler handler);
    void postWithFilterBody(String keyName, String pathValue, String sectionName, String queryParams, JSONObject body, ResponseHandler handler);
    void postWithBody(String keyName, String pathValue, String sectionName, JSONObject body, ResponseHandler handler);
    void getWithFilter(String keyName, String pathValue, String sectionName, boolean flag, ResponseHandler handler);
    void postByKey(String keyName, String pathValue, JSONObject body, ResponseHandler handler);
    void setFlagByKey(String keyName, String pathValue, boolean flag, ResponseHandler handler);
    void setFlags(String chainId, String cityId, boolean includeMovieTimes, boolean cache, ResponseHandler handler);
    /**
     * Adds one boolean before cache, so positional booleans shift compared with setFlags.
     */
    void setFlagsWithExtraOption(String chainId, String cityId, boolean includeMovieTimes, boolean ignored, boolean cache, ResponseHandler handler);
    /**
     * Overloaded: this version takes a path name and body, while a later one takes a key, a value
     * and a body. The argument count picks the overload at compile time.
     */
    void postByName(String pathName, JSONObject body, ResponseHandler handler);
    void setFlag(String pathName, boolean flag, ResponseHandler handler);
    void setFlagWithOption(String cityId, boolean includeMovieTimes, boolean cache, ResponseHandler handler);
    void postBody(JSONObject body, ResponseHandler handler);
    void postBodyWithKey(JSONObject body, String keyName, ResponseHandler handler);
    void getNearbyByType(double lat, double lng, String type, ResponseHandler handler);
    void listAll(ResponseHandler handler);
    void deleteByKey(String pathValue, ResponseHandler handler);
    void deleteByKeyValue(String keyName, String pathValue, ResponseHandler handler);
    /**
     * A two-String deleteByThreeKeys overload appears further down, with a different parameter
     * list.
     */
    void deleteByThreeKeys(String keyName, String pathValue, String sectionName, ResponseHandler handler);
    void deleteWithFilter(String keyName, String pathValue, String sectionName, String queryParams, ResponseHandler handler);
    void postByName(String keyName, String pathValue, JSONObject body, ResponseHandler handler);
    void putByName(String pathName, JSONObject body, ResponseHandler handler);
    void setFlagByName(String pathName, boolean flag, ResponseHandler handler);
    void postAccount(JSONObject body, ResponseHandler handler);
    void getNearbyByCategory(double lat, double lng, String category, ResponseHandler handler);
    void listCategories(ResponseHandler handler);
    void getCategory(String pathValue, ResponseHandler handler);
    void getCategoryByKey(String keyName, String pathValue, ResponseHandler handler);
    void getCategoryByThreeKeys(String keyName, String pathValue, String sectionName, ResponseHandler handler);
    /**
     * Overloaded: this version takes four Strings, while the next takes pathValue before keyName
     * plus a JSON body.
     */
    void patchWithFilter(String keyName, String pathValue, String sectionName, String queryParams, ResponseHandler handler);
    void patchWithFilter(String pathValue, String keyName, JSONObject body, ResponseHandler handler);
    void putByKey(String pathName, JSONObject body, ResponseHandler handler);
    void patchBody(JSONObject body, ResponseHandler handler);
    void getRoot(ResponseHandler handler);
    void getDetail(String pathName, ResponseHandler handler);
    /**
     * pathValue comes before keyName here, the reverse of getByKeyValue and similar methods.
     */
    void getDetailByKey(String pathValue, String keyName, ResponseHandler handler);
    void getDetailByThreeKeys(String pathValue, String keyName, String sectionName, ResponseHandler handler);
    void postDetail(String pathValue, JSONObject body, ResponseHandler handler);
    void postDetailBody(JSONObject body, ResponseHandler handler);
    void getSummary(ResponseHandler handler);
    void getSummaryByKey(String pathName, ResponseHandler handler);
    void deleteByThreeKeys(String pathName, String keyName, ResponseHandler handler);
    void getSummaryByThreeKeys(String pathName, String keyName, String valueName, ResponseHandler handler);
    void postSummary(JSONObject body, ResponseHandler handler);
    void getItem(String pathName, ResponseHandler handler);
    void getItemByKey(String pathName, String keyName, ResponseHandler handler);
    void getItemByThreeKeys(String pathName, String keyName, String sectionName, ResponseHandler handler);
    void postItem(JSONObject body, ResponseHandler handler);
    void getTag(String pathName, ResponseHandler handler);
    void getTagByKey(String pathName, String keyName, ResponseHandler handler);
    void getTagByThreeKeys(String pathName, String keyName, String sectionName, ResponseHandler handler);
    void postTag(JSONObject body, ResponseHandler handler);
    void getReview(String pathName, ResponseHandler handler);
    void getReviewByKey(String pathName, String keyName, ResponseHandler handler);
    void getReviewByThreeKeys(String pathName, String keyName, String sectionName, ResponseHandler handler);
    void postReview(JSONObject body, ResponseHandler handler);
    /**
     * Like getDetailByKey, pathValue precedes keyName.
     */
    void getImage(String pathValue, String keyName, ResponseHandler handler);
    void getImageByThreeKeys(String pathValue, String keyName, String sectionName, ResponseHandler handler);
    void postImage(JSONObject body, ResponseHandler handler);
}

// Stand-in for Algolia's IndexQuery (not served on Maven Central), under the name the app calls it by.
package unnamed;

public class IndexQuery {

    private final String indexName;
    private final Query query;

    public IndexQuery(String indexName, Query query) {
        this.indexName = indexName;
        this.query = query;
    }

    String getIndexName() {
        return indexName;
    }

    Query getQuery() {
        return query;
    }
}

/*
 * Actions the home screen triggers: loading each list, opening booking details and clearing
 * configuration.
 */
package unnamed;

/**
 * Home view
 */
public interface HomeView4 {

    void showDetails(Movie movie, Trailer llist, Trailer llist2, String scal);

    void setComingSoonLoading(boolean status);

    void setBillboardLoading(boolean loading);

    void clearConfig();

    void setTrailersLoading(boolean loading);
}

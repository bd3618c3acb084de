package unnamed;

/**
 * Keeps the on-device search index in step with the stored movies and theaters.
 */
public interface AppIndexRepository {

    void index();
}

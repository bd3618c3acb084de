/*
 * Callbacks a presenter uses to drive a filter screen's loading state and genres.
 */
package unnamed;

import java.util.List;

public interface FilterView {

    void setLoading(Boolean loading);

    void setGenres(List<Option> genres);
}

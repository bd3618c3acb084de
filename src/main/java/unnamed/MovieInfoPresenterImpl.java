/*
 * Loads a person's details for an id through the repository's loadShowtimes and shows them on a
 * PersonView. Without a context nothing happens, and a null id gives an unexpected-error message.
 * On success a null message goes to the view first, then the person; on failure the error text is
 * shown.
 */
package unnamed;

import android.content.Context;

/**
 * Movie info presenter implementation
 */
public class MovieInfoPresenterImpl implements MovieInfoPresenter {

    final Context context;

    private final PersonView mViewListener;
    private final SocialApi mMovieRepository;

    /**
     * Constructor
     * @param context context
     * @param viewListener view
     * @param movieRepository social external repository
     */
    public MovieInfoPresenterImpl(Context context, PersonView viewListener,
                                  SocialApi movieRepository){
        this.context = context;
        this.mViewListener = viewListener;
        this.mMovieRepository = movieRepository;
    }

    @Override
    public void loadMovieInfo(String id) {
        // The context supplies the error string below, so a null context skips the whole load.
        if(context != null) {

            // A null id stops here without any repository call.
            if (id == null) {
                mViewListener.showMessage(context.getString(R.string.error_unexpected));
                return;
            }

            mMovieRepository.loadShowtimes(id, new SocialApi.OnUserOrString() {
                @Override
                public void onPerson(Person2 user) {
                    // Null is sent to showMessage before the details on every success.
                    mViewListener.showMessage(null);
                    mViewListener.showPersonDetails(user);
                }

                @Override
                public void onError(String error) {
                    mViewListener.showMessage(error);
                }
            });
        }
    }
}

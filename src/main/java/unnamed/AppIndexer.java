/*
 * Rebuilds the Firebase App Index: it clears all indexed entries, then submits one Indexable per
 * movie and per theater, each pointing to a deep link URL. A view user action is started with each
 * update and ended when the update task completes. The isUpdating and isPendingUpdate flags
 * serialize updates, so a call that arrives while one is in flight is remembered and run again
 * once that one finishes.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;

import java.util.ArrayList;
import java.util.List;

public class AppIndexer implements AppIndexRepository {

    /**
     * True from submitting an update until its task succeeds or fails; it is set only after the
     * update call, so an exception before that leaves it false.
     */
    private boolean isUpdating = false;
    /**
     * Set when index is called during an update; any number of such calls collapse into one rerun.
     */
    private boolean isPendingUpdate = false;
    private Context context;
    private UserDataSource movieDao;
    private TheaterDao theaterDao;

    public AppIndexer( Context context, UserDataSource movieDao, TheaterDao theaterDao ) {
        this.context = context;
        this.movieDao = movieDao;
        this.theaterDao = theaterDao;
    }

    public static Action buildViewAction(){
        return Actions.newView("App Index", "www.movies.example/" );
    }

    /**
     * Reads movies and theaters afresh on each call, including reruns from finishUpdate, so a
     * rerun indexes the latest data.
     */
    @Override
    public void index() {
        update( movieDao.getFriends(), theaterDao.getTheaters() );
    }

    private void update( List<Movie> movies, List<Theater> theaters ) {
        if( isUpdating ) {
            isPendingUpdate = true;
            return;
        }
        // The clear is requested before the new list is built; if building throws, no update
        // follows it.
        FirebaseAppIndex.getInstance().removeAll();
        
        if ( movies == null ) {
            movies = new ArrayList<>();
        }

        if ( theaters == null ) {
            theaters = new ArrayList<>();
        }

        try {
            Indexable[] indexables = new Indexable[movies.size() + theaters.size()];
            Movie movie;
            for ( int i = 0; i < movies.size(); i++ ) {
                movie = movies.get( i );
                String url = DeepLinkUtils.buildMovieUrl( movie.getId(), movie.getNameSlug(), true );
                String urlPoster = AppUtils.normalizeUrl( movie.getPosterImage().getUrl() );
                indexables[i] = new Indexable.Builder()
                        .setName( movie.getName() )
                        .setUrl( url )
                        .setImage( urlPoster )
                        .setDescription( movie.getOriginalName() )
                        .build();
            }

            Theater theater;
            // Theater slots are offset by the movie count: with 3 movies and 2 theaters, slots 3
            // and 4 take theaters 0 and 1.
            for( int i = movies.size(); i < (movies.size() + theaters.size()); i++ ) {
                theater = theaters.get( i - movies.size() );
                String url = DeepLinkUtils.buildTheaterUrl(theater.getId(), theater.getName(), true );
                String description = theater.getAddress();
                // A missing or empty address is replaced by a single space as the description.
                if ( description == null || description.isEmpty() ) {
                    description = " ";
                }
                indexables[i] = new Indexable.Builder()
                        .setName( theater.getName() )
                        .setUrl( url )
                        .setDescription( description )
                        .build();
            }

            Task<Void> firebaseTask = FirebaseAppIndex.getInstance().update( indexables );
            isUpdating = true;
            firebaseTask.addOnSuccessListener( new OnSuccessListener() {
                @Override
                public void onSuccess( Object o ) {
                    finishUpdate();
                }
            });

            firebaseTask.addOnFailureListener( new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    finishUpdate();
                }
            });

            FirebaseUserActions.getInstance().start( buildViewAction() );
        } catch ( Exception e ) {
            Logger2.e( e.getMessage() );
        }

    }

    /**
     * Runs on success and on failure alike: it clears the busy flag and ends the view action, and
     * if a request was queued in the meantime, it clears that mark and calls index again.
     */
    private void finishUpdate() {

        isUpdating = false;
        FirebaseUserActions.getInstance().end(buildViewAction());
        if( isPendingUpdate ) {
            isPendingUpdate = false;
            index();
        }

    }
}

/*
 * Connects the rating screen to the DetailContract service. loadRatings and submitRating pass the
 * call on with this object as the callback, and onRangeChanged hands both summaries to the view.
 * onResult shows a short toast only when a submission succeeded. onError, onRefresh and onFailure
 * have empty bodies.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Implements both callback types so it can pass itself to loadSection and submitRating.
 */
public class RateTheaterPresenterImpl implements
        RateTheaterPresenter, DetailContract.RefreshCallback, DetailContract.ResultCallback2 {

    final Context context;
    final RatingResultView view;
    final DetailContract service;

    public RateTheaterPresenterImpl(Context context, RatingResultView view, DetailContract service) {
        this.context = context;
        this.view = view;
        this.service = service;
    }

    @Override
    public void loadRatings(String id) {
        // The loaded summaries come back through onRangeChanged on this object.
        service.loadSection(id, this);
    }

    @Override
    public void submitRating(String id, Double percent, Double lastValue, Double count, Double itemId, Double avg) {
        service.submitRating(id, percent, lastValue, count, itemId, avg, this);
    }

    @Override
    public void onRangeChanged(RatingSummary summary, RatingSummary userSummary) {
        view.showRatings(summary, userSummary);
    }

    @Override
    public void onError(String error) {

    }


    @Override
    public void onRefresh() {

    }


    @Override
    public void onFailure(String body) {

    }

    @Override
    public void onResult(String body, boolean success) {
        if (success) {
            Toast.makeText(context.getApplicationContext(),
                    context.getResources().getString(R.string.txt_your_rating_was_sent), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Drives the home screen. It reads the location name and prompt state from a RatePromptRepository,
 * shows them through HomeView2, and reacts to item events from a TicketDataSource. The location
 * listener is registered only when checkPrompts runs, and that method tries the rate prompt before
 * installing it. Three flags are shared by the nested listeners. They keep the rate and
 * change-location prompts from being open together, and they keep the rate prompt from coming back
 * in this presenter's lifetime unless the user answers no.
 */
package unnamed;

public class HomePresenterImpl implements HomePresenter {
    private HomeView2 view;
    private RatePromptRepository mainRepository;
    private TicketDataSource locationRepository;

    /**
     * Set when the rate prompt is shown. It blocks further rate prompts until a negative answer
     * clears it.
     */
    private boolean rateHasShown;
    /**
     * True while any rate dialog is open. Location prompts are dropped while it is set.
     */
    private boolean rateIsVisible;
    /**
     * True while the change-location prompt is open. validateRater checks it so a rate prompt
     * never stacks on top of it.
     */
    private boolean changeLocationIsVisible;

    public HomePresenterImpl(
            HomeView2 view,
            RatePromptRepository mainRepository,
            TicketDataSource locationRepository
    ) {

        this.rateHasShown = false;
        this.rateIsVisible = false;
        this.changeLocationIsVisible = false;

        this.view = view;
        this.mainRepository = mainRepository;
        this.locationRepository = locationRepository;
    }

    /**
     * With RatePromptRepositoryImpl, a city with no name gives an empty string rather than null.
     */
    @Override public void displayLocationName() {
        view.showLocationName(mainRepository.getLocationName());
    }

    @Override public void checkPrompts() {
        // The order matters. If the rate check opens its dialog, rateIsVisible is already true
        // before any location event can arrive.
        validateRater();
        determineIfShouldSuggestNewLocation();
    }

    @Override public void onLocationSelected(Theater theater) {
        if (mainRepository.hasReachedRateLimit(theater.getId(), theater.getName())) {
            AnalyticsHelper.trackTheaterVisited(theater.getName());
        }
    }

    @Override public boolean hasSession() {
        return mainRepository.hasStoredSession();
    }

    /**
     * Runs after a successful purchase. It reloads the name and hides both prompts but leaves the
     * flags alone, because the listeners reset them.
     */
    @Override public void refreshView() {
        view.showLocationName(mainRepository.getLocationName());
        view.hideRatePrompt();
        view.hideLocationPrompt();
    }

    private void validateRater() {

        // Does nothing once a rate prompt has appeared or while the location prompt is open.
        if (rateHasShown || changeLocationIsVisible) return;

        // In RatePromptRepositoryImpl this call updates stored counters and timestamps, so it is
        // reached only after the guard above passes.
        if (mainRepository.shouldShowRatePrompt()) {

            // Both flags are set before the view call, so a location event that arrives while the
            // dialog is up is ignored.
            rateHasShown = true;
            rateIsVisible = true;

            view.showRatePrompt(new HomeView2.RateResultListener() {
                @Override public void onRateAnswered(boolean answeredYes) {
                    AnalyticsHelper.trackLikeApp(answeredYes);

                    if (answeredYes) {

                        // A yes answer opens a second dialog. rateHasShown stays true on all three
                        // choices, so the prompt does not return in this presenter.
                        view.showRateOptions(new HomeView2.RateDialogListener() {
                            @Override public void onRateNow() {
                                view.openStoreRating();
                                mainRepository.resetRatePrompt();
                                rateIsVisible = false;
                            }

                            @Override public void onRateFeedback() {
                                view.showRateFeedback();
                                mainRepository.resetRatePrompt();
                                rateIsVisible = false;
                            }

                            // Dismissing clears only the visibility flag. Unlike the other two
                            // choices, it does not reset the repository.
                            @Override public void onRateDismiss() {
                                rateIsVisible = false;
                            }
                        });

                    } else {
                        view.showRateFeedback();
                        mainRepository.resetRatePrompt();
                        // Clearing rateHasShown lets a later checkPrompts call offer the prompt
                        // again, subject to the repository's own rules.
                        rateHasShown = false;
                        rateIsVisible = false;
                    }
                }
            });
        }
    }

    private void determineIfShouldSuggestNewLocation() {

        locationRepository.setItemListener(new TicketDataSource.ItemListener() {
            @Override public void onItemSelected(City city) {
                // Only one prompt at a time: an open location prompt or an open rate dialog drops
                // the event.
                if (changeLocationIsVisible || rateIsVisible) return;

                changeLocationIsVisible = true;
                view.showChangeLocationPrompt(city, new HomeView2.LocationChangeListener() {
                    @Override public void onLocationChangeConfirmed(boolean confirm) {
                        if (confirm) {
                            // Only a confirmed choice buys the ticket. Success refreshes the view
                            // and failure does nothing.
                            locationRepository.purchaseTicket(city, new TicketDataSource.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshView();
                                }

                                @Override public void onFailure() {
                                    return;
                                }
                            });
                        }

                        // Runs right after purchaseTicket is called, for both answers, without
                        // waiting for its callbacks.
                        changeLocationIsVisible = false;
                    }
                });
            }

            // onChanged also releases the flag, so a later item can prompt again.
            @Override public void onChanged() {
                changeLocationIsVisible = false;
            }
        });
    }

}

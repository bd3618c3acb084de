/*
 * Defines the data operations of a support screen: contact details, comment topics, support
 * options, countries with phone numbers, and sending a comment. Results come back through three
 * callback interfaces. The fill methods take a list and return a list.
 */
package unnamed;

import java.util.List;

public interface SupportRepository {

    /**
     * Receives every outcome of loading contact info and of sending a comment.
     */
    interface SupportCallback {
        void onError(String error);

        void onRegionLoaded(String region);

        void onFinished();

        void onTopicsLoaded(List<String> options);

        void onEmailLoaded(String email);

        void onSuccess(String clientName);
    }

    interface CountriesCallback {
        void onError(String error);

        void onLoaded(List<Country> countries);
    }

    interface CommentCallback {
        void onOptionId(int id);

        void onError(String error);

        void onContactsLoaded(List<Contact> countries);
    }

    void loadContactInfo(SupportCallback callback);

    void sendComment(String email, String option, String comment, String phone, SupportCallback callback);

    List<String> fillCommentTopics(List<String> topics);

    List<Country> fillCountries(List<Country> countries);

    void loadCountries(CountriesCallback callback);

    void loadSupportOptions(CommentCallback callback);

    void onOptionSelected(Contact option, CommentCallback callback);

    List<Contact> fillSupportOptions(List<Contact> options);
}

/*
 * Serves the support screen from string resources and stored preferences, and posts comments as
 * JSON. The constructor creates three lists once and they are reused. Each load method clears its
 * list, refills it with fixed strings and passes that same instance to the callback, so a caller
 * that keeps a reference sees it change on the next load. sendComment checks the email, may save
 * the phone and checks the network. It then reports success, and only after that builds and posts
 * the comment.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportRepositoryImpl implements SupportRepository {
    final Context context;
    final AppSettings preferences;

    List<Contact> options;
    List<Country> countries;
    List<String> topics;

    final ApiService apiClient;

    public SupportRepositoryImpl(Context context, AppSettings preferences, ApiService apiClient) {
        this.context = context;
        this.preferences = preferences;
        this.apiClient = apiClient;
        this.options = new ArrayList<>();
        this.countries = new ArrayList<>();
        this.topics = new ArrayList<>();
    }

    @Override
    public void loadSupportOptions(CommentCallback callback) {
        try {
            // Any exception while building the options becomes the generic unknown-error message.
            callback.onContactsLoaded(fillSupportOptions(options));
        } catch (Exception e) {
            callback.onError(context.getString(R.string.error_unknown));
        }
    }

    @Override
    public void onOptionSelected(Contact option, CommentCallback callback) {
        // A null option is ignored and no callback is made.
        if (option != null) callback.onOptionId(option.getId());
    }

    @Override
    public List<Contact> fillSupportOptions(List<Contact> options) {
        // Clearing first keeps repeated loads from adding duplicates. Ids 10 and 11 identify the
        // two options.
        options.clear();
        options.add(new Contact(10, null, context.getString(R.string.txt_send_comment),""));
        options.add(new Contact(11,null, context.getString(R.string.txt_by_phone),""));
        return options;
    }

    @Override
    public void loadContactInfo(SupportCallback callback) {
        try {
            // fillCommentTopics only appends, so without this each load would add five more
            // topics.
            topics.clear();
            callback.onTopicsLoaded(fillCommentTopics(topics));
            // Each callback fires only when a stored value exists. The stored phone is sent
            // through onRegionLoaded.
            if (preferences.getFilter() != null && preferences.getFilter().getEmail() != null) {
                callback.onEmailLoaded(preferences.getFilter().getEmail());
            }
            if (preferences.getUserPhone() != null) {
                callback.onRegionLoaded(preferences.getUserPhone());
            }
        } catch (Exception e) {
            callback.onError(context.getString(R.string.error_unknown));
        }
    }

    @Override
    public void sendComment(final String email, String option, final String comment, String phone, final SupportCallback callback) {

        // An empty or invalid email stops here with the email error, before anything is stored or
        // posted.
        if (email.length() <= 0 || !AppUtils.isValidEmail(email)) {
            callback.onError(context.getResources().getString(R.string.error_email));
        } else {
            // A non-empty phone is saved even if the network check below then fails.
            if(phone.length() > 0) preferences.setUserPhone(phone);
            if (!AppUtils.isNetworkConnected(context)) {
                //Error network not found.
                callback.onError(context.getResources().getString(R.string.error_check_connection));
            } else {
                // Success is reported before the post is made. The post's result only triggers
                // onFinished.
                callback.onSuccess(context.getResources().getString(R.string.msg_thanks));

                String emailTag = email;
                if (emailTag == null)
                    emailTag = context.getResources().getString(R.string.msg_not_available);

                String appVersionTag;
                String locationTag = context.getResources().getString(R.string.msg_not_available);

                // Falls back to the not-available text unless the profile city and its name exist.
                // When they do, the full name is used.
                if (preferences.getUserProfile().getCity() != null
                        && preferences.getUserProfile().getCity().getName() != null)
                    locationTag = preferences.getUserProfile().getCity().getFullName();

                String phoneTag = phone;
                if (phoneTag == null)
                    phoneTag = context.getResources().getString(R.string.msg_not_available);

                // Joins name and code, for example versionName 2.1 and versionCode 45 give "2.1 |
                // 45". If the package lookup fails, the not-available text is used instead.
                StringBuilder versionString = new StringBuilder();
                try {
                    versionString.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    versionString.append(" | ");
                    versionString.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException ex) {
                    versionString.append(context.getResources().getString(R.string.msg_not_available));
                }
                appVersionTag = versionString.toString();

                String referrerTag = context.getResources().getString(R.string.referrer);
                String platformTag = context.getResources().getString(R.string.platform);
                String deviceTag = Build.MODEL + " | " + Build.VERSION.RELEASE;

                // The keys are fixed strings and the values are strings, so this catch only logs.
                JSONObject reviewJson = new JSONObject();
                try {
                    reviewJson.put("options", option);
                    reviewJson.put("coments", comment);
                    reviewJson.put("email", emailTag);
                    reviewJson.put("phone", phoneTag);
                    reviewJson.put("app", referrerTag);
                    reviewJson.put("platform", platformTag);
                    reviewJson.put("versionApp", appVersionTag);
                    reviewJson.put("location", locationTag);
                    reviewJson.put("device", deviceTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success and error both end in onFinished, so the caller cannot tell whether the
                // post reached the service.
                apiClient.postReview(reviewJson, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        callback.onFinished();
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onFinished();
                    }
                });
            }
        }
    }

    @Override
    public List<String> fillCommentTopics(List<String> topics) {
        // Appends five topics in display order without clearing; callers clear the list first.
        topics.add(context.getResources().getString(R.string.msg_more_movie_theater));
        topics.add(context.getResources().getString(R.string.msg_movie_times_problem));
        topics.add(context.getResources().getString(R.string.msg_buy_process));
        topics.add(context.getResources().getString(R.string.msg_buy_ticket_problem));
        topics.add(context.getResources().getString(R.string.msg_app_not_work));
        return topics;
    }

    @Override
    public List<Country> fillCountries(List<Country> countries) {
        // Appends six countries built from string resources, each with its own phone list. Two
        // phones use the three-argument PhoneNumber constructor with an extra city string.
        List<PhoneNumber> phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_peru_1), false));
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_peru_2),true));
        countries.add(new Country(
                context.getString(R.string.txt_country_peru),
                phones));

        // A new list is made for each country, so numbers added next start from an empty list.
        phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_colombia_1), true));
        phones.add(new PhoneNumber( context.getString(R.string.txt_city_colombia_2), context.getString(R.string.txt_phone_colombia_2), false));
        phones.add(new PhoneNumber( context.getString(R.string.txt_city_colombia_3), context.getString(R.string.txt_phone_colombia_3), false));
        countries.add(new Country(
                context.getString(R.string.txt_country_colombia),
                phones));

        phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_argentina_1), false));
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_argentina_2), true));
        countries.add(new Country(
                context.getString(R.string.txt_country_argentina),
                phones));

        phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_mexico_1), false));
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_mexico_2), true));
        countries.add(new Country(
                context.getString(R.string.txt_country_mexico),
                phones));

        phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_chile), false));
        countries.add(new Country(
                context.getString(R.string.txt_country_chile),
                phones));

        phones = new ArrayList<>();
        phones.add(new PhoneNumber( context.getString(R.string.txt_phone_bolivia), true));
        countries.add(new Country(
                context.getString(R.string.txt_country_bolivia),
                phones));
        return countries;
    }

    @Override
    public void loadCountries(CountriesCallback callback) {
        try {
            // fillCountries only appends, so clearing first avoids duplicates. Any exception
            // becomes the unknown-error message.
            countries.clear();
            callback.onLoaded(fillCountries(countries));
        } catch (Exception e) {
            callback.onError(context.getString(R.string.error_unknown));
        }
    }

}

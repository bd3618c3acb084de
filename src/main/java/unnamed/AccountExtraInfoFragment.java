/*
 * Shows a screen where the user picks a gender, answers yes or no and chooses a birthday, then
 * returns those values to the hosting activity. onCreateView finds the views, routes their clicks
 * to onClick, creates the presenter and, when LoginPresenter.googleEnabled is set, pre-fills the
 * choices from LoginPresenter's static fields. Radio clicks go through the presenter, which calls
 * back setMale, setFemale, setYes or setNo; these update the radio images, write the choice into
 * those static fields and make the save button fully opaque. Save checks that opacity before
 * finishing with RESULT_OK and the three values as extras.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class AccountExtraInfoFragment extends Fragment implements View.OnClickListener, AccountExtraInfoView {

    ImageView maleCheck;
    ImageView femaleCheck;
    ImageView yesCheck;
    ImageView noCheck;

    RelativeLayout maleButton;
    RelativeLayout femaleButton;
    LinearLayout yesButton;
    LinearLayout noButton;
    Button saveButton;
    TextView skipText;

    TextView birthdayText;

    private AccountExtraInfoPresenter accountExtraInfoActionPresenter;
    private DatePickerDialog.OnDateSetListener mDateSetListener;

    public static AccountExtraInfoFragment newInstance(){
        return new AccountExtraInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_extra_info, container, false);
        maleCheck = (ImageView) view.findViewById(R.id.iviCheckMale);
        femaleCheck = (ImageView) view.findViewById(R.id.iviCheckFemale);
        yesCheck = (ImageView) view.findViewById(R.id.iviCheckYes);
        noCheck = (ImageView) view.findViewById(R.id.iviCheckNo);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        skipText = (TextView) view.findViewById(R.id.tviNoThanks);
        birthdayText = (TextView) view.findViewById(R.id.tviDate);

        maleButton = (RelativeLayout) view.findViewById(R.id.rlaMale);
        femaleButton = (RelativeLayout) view.findViewById(R.id.rlaFemale);
        yesButton = (LinearLayout) view.findViewById(R.id.llaYes);
        noButton = (LinearLayout) view.findViewById(R.id.llaNo);

        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);

        // Created after every findViewById, because the pre-fill below calls the presenter at once
        // and its callbacks touch the check images and the save button.
        accountExtraInfoActionPresenter = new AccountExtraInfoPresenterImpl(getActivity(), this);

        // Pre-fill goes through the same setters as a click, so it also makes the save button
        // opaque and save works without further input.
        if(LoginPresenter.googleEnabled) {
            // Any other socialId, including null, selects female.
            if(LoginPresenter.socialId != null && LoginPresenter.socialId.equals("M")) {
                accountExtraInfoActionPresenter.selectMale();
            } else {
                accountExtraInfoActionPresenter.selectFemale();
            }

            if(LoginPresenter.createAccount) {
                accountExtraInfoActionPresenter.selectYes();
            } else {
                accountExtraInfoActionPresenter.selectNo();
            }

            // countryId holds the year-month-day string written by onDateSet, shown as is, so a
            // restored date reads like 1990-3-7 rather than 7/3/1990.
            if(LoginPresenter.countryId != null) {
                birthdayText.setText(LoginPresenter.countryId);
            }

        }

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based: 7 March 1990 arrives as month 2 and shows
                // 7/3/1990, with no zero padding.
                birthdayText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);

                // The stored form, 1990-3-7 for that date, is what save sends as the birthday
                // extra.
                LoginPresenter.countryId = year + "-" + (month + 1) + "-" + dayOfMonth;

                saveButton.setAlpha(1f);
            }
        };

        return view;
    }

    @Override
    public void setMale() {
        maleCheck.setImageResource(R.drawable.radio_on);
        femaleCheck.setImageResource(R.drawable.radio_off);
        // Read back by the pre-fill check on the next onCreateView and sent as the gender extra.
        LoginPresenter.socialId = "M";
        saveButton.setAlpha(1f);
    }

    @Override
    public void setFemale() {
        maleCheck.setImageResource(R.drawable.radio_off);
        femaleCheck.setImageResource(R.drawable.radio_on);
        LoginPresenter.socialId = "F";
        saveButton.setAlpha(1f);
    }

    @Override
    public void setYes() {
        yesCheck.setImageResource(R.drawable.radio_on);
        noCheck.setImageResource(R.drawable.radio_off);
        LoginPresenter.createAccount = true;
        saveButton.setAlpha(1f);
    }

    @Override
    public void setNo() {
        yesCheck.setImageResource(R.drawable.radio_off);
        noCheck.setImageResource(R.drawable.radio_on);
        LoginPresenter.createAccount = false;
        saveButton.setAlpha(1f);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.rlaMale) {
            accountExtraInfoActionPresenter.selectMale();
        } else if (id == R.id.rlaFemale) {
            accountExtraInfoActionPresenter.selectFemale();
        } else if (id == R.id.llaYes) {
            accountExtraInfoActionPresenter.selectYes();
        } else if (id == R.id.llaNo) {
            accountExtraInfoActionPresenter.selectNo();
        } else if (id == R.id.tviDate) {
            // The dialog always opens on today's date, not on a previously picked one.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    android.R.style.Theme_Holo_Dialog_MinWidth,
                    mDateSetListener,
                    year,month,day);
            // Caps the picker at the current moment so a future birthday can't be chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        } else if (id == R.id.btnSave) {

            // The save button only becomes fully opaque once a choice has been made
            if(saveButton.getAlpha() != 1f) {
                return;
            }

            // Values come from LoginPresenter's static fields, not from the views, so a choice
            // left there by an earlier visit is still sent.
            Intent intent = new Intent();
            intent.putExtra("gender", LoginPresenter.socialId);
            intent.putExtra("kids", LoginPresenter.createAccount);
            intent.putExtra("birthday", LoginPresenter.countryId);

            LoginPresenter.facebookEnabled = false;
            // Setting googleEnabled makes the next onCreateView pre-fill from the values just
            // saved.
            LoginPresenter.googleEnabled = true;

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        } else if (id == R.id.tviNoThanks) {

            // Skip also returns RESULT_OK but sets no data intent, so the result carries no
            // extras, which is what sets it apart from a save.
            LoginPresenter.facebookEnabled = true;

            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();

        }

    }

}

/*
 * Lists customer service phone numbers by country. The host must implement
 * OnByPhoneActionListener, or attaching fails. onCreateView asks the contact repository for the
 * countries with this fragment as the callback. onLoaded then adds, for each country, a header
 * followed by a hidden list of its numbers. Tapping a header shows or hides that list, and tapping
 * a number passes the bare number to the host to dial. Load errors appear as a short toast.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Customer service phone numbers, grouped by country: choosing a country lists its numbers, and
 * tapping a number asks the host to dial it.
 */
public class ByPhoneFragment extends Fragment implements SupportRepository.CountriesCallback {

    private OnByPhoneActionListener listener;
    private LinearLayout llaContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Once attach succeeds, listener is non-null for every click handler below. Any other host
        // throws an error that names the context.
        if (context instanceof OnByPhoneActionListener) {
            listener = (OnByPhoneActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnByPhoneActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_by_phone, container, false);
        llaContent = (LinearLayout) view.findViewById(R.id.llaContent);
        // The load starts each time the view is created, so a recreated view builds its rows again
        // into its new container.
        ServiceLocator.provideContactRepository(getActivity()).loadCountries(this);
        return view;
    }

    @Override
    public void onLoaded(List<Country> countries) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Country country : countries) {
            // The layout is inflated against llaContent to get its layout params, but it is
            // attached separately with addView.
            View header = inflater.inflate(R.layout.section_header, llaContent, false);
            ((TextView) header.findViewById(R.id.tviSectionTitle)).setText(country.getName());
            llaContent.addView(header);
            // The numbers of a country are listed once the country is chosen.
            final LinearLayout numbers = new LinearLayout(getContext());
            numbers.setOrientation(LinearLayout.VERTICAL);
            numbers.setVisibility(View.GONE);
            // Each number list is added right after its header, so the content alternates header,
            // list, header, list.
            llaContent.addView(numbers);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every list starts hidden, so the first tap shows it and the next one hides
                    // it again.
                    numbers.setVisibility(numbers.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            for (final PhoneNumber phone : country.getPhones()) {
                TextView row = (TextView) inflater.inflate(R.layout.item_phone_number, numbers, false);
                // Numbers that belong to a city show it before the number.
                row.setText(phone.getCity() != null ? phone.getCity() + ": " + phone.getNumber() : phone.getNumber());
                // The dialed value is phone.getNumber(), not the row text, so the city label is
                // never passed to the host.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.dialNumber(phone.getNumber());
                    }
                });
                numbers.addView(row);
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    public interface OnByPhoneActionListener {
        void dialNumber(String phoneNumber);
    }
}

package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Account tab: the user's name and email over three menus (account, appearance, help). The host
 * holds the presenter: it loads the menus with this fragment as the view and handles the clicks,
 * and this fragment routes the resulting screen ids back to it.
 */
public class AccountFragment extends Fragment implements AccountContract.AccountView {

    /** Menu ids handled here: the theme item and the home-layout item. */
    private static final int THEME_ID = 14;
    private static final int HOME_ID = 15;

    private OnAccountActionListener listener;
    private TextView tviName, tviEmail, tviCountry;
    private ContactAdapter accountAdapter, themeAdapter, helpAdapter;

    public static AccountFragment getInstance() {
        return new AccountFragment();
    }

    public String getScreenName(Context context) {
        return context.getString(R.string.title_account_init);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAccountActionListener) {
            listener = (OnAccountActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnAccountActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountAdapter = new ContactAdapter(getActivity(), new ArrayList<Contact>(0));
        themeAdapter = new ContactAdapter(getActivity(), new ArrayList<Contact>(0));
        helpAdapter = new ContactAdapter(getActivity(), new ArrayList<Contact>(0));
        listener.onPresenterReady(new AccountPresenterImpl(ServiceLocator.provideAccountRepository(getActivity()), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        tviName = (TextView) view.findViewById(R.id.tviName);
        tviEmail = (TextView) view.findViewById(R.id.tviEmail);
        tviCountry = (TextView) view.findViewById(R.id.tviCountry);
        setUpMenu((RecyclerView) view.findViewById(R.id.rviAccount), accountAdapter);
        setUpMenu((RecyclerView) view.findViewById(R.id.rviTheme), themeAdapter);
        setUpMenu((RecyclerView) view.findViewById(R.id.rviHelp), helpAdapter);
        return view;
    }

    private void setUpMenu(final RecyclerView recyclerView, final ContactAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccountClick(adapter.getItem(recyclerView.getChildLayoutPosition(view)));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The tab is shown again: the menus are reloaded, as the session or the city may have changed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            listener.onRefresh2();
        }
    }

    /**
     * The theme item opens the day/night/automatic choice, the home item switches the home layout;
     * every other id is a screen the host opens.
     */
    @Override
    public void navigateTo(int screenId) {
        if (screenId == THEME_ID) {
            new ThemeDialogFragment().show(getFragmentManager(), "theme");
        } else if (screenId == HOME_ID) {
            listener.onSectionVisible(!ActivityConfigurator.isNewHomeEnabled(getContext()));
        } else {
            listener.onScrollChanged(screenId);
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProfile(String name, String email, String country) {
        tviName.setText(name);
        tviEmail.setText(email);
        tviCountry.setText(country);
    }

    @Override
    public void showMenu(List<Contact> accountMenu, List<Contact> themeMenu, List<Contact> helpMenu) {
        accountAdapter.setContacts(accountMenu);
        themeAdapter.setContacts(themeMenu);
        helpAdapter.setContacts(helpMenu);
    }

    public interface OnAccountActionListener {
        void onPresenterReady(AccountPresenter presenter);

        void onRefresh2();

        void onAccountClick(Contact contact);

        /** Opens the screen for a menu id. */
        void onScrollChanged(int option);

        /** New home layout on or off. */
        void onSectionVisible(boolean enabled);

        /** Night theme on or off. */
        void onEnableChanged(boolean night);

        /** Theme 0 day, 1 night, 2 automatic. */
        void onSectionVisibleWithScroll(int theme);
    }
}

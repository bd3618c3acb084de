/*
 * Lets the user pick a default payment method from three radio options and choose one of their
 * saved cards, then stores both choices in app settings. onCreateView wires the radios so that
 * checking one unchecks the other two, restores the stored default and creates the presenter.
 * onResume asks the presenter for cards, which come back to showLoading, showCards or showError
 * and fill cardsContainer. Tapping a card row marks it selected and redraws the list; the
 * action_listo menu item saves the choices and calls the host's OnPaymentMethodActionListener.
 * Deleting a card goes through the presenter together with the current list.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.profile.payment.adapter.CardSaveItemLayout;

public class PaymentMethodFragment extends Fragment implements View.OnClickListener, PaymentMethodView, CardSaveItemLayout.OnDeleteListener {
    LinearLayout cardsContainer;
    TextView creditCardText;
    RelativeLayout creditCardLayout;
    RelativeLayout paypalLayout;
    RelativeLayout yourCardLayout;
    RadioButton yourCardRadio;
    RadioButton creditCardRadio;
    RadioButton paypalRadio;
    List<PaymentCard> cards;
    ProgressDialog progressDialog;
    private PaymentMethodPresenter paymentMethosPresenter;
    public OnPaymentMethodActionListener listener;
    Context context;
    AppSettings paymentPreferences;

    public static PaymentMethodFragment newInstance() {
        return new PaymentMethodFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onCreateView can read the stored default and actionListo can
        // write it.
        paymentPreferences = new AppDataRepository(getContext());
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must implement OnPaymentMethodActionListener, or attaching fails here;
        // actionListo relies on listener being set.
        if (!(context instanceof OnPaymentMethodActionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnPaymentMethodActionListener");
        }

        this.listener = (OnPaymentMethodActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStete) {
        View v = inflater.inflate(R.layout.fragment_payment_method, container, false);
        cardsContainer = v.findViewById(R.id.llaCardsSave);
        creditCardText = v.findViewById(R.id.tvicc);
        creditCardLayout = v.findViewById(R.id.rlaCreditCard);
        creditCardLayout.setOnClickListener(this);
        paypalLayout = v.findViewById(R.id.rlaPaypal);
        paypalLayout.setOnClickListener(this);
        yourCardLayout = v.findViewById(R.id.rlaYourCC);
        yourCardLayout.setOnClickListener(this);
        yourCardRadio = v.findViewById(R.id.rbuYourCard);
        // Checking this radio sets the other two to false, which gives single choice across
        // separate RadioButtons. Their own listeners then see isChecked false and do nothing, so
        // the calls do not loop.
        yourCardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paypalRadio.setChecked(!yourCardRadio.isChecked());
                    creditCardRadio.setChecked(!yourCardRadio.isChecked());
                }
            }
        });
        creditCardRadio = v.findViewById(R.id.rbuCreditCard);
        creditCardRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paypalRadio.setChecked(!creditCardRadio.isChecked());
                    yourCardRadio.setChecked(!creditCardRadio.isChecked());
                }
            }
        });
        paypalRadio = v.findViewById(R.id.rbuPaypal);
        paypalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    creditCardRadio.setChecked(!paypalRadio.isChecked());
                    yourCardRadio.setChecked(!paypalRadio.isChecked());
                }
            }
        });

        // This block must follow all three findViewById calls, since each listener touches the
        // other two radios. A stored value that matches none of the three keys, or no stored
        // value, leaves the radios as the layout defines them.
        if(paymentPreferences.getPaymentDefault() != null){
            if(paymentPreferences.getPaymentDefault().equals(getString(R.string.key_mycards))){
                yourCardRadio.setChecked(true);
                creditCardRadio.setChecked(false);
                paypalRadio.setChecked(false);
            }else if(paymentPreferences.getPaymentDefault().equals(getString(R.string.key_stripe))){
                yourCardRadio.setChecked(false);
                creditCardRadio.setChecked(true);
                paypalRadio.setChecked(false);
            }else if(paymentPreferences.getPaymentDefault().equals(getString(R.string.key_paypal))){
                yourCardRadio.setChecked(false);
                creditCardRadio.setChecked(false);
                paypalRadio.setChecked(true);
            }
        }

        // The presenter is created here and first used in onResume, which runs after onCreateView.
        paymentMethosPresenter = new PaymentMethodPresenterImpl(getActivity(), ServiceLocator.provideProfileRepository(getActivity()), this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards reload on every resume, starting with the loading row that showLoading puts in the
        // container.
        paymentMethosPresenter.loadCards();
    }

    @Override
    public void showCards(final List<PaymentCard> cardList) {
        // Kept for actionListo and onDelete, which read the last list shown; a row tap replaces it
        // with the rebuilt list.
        cards = cardList;
        cardsContainer.removeAllViews();
        // The container is cleared first, so with no context the list area just stays empty.
        if (context == null) {
            return;
        }

        CardSaveItemLayout cardLayout;
        for (int i = 0; i < cardList.size(); i++) {
            PaymentCard item = cardList.get(i);
            cardLayout = new CardSaveItemLayout(context);
            cardLayout.setValues(item, this);
            // The listener reads the card from the row's tag rather than from item, then compares
            // ids against every card in the list this call received. Example: cards A, B and C
            // with B tapped leave only B selected, and the rebuilt list holds the same three
            // objects in the same order.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mark the tapped card as the only selected one and redraw the list
                    PaymentCard currentCard = (PaymentCard) v.getTag();
                    List<PaymentCard> cardSelectList = new ArrayList<PaymentCard>();
                    PaymentCard card;
                    for (Object oneCard: cardList) {
                        card = (PaymentCard) oneCard;
                        if(card.getId().equals(currentCard.getId())){
                            card.setSelected(true);
                        }else{
                            card.setSelected(false);
                        }

                        cardSelectList.add(card);
                    }

                    // Calling showCards again replaces cards with this list, which is what
                    // actionListo later reads.
                    showCards(cardSelectList);
                }
            });
            cardsContainer.addView(cardLayout);
        }

        // Once cards are listed the label switches to the new credit card text; showError sets it
        // back to the creditcard text.
        creditCardText.setText(getString(R.string.new_credit_card));
    }

    @Override
    public void showLoading(String message) {
        // Returns when the fragment is not attached, since the activity is needed to inflate the
        // loading row.
        if (getContext() == null) {
            return;
        }

        cardsContainer.removeAllViews();
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added to cardsContainer, where it takes the place of
        // any card rows.
        View v = vi.inflate(R.layout.loading, null);

        TextView tvi = (TextView) v.findViewById(R.id.tviMensaje);
        tvi.setText(message);
        cardsContainer.addView(v);
    }

    @Override
    public void showError(String message) {
        // Returns when detached; otherwise the error text replaces the card rows and the label is
        // reset.
        if (getActivity() == null) {
            return;
        }

        cardsContainer.removeAllViews();
        TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.tvi_message_error, null);
        tv.setText(message);
        creditCardText.setText(getString(R.string.creditcard));
        cardsContainer.addView(tv);
    }

    @Override
    public void onClick(View view) {
        // A tap on a row only checks its radio, and the radio's listener then unchecks the other
        // two. A row whose radio is already checked does nothing.
        if (view.getId() == R.id.rlaCreditCard) {
            if (!creditCardRadio.isChecked()) {
                creditCardRadio.setChecked(true);
            }
        }else if (view.getId() == R.id.rlaPaypal) {
            if (!paypalRadio.isChecked()) {
                paypalRadio.setChecked(true);
            }
        }else if (view.getId() == R.id.rlaYourCC) {
            if (!yourCardRadio.isChecked()) {
                yourCardRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps action_listo from appearing twice when the menu already holds
        // items.
        menu.clear();
        inflater.inflate(R.menu.menu_listo, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_listo) {
            actionListo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void actionListo() {
        // The default is written only when exactly one radio is checked; with none checked the
        // stored value stays as it was.
        if (yourCardRadio.isChecked() && !paypalRadio.isChecked() && !creditCardRadio.isChecked())  {
            paymentPreferences.setPaymentDefault(getString(R.string.key_mycards));
        }else if (creditCardRadio.isChecked() && !paypalRadio.isChecked() && !yourCardRadio.isChecked()){
            paymentPreferences.setPaymentDefault(getString(R.string.key_stripe));
        }else if (paypalRadio.isChecked() && !creditCardRadio.isChecked() && !yourCardRadio.isChecked()){
            paymentPreferences.setPaymentDefault(getString(R.string.key_paypal));
        }

        // Store the first selected saved card, if any
        if (cards != null && cards.size() > 0) {
            // With no card selected the saved card setting is left unchanged; only the first
            // selected card is stored.
            for (Object paymentCardObj: cards) {
                PaymentCard paymentCard = (PaymentCard) paymentCardObj;
                if (paymentCard.isSelected()) {
                    paymentPreferences.setSavedCard(paymentCard.getId());
                    break;
                }
            };
        }
        // Runs whether or not anything above was saved.
        listener.onAction();
    }

    @Override
    public void onDelete(PaymentCard card) {
        // Hands the current list and the card to the presenter, which asks the repository to
        // delete it with the presenter as callback, so the outcome arrives through showCards or
        // showError.
        paymentMethosPresenter.selectCard(cards, card);
    }

    public interface OnPaymentMethodActionListener {
        void onAction();
    }
}

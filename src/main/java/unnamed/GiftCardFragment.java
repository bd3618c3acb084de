/*
 * Hosts a single-column list of gift cards with pull-to-refresh. The fragment acts as the view for
 * GiftCardPresenter2 and asks it to load cards on every resume and every pull; results come back
 * through showGiftCards, showError and setLoading. Card taps go from the adapter to this fragment
 * and on to the host activity, which must implement GiftCardListener or onAttach throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GiftCardFragment
        extends Fragment
        implements GiftCardView, GiftCardAdapter.GiftCardClickListener{

    private RecyclerView rviGiftCard;
    private SwipeRefreshLayout refreshLayout;

    private GiftCardAdapter mAdapter;
    /**
     * Starts empty and is the list the adapter holds at first; cards shown later arrive through
     * setItems, not through this list.
     */
    private List<GiftCard> mGiftCards;
    private GiftCardPresenter mActionListener;
    private GiftCardListener mListener;

    private TextView tviMessage;

    public static GiftCardFragment newInstance(){
        GiftCardFragment cardFragment = new GiftCardFragment();
        return cardFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGiftCards = new ArrayList<>();
        mAdapter = new GiftCardAdapter( getActivity(), mGiftCards, this );
        // The presenter receives this fragment as its view, along with a repository from the
        // service locator.
        mActionListener = new GiftCardPresenter2(this, ServiceLocator.provideGiftCardRepository(getActivity()) );

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.setHasOptionsMenu( true );
        View view = inflater.inflate( R.layout.fragment_gift_cards, container, false );
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);

        rviGiftCard = (RecyclerView) view.findViewById( R.id.rviGiftCard );
        rviGiftCard.setHasFixedSize( true );
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager( getActivity(), 1 );
        rviGiftCard.setLayoutManager( manager );
        rviGiftCard.setAdapter( mAdapter );

        refreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.swipeRefresh );
        refreshLayout.setColorSchemeColors( getContext().getResources().getColor( R.color.accentColorPrimary ),
                getContext().getResources().getColor( R.color.accentColorPrimary ),
                getContext().getResources().getColor( R.color.accentColorPrimary ) );
        // A pull reloads through the presenter; the spinner stops only when the presenter calls
        // setLoading(false).
        refreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                 mActionListener.loadGiftCards();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
         // Loading runs on each resume, so returning to the screen refreshes the list.
         mActionListener.loadGiftCards();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        // A host that does not implement GiftCardListener fails with a RuntimeException when
        // attached.
        if ( context instanceof GiftCardListener ) {
            mListener = (GiftCardListener) context;
        } else {
            throw new RuntimeException( context.toString()
                    + " must implement Listener" );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears all entries so this screen shows no options menu items.
        menu.clear();
        super.onCreateOptionsMenu( menu, inflater );
    }

    @Override
    public void setLoading(final boolean isLoading) {
        // Returns silently when no view exists, for example when a load finishes after the view
        // was destroyed.
        if(getView() == null) return;
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) getView().findViewById( R.id.swipeRefresh );
        // Posting runs the change on the UI thread, so setLoading may be called from a background
        // callback.
        layout.post( new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing( isLoading );
            }
        });
    }

    /**
     * A non-null message shows the banner and slides it in. Null hides and slides it up only if it
     * is visible, so repeated nulls do nothing.
     */
    private void showMessageError(String strMessage){
        if(strMessage != null){
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(strMessage);
            tviMessage.setAnimation(createSlideDownAnimation());
        }else{
            if(tviMessage.getVisibility() == View.VISIBLE) {
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(createSlideUpAnimation());
            }
        }
    }

    public TranslateAnimation createSlideDownAnimation() {
        // Moves from one full height of its own above its place down into its place over 750 ms;
        // the slide-up animation is the exact reverse.
        TranslateAnimation anim = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0 );
        anim.setDuration( 750);
        return anim;
    }

    public TranslateAnimation createSlideUpAnimation() {
        TranslateAnimation anim = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f );
        anim.setDuration( 750 );
        return anim;
    }

    @Override
    public void showGiftCards(List<GiftCard> giftCards) {
        // The adapter swaps to the given list and redraws; mGiftCards is not updated.
        mAdapter.setItems( giftCards );
    }

    @Override
    public void showError(String strMsgError) {
        showMessageError(strMsgError);
    }

    @Override
    public void onCardClick(String itemId) {
        // Forwards the tapped card id to the host activity set in onAttach.
        mListener.onGiftCardSelected( itemId );
    }

    public interface GiftCardListener {
        void onGiftCardSelected( String itemId );
    }
}

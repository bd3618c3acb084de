/*
 * Displays one theater's details (address, phone, ratings, services, prices and a photo slider)
 * and forwards user actions to an OnTheaterDetailActionListener. The theater id comes from the
 * arguments set by newInstance. The listener is resolved in onAttach, with a parent fragment
 * preferred over the activity. onCreateView binds all views and then calls onViewReady, which
 * tells the listener that showTheater can now fill them; showTheater does nothing if called before
 * the views exist or with a null theater. showMessage swaps the detail area for a message line,
 * and mUrl keeps the first image URL for showFirstPicture.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TheaterDetailFragment2 extends Fragment {
    /**
     * Arguments key for the theater id, written by newInstance and read in onCreate.
     */
    public static final String ARG_THEATER_ID = "theaterId";
    /**
     * Set in onAttach from the parent fragment or the activity, whichever implements the
     * interface, with the parent checked first.
     */
    private OnTheaterDetailActionListener mListener;
    private String theaterId;
    private TextView tviAddress;
    private TextView tviUsersRating;
    private TextView tviYourRating;

    private TextView tviCall;
    private TextView tviPhone;
    private TextView tviPrices;
    private TextView tviPricesTitle;
    private TextView tviTheaterMap;
    private TextView tviServices;
    private TextView tviMessage;
    private TextView tviIndicator;
    private LinearLayout llaServices;
    private LinearLayout llaTitleContact;
    private LinearLayout llaDetailService;
    private LinearLayout llaStars;
    private CardView cviServices;
    private LinearLayout llaTitleServices;
    private LinearLayout llaAddress;
    private LinearLayout llaTelephone;
    private LinearLayout llaPricesTitle;
    private RelativeLayout rlaTheaterPictures;
    private WebView wviPrices;
    private ViewPager vpaTheaterPictures;
    private ImageSliderAdapter slidingImageAdapter;
    private Button btnRateTheater;
    /**
     * Holds the last actonThereResponse given to showTheater and is passed on when the rate button
     * is clicked.
     */
    private boolean isThereUser;
    /**
     * URL of the first theater image; stays empty until showTheater receives at least one image.
     */
    private String mUrl="";

    /**
     * Create the fragment through this method: onCreate reads the id from the arguments bundle it
     * sets.
     */
    public static TheaterDetailFragment2 newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(ARG_THEATER_ID, id);
        TheaterDetailFragment2 fragment = new TheaterDetailFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theaterId = getArguments().getString(ARG_THEATER_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity's inflater rather than the one passed in.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_service, container, false);

        tviUsersRating = (TextView) view.findViewById(R.id.tviUsersRating);
        tviYourRating = (TextView) view.findViewById(R.id.tviYourRating);

        tviPhone = (TextView) view.findViewById(R.id.tviPhone);
        tviAddress = (TextView) view.findViewById(R.id.tviAddress);
        tviCall = (TextView) view.findViewById(R.id.tviCall);
        tviTheaterMap = (TextView) view.findViewById(R.id.tviTheaterMap);
        tviServices = (TextView) view.findViewById(R.id.tviServices);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        llaServices = (LinearLayout) view.findViewById(R.id.llaServices);
        llaTitleContact = (LinearLayout) view.findViewById(R.id.llaTitleContact);
        llaDetailService = (LinearLayout) view.findViewById(R.id.llaDetailService);
        llaTitleServices = (LinearLayout) view.findViewById(R.id.llaTitleServices);
        llaPricesTitle = (LinearLayout) view.findViewById(R.id.llaPricesTitle);

        cviServices = (CardView) view.findViewById(R.id.cviServices);
        llaTelephone = (LinearLayout) view.findViewById(R.id.llaTelephone);
        llaAddress = (LinearLayout) view.findViewById(R.id.llaAddress);
        rlaTheaterPictures = (RelativeLayout) view.findViewById(R.id.rlaTheaterPictures);
        tviIndicator = (TextView) view.findViewById(R.id.tviIndicator);

        wviPrices = (WebView) view.findViewById(R.id.wviPrices);
        tviPrices = (TextView) view.findViewById(R.id.tviPrices);
        tviPricesTitle = (TextView) view.findViewById(R.id.tviPricesTitle);
        btnRateTheater = (Button) view.findViewById(R.id.btnRateTheater);

        vpaTheaterPictures = (ViewPager) view.findViewById(R.id.vpaTheaterPictures);
        vpaTheaterPictures.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator shows the 1-based page number against the image count; at position
                // 0 with four images it reads "1", the txt_of string, then "4". It reads
                // slidingImageAdapter, which showTheater sets.
                tviIndicator.setText(String.valueOf(position + 1) + " " + getActivity().getResources().getString(R.string.txt_of) + " " + slidingImageAdapter.getCount());
            }

            @Override
            public void onPageSelected(int position) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnRateTheater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user flag from the last showTheater call, false if none has arrived
                // yet.
                mListener.onRateTheater(isThereUser);
            }
        });
        // Called last so that every view field is bound before the listener calls showTheater.
        mListener.onViewReady();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface wins over the activity; if neither
        // implements it, attaching throws.
        if (getParentFragment() instanceof OnTheaterDetailActionListener) {
            mListener = (OnTheaterDetailActionListener) getParentFragment();
        } else if (context instanceof OnTheaterDetailActionListener) {
            mListener = (OnTheaterDetailActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTheaterDetailActionListener");
        }
    }

    public void showTheater(final Theater theater, boolean actonThereResponse) {
        // Both views are null until onCreateView runs, so early calls return without doing
        // anything.
        if (tviAddress == null || tviPhone == null)
            return;
        if (theater == null) {
            return;
        }
        isThereUser = actonThereResponse;
            // The contact title is shown when either an address or a phone is present; this method
            // only ever makes it visible, never hides it.
            if (theater.getAddress() != null) {
                tviAddress.setText(theater.getAddress());
                llaAddress.setVisibility(View.VISIBLE);
                llaTitleContact.setVisibility(View.VISIBLE);
            } else {
                llaAddress.setVisibility(View.GONE);
            }

            if (theater.getPhone() != null) {
                tviPhone.setText(theater.getPhone());
                llaTelephone.setVisibility(View.VISIBLE);
                llaTitleContact.setVisibility(View.VISIBLE);
            } else {
                llaTelephone.setVisibility(View.GONE);
            }
            // The users' rating shows the average string, or "0.0" when there is no rating.
            if (theater.getRating()!=null) {
                tviUsersRating.setText(theater.getRating().getAverage());
            } else {
                tviUsersRating.setText("0.0");
            }
            // Clears the service rows from earlier calls so that repeated calls don't duplicate
            // them.
            llaServices.removeAllViews();

        // Each feature gets one inflated row with its name, so three features give three rows;
        // rows are only added while an activity is attached, but the section is shown whenever the
        // list is non-empty.
        if (theater.getFeatures() != null && theater.getFeatures().size() > 0) {
            int totalFeatures = theater.getFeatures().size();
            if(getActivity()!=null) {
                for (int i = 0; i < totalFeatures; i++) {
                    LinearLayout item = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.theater_detail_service_item, null);
                    TextView tviService = (TextView) item.findViewById(R.id.tviService);
                    tviService.setText((theater.getFeatures().get(i).getName()));
                    llaServices.addView(item);
                }
            }

            tviServices.setVisibility(View.VISIBLE);
            cviServices.setVisibility(View.VISIBLE);
            llaTitleServices.setVisibility(View.VISIBLE);
        } else {
            tviServices.setVisibility(View.GONE);
            cviServices.setVisibility(View.GONE);
            llaTitleServices.setVisibility(View.GONE);

        }

        // The literal string "null" counts as absent. HTML prices win over plain text.
        if (theater.getPricesHtml() != null && !theater.getPricesHtml().equals("null")) {
            wviPrices.setVisibility(View.VISIBLE);
            tviPrices.setVisibility(View.GONE);
            tviPricesTitle.setVisibility(View.VISIBLE);
            llaPricesTitle.setVisibility(View.VISIBLE);
            wviPrices.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The HTML is loaded straight into the WebView with a UTF-8 text/html MIME type.
            wviPrices.loadData(theater.getPricesHtml(), "text/html; charset=utf-8", null);
        } else if (theater.getPricesText() != null && !theater.getPricesText().equals("null")) {
            tviPrices.setText(theater.getPricesText());
            wviPrices.setVisibility(View.GONE);
            tviPrices.setVisibility(View.VISIBLE);
            tviPricesTitle.setVisibility(View.VISIBLE);
            llaPricesTitle.setVisibility(View.VISIBLE);

        } else {
            tviPricesTitle.setVisibility(View.GONE);
            llaPricesTitle.setVisibility(View.GONE);

            tviPrices.setVisibility(View.GONE);
            wviPrices.setVisibility(View.GONE);
        }
            // Your-rating text is filled only when an average exists and the fragment is attached;
            // otherwise it is set to "0.0" and its visibility is left unchanged.
            if (theater.getUserRating() != null && theater.getUserRating().getAverage() != null && getActivity() != null) {
                tviYourRating.setVisibility(View.VISIBLE);
                tviYourRating.setText(theater.getUserRating().getAverage());
                Float.parseFloat(theater.getUserRating().getAverage());
            } else {
                tviYourRating.setText(String.valueOf(0.0f));
            }

            List<ImageInfo> theaterImages = theater.getImages();
            // URLs are collected in image order, the first one is kept in mUrl, and a new slider
            // adapter is set on each call; the picture area is made visible only when there is at
            // least one image.
            if (theaterImages != null && theaterImages.size() > 0) {
                List<String> urls = new ArrayList<String>();
                mUrl = ((ImageInfo) theater.getImages().get(0)).getUrl();
                for (int i = 0; i < theaterImages.size(); i++) {
                    urls.add(theaterImages.get(i).getUrl());
                }

                slidingImageAdapter = new ImageSliderAdapter(getActivity(), urls);
                vpaTheaterPictures.setAdapter(slidingImageAdapter);

                rlaTheaterPictures.setVisibility(View.VISIBLE);
            }

            tviCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The theater is captured from this call, so the phone passed on may be null
                    // when the theater has none.
                    mListener.onCallPhone(theater.getPhone());
                }
            });

            tviTheaterMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates are converted with Double.valueOf and passed with the theater
                    // name for the map.
                    mListener.onOpenMap(Double.valueOf(theater.getLatitude()), Double.valueOf(theater.getLongitude()), theater.getName());
                }
            });
    }

    public void showMessage(String info) {
        // A null message hides the message line and brings back the details, but only if the
        // message is currently visible, so repeated null calls do not replay the animation.
        if (info == null && tviMessage != null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                llaDetailService.setVisibility(View.VISIBLE);
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
            return;
        }
        if (llaDetailService == null || tviMessage == null)
            return;
        // A non-null message replaces the detail area and slides in.
        llaDetailService.setVisibility(View.GONE);
        tviMessage.setVisibility(View.VISIBLE);
        tviMessage.setText(info);
        tviMessage.setAnimation(AppUtils.slideUpAnimation());
    }

    public void showFirstPicture(){
        if(mListener!=null){
            // Passes mUrl, which is still empty if no images have been loaded.
            mListener.onOpenPictures(mUrl);
        }
    }
    public void setUserRated(final boolean userRated) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the listener each time the fragment resumes, if one is attached.
        if(mListener!=null)
            mListener.onDetailVisible();
    }

    /**
     * Implemented by the parent fragment or the host activity, as resolved in onAttach.
     */
    public interface OnTheaterDetailActionListener {
        void onBackPressed();

        void onCallPhone(String phone);

        void onOpenMap(Double lat, Double lng, String title);

        void onShareTheater();

        void onShareMessage(String text);

        /**
         * Signals that the views are bound and showTheater can be called.
         */
        void onViewReady();

        /**
         * Receives the user flag last passed to showTheater.
         */
        void onRateTheater(boolean userPosted);

        void  onDetailVisible();

        void onOpenPictures(String Url);

        void onTheaterLoaded(Theater theater, boolean actionOnThere);
    }
}

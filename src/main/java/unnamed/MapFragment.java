/*
 * Shows theaters on a Google map. Once the map is ready, it centers on the device location, asks
 * MapPresenterImpl to load theater chains and applies a night style when the system is in night
 * mode. The presenter answers through onMarkersLoaded, which fetches each chain's locator image on
 * a background thread per theater and adds the markers on the UI thread, keeping one marker per
 * theater id in mTheaterMarkers. Marker taps go to the OnMapActionListener found in onAttach, and
 * the locate-me button goes back through the presenter.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends Fragment implements View.OnClickListener, MarkersView {

    private GoogleMap map;
    private MapPresenter mMapPresenter;
    // Current location of the user. Can be null if unknown.
    Marker currentMarker;
    /**
     * Keyed by theater id, so a reload replaces each theater's marker instead of adding a second
     * one.
     */
    private final Map<String, Marker> mTheaterMarkers = new HashMap<>();
    FloatingActionButton locateMeButton;
    private OnMapActionListener mOnMapActionListener;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        locateMeButton = (FloatingActionButton) v.findViewById(R.id.fabLocateMe);
        locateMeButton.setOnClickListener(this);
        // Start async map
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);

        // The presenter is built here, before getMapAsync, so that onMapReady, onResume and the
        // locate-me button can all use it.
        mMapPresenter = new MapPresenterImpl(getActivity(), this, ServiceLocator.provideTheaterRepository(getActivity()));
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap ){
                map = googleMap;

                if(map == null)
                    return;
                map.setTrafficEnabled(false);
                mMapPresenter.showCurrentLocation(map, currentMarker);

                mMapPresenter.loadMarkers(false);

                // Night mode only adds a style; in day mode the default map style stays.
                if (isNightMode()) {
                    try {
                        // Customize the styling of the base map using a JSON object defined
                        // in a raw resource file.
                        boolean success = map.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(context, R.raw.style_map_json));

                        if (!success) {
                            Logger2.error("Style parsing failed.");
                        }
                    } catch (Resources.NotFoundException e) {
                        Logger2.error( "Can't find style. Error: " + e);
                    }
                }
            }
        });



        return v;
    }

    public static MapFragment newInstance() {
        MapFragment fragment = new MapFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Markers are reloaded on every resume. If the map is not ready yet, onMarkersLoaded adds
        // nothing because it needs a non-null map, and onMapReady loads them again.
        mMapPresenter.loadMarkers(false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // A parent fragment implementing OnMapActionListener takes priority over the host
        // activity.
        if(getParentFragment() instanceof OnMapActionListener ) {
            mOnMapActionListener = (OnMapActionListener) getParentFragment();
        } else if(context instanceof OnMapActionListener) {
            mOnMapActionListener = (OnMapActionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fabLocateMe) {
            mMapPresenter.showCurrentLocation(map, currentMarker);
        }
    }


    // Adds a marker for every theater of the loaded chains, using the chain's map image as icon
    @Override
    public void onMarkersLoaded(final List<TheaterChain> theaterChains ){
        // A separate thread is started for each theater, and each thread fetches its chain's image
        // itself. It falls back to the cines_off resource when the chain has no locator image.
        for( int i = 0 ; i < theaterChains.size(); i++) {
            TheaterChain tc = theaterChains.get(i);
            List<Theater> theaters = tc.getTheaters();
            for( int j = 0 ; j < theaters.size(); j++) {

                final Theater theater = theaters.get(j);

                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.cines_off);
                            if (tc.getMapLocatorImage() != null) {
                                URL url = new URL(AppUtils.buildThumbnailUrl(tc.getMapLocatorImage().getUrl()));
                                URLConnection connection = url.openConnection();
                                Bitmap bitmap;
                                try (InputStream in = connection.getInputStream()) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    // The HTTP connection is closed after the stream whether or
                                    // not decoding succeeded.
                                    if (connection instanceof HttpURLConnection) {
                                        ((HttpURLConnection) connection).disconnect();
                                    }
                                }
                                // A download that does not decode gives a null bitmap; the scale
                                // call then throws into the catch, so that theater gets no marker.
                                Bitmap scaled = scaleBitmap(bitmap);
                                descriptor = BitmapDescriptorFactory.fromBitmap(scaled);
                            }
                            // A null descriptor finishes the host activity instead of adding a
                            // marker.
                            if( descriptor == null) {
                                getActivity().finish();
                                return;
                            }

                            final BitmapDescriptor descriptorF = descriptor;
                            // The marker is posted to the UI thread only while the fragment still
                            // has an activity and the map exists; otherwise the theater is
                            // skipped.
                            if ( getActivity() != null && map != null)
                                getActivity().runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        // A theater's marker from an earlier load is replaced, not doubled.
                                        Marker previous = mTheaterMarkers.put(theater.getId(), map.addMarker(new MarkerOptions().position( new LatLng(theater.getLatitude(), theater.getLongitude() ))
                                                .title( theater.getName() )
                                                .snippet(theater.getId())
                                                .icon(descriptorF) ));
                                        if (previous != null) previous.remove();

                                        // The same click listener is set again with each marker.
                                        // It reads the theater id from the snippet and the name
                                        // from the title, and returns true to tell the map the
                                        // click was handled.
                                        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                            @Override
                                            public boolean onMarkerClick(Marker marker) {
                                                String theaterId = marker.getSnippet();
                                                String theaterName = marker.getTitle();
                                                mOnMapActionListener.onMarkerSelected(theaterId, theaterName);
                                                return true;
                                            }
                                        });
                                    }
                                } );
                        } catch (Exception e) {
                            Logger2.error(e, e.getMessage());
                        }
                    }
                } ).start();

            }

        }
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        // Always 150 by 150 pixels whatever the source shape, with filtering off.
        return Bitmap.createScaledBitmap(bitmap, 150, 150, false);
    }

    public boolean isNightMode()
    {
        // Keeps only the night bits of uiMode. For UI_MODE_NIGHT_YES combined with
        // UI_MODE_TYPE_NORMAL (0x21), 0x21 & 0x30 is 0x20, which equals UI_MODE_NIGHT_YES, so the
        // result is true.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK ) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Implemented by the parent fragment or activity to learn which theater marker was tapped.
     */
    public interface OnMapActionListener {
        public void onMarkerSelected(String theaterId, String theaterName);
    }
}

/*
 * Reads device location through the system LocationManager and passes later fixes to a callback.
 * The constructor calls getLocation at once, which checks the GPS and network providers, registers
 * this object for updates and caches the last known fix in lastLocation, latitude and longitude.
 * New fixes reach onLocationChanged and go only to the callback, not into the cached fields.
 * stopUsingGPS unregisters the listener. showSettingsAlertWithCallback offers the system location
 * settings. Though it extends Service, onBind returns null and it is built directly with a
 * context.
 */
package lat.fandango.framework.app.common.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import unnamed.R;
import unnamed.Logger2;

public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;
    /**
     * Receives every fix from onLocationChanged; when null, fixes are dropped.
     */
    LocationCallback locationCallback;
    // flag for GPS status
    boolean isGpsEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag set when any location provider is enabled
    boolean canGetLocation = false;
    /**
     * Filled only by getLocation; stays null until a provider has a cached fix.
     */
    Location lastLocation;
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Registers for updates during construction, so fine location permission must already be
     * granted or no listener is added.
     */
    public GPSTracker(Context mContext, LocationCallback locationCallback) {
        this.mContext = mContext;
        this.locationCallback = locationCallback;
        getLocation();
    }

    /**
     * Tries the network provider first and falls back to GPS only when network has no cached fix.
     * Any exception is caught and printed, and the current lastLocation, possibly null, is
     * returned.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, canGetLocation stays false and nothing is registered.
            if (!isGpsEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                // Set before the permission check, so it can be true even when no listener gets
                // registered.
                this.canGetLocation = true;

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // Updates arrive at most every 60,000 ms (1000 * 60 * 1) and after at
                        // least 1 metre of movement.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Logger2.b("Networkv Network");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }

                    // if GPS Enabled get lat/long using GPS Services
                    if (isGpsEnabled && lastLocation == null) {
                        // Skipped when the network provider already gave a cached fix, so in that
                        // case only network updates are registered.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Logger2.b("GPS Enabled GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     */
    public void stopUsingGPS() {
        // Updates are removed only while fine location permission is granted at the time of the
        // call.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Since onLocationChanged does not touch lastLocation, this returns the fix cached by the last
     * getLocation call, or 0.0 if there was none.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        // return latitude
        return latitude;
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Reflects provider state at the last getLocation call, regardless of permission.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlert() {
        // With a null listener, the ignore button only dismisses the dialog.
        showSettingsAlertWithCallback(null);
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlertWithCallback(final OnCancelListener onCancelListener) {

        // builder.show() needs a context that can display windows, such as an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.FandangoTheme_Dialog);

        // Setting Dialog Title

        builder.setTitle(mContext.getString(R.string.msg_location_disable_title));

        // Setting Dialog Message
        builder.setMessage(mContext.getString(R.string.msg_location_disable_msg));

        // On pressing ignore button
        builder.setNegativeButton(mContext.getString(R.string.txt_ignore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Fires only from the ignore button; other ways of dismissing the dialog do not
                // call it.
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });

        // On pressing Settings button
        builder.setPositiveButton(mContext.getString(R.string.txt_configuration), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings; no callback runs after this.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        // Showing Alert Message
        builder.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationCallback != null) {
            // The fix is forwarded as-is and not stored in lastLocation.
            locationCallback.onLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service cannot be bound.
        return null;
    }

    /**
     * Implemented by callers that want each new fix.
     */
    public interface LocationCallback {
        void onLocation(Location mLocation);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}

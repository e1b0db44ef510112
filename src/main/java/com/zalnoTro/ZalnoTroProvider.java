/*
 * Fetches the device's latitude and longitude through the Google Play services fused location API
 * and passes the result to MyJavaScriptInterface.loadLatitudeLongitude as a JSON status object.
 * enableLocationAPI builds the location request and runs a settings check that may show the system
 * dialog. The inner callback object acts on connections only after that check answers.
 * getLatitudeLongitude then connects or reconnects the client. On connection, onConnected reports
 * the last known location, reports disabled providers, or subscribes to updates under a 10 second
 * timeout, and a received update triggers another reconnect so that onConnected reads the location
 * again.
 */
package com.zalnoTro;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.common.utills;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.imageUpload.myActivityResults;
import com.justdialpayui.MyJavaScriptInterface;
import com.shared.sharedFiles;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalnoTroProvider {

    private Activity mActivity;
    /**
     * Created only in enableLocationAPI, with high accuracy, a 6000 ms interval and a 1000 ms
     * fastest interval; it is null before that call.
     */
    private LocationRequest locationRequest;
    /**
     * One object serves as connection callback, failure listener and location listener, so this
     * same instance is passed whenever updates are added or removed.
     */
    private GoogleApiClienConnectionCb googleApiClienConnectionCb;
    private GoogleApiClient googleApiClient;
    /**
     * False from each enableLocationAPI call until its settings check answers; while it is false,
     * onConnected stores the last location but reports nothing. It turns true only in a callback
     * registered after locationRequest is assigned, so requestLocationUpdates never receives a
     * null request.
     */
    private boolean googleApiClientInit = false;

    public ZalnoTroProvider(Activity mActivity) {
        this.mActivity  = mActivity;
        this.googleApiClienConnectionCb = new GoogleApiClienConnectionCb();
        // The client is built here but not connected; connecting happens in getLatitudeLongitude
        // or enableLocationAPI.
        this.googleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(googleApiClienConnectionCb)
                .addOnConnectionFailedListener(googleApiClienConnectionCb)
                .addApi(LocationServices.API)
                .build();
    }

    private class GoogleApiClienConnectionCb implements GoogleApiClient.ConnectionCallbacks,
                                                        GoogleApiClient.OnConnectionFailedListener,
                                                        LocationListener {

            /**
             * Last known location read in onConnected; the timeout and the success message read
             * it. The update passed to onLocationChanged is a separate parameter and is not stored
             * here.
             */
            Location location;
            Handler locationUpdateTimeoutHandler = null;

            /**
             * Replaces any pending timeout, so at most one is queued. The handler is bound to the
             * calling thread's looper; after 10000 ms it stops updates and reports locationErr
             * only if no location was cached.
             */
            private void setLocationUpdateTimeoutHandler(){
                unSetLocationUpdateTimeoutHandler();
                locationUpdateTimeoutHandler = new Handler(Looper.myLooper());
                locationUpdateTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, googleApiClienConnectionCb);
                        if(location == null){
                            sendStatusMsg("locationErr");
                        }

                    }
                }, 10000);
            }

            private void unSetLocationUpdateTimeoutHandler(){
                if(locationUpdateTimeoutHandler != null) {
                    // Passing null drops every queued callback and message, so a pending timeout
                    // cannot fire after a result has been sent.
                    locationUpdateTimeoutHandler.removeCallbacksAndMessages(null);
                    locationUpdateTimeoutHandler = null;
                }
            }

            private void sendStatusMsg(String status){

                JSONObject jsonObject  = new JSONObject();
                // Cancelling first ensures the timeout cannot send a second message, an error,
                // after this one.
                unSetLocationUpdateTimeoutHandler();
                try{

                    // Maps a status key to the JSON sent to the page; any unknown key, such as the
                    // empty string from onConnectionFailed, becomes "Connection error". The
                    // success case reads location, and callers send it only when location is
                    // non-null.
                    switch (status){
                        case "success":
                            jsonObject.put("status","success");
                            jsonObject.put("latitude", location.getLatitude());
                            jsonObject.put("longitude", location.getLongitude());
                            break;
                        case "locationErr":
                            jsonObject.put("status","error");
                            jsonObject.put("msg","Not able to get location");
                            break;
                        case "serviceDisabled":
                            jsonObject.put("status","error");
                            jsonObject.put("msg","Location Services are disabled");
                            break;
                        default:
                            jsonObject.put("status","error");
                            jsonObject.put("msg","Connection error");
                    }
                    MyJavaScriptInterface.loadLatitudeLongitude(jsonObject);
                }
                catch(JSONException e){
                    Log.e("JD Location Exception", e.getMessage());
                }
            }

            @Override
            public void onConnected(@Nullable Bundle bundle) {
                System.out.print("connected to google services");
               // Returns silently when neither fine nor coarse permission is granted; no message
               // reaches the page in that case.
               if (ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                // A connection made before the settings check answers ends here, with nothing
                // sent.
                if(googleApiClientInit) {
                    if (location != null) {
                        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, googleApiClienConnectionCb);
                        sendStatusMsg("success");
                    } else {
                        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                        boolean isLocationProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        // True if GPS is enabled; otherwise the network provider decides. For
                        // example, with GPS off and network on, the result is true and updates are
                        // requested.
                        isLocationProviderEnabled = isLocationProviderEnabled ? true : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (!isLocationProviderEnabled) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, googleApiClienConnectionCb);
                            sendStatusMsg("serviceDisabled");
                        }else{
                            // Subscribes this object for updates; the timeout set next ends the
                            // wait after 10 seconds if no location has been cached by then.
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, googleApiClienConnectionCb);
                            setLocationUpdateTimeoutHandler();
                        }
                    }
                }

            }

            @Override
            public void onConnectionSuspended(int i) {

            }

            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                // The empty key falls to the default case and reports "Connection error".
                sendStatusMsg("");
                System.out.print("connected failed");
            }

            @Override
            public void onLocationChanged(Location location) {

                // A null update ends the wait with an error. A real update is not reported
                // directly: reconnecting makes onConnected run again and read getLastLocation. If
                // that returns a fix, it is sent as success and updates are removed; otherwise
                // updates are requested again.
                if(location == null) {
                    sendStatusMsg("locationErr");
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, googleApiClienConnectionCb);
                } else if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                        googleApiClient.connect();
                } else {
                    googleApiClient.disconnect();
                    googleApiClient.connect();
                }
            }
    }

    public void getLatitudeLongitude() {

        // Without fine location permission a permission request is made instead, and no connection
        // starts.
        if(sharedFiles.hasPermission(permission.ACCESS_FINE_LOCATION)){
            // Disconnecting an active or pending connection before connecting again forces a fresh
            // onConnected call, so each request gets its own answer.
            if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                    googleApiClient.connect();
            } else {
                googleApiClient.disconnect();
                googleApiClient.connect();
            }
        }else {
            sharedFiles.getPermission("ACCESSLOCATION");
        }

    }

    public void  enableLocationAPI() {
        // Reset so that the reconnect below cannot report anything until the settings check
        // answers.
        googleApiClientInit = false;
            if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                googleApiClient.connect();
            } else {
                googleApiClient.disconnect();
                googleApiClient.connect();
        }

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(6000);
        locationRequest.setFastestInterval(1000);

        /*
        * To show location service dialog on fly
        * */
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true); //this is the key ingredient

        // The check runs over the client that was just asked to connect; its answer arrives in
        // onResult.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Set on every outcome, including unsatisfied settings, so later connections go on
                // to report a result either way.
                googleApiClientInit = true;
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            utills.getSharedPref("cancelLocationServiceSetting");
                            // The dialog is shown only when the stored value is exactly "false"; a
                            // missing or other value skips it. The dialog's outcome returns to the
                            // activity under ACCESS_LOCATION_SERVICES_RESULT.
                            if ("false".equals(utills.getSharedPref("cancelLocationServiceSetting"))) {
                                status.startResolutionForResult(mActivity, myActivityResults.ACCESS_LOCATION_SERVICES_RESULT);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });

    }
}

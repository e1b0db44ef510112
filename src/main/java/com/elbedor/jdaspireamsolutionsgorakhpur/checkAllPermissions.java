/*
 * Asks Android for runtime permissions on behalf of web features such as the camera, gallery, file
 * chooser, voice input and location, and reacts to the user's answer. init must run first to
 * supply the activity and the default SharedPreferences. getAllPermissions and getPermission split
 * the wanted permissions into those still askable and those already rejected, then request the
 * askable ones under a feature-specific request code. onRequestPermissionsResult, given that same
 * code back, records refusals in the static permissionsRejected list or calls the matching
 * MyJavaScriptInterface action. A boolean per permission in the preferences marks whether it may
 * be asked again; only a location refusal sets it to false.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.justdialpayui.MyJavaScriptInterface;
import com.shared.sharedFiles;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class checkAllPermissions {

    private Context context;
    private Activity activity;
    /**
     * These are the request codes passed to requestPermissions, and onRequestPermissionsResult
     * switches on the same values, so each must stay unique.
     */
    private static final int ALL_PERMISSIONS_RESULT = 100;
    private static final int SMS_RESULT = 101;
    private static final int CALL_RESULT = 102;
    private static final int CAMERA_RESULT = 103;
    private static final int STORAGE_RESULT = 107;
    private static final int GALLERY_RESULT = 108;
    private static final int BARCODE_CAMERA_RESULT = 109;
    private static final int FILECHOOSER_RESULT = 110;
    private static final int RECORD_AUDIO_RESULT = 111;
    private static final int ACCESS_FINE_LOCATION_RESULT = 112;
    private static final int NATIVE_CAMERA = 113;
    private SharedPreferences sharedPreferences;
    private ArrayList<String> permissionsToRequest;
    /**
     * Static, and replaced by a new list on each getAllPermissions or getPermission call.
     * onRequestPermissionsResult appends to whichever list is current, so one of those calls must
     * have set it first.
     */
    public static ArrayList<String> permissionsRejected;
    /**
     * Must be called before any other method, because the permission checks and the preference
     * flags read these fields.
     */
    public void init(Context value,Activity obj){
        context = value;
        activity = obj;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }
    public void getAllPermissions(){
        //request the camera and storage permissions together
        System.out.println("called for permissions.");
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two passes run over the same list. Granted permissions land in neither result, askable
        // ones go into permissionsToRequest, and ones whose flag is false go into
        // permissionsRejected.
        permissionsToRequest = findUnAskedPermissions(permissions);
        permissionsRejected = findRejectedPermissions(permissions);
        requestPemssions(ALL_PERMISSIONS_RESULT);
    }
    /**
     * Maps a feature name to its permissions and request code. An unrecognized name leaves the
     * list empty and the code at 0, so nothing is requested.
     */
    public void getPermission(String permissionName){
        ArrayList<String> permissions = new ArrayList<>();
        int permissionRequested = 0;
        // CAMERA and NATIVE_CAMERA ask for the same two permissions and differ only in request
        // code, which decides what happens after the answer.
        if ("CAMERA".equals(permissionName) || "NATIVE_CAMERA".equals(permissionName) ){
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if ("CAMERA".equals(permissionName)) {
                permissionRequested = CAMERA_RESULT;
            } else {
                permissionRequested = NATIVE_CAMERA;
            }
        } else if ("BARCODE_CAMERA".equals(permissionName)){
            permissions.add(Manifest.permission.CAMERA);
            permissionRequested = BARCODE_CAMERA_RESULT;
            permissionsToRequest = findUnAskedPermissions(permissions);

        }else if ("GALLERY".equals(permissionName)){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionRequested = GALLERY_RESULT;
            permissionsToRequest = findUnAskedPermissions(permissions);


        }else if ("FILECHOOSER".equals(permissionName)){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionRequested = FILECHOOSER_RESULT;
            permissionsToRequest = findUnAskedPermissions(permissions);

        }else if ("STORAGE".equals(permissionName)){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionRequested = STORAGE_RESULT;
            permissionsToRequest = findUnAskedPermissions(permissions);

        }else if ("RECORDAUDIO".equals(permissionName)){
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissionRequested = RECORD_AUDIO_RESULT;
            permissionsToRequest = findUnAskedPermissions(permissions);

        }else if ("ACCESSLOCATION".equals(permissionName)){
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsToRequest = findUnAskedPermissions(permissions);
            // If a location refusal was recorded earlier, the page gets the error object at once.
            // The same flag keeps the permission out of permissionsToRequest, so no dialog
            // follows.
            if (!shouldWeAsk(Manifest.permission.ACCESS_FINE_LOCATION)){
                locationPermissionDenied();
            };
            permissionRequested = ACCESS_FINE_LOCATION_RESULT;

        }
        // Computed for every branch from the chosen list. For example, GALLERY with READ granted
        // and WRITE neither granted nor flagged requests only WRITE_EXTERNAL_STORAGE; the GALLERY
        // result then checks READ and opens the gallery.
        permissionsToRequest = findUnAskedPermissions(permissions);
        permissionsRejected = findRejectedPermissions(permissions);

        // When every wanted permission is already granted the list is empty, so no dialog appears
        // and this call never reaches onRequestPermissionsResult.
        requestPemssions(permissionRequested);
    }
    public void requestPemssions(int permissionRequested){
        if (permissionsToRequest.size() > 0){
            // Activity.requestPermissions exists only from API 23 (M), so below that level nothing
            // is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequested);
            }
        }
    }
    /**
     * Sends {"status":"error","msg":...} to the page through MyJavaScriptInterface, whether the
     * refusal came from the dialog or from the stored flag.
     */
    public void locationPermissionDenied() {
        JSONObject obj = new JSONObject();
        String noLocationServicesEnabled = "Location Services are disabled";
        try {
            obj.put("status", "error");
            obj.put("msg", noLocationServicesEnabled);
        } catch (JSONException e) {
            Log.e("JD Location Exception", e.getMessage());
        }
        MyJavaScriptInterface.loadLatitudeLongitude(obj);
    }
    /**
     * Expects a code from requestPemssions, and rereads each permission with hasPermission rather
     * than using grantResults. Where a feature needs two permissions the checks are nested, so
     * only the first missing one is added to permissionsRejected. For example, with CAMERA_RESULT
     * and the camera refused, WRITE_EXTERNAL_STORAGE is never examined. A feature is started only
     * when all of its checks pass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_RESULT:{
                // Same nested pattern: CALL_PHONE is checked only when READ_CONTACTS is granted,
                // and nothing is started in either case.
                if(!hasPermission(Manifest.permission.READ_CONTACTS)){
                    permissionsRejected.add(Manifest.permission.READ_CONTACTS);
                } else {
                    if (!hasPermission(Manifest.permission.CALL_PHONE)){
                        permissionsRejected.add(Manifest.permission.CALL_PHONE);
                    }
                }
            }
            break;
            case ALL_PERMISSIONS_RESULT:{
                // Iterates over what was actually requested, not the full wanted list, because
                // permissions rejected before the request are already in permissionsRejected.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }
            }
            break;
            case STORAGE_RESULT:{

                if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        permissionsRejected.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        // Once both storage permissions are granted, a non-empty download address
                        // from sharedFiles is passed on to be loaded; an empty one does nothing.
                        if (!sharedFiles.getDownloadFileUrl().isEmpty()){
                            MyJavaScriptInterface.loadWebview(sharedFiles.getDownloadFileUrl());

                        }
                    }
                }
            }
            break;
            case BARCODE_CAMERA_RESULT: {
                if(!hasPermission(Manifest.permission.CAMERA)){
                    permissionsRejected.add(Manifest.permission.CAMERA);
                } else {
                    MyJavaScriptInterface.scanBarcode();
                }
            }
            break;
            case GALLERY_RESULT: {
                // Opening the gallery depends only on read access.
                if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    MyJavaScriptInterface.openGallery();
                }
            }
            break;
            case CAMERA_RESULT:{
                if(!hasPermission(Manifest.permission.CAMERA)){
                    permissionsRejected.add(Manifest.permission.CAMERA);
                } else {
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        permissionsRejected.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        MyJavaScriptInterface.openCamera();
                    }
                }
            }
            break;
            case NATIVE_CAMERA:{
                // Only refusals are recorded in this case; a full grant starts nothing here.
                if(!hasPermission(Manifest.permission.CAMERA)){
                    permissionsRejected.add(Manifest.permission.CAMERA);
                } else {
                    if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        permissionsRejected.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
            break;

            case FILECHOOSER_RESULT:{
                if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    MyJavaScriptInterface.callFileChooser();
                }
            }
            break;
            case RECORD_AUDIO_RESULT:{
                if (!hasPermission(Manifest.permission.RECORD_AUDIO)){
                    permissionsRejected.add(Manifest.permission.RECORD_AUDIO);
                } else {
                    MyJavaScriptInterface.startVoiceListener();
                }
            }
            break;
            case ACCESS_FINE_LOCATION_RESULT:{
                // A location refusal stores false for this permission, so later
                // getPermission("ACCESSLOCATION") calls report the error without asking again.
                if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                    markAsAsked(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissionsRejected.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    locationPermissionDenied();
                } else {
                    MyJavaScriptInterface.getLatitudeLongitude();
                }
            }
            break;
        }
    }
    /**
     * Before API 23 (up to LOLLIPOP_MR1) runtime permissions do not exist, so every permission
     * counts as granted. From API 23 on, the activity's current grant state decides.
     */
    public boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return true;
            } else {
                    return (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            return true;
        }
    }
    // a permission stays askable until it is marked as asked in the preferences
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }
    /**
     * Stores false under the permission's own name as the key, so shouldWeAsk returns false for it
     * from then on.
     */
    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }
    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }
    /**
     * Keeps permissions that are neither granted nor marked as asked. For example, [CAMERA, READ,
     * WRITE] with READ granted and CAMERA marked gives [WRITE].
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }
    /**
     * The complement among missing permissions: with the same input as findUnAskedPermissions'
     * example, it gives [CAMERA].
     */
    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }
    /**
     * True from API 23 (M) on, the first level with runtime permission requests.
     */
    private boolean canMakeSmores() {
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}

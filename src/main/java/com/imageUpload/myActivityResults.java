/*
 * Routes results of activities that the main activity started for result, chosen by request code,
 * back to the page. Picked or captured files go to the WebView's upload callback. The first voice
 * match or a failure, and any barcode, go in as javascript: calls. A location settings answer
 * either asks for the position or reports the denial. initailize must store the callbacks before
 * onActivityResult runs, and results with an unknown request code are dropped.
 */
package com.imageUpload;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.webkit.ValueCallback;

import com.elbedor.jdaspireamsolutionsgorakhpur.MainActivity;
import com.justdialpayui.MyJavaScriptInterface;
import com.shared.sharedFiles;

import java.util.ArrayList;

/** Hands the main activity's results on: uploads to the page, voice, location settings, barcodes. */
public class myActivityResults {

    public static final int VOICE_REQUEST_CODE = 1001;
    public static final int ACCESS_LOCATION_SERVICES_RESULT = 1002;
    public static final int BARCODE_REQUEST_CODE = 1003;

    private Context mContext;
    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;

    /**
     * Either callback may be null; the array form wins when both are set.
     */
    public void initailize(Context context, Activity activity, ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessages) {
        mContext = context;
        mActivity = activity;
        mUploadMessage = uploadMessage;
        mUploadMessages = uploadMessages;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        if (requestCode == MainActivity.FILECHOOSER_RESULTCODE) {
            // a cancel hands null, so the page can choose again
            Uri[] results = ok ? pickedFiles(data) : null;
            // The Uri[] callback gets every file, and the single-Uri one gets only the first, so
            // two clip items give it just the first item.
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(results);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(results == null ? null : results[0]);
            }
        } else if (requestCode == VOICE_REQUEST_CODE) {
            // A cancel, missing data, a missing extra or an empty list all end in the 'fail'
            // callback.
            ArrayList<String> matches = ok && data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
            if (matches != null && !matches.isEmpty()) {
                // Only the best match is sent, escaped so its quotes stay inside the JS string.
                MyJavaScriptInterface.loadWebview("javascript:window.jdInterface.voiceSearchCB('success',\"" + MyJavaScriptInterface.escapeJs(matches.get(0)) + "\")");
            } else {
                MyJavaScriptInterface.loadWebview("javascript:window.jdInterface.voiceSearchCB('fail')");
            }
        } else if (requestCode == ACCESS_LOCATION_SERVICES_RESULT) {
            if (ok) {
                MyJavaScriptInterface.getLatitudeLongitude();
            } else {
                MainActivity.permissionsCheck.locationPermissionDenied();
            }
        } else if (requestCode == BARCODE_REQUEST_CODE && ok && data != null) {
            MyJavaScriptInterface.loadWebview("javascript:scanBarcodeCB(\"" + MyJavaScriptInterface.escapeJs(data.getStringExtra("SCAN_RESULT")) + "\")");
        }
    }

    /** The files picked (clip data, else data), or the camera's file when it answered with none. */
    private Uri[] pickedFiles(Intent data) {
        // Clip data is checked first because multiple picks arrive there, and a single pick comes
        // in getData. A camera answer with no data, such as RESULT_OK with null, falls back to the
        // file the capture intent was told to write.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            Uri[] results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < results.length; i++) {
                results[i] = clipData.getItemAt(i).getUri();
            }
            return results;
        }
        if (data != null && data.getData() != null) {
            return new Uri[]{data.getData()};
        }
        return new Uri[]{sharedFiles.mCapturedImageURI};
    }
}

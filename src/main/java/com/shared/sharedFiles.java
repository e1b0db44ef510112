/*
 * Holds in static fields the main activity, its WebView, its database, the captured-image URI and
 * the voice engines, so the bridge and result classes can reach them without being passed
 * references. setApplicationContextVariables fills the first three, setVoiceListener and
 * initTextToSpeech create the engines, and destroyListeners releases whichever exist. Permission
 * calls are passed on to MainActivity.permissionsCheck.
 */
package com.shared;

import android.app.Activity;
import android.net.Uri;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.elbedor.jdaspireamsolutionsgorakhpur.MainActivity;
import com.elbedor.jdaspireamsolutionsgorakhpur.SpeechRecognitionListener;
import com.justdialpayui.DBHelper;

/**
 * Holds the main activity, its WebView and database, and the voice engines shared by the
 * activities and the page bridge.
 */
public class sharedFiles {

    public static Activity mActivity;
    public static WebView mWebView;
    public static DBHelper mydb;
    /**
     * The camera's output target; pickedFiles returns it when a capture reply carries no data.
     */
    public static Uri mCapturedImageURI;
    public static SpeechRecognizer speechRecognizer;
    private static TextToSpeech textToSpeech;
    private static String downloadFileUrl = "";

    public static void setApplicationContextVariables(Activity activity, WebView webView, DBHelper db) {
        mActivity = activity;
        mWebView = webView;
        mydb = db;
    }

    public static boolean hasPermission(String permission) {
        return MainActivity.permissionsCheck.hasPermission(permission);
    }

    public static void getPermission(String permissionName) {
        MainActivity.permissionsCheck.getPermission(permissionName);
    }

    public static void setDownloadFileUrl(String url) {
        downloadFileUrl = url;
    }

    public static String getDownloadFileUrl() {
        return downloadFileUrl;
    }

    public static void initTextToSpeech() {
        textToSpeech = new TextToSpeech(mActivity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    public static void setVoiceListener() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        // Recognition results go to SpeechRecognitionListener with the main activity and WebView,
        // so both must be set first.
        speechRecognizer.setRecognitionListener(new SpeechRecognitionListener(mActivity, mWebView));
    }

    public static void destroyListeners() {
        // The null checks let this run even when the engines were never created.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }
}

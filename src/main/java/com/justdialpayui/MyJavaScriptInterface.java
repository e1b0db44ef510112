/*
 * Serves the page's JavaScript bridge: the @JavascriptInterface methods react to calls from the
 * page. The static methods let other classes start camera, gallery, file, barcode or voice
 * activities and push javascript: URLs into the main WebView. Everything static goes through
 * sharedFiles.mActivity and sharedFiles.mWebView, so setApplicationContextVariables must run
 * first. Results of the started activities come back through myActivityResults.
 */
package com.justdialpayui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elbedor.jdaspireamsolutionsgorakhpur.ElbeDorVoiceSearch;
import com.elbedor.jdaspireamsolutionsgorakhpur.MainActivity;
import com.elbedor.jdaspireamsolutionsgorakhpur.TransactionWebview;
import com.imageUpload.myActivityResults;
import com.shared.sharedFiles;
import com.zalnoTro.ZalnoTroProvider;

import org.json.JSONObject;

/**
 * The page's jdInterface (and HtmlViewer). The static members act on the main activity and its
 * WebView, which sharedFiles holds.
 */
public class MyJavaScriptInterface {

    private Context mContext;
    private Activity mActivity;
    private WebView mWebView;
    private String mHtml;
    private String mUrl;
    /**
     * Shared by all instances; getLatitudeLongitude needs enableLocationAPI to have set it.
     */
    private static ZalnoTroProvider locationProvider;

    /**
     * Used for the main WebView; the other constructor keeps html and a url instead of a WebView.
     */
    public MyJavaScriptInterface(Context c, Activity act, WebView webView) {
        mContext = c;
        mActivity = act;
        mWebView = webView;
    }

    public MyJavaScriptInterface(Context c, Activity act, String html, String url) {
        mContext = c;
        mActivity = act;
        mHtml = html;
        mUrl = url;
    }

    /** The page answers `typeof onBackButtonClick`. */
    @JavascriptInterface
    public void checkBackExists(String value) {
        // Only the exact string "function" means the page has a handler; anything else, such as
        // "undefined", lets the main activity step back instead.
        MainActivity.webViewGoBack("function".equals(value));
    }

    @JavascriptInterface
    public void openTransactionWebview(String url) {
        Intent intent = new Intent(mContext, TransactionWebview.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    /** Escapes text so it stays inside a JS string literal. */
    public static String escapeJs(String text) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; for example, say "hi" becomes say \"hi\".
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void javaFnCall() {
        loadWebview("javascript:javaFnCall()");
    }

    public static void enableLocationAPI() {
        locationProvider = new ZalnoTroProvider(sharedFiles.mActivity);
        locationProvider.enableLocationAPI();
    }

    public static void getLatitudeLongitude() {
        locationProvider.getLatitudeLongitude();
    }

    public static void loadLatitudeLongitude(JSONObject location) {
        // The JSONObject prints as JSON text that the page reads as an object literal, such as
        // {"status":"error","msg":"Connection error"}.
        loadWebview("javascript:loadLatitudeLongitude(" + location + ")");
    }

    /** Loads url in the main WebView on the UI thread. */
    public static void loadWebview(final String url) {
        // Callers may be on bridge or background threads, and the WebView must be used on the UI
        // thread, so the load is posted there.
        sharedFiles.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharedFiles.mWebView.loadUrl(url);
            }
        });
    }

    public static void openCamera() {
        // Shares the file chooser's request code, so a camera answer with no data resolves to
        // sharedFiles.mCapturedImageURI.
        sharedFiles.mActivity.startActivityForResult(MainActivity.createCaptureIntent(), MainActivity.FILECHOOSER_RESULTCODE);
    }

    public static void openGallery() {
        openPicker("image/*");
    }

    public static void callFileChooser() {
        openPicker("*/*");
    }

    private static void openPicker(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        sharedFiles.mActivity.startActivityForResult(intent, MainActivity.FILECHOOSER_RESULTCODE);
    }

    public static void scanBarcode() {
        // Its SCAN_RESULT extra comes back under BARCODE_REQUEST_CODE.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        sharedFiles.mActivity.startActivityForResult(intent, myActivityResults.BARCODE_REQUEST_CODE);
    }

    public static void startVoiceListener() {
        // The shared recognizer needs setVoiceListener to have created it; without recognition
        // support, ElbeDorVoiceSearch gets the "startRecognize" request.
        if (SpeechRecognizer.isRecognitionAvailable(sharedFiles.mActivity)) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            sharedFiles.speechRecognizer.startListening(intent);
        } else {
            new ElbeDorVoiceSearch().execute("startRecognize", sharedFiles.mActivity);
        }
    }
}

/*
 * Shows a bundled offline page and answers MainActivity with a result intent. The page's retry
 * button, reached through noInternetInterface, finishes only once a network is available and
 * returns the original url and action. Back finishes with action EXIT_APP, which closes the main
 * screen.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.utills;

public class NoInternetActivity extends Activity {

    private WebView webView;
    private Activity ctx;
    String urlBeforeInternetGone = "";
    String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        ctx = this;
        // Both values are echoed back unchanged; "APP_INDEXING" makes MainActivity redirect
        // instead of reloading.
        this.urlBeforeInternetGone = getIntent().getStringExtra("loadUrl");
        this.action = getIntent().getStringExtra("action");

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NoInternetInterface(), "noInternetInterface");

        webView.loadUrl("file:///android_asset/no-internet.html");
    }

    /**
     * Does nothing while still offline, so the page stays up until a retry succeeds.
     */
    public void retryWebviewLoading(){
        if(utills.isNetworkAvailable(getApplicationContext())) {
            Intent intent = new Intent();
            // back to the main activity and do the same thing
            intent.putExtra("url", urlBeforeInternetGone);
            intent.putExtra("action", this.action);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed(){

        Intent intent = new Intent();
        // back to the main activity and exit the app
        intent.putExtra("action", "EXIT_APP");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Its method is called from page script on the WebView's JavaScript thread.
     */
    class NoInternetInterface{
        @JavascriptInterface
        public void retryWebviewLoading(){
            NoInternetActivity.this.retryWebviewLoading();
        }
    }

}

/*
 * Opens the intent's "url" extra in a WebView with the webInterface bridge. The jdInterface bridge
 * is added only to pages that are neither video walkthroughs nor flagged by
 * MainActivity.isExternalOrNot. Links flagged that way leave for another app, while other links
 * load in place. The newest instance is kept in a static field so that newWebInterface.endActivity
 * can close it.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.justdialpayui.MyJavaScriptInterface;

public class secondWebview extends Activity{
    public static Activity secondActivity;
    private WebView webview = null;
    private boolean isVideoWebview=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_webview);
        webview = findViewById(R.id.webview2);
        webview.getSettings().setJavaScriptEnabled(true); //Allow Javascript
        webview.getSettings().setDomStorageEnabled(true);//Enable DomStorage
        webview.addJavascriptInterface(new newWebInterface(this, this), "webInterface"); //Add Javascript interface
        secondActivity = this;
        
        webview.setWebViewClient(new WebViewClient(){
            // pages outside the store open in the browser, away from the app's interfaces
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself.
                if (!MainActivity.isExternalOrNot(url)) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
         });
        // The "url" extra must be present. A URL containing videoWalkthrough gets no jdInterface
        // and changes how the back key works.
        if(getIntent().getStringExtra("url").contains("videoWalkthrough")){
            isVideoWebview = true;
        }else if(!MainActivity.isExternalOrNot(getIntent().getStringExtra("url"))){
            webview.addJavascriptInterface(new MyJavaScriptInterface(this, this, webview), "jdInterface");
        }
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On video pages the back key goes to the page through a script call instead of closing
        // the activity. Portrait orientation is forced first in both cases.
        if(isVideoWebview){
            webview.loadUrl("javascript:window.webInterface.hardwareBackPressed();");
        }
        else{
            super.onBackPressed();
        }
    }
}

/*
 * Shows, in a WebView, the page whose address comes from the starting intent's "url" extra, and
 * attaches two JavaScript bridges so the page can call back into the app. The activity, its
 * context and the WebView are kept in static fields so that the nested paymentInterface can reach
 * the activity from bridge calls. onDestroy tears the WebView down and clears those fields. Phone
 * and mail links go to other apps, and every other link stays in this WebView. HTTP authentication
 * is answered only for hosts that MainActivity.isExternalOrNot does not flag.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.myInterface;

public class TransactionWebview extends Activity {
    public static Context ctx;

    public static WebView webView;

    private TextView inapp_headertext;
    /**
     * Read by paymentInterface.onBackClicked. It is set once loadWebview has run in onCreate and
     * cleared in onDestroy, so a bridge call after destruction finds null.
     */
    public static Activity transactionawebviewact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        setContentView(R.layout.transactionwebview);
        webView = findViewById(R.id.webview);
        inapp_headertext = findViewById(R.id.inapp_headertext);
        loadWebview();
        transactionawebviewact=this;
    }
    /**
     * The view is detached from its parent before destroy() is called. The static field is then
     * set to null so that it does not keep the destroyed view alive after the activity is gone.
     */
    private void finishWebView() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeJavascriptInterface("JdLiteInterface");
        webView.loadUrl("about:blank");
        webView.onPause();
        webView.destroy();
        webView = null;
    }
    /**
     * Defers to the default, which finishes the activity and so leads to onDestroy.
     * paymentInterface.onBackClicked routes the page's back button here.
     */
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    protected void onDestroy() {
        // The WebView is torn down before the static references are cleared, because finishWebView
        // reads the static webView.
        finishWebView();
        paymentInterface.cleanUpResources();
		transactionawebviewact=null;
        ctx=null;
        super.onDestroy();
    }



    private void loadWebview() {

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.addJavascriptInterface(new myInterface(this, this), "AndroidInterface");
        webView.addJavascriptInterface(new paymentInterface(this,this), "JdLiteInterface");



        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
                // the account is the store's: other hosts are refused
                if (MainActivity.isExternalOrNot("https://" + host)) {
                    handler.cancel();
                } else {
                    handler.proceed("development", "PASSWORD_PLACEHOLDER");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
            // Always returns true because every URL is dealt with here. For example, "tel:123"
            // opens the dialer with that number, "mailto:" links go to a mail app, and anything
            // else is loaded into this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                else if(url.startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }


        });
        // The starting intent must carry a "url" extra. It is loaded only after the client and
        // both bridges are set, so the first page already sees them.
        webView.loadUrl(getIntent().getStringExtra("url"));

    }

    /**
     * Bridge exposed to the page as JdLiteInterface. Its context and activity fields are static,
     * so each new instance overwrites those of the previous one, and cleanUpResources clears them
     * for all instances.
     */
    public static class paymentInterface {
        private static Context mContext;
        private static Activity mActivity;

        paymentInterface(Context ctxt, Activity a) {
            mContext = ctxt;
            mActivity = a;
        }
        public static   void cleanUpResources(){
            mContext=null;
            mActivity=null;
        }

        @JavascriptInterface
        public void onBackClicked() {
            // Bridge methods run on a WebView background thread, so the back action is posted to
            // the UI thread through the static activity reference.
            transactionawebviewact.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transactionawebviewact.onBackPressed();

                }
            });
        }
    }
}

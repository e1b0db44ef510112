/*
 * Bridge bound as webInterface in secondWebview that lets the page open another secondWebview for
 * a given URL, or close one.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class newWebInterface {

    private Context mContext;
    private Activity mActivity;
    public newWebInterface(Context c ,Activity act) {
        mContext = c;
        mActivity=act;
    }

    @JavascriptInterface
    public void openNewWebview(String url) {
        Intent intent = new Intent(mContext, secondWebview.class);

        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void endActivity() {
        // Closes the secondWebview created most recently, as held in its static field.
        secondWebview.secondActivity.finish();
    }
}

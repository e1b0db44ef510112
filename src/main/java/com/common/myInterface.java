package com.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elbedor.jdaspireamsolutionsgorakhpur.MainActivity;

/** The payment page's AndroidInterface. */
public class myInterface {

    private Context mContext;
    private Activity mActivity;

    public myInterface(Context c, Activity act) {
        mContext = c;
        mActivity = act;
    }

    /** Marks the payment done and closes the payment page; MainActivity.onResume tells the page. */
    @JavascriptInterface
    public void paymentSuccess() {
        MainActivity.paymentsuccesful = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}

package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.view.View;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host (see README): the stand-in store server on
 * 127.0.0.1, then the launcher activity the manifest names, and prints what the app shows.
 * Its name keeps it out of the normal test run; run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMain();

        System.out.println("launched activity:  " + activity.getIntent().getComponent().getClassName());

        System.out.println("store server:       " + MainActivity.domainName);
        for (String url : loaded(MainActivity.webView)) {
            System.out.println("WebView loaded:     " + url);
        }
        System.out.println("cookies for domain: " + CookieManager.getInstance().getCookie(MainActivity.domainName));
        System.out.println("splash showing:     " + (activity.splash.getVisibility() == View.VISIBLE));
        System.out.println("domain list:        " + MainActivity.domainList);
    }
}

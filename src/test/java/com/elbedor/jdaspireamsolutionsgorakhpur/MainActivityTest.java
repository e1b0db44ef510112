/*
 * Drives MainActivity in Robolectric against the store server set up by AppTestBase. It checks
 * what reaches the WebView, the cookies and the started activities for start-up styling and
 * loading, the offline screen's retry and exit, deep links, the back key, link routing and the
 * domain list. The helpers at the end read the offline activity that MainActivity started for
 * result and hand its result back, as the system would deliver it.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.justdialpayui.MyJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void startColoursTheStatusBarSetsCookiesAndLoadsTheStore() throws Exception {
        // Committed before startMain so start-up reads "10,20,30" and the status bar becomes
        // Color.rgb(10, 20, 30).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("statusbarcolor", "10,20,30").commit();
        MainActivity activity = startMain();

        assertEquals(Color.rgb(10, 20, 30), activity.getWindow().getStatusBarColor());
        assertSame(MainActivity.webView, activity.actMainRootObj.getChildAt(0));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, MainActivity.webView.getSettings().getMixedContentMode());
        // The start URL is among everything loaded but not necessarily the last, since location
        // javascript: calls follow it.
        assertTrue(loaded(MainActivity.webView).contains(MainActivity.loadUrl));
        String cookies = CookieManager.getInstance().getCookie(MainActivity.domainName);
        assertTrue(cookies, cookies.contains("APP_TYPE=customer") && cookies.contains("APP_PACKAGE=" + activity.getPackageName()));

        // Three more seconds of start-up show the circular loader; a progress of 71 then hides
        // both it and the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.circularLoaderLayout.getVisibility());
        shadowOf(MainActivity.webView).getWebChromeClient().onProgressChanged(MainActivity.webView, 71);
        assertEquals(View.GONE, activity.splash.getVisibility());
        assertEquals(View.GONE, activity.circularLoaderLayout.getVisibility());
    }

    @Test
    public void offlineScreenRetriesTheUrlAndBackExitsTheApp() throws Exception {
        // Offline before start, so start-up opens the offline screen for result instead of
        // loading.
        setOnline(false);
        MainActivity activity = startMain();
        ActivityController<NoInternetActivity> offline = startedOffline(activity, MainActivity.loadUrl, "");
        // The bundled page must call the retry bridge, which retry below calls directly.
        try (InputStream page = offline.get().getAssets().open("no-internet.html")) {
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("noInternetInterface.retryWebviewLoading()"));
        }

        setOnline(true);
        retry(offline, activity);
        // Back online, the retry reloads the URL the offline screen was given.
        assertEquals(MainActivity.loadUrl, lastLoaded(MainActivity.webView));

        setOnline(false);
        // When the app goes offline mid-session, changeWebView also routes to the offline screen.
        MainActivity.changeWebView(MainActivity.loadUrl);
        offline = startedOffline(activity, MainActivity.loadUrl, "");
        offline.get().onBackPressed();
        ShadowActivity shadowOffline = shadowOf(offline.get());
        // Back on the offline screen returns action EXIT_APP, and handing that result to
        // MainActivity finishes it.
        assertEquals("EXIT_APP", shadowOffline.getResultIntent().getStringExtra("action"));
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), shadowOffline.getResultCode(), shadowOffline.getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeDeepLinkOpenedOfflineIsRedirectedByTheServerOnRetryAndOthersAreIgnored() throws Exception {
        MainActivity activity = startMain();
        String link = "https://" + STORE_HOST + "/product/shoes?id=7";
        setOnline(false);
        // A VIEW intent for a store host that arrives while offline is carried to the offline
        // screen with action APP_INDEXING.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ActivityController<NoInternetActivity> offline = startedOffline(activity, link, "APP_INDEXING");
        setOnline(true);
        retry(offline, activity);
        // The retry starts the redirect task; this waits for it and runs its onPostExecute before
        // the WebView is checked.
        finishBackgroundCalls();
        assertEquals(link, lastLoaded(MainActivity.webView));

        // A link for a host outside domainList leaves the WebView on the last URL.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x")));
        assertEquals(link, lastLoaded(MainActivity.webView));
    }

    @Test
    public void backKeyCallsThePageHandlerOrStepsBack() throws Exception {
        startMain();
        WebView webView = MainActivity.webView;
        // The bridge object the page sees as jdInterface, so checkBackExists is called as the page
        // would call it.
        MyJavaScriptInterface jdInterface = (MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("jdInterface");

        // Back first asks the page whether onBackButtonClick is defined, and the answer "function"
        // makes it call the handler.
        MainActivity.act.onBackPressed();
        assertEquals("javascript:jdInterface.checkBackExists(typeof onBackButtonClick)", lastLoaded(webView));
        jdInterface.checkBackExists("function");
        assertEquals("javascript:onBackButtonClick();", lastLoaded(webView));

        // With history and no handler, the answer "undefined" steps the WebView back once.
        shadowOf(webView).setCanGoBack(true);
        jdInterface.checkBackExists("undefined");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void linksAreRoutedByKind() throws Exception {
        MainActivity activity = startMain();
        WebView webView = MainActivity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);
        // Clears activities started during start-up so each check below reads only its own link's
        // intent.
        shadow.clearNextStartedActivities();

        // Returning true means the app handled the link and the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:12345"));
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:shop@example.org"));
        assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://maps.example/?forceIntent=true"));
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        // urlmobileapp=staticpage opens the link in ActivityForExternalUrls, passed as the newurl
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://" + STORE_HOST + "/terms?urlmobileapp=staticpage"));
        Intent external = shadow.getNextStartedActivity();
        assertEquals(ActivityForExternalUrls.class.getName(), external.getComponent().getClassName());
        assertEquals("https://" + STORE_HOST + "/terms?urlmobileapp=staticpage", external.getStringExtra("newurl"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "jds://ptouch"));
        assertEquals("javascript:javaFnCall()", lastLoaded(webView));

        // Any other link is left to the WebView (false), but the app cookies are set for its host
        // before returning, and no activity starts.
        assertNull(CookieManager.getInstance().getCookie("other.example"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertTrue(CookieManager.getInstance().getCookie("other.example").contains("APP_TYPE=customer"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void domainListComesFromTheServerAndStaysNullForAnUnknownStore() throws Exception {
        startMain();
        // Both hosts the server lists for this store arrive, in order.
        assertEquals(Arrays.asList(STORE_HOST, "m.shop-platform.example"), MainActivity.domainList);

        String storeId = MainActivity.storeId;
        // storeId is static, so the finally block restores it for the tests that follow.
        MainActivity.storeId = "unknown-store";
        try {
            // Cleared first so that a null afterwards shows the failed lookup wrote nothing.
            MainActivity.domainList = null;
            startMain();
            assertNull(MainActivity.domainList);
        } finally {
            MainActivity.storeId = storeId;
        }
    }

    /** The offline screen MainActivity started for result, created from that intent. */
    private static ActivityController<NoInternetActivity> startedOffline(Activity activity, String url, String action) {
        // Peeks rather than takes, so retry can still take the same intent when it hands the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(NoInternetActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 100 is the one MainActivity used for the offline screen.
        assertEquals(100, started.requestCode);
        assertEquals(url, started.intent.getStringExtra("loadUrl"));
        assertEquals(action, started.intent.getStringExtra("action"));
        // The offline activity is built from the very intent MainActivity sent, so its extras are
        // exercised.
        return Robolectric.buildActivity(NoInternetActivity.class, started.intent).setup();
    }

    /** The page's Retry, and its result handed back to MainActivity. */
    private static void retry(ActivityController<NoInternetActivity> offline, MainActivity activity) {
        // Calls the page's Retry through the bridge object the offline WebView registered.
        Object noInternetInterface = shadowOf((WebView) offline.get().findViewById(R.id.webview)).getJavascriptInterface("noInternetInterface");
        ((NoInternetActivity.NoInternetInterface) noInternetInterface).retryWebviewLoading();
        ShadowActivity shadowOffline = shadowOf(offline.get());
        assertTrue(offline.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOffline.getResultCode());
        // Takes the queued intent and delivers the result to MainActivity's onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), shadowOffline.getResultCode(), shadowOffline.getResultIntent());
    }
}

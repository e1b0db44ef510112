package com.elbedor.jdaspireamsolutionsgorakhpur;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** Points the app at the stand-in store server and starts MainActivity as the launcher does. */
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {

    static final String STORE_HOST = "www.shop-platform.example";
    static StoreServer server;
    ActivityController<MainActivity> main;

    /** Robolectric's WebView keeps only the last URL; this one keeps every URL loaded. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StoreServer(Collections.singletonMap(MainActivity.storeId, Arrays.asList(STORE_HOST, "m.shop-platform.example")));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws InterruptedException {
        finishBackgroundCalls();
        MainActivity.domainName = server.url();
        MainActivity.loadUrl = MainActivity.domainName + "/marketplace/static/php/web/common_api.php?action=appRedirect&storeId=" + MainActivity.storeId + "&isLogin=1&appType=Android";
        MainActivity.domainList = null;
    }

    /**
     * The manifest's launcher activity, MainActivity, created, resumed, past its 500 ms start-up delay and its server calls, once Play services (absent
     * here) has answered the location request, so that answer comes before what a test does.
     */
    MainActivity startMain() throws InterruptedException {
        // creating a real WebView allows CookieSyncManager.getInstance(); Robolectric's needs this
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> loaded(MainActivity.webView).stream().anyMatch(url -> url.startsWith("javascript:loadLatitudeLongitude(")));
        finishBackgroundCalls();
        return main.get();
    }

    /** Every URL the WebView was handed, the page's javascript: calls among them. */
    static List<String> loaded(WebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }

    static String lastLoaded(WebView webView) {
        List<String> urls = loaded(webView);
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    /** Waits for the app's AsyncTasks (they run one after another), then runs what they posted. */
    static void finishBackgroundCalls() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (Play services answers from its own thread). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

package com.elbedor.jdaspireamsolutionsgorakhpur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.myInterface;
import com.justdialpayui.MyJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pages opened beside the main WebView: external pages, the second WebView, payment. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    @Test
    public void externalPageShowsHostTitleProgressAndWalksBack() throws Exception {
        Intent intent = new Intent().putExtra("newurl", "https://docs.example.org/help");
        ActivityForExternalUrls activity = Robolectric.buildActivity(ActivityForExternalUrls.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.exturls_webview);
        TextView title = activity.findViewById(R.id.exturl_toolbar_title);
        ProgressBar progress = activity.findViewById(R.id.exturl_progressBar);

        assertEquals("https://docs.example.org/help", lastLoaded(webView));
        assertEquals("docs.example.org", title.getText().toString());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://docs.example.org/help");
        assertEquals(webView.getTitle() + "\ndocs.example.org", title.getText().toString());

        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onSupportNavigateUp());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageOpensAndClosesTheSecondWebview() throws Exception {
        MainActivity activity = startMain();
        newWebInterface webInterface = (newWebInterface) shadowOf(MainActivity.webView).getJavascriptInterface("webInterface");

        webInterface.openNewWebview("https://" + STORE_HOST + "/offers");
        ActivityController<secondWebview> second = Robolectric.buildActivity(secondWebview.class, shadowOf(activity).getNextStartedActivity()).setup();
        WebView webView = second.get().findViewById(R.id.webview2);
        assertEquals("https://" + STORE_HOST + "/offers", lastLoaded(webView));
        assertTrue(shadowOf(webView).getJavascriptInterface("jdInterface") instanceof MyJavaScriptInterface);
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://" + STORE_HOST + "/cart"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(second.get()).getNextStartedActivity().getAction());
        ((newWebInterface) shadowOf(webView).getJavascriptInterface("webInterface")).endActivity();
        assertTrue(second.get().isFinishing());

        webInterface.openNewWebview("https://elsewhere.example/x");
        second = Robolectric.buildActivity(secondWebview.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertNull(shadowOf((WebView) second.get().findViewById(R.id.webview2)).getJavascriptInterface("jdInterface"));

        webInterface.openNewWebview("https://" + STORE_HOST + "/videoWalkthrough");
        second = Robolectric.buildActivity(secondWebview.class, shadowOf(activity).getNextStartedActivity()).setup();
        webView = second.get().findViewById(R.id.webview2);
        assertNull(shadowOf(webView).getJavascriptInterface("jdInterface"));
        second.get().onBackPressed();
        assertEquals("javascript:window.webInterface.hardwareBackPressed();", lastLoaded(webView));
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void paymentPageGoesBackOrReportsSuccessToTheMainPage() throws Exception {
        MainActivity activity = startMain();
        MyJavaScriptInterface jdInterface = (MyJavaScriptInterface) shadowOf(MainActivity.webView).getJavascriptInterface("jdInterface");
        String payUrl = "https://" + STORE_HOST + "/pay?order=5";

        jdInterface.openTransactionWebview(payUrl);
        TransactionWebview payment = Robolectric.buildActivity(TransactionWebview.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(payUrl, lastLoaded(TransactionWebview.webView));
        List<String> answers = new ArrayList<>();
        HttpAuthHandler auth = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        shadowOf(TransactionWebview.webView).getWebViewClient().onReceivedHttpAuthRequest(TransactionWebview.webView, auth, "elsewhere.example", "shop");
        shadowOf(TransactionWebview.webView).getWebViewClient().onReceivedHttpAuthRequest(TransactionWebview.webView, auth, STORE_HOST, "shop");
        assertEquals(Arrays.asList("cancel", "development"), answers);
        ((TransactionWebview.paymentInterface) shadowOf(TransactionWebview.webView).getJavascriptInterface("JdLiteInterface")).onBackClicked();
        assertTrue(payment.isFinishing());

        jdInterface.openTransactionWebview(payUrl);
        payment = Robolectric.buildActivity(TransactionWebview.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        main.pause();
        ((myInterface) shadowOf(TransactionWebview.webView).getJavascriptInterface("AndroidInterface")).paymentSuccess();
        assertTrue(payment.isFinishing());
        main.resume();
        assertEquals("javascript:javaFnCall()", lastLoaded(MainActivity.webView));
        assertFalse(MainActivity.paymentsuccesful);
    }
}

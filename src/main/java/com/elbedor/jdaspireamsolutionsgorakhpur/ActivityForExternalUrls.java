/*
 * Shows an external web page, whose address arrives in the starting intent's "newurl" extra,
 * inside a WebView with JavaScript and DOM storage enabled. The toolbar title first shows the
 * address's host. Once a page finishes loading, it shows the page title above the host. A progress
 * bar tracks loading, and back and up both step through the WebView's history before the activity
 * closes.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.MalformedURLException;
import java.net.URL;

public class ActivityForExternalUrls extends AppCompatActivity
{
    WebView webView;
    ProgressBar progressBar;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.externalurls_webview);
        webView = findViewById(R.id.exturls_webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        Toolbar toolbar = findViewById(R.id.exturl_toolbar);
        progressBar = findViewById(R.id.exturl_progressBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_IN);
        // This is final so the anonymous WebViewClient below can capture it; it is assigned after
        // the lookup further down.
        final TextView toolbarTextView ;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient());
        progressBar.setProgress(0);
        Intent intent = getIntent();
        String Url = intent.getStringExtra("newurl");
        toolbarTextView = findViewById(R.id.exturl_toolbar_title);

        // Progress runs from 0 to 100, and the bar stays visible for any value below 100, so each
        // new navigation shows it again until loading completes.
        WebChromeClient webChromeClient = new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);
                if(newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };


        // This client replaces the one set earlier, so followed links load inside this WebView and
        // each finished page refreshes the title.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view,String url)
            {
                super.onPageFinished(view, url);
                String title=view.getTitle();
                if(title!=null)
                {
                    try
                    {
                        // A page titled "Home" on host h becomes "Home" and "h" on two lines.
                        String finalTitle=title+"\n"+new URL(url).getHost();
                        toolbarTextView.setText(finalTitle);
                    } catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Shows the host at once so the title is not blank before the first page finishes; a
        // malformed address is only logged, and loading is still attempted.
        try
        {
            toolbarTextView.setText(new URL(Url).getHost());
        } catch (MalformedURLException e)
        {
            Log.e("External URL Exception",e.getMessage());
        }
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(Url);
    }

    @Override
    public void onBackPressed()
    {
        // Goes back through the WebView's own history first, and closes the activity normally only
        // when there is nothing left to go back to.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The up arrow behaves exactly like back, and returning true marks it handled.
        onBackPressed();
        return true;
    }
}

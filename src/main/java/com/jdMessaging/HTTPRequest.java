/*
 * Makes two requests to the store server's common API, each on an AsyncTask. One fetches the list
 * of host names for a store into MainActivity.domainList; the other asks where a URL should go and
 * loads the answer into the main WebView. Both build their address from MainActivity.domainName,
 * so it must be set before either runs. Both go through open, which turns off redirect following.
 */
package com.jdMessaging;

import android.os.AsyncTask;
import android.util.Log;

import com.elbedor.jdaspireamsolutionsgorakhpur.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The app's two calls to the store's server, made off the UI thread. */
public class HTTPRequest {

    private static final String TAG = "HTTPRequest";
    private static final String COMMON_API = "/marketplace/static/php/web/common_api.php?action=";

    /** Fills MainActivity.domainList with the store's host names; on failure it stays null. */
    public static void fetchDomainList(final String storeId) {
        // execute() queues on AsyncTask's serial executor, so these calls run one at a time in the
        // order they were made.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    HttpURLConnection connection = open(MainActivity.domainName + COMMON_API + "domainList&storeId=" + storeId);
                    // The \\A delimiter makes next() return the whole body as one token.
                    try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                        // The body must be a JSON array of strings; anything else throws, is
                        // logged, and leaves domainList as it was.
                        JSONArray hosts = new JSONArray(body.next());
                        List<String> domains = new ArrayList<>();
                        for (int i = 0; i < hosts.length(); i++) {
                            domains.add(hosts.getString(i));
                        }
                        MainActivity.domainList = domains;
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "domain list failed", e);
                }
                return null;
            }
        }.execute();
    }

    /** Asks the server where url goes for this store and loads that; on failure loads url. */
    public static void redirectWebViewAsync(final String storeId, final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The URL is encoded so its own ? and & stay inside the url parameter; for
                    // example, ?id=7 becomes %3Fid%3D7.
                    HttpURLConnection connection = open(MainActivity.domainName + COMMON_API + "appRedirect&storeId=" + storeId
                            + "&isLogin=1&appType=Android&url=" + URLEncoder.encode(url, "UTF-8"));
                    // With redirects off, the reply's Location header is read here. No Location,
                    // or an IOException, falls back to the original url.
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    if (location != null) {
                        return location;
                    }
                } catch (IOException e) {
                    Log.e(TAG, "app redirect failed", e);
                }
                return url;
            }

            @Override
            protected void onPostExecute(String location) {
                // onPostExecute runs on the UI thread, so changeWebView is called there.
                MainActivity.changeWebView(location);
            }
        }.execute();
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setInstanceFollowRedirects(false);
        // Connect and read may each wait up to 15 seconds before throwing.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }
}

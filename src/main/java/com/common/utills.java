/*
 * Static helpers: one reads a string from the default shared preferences of the activity held in
 * sharedFiles, and the other reports whether the active network is connected.
 */
package com.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.shared.sharedFiles;

public class utills {

    /** The app's default preference for key, "" when it is unset. */
    public static String getSharedPref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(sharedFiles.mActivity).getString(key, "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and that counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}

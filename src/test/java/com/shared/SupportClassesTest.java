package com.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.common.utills;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sharedPrefIsEmptyUntilTheStatusBarColourIsSaved() {
        sharedFiles.setApplicationContextVariables(activity, null, null);
        assertEquals("", utills.getSharedPref("statusbarcolor"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("statusbarcolor", "1,2,3").commit();
        assertEquals("1,2,3", utills.getSharedPref("statusbarcolor"));
    }

    @Test
    public void networkIsAvailableOnlyWhenConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertTrue(utills.isNetworkAvailable(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        assertFalse(utills.isNetworkAvailable(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utills.isNetworkAvailable(activity));
    }

    @Test
    public void destroyListenersReleasesTheRecogniserAndSpeechEngine() {
        sharedFiles.setApplicationContextVariables(activity, null, null);
        sharedFiles.initTextToSpeech();
        sharedFiles.setVoiceListener();
        sharedFiles.destroyListeners();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}

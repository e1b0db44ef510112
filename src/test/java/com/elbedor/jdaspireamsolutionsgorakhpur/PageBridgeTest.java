/*
 * Exercises the page-facing features of MainActivity under Robolectric: file uploads through the
 * WebChromeClient, downloads, location and voice results, and the activities a permission grant
 * starts. Each test starts the app through AppTestBase, then calls the WebView's clients or the
 * activity's result and permission callbacks directly and checks what was loaded or started.
 * Permissions are granted in two steps: grant makes the shadow application report them as held,
 * and grantResult delivers the grant to onRequestPermissionsResult.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.imageUpload.myActivityResults;
import com.shared.sharedFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's uploads, downloads, location and voice, and what a permission grant starts. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest extends AppTestBase {

    /**
     * Every value the page's upload callback receives, null included, in arrival order.
     */
    private final List<Uri[]> uploads = new ArrayList<>();
    private final ValueCallback<Uri[]> uploadCallback = new ValueCallback<Uri[]>() {
        @Override
        public void onReceiveValue(Uri[] value) {
            uploads.add(value);
        }
    };

    private void grant(String... permissions) {
        shadowOf(MainActivity.act.getApplication()).grantPermissions(permissions);
    }

    private static void grantResult(int requestCode, String permission) {
        MainActivity.act.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The page asks for a file, and the activity answers with resultCode and data. */
    private void upload(int resultCode, Intent data) {
        WebView webView = MainActivity.webView;
        // True means the chooser was started; it needs camera and storage permission to be held.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uploadCallback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(MainActivity.act).getNextStartedActivityForResult();
        assertEquals(MainActivity.FILECHOOSER_RESULTCODE, chooser.requestCode);
        // The chooser's first extra intent is the camera capture, which must write to the URI
        // later used as the fallback result.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(sharedFiles.mCapturedImageURI, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Delivers the answer under the chooser intent, as the system would deliver it to
        // onActivityResult.
        shadowOf(MainActivity.act).receiveResult(chooser.intent, resultCode, data);
    }

    @Test
    public void fileUploadHandsThePickedOrCapturedFileOrNullToThePage() throws Exception {
        startMain();
        // Without the permissions, the chooser is refused and both permissions are requested
        // together.
        assertFalse(shadowOf(MainActivity.webView).getWebChromeClient().onShowFileChooser(MainActivity.webView, uploadCallback, null));
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(MainActivity.act).getLastRequestedPermission().requestedPermissions));
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Uri picked = Uri.parse("content://media/external/images/1");
        // A picked file arrives through getData and is handed on alone.
        upload(Activity.RESULT_OK, new Intent().setData(picked));
        // OK with no data means the camera answered, so the page gets the capture URI.
        upload(Activity.RESULT_OK, null);
        // Read between the second and third chooser calls, so it is the file the second one named.
        Uri captured = sharedFiles.mCapturedImageURI;
        // A cancel gives null, which frees the page to ask again.
        upload(Activity.RESULT_CANCELED, null);
        // From here, starting an activity with no match fails; the fourth request still returns
        // true, but the page gets null.
        shadowOf(MainActivity.act.getApplication()).checkActivities(true);
        assertTrue(shadowOf(MainActivity.webView).getWebChromeClient().onShowFileChooser(MainActivity.webView, uploadCallback, null));

        assertEquals(4, uploads.size());
        assertArrayEquals(new Uri[]{picked}, uploads.get(0));
        assertArrayEquals(new Uri[]{captured}, uploads.get(1));
        assertNull(uploads.get(2));
        assertNull(uploads.get(3));
    }

    @Test
    public void downloadIsQueuedOrRetriedOnceStorageIsGranted() throws Exception {
        startMain();
        String file = "https://" + STORE_HOST + "/invoice.pdf";
        DownloadManager dm = (DownloadManager) MainActivity.act.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without permission the download is not queued; the app asks for permission under code
        // 107 instead.
        shadowOf(MainActivity.webView).getDownloadListener().onDownloadStart(file, "agent", "attachment; filename=invoice.pdf", "application/pdf", 10);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(107, shadowOf(MainActivity.act).getLastRequestedPermission().requestCode);

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant makes the app load the file URL again so the download restarts; here the
        // listener is then called by hand.
        grantResult(107, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(file, lastLoaded(MainActivity.webView));
        shadowOf(MainActivity.webView).getDownloadListener().onDownloadStart(file, "agent", "attachment; filename=invoice.pdf", "application/pdf", 10);
        // With permission held, one request reaches DownloadManager.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void locationErrorsReachThePage() throws Exception {
        startMain();
        // The first location answer after start-up is a connection error, which can arrive from
        // another thread, so idleUntil is used.
        String connectionError = "javascript:loadLatitudeLongitude({\"status\":\"error\",\"msg\":\"Connection error\"})";
        idleUntil(() -> connectionError.equals(lastLoaded(MainActivity.webView)));

        String disabled = "javascript:loadLatitudeLongitude({\"status\":\"error\",\"msg\":\"Location Services are disabled\"})";
        // A fine-location grant under code 112 then reports that Location Services are disabled.
        grantResult(112, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(disabled, lastLoaded(MainActivity.webView));
        // Loading about:blank first shows that the next assertion sees a new load, not the old
        // one.
        MainActivity.webView.loadUrl("about:blank");
        ((MainActivity) MainActivity.act).onActivityResult(myActivityResults.ACCESS_LOCATION_SERVICES_RESULT, Activity.RESULT_CANCELED, null);
        // Declining the location settings screen sends the same disabled message again.
        assertEquals(disabled, lastLoaded(MainActivity.webView));
    }

    @Test
    public void voiceResultsReachThePageFromTheRecogniserOrTheSystemScreen() throws Exception {
        startMain();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>());
        // An empty partial result comes first, and the final result's first match then reaches the
        // page.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(results);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("red shoes")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("javascript:window.jdInterface.voiceSearchCB('success',\"red shoes\")", lastLoaded(MainActivity.webView));

        grant(Manifest.permission.RECORD_AUDIO);
        // The RECORD_AUDIO grant under code 111 opens the system speech screen for
        // VOICE_REQUEST_CODE.
        grantResult(111, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.IntentForResult voice = shadowOf(MainActivity.act).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals(myActivityResults.VOICE_REQUEST_CODE, voice.requestCode);
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("say \"hi\"")));
        shadowOf(MainActivity.act).receiveResult(voice.intent, Activity.RESULT_OK, answer);
        // Quotes in the match arrive escaped, so say "hi" becomes say \"hi\" inside the JS string.
        assertEquals("javascript:window.jdInterface.voiceSearchCB('success',\"say \\\"hi\\\"\")", lastLoaded(MainActivity.webView));
        shadowOf(MainActivity.act).receiveResult(voice.intent, Activity.RESULT_CANCELED, null);
        // A cancelled speech screen sends the page the fail callback.
        assertEquals("javascript:window.jdInterface.voiceSearchCB('fail')", lastLoaded(MainActivity.webView));
    }

    @Test
    public void galleryGrantOpensTheImagePicker() throws Exception {
        startMain();
        // A new String object, so the permission name must match by value, not by identity.
        sharedFiles.getPermission(new String("GALLERY"));
        assertEquals(108, shadowOf(MainActivity.act).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting storage read under code 108 opens the picker limited to images.
        grantResult(108, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult picker = shadowOf(MainActivity.act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(MainActivity.FILECHOOSER_RESULTCODE, picker.requestCode);
    }
}

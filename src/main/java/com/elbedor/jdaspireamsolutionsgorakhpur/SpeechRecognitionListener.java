/*
 * Forwards speech recognition events to the page by calling window.jdInterface.voiceSearchCB with
 * a state name: ready, start, end, fail, intermediateResult, success or pitchRate. Partial and
 * final results also pass the top match, escaped for a JavaScript string. Every call goes through
 * loadUrl, which posts to the activity's UI thread before touching the WebView. isVoiceStarted is
 * cleared when the recognizer becomes ready and set when speech begins, so errors are reported
 * only after speech began.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.webkit.WebView;

import com.justdialpayui.MyJavaScriptInterface;

import java.util.ArrayList;

public class SpeechRecognitionListener implements RecognitionListener {

    /**
     * False from ready until speech begins; onError reads it to decide whether to report a
     * failure.
     */
    private boolean isVoiceStarted;
    private Activity mActivity;
    private WebView view;

    public SpeechRecognitionListener(Activity activity, WebView webView)
    {
        mActivity = activity;
        view = webView;
        isVoiceStarted = false;
    }
    @Override
    public void onBeginningOfSpeech()
    {
        Log.i("speechListener", "beginning");
        isVoiceStarted = true;
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('start')");

    }

    @Override
    public void onBufferReceived(byte[] buffer)
    {

    }

    @Override
    public void onEndOfSpeech()
    {
        Log.i("speechListener", "enofspeech");
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('end')");

    }

    @Override
    public void onError(int error)
    {
        // on error check if something was spoken or not
        if(isVoiceStarted) {
            Log.i("speechListener", "error");
            this.loadUrl("javascript:window.jdInterface.voiceSearchCB('fail')");
        }

    }

    @Override
    public void onEvent(int eventType, Bundle params)
    {

    }

    @Override
    public void onPartialResults(Bundle partialResults)
    {
        // The first entry is the recognizer's best match; a null or empty list sends nothing.
        ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null || matches.isEmpty()) {
            return;
        }
        // escape the text so it stays inside the JS string literal
        String title = MyJavaScriptInterface.escapeJs(matches.get(0));
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('intermediateResult',\""+title+"\")");


    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
        // Cleared on each new listening session so a previous session's speech does not make a
        // later error count.
        isVoiceStarted = false;
        Log.i("speechListener", "ready");
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('ready')");
    }

    @Override
    public void onResults(Bundle results)
    {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null || matches.isEmpty()) {
            return;
        }
        // escape the text so it stays inside the JS string literal
        String title = MyJavaScriptInterface.escapeJs(matches.get(0));
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('success',\""+title+"\")");

    }

    @Override
    public void onRmsChanged(float rmsdB)
    {
        // Every level update becomes a page call, with the value sent as a string, e.g. "3.5".
        this.loadUrl("javascript:window.jdInterface.voiceSearchCB('pitchRate',\""+rmsdB+"\")");

    }

    /**
     * WebView calls are posted to the activity's UI thread.
     */
    private void loadUrl(String webUrl){
        mActivity.runOnUiThread(new Runnable(){
            public void run(){
                view.loadUrl(webUrl);
            }
        });
    }
}

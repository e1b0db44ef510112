/*
 * Launches the platform speech recognizer from a host activity when the "startRecognize" action is
 * requested. Since execute always passes an empty argument array, the intent gets the defaults:
 * one match, no prompt and the device locale. Results return to the activity's onActivityResult
 * under VOICE_REQUEST_CODE.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.imageUpload.myActivityResults;

import java.util.Locale;

import org.json.JSONArray;

public class ElbeDorVoiceSearch
{

	private Activity act;
	private static final String LOG_TAG = ElbeDorVoiceSearch.class.getSimpleName();

	/**
	 * Returns true only for "startRecognize"; any other action starts nothing and returns false.
	 */
	public boolean execute(String action, Activity act)
	{
		this.act = act;
		Boolean result = true;
		JSONArray args = new JSONArray();
		if("startRecognize".equals(action))
		{
			startSpeechRecognitionActivity(args);
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 *
	 * @param args Argument array with the following string args: [number of matches][prompt string][language]
	 */
	private void startSpeechRecognitionActivity(JSONArray args)
	{
		int maxMatches = 1;
		String promptString = "";
		String language = Locale.getDefault().toString();

		try
		{
			// If parsing throws, the error is only logged, later arguments are skipped, and those
			// values keep their defaults.
			maxMatches = args.length() > 0? Integer.parseInt(args.getString(0)): maxMatches;
			promptString = args.length() > 1? args.getString(1): promptString;
			language = args.length() > 2? args.getString(2): language;
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, String.format("startSpeechRecognitionActivity exception: %s", e.toString()));
		}

		//Fire an intent to start the speech recognition activity.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) 1000);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);


		// Zero or a negative count adds no extra, which leaves the number of results to the
		// recognizer.
		if(maxMatches > 0)
		{
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxMatches);
		}
		if(!promptString.equals(""))
		{
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, promptString);
		}
		act.startActivityForResult(intent, myActivityResults.VOICE_REQUEST_CODE);
	}
}

/*
 * Receives iFlytek dictation callbacks for one VoiceService and rebuilds the spoken sentence from
 * partial JSON results, announcing progress with broadcasts. Partial segments are stored by their
 * sn field in results, joined, stripped of punctuation and broadcast as the current text on each
 * result. On the last result, if synthesis is idle, the text is saved and handed after a delay to
 * TextDispatcher, which runs SpeechTextHandler on a new thread; with no text the service says
 * goodbye instead. End of speech restarts wake-word listening, and errors drop the partial
 * segments.
 */
package app.voice.listener;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.util.AppUtils;

import app.util.CommonUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.branovik.yizhiyin.service.VoiceService;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechRecognitionListener implements RecognizerListener {

    private static final String TAG = "SpeechRecognizerListene";
    private static final String SPEECH = "com.branovik.yizhiyin.SPEECH";
    private static final String RECOGNIZE_TEXT_UPDATE = "com.branovik.yizhiyin.RECOGNIZE_TEXT_UPDATE";
    private static final String TYPE = "type";
    private static final String TEXT = "text";
    private static final String SPEECH_RECOGNIZER_START = "speech_recognizer_start";
    private static final String SPEECH_RECOGNIZER_STOP = "speech_recognizer_stop";

    public VoiceService voiceService;
    public Context context;

    public SpeechSynthesizer synthesizer;

    // 用HashMap存储听写结果  
    public HashMap<String, String> results = new LinkedHashMap<>();

    /**
     * The context must be the VoiceService itself, because it is cast to that type; the recognizer
     * argument is not kept.
     */
    public SpeechRecognitionListener(Context context, SpeechRecognizer recognizer, SpeechSynthesizer synthesizer) {
        this.context = context;

        this.voiceService = (VoiceService) context;
        this.synthesizer = synthesizer;
    }

    @Override
    public void onBeginOfSpeech() {
        Log.i(TAG, "onBeginOfSpeech");

        Intent intent = new Intent(SPEECH);
        intent.putExtra(TYPE, SPEECH_RECOGNIZER_START);
        voiceService.sendBroadcast(intent);
    }

    /**
     * 听写结果回调接口  
     *
     * @param result  听写结果  
     * @param isLast  是否说完了  
     */
    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        String rawText = result.getResultString();
        StringBuffer clause = new StringBuffer();
        try {
            // Each entry of the ws array is one word, and its cw array holds candidates, of which
            // only the first is taken. A parse error part way through leaves the words appended so
            // far in clause, and an empty cw array throws and ends the loop the same way.
            JSONTokener tokener = new JSONTokener(rawText);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject firstCandidate = items.getJSONObject(0);
                clause.append(firstCandidate.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String clauseText = clause.toString();

        String sn = null;
        // 读取json结果中的sn字段  
        try {
            // The result string is parsed a second time just for sn; a missing sn gives an empty
            // string through optString, while a parse failure leaves sn null, which the map still
            // accepts as a key.
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // results is a LinkedHashMap, so segments join in arrival order and a repeated sn replaces
        // its earlier text in place. Example: sn 1 gives 打开 and sn 2 gives 微信。, so the joined text
        // is 打开微信。 before cleanup.
        this.results.put(sn, clauseText);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
        }

        String speechText = resultBuffer.toString();
        // Cleanup removes the literal word null plus the listed Chinese and ASCII punctuation and
        // spaces, so 打开微信。 becomes 打开微信. Only an empty join becomes null; text made only of
        // punctuation stays as an empty string and still counts as non-null below.
        if (!TextUtils.isEmpty(speechText)) {
            speechText = speechText
                    .replace("null", "")
                    .replaceAll("[，。？！：；“”、., ]", "");
        } else {
            speechText = null;
        }
        Log.i(TAG, "onResult speechText: " + speechText);

        Intent dispatchIntent = new Intent(RECOGNIZE_TEXT_UPDATE);
        dispatchIntent.putExtra(TEXT, speechText);
        // Every result, partial or final, is broadcast, so receivers see the text as it grows.
        voiceService.sendBroadcast(dispatchIntent);

        if (isLast) {
            // Clearing here makes the next utterance start from an empty map.
            this.results.clear();
            AppUtils.bringToFront(context);

            // While synthesis is speaking, the final text is dropped: nothing is saved or
            // dispatched.
            if (synthesizer.isSpeaking()) {
                Log.i(TAG, "onResult: speech synthesizer is speaking...");
            } else {
                if (speechText != null) {
                    voiceService.saveChatRecord(2, 1, speechText);

                    // The Handler posts to the main looper, and TextDispatcher waits 500 ms there
                    // before starting the worker thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(new TextDispatcher(this, speechText), 500);
                } else {
                    voiceService.speak("再见", false);
                }
            }
        }
    }

    @Override
    public void onEndOfSpeech() {
        Log.i(TAG, "onEndOfSpeech");

        Intent intent = new Intent(SPEECH);
        intent.putExtra(TYPE, SPEECH_RECOGNIZER_STOP);
        voiceService.sendBroadcast(intent);

        // Ending speech returns the service to wake-word listening and, when a Bluetooth headset
        // proxy is held, stops its voice recognition on the service's device.
        voiceService.startWakeUp();
        Log.e("VoiceService", "停止录音");
        BluetoothHeadset headset = voiceService.bluetoothHeadset;
        if (headset != null) {
            headset.stopVoiceRecognition(voiceService.bluetoothDevice);
        }
    }

    @Override
    public void onError(SpeechError error) {
        Log.i(TAG, "SpeechError:\u3000" + error);
        // Partial segments from the failed session are dropped so they don't join the next
        // utterance.
        this.results.clear();

        if (synthesizer.isSpeaking()) {
            Log.i(TAG, "onError: speech synthesizer is speaking...");
        } else {
            // Only a network timeout gets a toast; any other error code is answered by speaking a
            // prompt that no speech was heard, unless synthesis is already speaking.
            if (ErrorCode.ERROR_NETWORK_TIMEOUT == error.getErrorCode()) {
                CommonUtils.showToast(context, "你的网络有点不稳定呢！", Toast.LENGTH_SHORT);
            } else {
                voiceService.speakText("你似乎没有说话呢！");
            }
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        Log.i(TAG, "onEvent: " + eventType);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {

    }
}

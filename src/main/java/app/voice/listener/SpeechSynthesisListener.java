/*
 * Reacts to iFlytek synthesis callbacks for the VoiceService and announces the start and stop of
 * speech with SPEECH broadcasts. chatOver is a public flag, never set to true in this class, that
 * chooses what happens after speech ends: true restarts recognition through startListening, and
 * false plays an end sound. It is reset to false after each completion, so it must be set again
 * before each utterance that should lead into listening.
 */
package app.voice.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import app.util.CommonUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.service.VoiceService;

public class SpeechSynthesisListener implements SynthesizerListener {

    private static final String TAG = "SpeechSynthesizerListen";
    private static final String SPEECH = "com.branovik.yizhiyin.SPEECH";
    private static final String TYPE = "type";
    private static final String IS_CHAT_OVER = "isChatOver";
    private static final String SPEECH_SYNTHESIZER_START = "speech_synthesizer_start";
    private static final String SPEECH_SYNTHESIZER_STOP = "speech_synthesizer_stop";

    public VoiceService voiceService;
    public Context context;

    public SpeechRecognizer recognizer;

    public boolean chatOver = false;

    /**
     * The context must be the VoiceService, since it is cast to that type; the synthesizer
     * argument is not kept, and recognizer may be null.
     */
    public SpeechSynthesisListener(Context context, SpeechRecognizer recognizer, SpeechSynthesizer synthesizer) {
        this.context = context;

        this.voiceService = (VoiceService) context;
        this.recognizer = recognizer;
    }

    @Override
    public void onSpeakBegin() {
        // If recognition is still listening when playback begins, the service's stopSpeaking is
        // called; a null recognizer skips this check.
        if (recognizer != null && recognizer.isListening()) {
            voiceService.stopSpeaking();
        }

        Intent intent = new Intent(SPEECH);
        intent.putExtra(TYPE, SPEECH_SYNTHESIZER_START);
        voiceService.sendBroadcast(intent);
    }

    @Override
    public void onCompleted(SpeechError error) {
        Intent intent = new Intent(SPEECH);
        intent.putExtra(TYPE, SPEECH_SYNTHESIZER_STOP);
        // The extra carries chatOver negated, so it is true exactly when the branch below will not
        // restart listening.
        intent.putExtra(IS_CHAT_OVER, !chatOver);

        voiceService.sendBroadcast(intent);
        // A synthesis error still lets the stop broadcast and the follow-up step run; it only adds
        // a toast and a log line.
        if (error != null) {
            CommonUtils.showToast(context, "网络不给力，知音说不了话了！", Toast.LENGTH_SHORT);
            Log.i(TAG, "语音合成失败，错误码：" + error.getPlainDescription(true));
        }

        if (chatOver) {
            voiceService.startListening();
        } else {
            CommonUtils.playSound(context, R.raw.voice_synthesize_end);
        }

        chatOver = false;
    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onBufferProgress(int progress, int begMs, int endMs, String text) {

    }

    @Override
    public void onSpeakProgress(int progress, int begMs, int endMs) {

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

    }
}

// Stand-in for iFlytek MSC (not served): the dictation engine. It hears the utterances queued on
// the device's microphone stand-in (device.Microphone) and hands each to the RecognizerListener
// in iFlytek's dictation result form: one JSON result per clause ({"sn":n,"ls":false,"ws":[{"cw":
// [{"w":word}]}...]}), the last one with "ls":true; with asr_ptt=1 the punctuation comes as words
// and a final "。" is its own last result, with asr_ptt=0 punctuation is dropped. Nothing heard
// within vad_bos ms ends listening with error 10118.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import device.Microphone;

public class SpeechRecognizer extends SpeechEngine implements Microphone.Ear {
    private static final String TAG = "SpeechRecognizer";
    private static final String PUNCTUATION = "，。？！、；：,.?!;:";

    private RecognizerListener listener;
    private boolean listening;

    private final Runnable silence = new Runnable() {
        @Override
        public void run() {
            if (listening) {
                finish();
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            }
        }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        // Each call makes a new recognizer here; iFlytek's library keeps one instance per process
        // and hands that back again.
        return ready(new SpeechRecognizer(), initListener);
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        handler.removeCallbacks(silence);
        handler.postDelayed(silence, intParameter("vad_bos", 5000));
        Microphone.open(this);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        finish();
    }

    public boolean destroy() {
        finish();
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    @Override
    public void hear(String utterance) {
        if (!listening) {
            return;
        }
        boolean punctuation = !"0".equals(parameters.get("asr_ptt"));
        List<List<String>> clauses = clauses(utterance, punctuation);
        // onVolumeChanged is never called here, while iFlytek's engine keeps reporting the volume
        // as it records.
        listener.onBeginOfSpeech();
        int sn = 1;
        for (int i = 0; i < clauses.size() - 1; i++) {
            listener.onResult(result(sn++, false, clauses.get(i)), false);
        }
        finish();
        listener.onEndOfSpeech();
        List<String> last = clauses.isEmpty() ? new ArrayList<String>() : clauses.get(clauses.size() - 1);
        listener.onResult(result(sn, true, last), true);
    }

    private void finish() {
        listening = false;
        handler.removeCallbacks(silence);
        Microphone.close(this);
    }

    /**
     * Splits the utterance into clauses of words: a run of letters or digits is one word, any
     * other character a word of its own; a clause ends after a punctuation mark. With punctuation
     * on, an utterance that doesn't end with a mark gets "。", which is then the last clause alone.
     */
    private static List<List<String>> clauses(String utterance, boolean punctuation) {
        List<List<String>> clauses = new ArrayList<>();
        List<String> words = new ArrayList<>();
        String text = utterance.trim();
        if (punctuation && !text.isEmpty() && PUNCTUATION.indexOf(text.charAt(text.length() - 1)) < 0) {
            text = text + "。";
        }
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = i + 1;
            if (Character.isLetterOrDigit(c) && c < 0x80) {
                while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)) && text.charAt(end) < 0x80) {
                    end++;
                }
            }
            String word = text.substring(i, end);
            i = end;
            if (Character.isWhitespace(c)) {
                continue;
            }
            boolean mark = PUNCTUATION.indexOf(c) >= 0;
            if (mark && punctuation && i == text.length() && !words.isEmpty()) {
                clauses.add(words);
                words = new ArrayList<>();
            }
            if (!mark || punctuation) {
                words.add(word);
            }
            if (mark && !words.isEmpty()) {
                clauses.add(words);
                words = new ArrayList<>();
            }
        }
        if (!words.isEmpty()) {
            clauses.add(words);
        }
        return clauses;
    }

    private static RecognizerResult result(int sn, boolean last, List<String> words) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : words) {
                JSONObject candidate = new JSONObject().put("sc", 0).put("w", word);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(candidate)));
            }
            JSONObject json = new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws);
            Log.i(TAG, "result: " + json);
            return new RecognizerResult(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for iFlytek MSC (not served): the speech synthesis engine. There is no audio here:
// startSpeaking logs the text (tag "SpeechSynthesizer") and drives the
// SynthesizerListener over the time the text would take at the set speed (about four characters a
// second at speed 50): onSpeakBegin, onBufferProgress, onSpeakProgress per quarter, onCompleted.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;


public class SpeechSynthesizer extends SpeechEngine {
    private static final String TAG = "SpeechSynthesizer";

    /** Tells the steps of an utterance from those of a later one. */
    private int utterance;
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        return ready(new SpeechSynthesizer(), initListener);
    }

    public synchronized int startSpeaking(final String text, final SynthesizerListener listener) {
        final int current = ++utterance;
        speaking = true;
        // Only logs the text; the iFlytek engine synthesizes it and plays the audio.
        Log.i(TAG, text);
        int speed = Math.max(1, intParameter("speed", 50)); // 50: the engine's default speed
        final long duration = 250L * text.length() * 50 / speed;
        handler.post(new Step(current) {
            @Override
            void step() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, text.length(), null);
            }
        });
        for (int quarter = 1; quarter <= 4; quarter++) {
            final int progress = quarter * 25;
            handler.postDelayed(new Step(current) {
                @Override
                void step() {
                    listener.onSpeakProgress(progress, 0, text.length() * progress / 100);
                    if (progress == 100) {
                        synchronized (SpeechSynthesizer.this) {
                            speaking = false;
                        }
                        listener.onCompleted(null);
                    }
                }
            }, duration * quarter / 4);
        }
        return ErrorCode.SUCCESS;
    }

    /** Stops at once; the listener hears nothing more of this text. */
    public synchronized void stopSpeaking() {
        utterance++;
        speaking = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    public synchronized boolean isSpeaking() {
        return speaking;
    }

    /** One step of an utterance; skipped once the utterance was stopped or replaced. */
    private abstract class Step implements Runnable {
        private final int of;

        Step(int of) {
            this.of = of;
        }

        abstract void step();

        @Override
        public void run() {
            synchronized (SpeechSynthesizer.this) {
                if (of != utterance) {
                    return;
                }
            }
            step();
        }
    }
}

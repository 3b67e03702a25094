// Stand-in for the phone's microphone, shared by the speech SDK stand-ins (iFlytek dictation,
// Baidu wake-up): a run or a test queues what the user says with say(); the engine that opened the
// microphone last hears each utterance in turn, on the main looper.
package device;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Microphone {

    /** An engine that records from the microphone. */
    public interface Ear {
        void hear(String utterance);
    }

    private static final Deque<String> utterances = new ArrayDeque<>();
    private static final Deque<Ear> ears = new ArrayDeque<>();

    private Microphone() {
    }

    /** The user says this; it waits until an engine listens. */
    public static synchronized void say(String utterance) {
        utterances.add(utterance);
        deliver();
    }

    public static synchronized void open(Ear ear) {
        ears.remove(ear);
        ears.push(ear);
        deliver();
    }

    public static synchronized void close(Ear ear) {
        ears.remove(ear);
    }

    /** Drops what was said but not yet heard, and every open engine. */
    public static synchronized void reset() {
        utterances.clear();
        ears.clear();
    }

    private static void deliver() {
        if (utterances.isEmpty() || ears.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Ear ear;
                String utterance;
                synchronized (Microphone.class) {
                    ear = ears.peek();
                    if (ear == null || utterances.isEmpty()) {
                        return;
                    }
                    utterance = utterances.poll();
                }
                ear.hear(utterance);
                synchronized (Microphone.class) {
                    deliver();
                }
            }
        });
    }
}

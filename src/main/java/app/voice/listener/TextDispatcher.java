/*
 * Carries a recognition listener and its final text; when the posted task runs, it starts a new
 * thread so SpeechTextHandler works off the caller's thread.
 */
package app.voice.listener;

public class TextDispatcher implements Runnable {

    public final SpeechRecognitionListener listener;

    public final String text;

    public TextDispatcher(SpeechRecognitionListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        new Thread(new SpeechTextHandler(this)).start();
    }
}

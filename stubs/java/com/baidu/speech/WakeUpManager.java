// Stand-in for Baidu speech's offline wake-up engine (not served). "wp.start" reads the wake words
// from its "kws-file" (for "assets:///name", the app's asset of that name: UTF-8, one word a line)
// and opens the device's microphone stand-in (device.Microphone); an utterance that is one of the
// words raises "wp.data" with {"errorCode":0,"errorDesc":"wakup success","word":word}, any other is
// not heard. "wp.stop" closes the microphone and raises "wp.exit". A missing file raises
// "wp.error". Events come on the main looper.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.Microphone;

class WakeUpManager implements EventManager, Microphone.Ear {
    private static final String ASSETS = "assets:///";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> words = new ArrayList<>();

    WakeUpManager(Context context) {
        this.context = context;
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(name)) {
            try {
                String file = new JSONObject(params).getString("kws-file");
                words.clear();
                words.addAll(readWords(file));
                Microphone.open(this);
            } catch (JSONException | IOException e) {
                raise("wp.error", "{\"errorCode\":11002,\"errorDesc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
            }
        } else if ("wp.stop".equals(name)) {
            Microphone.close(this);
            raise("wp.exit", "{\"errorCode\":0,\"errorDesc\":\"wakeup exit\"}");
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void hear(String utterance) {
        String said = utterance.replaceAll("[\\p{P}\\s]", "");
        for (String word : words) {
            if (word.equals(said)) {
                raise("wp.data", "{\"errorCode\":0,\"errorDesc\":\"wakup success\",\"word\":" + JSONObject.quote(word) + "}");
                return;
            }
        }
    }

    private List<String> readWords(String file) throws IOException {
        if (!file.startsWith(ASSETS)) {
            throw new IOException("kws-file not found: " + file);
        }
        List<String> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(file.substring(ASSETS.length())), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    result.add(line.trim());
                }
            }
        }
        return result;
    }

    private void raise(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}

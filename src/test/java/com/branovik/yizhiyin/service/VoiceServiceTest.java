package com.branovik.yizhiyin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.constants.SpeechConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Microphone;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    @Test
    public void wakeWordStartsListening() {
        VoiceService service = Voice.start();
        Voice.awaken();
        service.startWakeUp();
        Voice.idle(0);
        Microphone.say("你好知音");
        Voice.idle(0);
        assertTrue(service.isSpeaking());
        assertFalse(service.isRecognizing());
        Voice.until(service::isRecognizing);
        assertTrue(Arrays.asList(SpeechConfig.sampleQueries).contains(Voice.spoken().get(0)));
        assertNotNull(Voice.broadcast("com.branovik.yizhiyin.AUTO_WAKEUP"));
    }

    @Test
    public void partialResultsAreJoinedAndSpeechWaitsWhileListening() {
        VoiceService service = Voice.start();
        service.startListening();
        Voice.idle(300);
        service.speak("你好", false);
        assertFalse(service.isSpeaking());
        assertTrue(Voice.spoken().isEmpty());

        Voice.say(service, "你好，今天天气怎么样？");
        List<String> updates = new ArrayList<>();
        for (Intent intent : shadowOf(Voice.app).getBroadcastIntents()) {
            if ("com.branovik.yizhiyin.RECOGNIZE_TEXT_UPDATE".equals(intent.getAction())) {
                updates.add(intent.getStringExtra("text"));
            }
        }
        assertEquals(Arrays.asList("你好", "你好今天天气怎么样", "你好今天天气怎么样"), updates);
        assertEquals("你好今天天气怎么样", Voice.chats().get(0).getContent());
    }
}

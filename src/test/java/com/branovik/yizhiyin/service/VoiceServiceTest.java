package com.branovik.yizhiyin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        System.out.println(Voice.spoken());
    }
}

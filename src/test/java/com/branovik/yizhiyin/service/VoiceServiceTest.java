package com.branovik.yizhiyin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.constants.AppConfig;
import app.constants.SpeechConfig;

import com.branovik.yizhiyin.data.entity.DBChat;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import device.Microphone;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    /** The backend's replacement runs before the app starts, whose start then points the app's addresses at it. */
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void freeTextIsAnsweredByTheRobot() {
        VoiceService service = Voice.start();
        Voice.say(service, "3加5等于几？");
        Voice.until(() -> Voice.spoke("3加5等于8"));
        List<DBChat> chats = Voice.chats();
        // The question and the reply are stored as two rows. The question loses its trailing "？":
        // "3加5等于几？" is stored as "3加5等于几".
        assertEquals(2, chats.size());
        assertEquals(DBChat.FROM_TYPE_USER, chats.get(0).getFromType());
        assertEquals("3加5等于几", chats.get(0).getContent());
        assertEquals(DBChat.FROM_TYPE_ROBOT, chats.get(1).getFromType());
        assertEquals("3加5等于8", chats.get(1).getContent());
    }

    /** A robot that gives the answer set last; unreachable once stopped. */
    private static HttpServer robot(String[] answer) throws IOException {
        // Port 0 picks a free port, which is read back when robotUrl is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void robotFailuresGetTheirOwnReplies() throws IOException {
        VoiceService service = Voice.start();
        String[] answer = {"{\"intent\":{\"code\":\"400002\"}}"};
        HttpServer server = robot(answer);
        AppConfig.robotUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/robot";
        Voice.say(service, "嗯嗯");
        Voice.until(() -> Voice.spoke("亲爱的，我没听清楚您在说什么，可以再说一遍吗?"));

        answer[0] = "{\"intent\":{\"code\":\"99999\"},\"results\":[]}";
        Voice.until(() -> !service.isSpeaking());
        Voice.say(service, "嗯嗯");
        Voice.until(() -> Voice.spoke("没明白你在说什么。"));

        // With the server stopped, the request fails, and that failure has its own reply.
        server.stop(0);
        Voice.until(() -> !service.isSpeaking());
        Voice.say(service, "嗯嗯");
        Voice.until(() -> Voice.spoke("我很抱歉."));
    }

    @Test
    public void wakeWordStartsListening() {
        VoiceService service = Voice.start();
        Voice.awaken();
        service.startWakeUp();
        Voice.idle(0);
        Microphone.say("你好知音");
        Voice.idle(0);
        // After the wake word, the service first speaks one of the sample queries and listens only
        // afterwards.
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
        // Speech asked for while listening is held back, so nothing is spoken or logged.
        assertFalse(service.isSpeaking());
        assertTrue(Voice.spoken().isEmpty());

        Voice.say(service, "你好，今天天气怎么样？");
        List<String> updates = new ArrayList<>();
        for (Intent intent : shadowOf(Voice.app).getBroadcastIntents()) {
            if ("com.branovik.yizhiyin.RECOGNIZE_TEXT_UPDATE".equals(intent.getAction())) {
                updates.add(intent.getStringExtra("text"));
            }
        }
        // One partial result is broadcast, then the joined final text twice, all with punctuation
        // dropped.
        assertEquals(Arrays.asList("你好", "你好今天天气怎么样", "你好今天天气怎么样"), updates);
        assertEquals("你好今天天气怎么样", Voice.chats().get(0).getContent());
    }
}

/*
 * Turns one final dictation text into a voice event and dispatches it through the VoiceService, on
 * a thread started by TextDispatcher. The exit-navigation phrases are checked first. After that,
 * EventResolver.lastClick can force navigation, phone call or WeChat handling, and a WeChat
 * conversation still awaiting input takes the text directly. Otherwise the cleaned text is tried
 * against media commands, EventResolver's phone call resolver, an open-app pattern,
 * EventResolver's navigation resolver and WeChat patterns in that order, with ServerEvent as the
 * fallback. The service's currentEventType is set just before most dispatches and read back on
 * later runs.
 */
package app.voice.listener;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import com.branovik.yizhiyin.service.VoiceService;

import app.assistant.EventResolver;
import app.assistant.MediaOperationEvent;
import app.assistant.NavigationEvent;
import app.assistant.NavigationManager;
import app.assistant.OpenAppEvent;
import app.assistant.PhoneCallEvent;
import app.assistant.ServerEvent;
import app.assistant.VoiceEvent;
import app.assistant.WeChatEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechTextHandler implements Runnable {

    public final TextDispatcher dispatcher;

    public SpeechTextHandler(TextDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // prepare gives this new thread a Looper, so code that creates Handlers here can work.
        // loop at the end runs what they posted and returns, as the Looper is quit first.
        Looper.prepare();
        VoiceService voiceService = dispatcher.listener.voiceService;
        // SpeechRecognitionListener only posts non-null text, though that text can be empty once
        // punctuation is stripped.
        String text = dispatcher.text;
        Log.i("VoiceService", "handleSpeechText: " + text + "  " + voiceService.currentEventType);

        // Either exit phrase, matched exactly, skips all routing and ends navigation in the else
        // branch at the end.
        if (!text.equals("导航退出") && !text.equals("退出导航")) {
            // These lastClick branches leave lastClick as it is; within this method only the
            // exit-navigation branch resets it.
            if (EventResolver.lastClick.equals("navigation_clicked")) {
                // Navigation needs at least one of the two map apps, checked by package name; with
                // neither, the service speaks and records a prompt and currentEventType stays
                // unchanged.
                boolean baiduInstalled = AppUtils.isAppInstalled(voiceService.appContext.getApplicationContext(), "com.baidu.BaiduMap");
                boolean amapInstalled = AppUtils.isAppInstalled(voiceService.appContext.getApplicationContext(), "com.autonavi.minimap");
                if (!baiduInstalled && !amapInstalled) {
                    voiceService.speak("请先安装百度或高德地图", false);
                    voiceService.saveChatRecord(1, 1, "请先安装百度或高德地图");
                } else {
                    voiceService.currentEventType = "event_navigation";
                    voiceService.dispatchEvent(new NavigationEvent(), text);
                }
            } else if (EventResolver.lastClick.equals("phone_call_clicked")) {
                voiceService.currentEventType = "event_phone_call";
                voiceService.dispatchEvent(new PhoneCallEvent(), text);
            } else if (EventResolver.lastClick.equals("wechat_cliced")) {
                // WeChatConfig.init must succeed before a WeChat event is dispatched; on failure
                // the version message is spoken and saved as a chat record.
                if (!WeChatConfig.init(voiceService.appContext.getApplicationContext())) {
                    Log.e("VoiceService", "wechat config init failed!!!");
                    voiceService.speak("当前微信版本有更新或微信版本不支持,请尝试重启易知音.", false);
                    voiceService.saveChatRecord(1, 1, "当前微信版本有更新或微信版本不支持,请尝试重启易知音.");
                } else {
                    voiceService.currentEventType = "event_wechat";
                    voiceService.dispatchEvent(new WeChatEvent(), text);
                }
            } else {
                Log.i("VoiceService", "handleSpeechText: NONE");
                // Fresh routing happens unless the current event is WeChat and WeChatEvent is
                // still awaiting content or a type; && binds tighter than ||, so the second test
                // means awaiting neither.
                if (!"event_wechat".equals(voiceService.currentEventType)
                        || !WeChatEvent.awaitingContent && !WeChatEvent.awaitingType) {
                    String eventType = voiceService.currentEventType;
                    // cleanText drops the same punctuation set as the recognizer, so the patterns
                    // anchored with ^ and $ see only the words.
                    String cleanText = text.replaceAll("[，。？！：；“”、., ]", "");
                    // Example: 请帮我打开微信吧 matches with 请 in group 3, 帮 and 我 in groups 9 and 10, 打开
                    // in group 11 and 微信 in group 12, because the lazy group 12 leaves 吧 to group
                    // 14. The matcher is built here but only tried after the media and phone call
                    // checks fail.
                    Matcher openAppMatcher = Pattern.compile("^(小(.){1,2})?(请)?(你)?(能(不能)?|(可不)?可以)?((给|帮)(我)?)?(打开|启动)(.{2,10}?)(行|可以|好)?(吧|吗|啊|呀|不)?$")
                            .matcher(cleanText);
                    VoiceEvent event;
                    // Empty text skips the media patterns but still goes through the resolvers
                    // below with the same empty string.
                    if (!TextUtils.isEmpty(cleanText)) {
                        Matcher playMatcher = Pattern.compile("^(播放音乐|继续播放)$").matcher(cleanText);
                        Matcher pauseMatcher = Pattern.compile("^(暂停(播放|音乐)|继续(播放|音乐))$").matcher(cleanText);
                        Matcher nextMatcher = Pattern.compile("^((播放)?下一(首|曲))$").matcher(cleanText);
                        Matcher previousMatcher = Pattern.compile("^((播放)?上一(首|曲))$").matcher(cleanText);
                        Matcher shuffleMatcher = Pattern.compile("^(播放随机|随机播放)$").matcher(cleanText);
                        Matcher singleLoopMatcher = Pattern.compile("^((设置(成)?)?单曲(播放|循环))$").matcher(cleanText);
                        Matcher sequenceMatcher = Pattern.compile("^((设置(成)?)?(列表|顺序)播放)$").matcher(cleanText);
                        Matcher listLoopMatcher = Pattern.compile("^((设置(成)?)?列表(播放|循环))$").matcher(cleanText);
                        // Order matters where patterns overlap. 继续播放 also fits the pause pattern
                        // but is taken by play first, so only 继续音乐 reaches the pause code. 列表播放
                        // fits both sequence and list loop and gets the sequence code, so list
                        // loop is reached only by 列表循环.
                        if (playMatcher.find()) {
                            event = new MediaOperationEvent("1001");
                        } else if (pauseMatcher.find()) {
                            event = new MediaOperationEvent("1003");
                        } else if (nextMatcher.find()) {
                            event = new MediaOperationEvent("1012");
                        } else if (previousMatcher.find()) {
                            event = new MediaOperationEvent("1011");
                        } else if (shuffleMatcher.find()) {
                            event = new MediaOperationEvent("1013");
                        } else if (singleLoopMatcher.find()) {
                            event = new MediaOperationEvent("1014");
                        } else if (sequenceMatcher.find()) {
                            event = new MediaOperationEvent("1016");
                        } else if (listLoopMatcher.find()) {
                            event = new MediaOperationEvent("1017");
                        } else {
                            event = null;
                        }
                    } else {
                        event = null;
                    }
                    if (event == null) {
                        // Phone calls are tried before app opening, so any text the phone resolver
                        // accepts never reaches the open-app pattern; the resolver also receives
                        // the current event type.
                        event = EventResolver.resolvePhoneCall(eventType, cleanText);
                        if (event == null) {
                            if (openAppMatcher.find()) {
                                // group 12 holds the app name
                                event = new OpenAppEvent(openAppMatcher.group(12));
                            } else {
                                event = EventResolver.resolveNavigation(eventType, cleanText);
                                if (event == null) {
                                    // The three WeChat patterns share the contact shapes 给X发微信 and
                                    // 发微信给X, with X lazily 1 to 8 characters. Example: 给妈妈发微信说晚上回家
                                    // matches messagePattern with 妈妈 in group 2 and 晚上回家 in group
                                    // 6, while 发微信给妈妈 leaves group 2 null and takes 妈妈 from group
                                    // 5.
                                    Pattern messagePattern = Pattern.compile("^(给(.{1,8}?)发微信(消息)?|发微信(消息)?给(.{1,8}?))说(.{0,30}?)$");
                                    Pattern contactPattern = Pattern.compile("^(给(.{1,8}?)发微信(消息)?|发微信(消息)?给(.{1,8}?))$");
                                    // The alternation is not wrapped, so the first branch is
                                    // anchored only at the start and the second only at the end;
                                    // groups 2 and 3 belong to the first branch, and groups 6 and
                                    // 8 to the second.
                                    Pattern callPattern = Pattern.compile("^(给(.{1,8}?)发微信(视频|语音)(通话)?)|(发微信(视频|语音)(通话)?给(.{1,8}?))$");
                                    Matcher messageMatcher = messagePattern.matcher(cleanText);
                                    Matcher contactMatcher = contactPattern.matcher(cleanText);
                                    Matcher callMatcher = callPattern.matcher(cleanText);
                                    boolean messageFound = messageMatcher.find();
                                    // 1 = video call, 2 = voice call, 0 = neither
                                    int callType = 2;
                                    // The message check runs first because contactPattern alone
                                    // would accept 发微信给妈妈说你好 and take the whole 妈妈说你好 as the
                                    // contact.
                                    if (messageFound) {
                                        String contactBefore = messageMatcher.group(2);
                                        String contactAfter = messageMatcher.group(5);
                                        String contact = TextUtils.isEmpty(contactBefore) ? contactAfter : contactBefore;
                                        String message = messageMatcher.group(6);
                                        event = new WeChatEvent(contact, message);
                                    } else if (contactMatcher.find()) {
                                        String contactBefore = contactMatcher.group(2);
                                        String contactAfter = contactMatcher.group(5);
                                        String contact = TextUtils.isEmpty(contactBefore) ? contactAfter : contactBefore;
                                        event = new WeChatEvent(contact, null);
                                    } else if (callMatcher.find()) {
                                        String contact = callMatcher.group(2);
                                        String contactAfter = callMatcher.group(8);
                                        if (TextUtils.isEmpty(contact)) {
                                            contact = contactAfter;
                                        }
                                        String mediaBefore = callMatcher.group(3);
                                        String mediaAfter = callMatcher.group(6);
                                        // callType stays 2 for voice and becomes 1 when either
                                        // media group holds 视频. For 给妈妈发微信视频, group 3 is 视频, which
                                        // gives contact 妈妈 and callType 1.
                                        if (mediaBefore != null && mediaBefore.contains("视频")
                                                || mediaAfter != null && mediaAfter.contains("视频")) {
                                            callType = 1;
                                        } else if ((mediaBefore == null || !mediaBefore.contains("语音"))
                                                && (mediaAfter == null || !mediaAfter.contains("语音"))) {
                                            callType = 0;
                                        }
                                        Log.i("EventResolver", "match: " + contact + " " + callType);
                                        event = new WeChatEvent(contact, callType);
                                    } else {
                                        event = null;
                                    }
                                    if (event == null) {
                                        event = new ServerEvent();
                                    }
                                }
                            }
                        }
                    }
                    // event is never null here: each branch above yields a media event, a resolver
                    // result, an OpenAppEvent or a WeChat event, or falls back to ServerEvent.
                    // WeChat and navigation events repeat the same preconditions as the lastClick
                    // branches; any other type is stored and dispatched directly.
                    if (event.getEventType().equals("event_wechat")) {
                        if (!WeChatConfig.init(voiceService.appContext.getApplicationContext())) {
                            Log.e("VoiceService", "wechat config init failed!!!");
                            voiceService.speak("当前微信版本有更新或微信版本不支持,请尝试重启易知音.", false);
                            voiceService.saveChatRecord(1, 1, "当前微信版本有更新或微信版本不支持,请尝试重启易知音.");
                        } else {
                            voiceService.currentEventType = event.getEventType();
                            Log.i("VoiceService", "handleSpeechText: eventtype " + voiceService.currentEventType);
                            voiceService.dispatchEvent(event, text);
                        }
                    } else if (event.getEventType().equals("event_navigation")) {
                        boolean baiduInstalled = AppUtils.isAppInstalled(voiceService.appContext.getApplicationContext(), "com.baidu.BaiduMap");
                        boolean amapInstalled = AppUtils.isAppInstalled(voiceService.appContext.getApplicationContext(), "com.autonavi.minimap");
                        if (!baiduInstalled && !amapInstalled) {
                            voiceService.speak("请先安装百度或高德地图", false);
                            voiceService.saveChatRecord(1, 1, "请先安装百度或高德地图");
                        } else {
                            voiceService.currentEventType = event.getEventType();
                            Log.i("VoiceService", "handleSpeechText: eventtype " + voiceService.currentEventType);
                            voiceService.dispatchEvent(event, text);
                        }
                    } else {
                        voiceService.currentEventType = event.getEventType();
                        Log.i("VoiceService", "handleSpeechText: eventtype " + voiceService.currentEventType);
                        voiceService.dispatchEvent(event, text);
                    }
                } else {
                    // A WeChat conversation is still waiting for input
                    voiceService.dispatchEvent(new WeChatEvent(WeChatEvent.lastUsername, null, WeChatEvent.lastType), text);
                }
            }
        } else {
            // Ending navigation clears the navigating flag, sends the NAVIGATION_NOTIFICATION
            // broadcast and resets lastClick so later text is routed normally; WakeupEventListener
            // does the same when the exit wake word is heard.
            NavigationManager.navigating = false;
            voiceService.appContext.sendBroadcast(new Intent("com.branovik.yizhiyin.NAVIGATION_NOTIFICATION"));
            EventResolver.lastClick = "none_clicked";
            voiceService.speak("导航已退出", false);
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}

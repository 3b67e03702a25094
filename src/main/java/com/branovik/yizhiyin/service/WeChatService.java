package com.branovik.yizhiyin.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.voice.listener.WeChatConfig;
import app.voice.listener.WeChatHelper;

import com.branovik.yizhiyin.data.entity.WechatConfig;

/**
 * 微信辅助服务: carries out the WeChat send held in WeChatHelper.instance. On WeChat's window
 * events it finds its way by the view ids of WeChatConfig (home, search, chat), then types and
 * sends the text, or starts the video or voice call. WeChat's notifications are passed on to
 * VoiceService to be read aloud.
 */
public class WeChatService extends AccessibilityService {

    private static final String TAG = "WeChatService";
    private static final String WECHAT = "com.tencent.mm";
    /** A send that isn't done within this time is given up. */
    private static final long TIMEOUT = 60 * 1000;

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> service) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName name = new ComponentName(context, service);
        if (!TextUtils.isEmpty(enabled)) {
            for (String item : enabled.split(":")) {
                if (name.equals(ComponentName.unflattenFromString(item))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!WECHAT.equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            // "李四: 你好"
            String text = TextUtils.join("", event.getText());
            int colon = text.indexOf(": ");
            if (colon > 0) {
                Intent intent = new Intent("com.branovik.yizhiyin.WECHAT_NOTIFICATION");
                intent.setPackage(getPackageName());
                intent.putExtra("username", text.substring(0, colon));
                intent.putExtra("content", text.substring(colon + 2));
                sendBroadcast(intent);
            }
            return;
        }
        WeChatHelper helper = WeChatHelper.instance;
        WechatConfig config = WeChatConfig.config;
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (helper == null || !helper.active || config == null || root == null) {
            return;
        }
        if (System.currentTimeMillis() - helper.startTime > TIMEOUT) {
            Log.i(TAG, "send to " + helper.username + " timed out");
            helper.active = false;
            return;
        }
        AccessibilityNodeInfo title = find(root, config.chatUsernameTextviewId, null);
        if (title != null) {
            if (!helper.username.equals(String.valueOf(title.getText()))) {
                // another chat: back to the home screen
                performGlobalAction(GLOBAL_ACTION_BACK);
            } else if (helper.type == 0) {
                AccessibilityNodeInfo input = find(root, config.chatContentEdittextId, null);
                if (input == null) {
                    // voice input is shown: switch to the keyboard
                    click(find(root, config.chatSwitchButtonId, null));
                    return;
                }
                if (!helper.message.equals(String.valueOf(input.getText()))) {
                    setText(input, helper.message);
                }
                done(helper, click(find(root, null, "发送")));
            } else if (find(root, null, "语音通话") != null) {
                // the sheet that asks for the kind of call
                done(helper, click(find(root, null, helper.type == 1 ? "视频通话" : "语音通话")));
            } else if (!click(find(root, null, "视频通话"))) {
                click(find(root, config.chatMoreButtonId, null));
            }
            return;
        }
        AccessibilityNodeInfo search = find(root, config.homeSearchEdittextId, null);
        if (search != null) {
            if (!helper.username.equals(String.valueOf(search.getText()))) {
                setText(search, helper.username);
            }
            AccessibilityNodeInfo list = find(root, config.homeSearchListviewId, null);
            if (list != null) {
                click(find(list, null, helper.username));
            }
        } else if (find(root, config.homeBottomTabId, null) != null) {
            click(find(root, null, "搜索"));
        }
    }

    @Override
    public void onInterrupt() {
    }

    private static void done(WeChatHelper helper, boolean sent) {
        if (sent) {
            Log.i(TAG, "sent to " + helper.username + ", kind " + helper.type);
            helper.sent = true;
            helper.active = false;
        }
    }

    /** The first node, depth first, with this view id (if given) and this text or description (if given). */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String id, String text) {
        if (node == null) {
            return null;
        }
        if ((id == null || id.equals(node.getViewIdResourceName()))
                && (text == null || text.equals(String.valueOf(node.getText()))
                || text.equals(String.valueOf(node.getContentDescription())))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the node, or its nearest clickable parent. */
    private static boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private static void setText(AccessibilityNodeInfo node, String text) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }
}

/*
 * Shows a bottom-sheet share dialog with three rows that send the same titled web-page link to a
 * WeChat chat, to WeChat Moments or to Weibo. onActivityCreated stores the hosting activity as
 * context and turns a drawable into thumbBmp. onCreateView wires the three rows to onClick, and
 * onStart pins the window to the bottom at full screen width. Each click builds the message for
 * its target, attaches thumbBmp as a compressed thumbnail, hands the message to that SDK, and then
 * closes the dialog whatever the outcome.
 */
package app.home.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;


import com.branovik.yizhiyin.R;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.constants.AppConfig;
import app.util.CommonUtils;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/***
 * 分享功能弹窗
 * */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated to the hosting activity and null until then. Both SDKs, the toasts
     * and the install check use it.
     */
    public Context context;
    public ConstraintLayout wxFriendLayout;
    public ConstraintLayout wxMomentLayout;
    public ConstraintLayout weiBoLayout;

    /**
     * Thumbnail shared by both share paths, built in onActivityCreated from the share_third
     * drawable.
     */
    public Bitmap thumbBmp;

    /**
     * Sends a web-page message through the WeChat SDK. scene comes from onClick as WXSceneSession
     * (a chat) or WXSceneTimeline (Moments). The API is created and the app id registered again on
     * every call.
     */
    public final void shareToWeChat( int scene) {

        //初始化微信
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, AppConfig.wxAppId, true);

        //将应用的appId注册到微信
        api.registerApp(AppConfig.wxAppId);

        // 检查微信是否已安装
        if (!api.isWXAppInstalled()) {
            // Without WeChat installed nothing is sent, but onClick still dismisses the dialog
            // afterwards.
            Toast.makeText(this.context, "请先安装微信应用", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        // 设置你要分享的URL
        wxWebpageObject.webpageUrl = "https://shouji.baidu.com/software/26696710.html";
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = "安全行车，智能语音，推荐知音";
        wxMediaMessage.description = "Hi，朋友，免费使用易知音，语音唤醒，智能指令伴您安全驾驶 >";

        //转换成byte[]
        byte[] thumbByte = null;
        // With no thumbnail the message is sent without thumbData.
        if (null != thumbBmp) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //压缩
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            //回收bitmap
            thumbBmp.recycle();
            //转为byte[]
            thumbByte = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置缩略图
            wxMediaMessage.thumbData = thumbByte;
            thumbBmp.recycle();//回收bitmap
        }

        //用SendMessageToWX.Req来创建Req对象。Req类的Message属性，是WXMediaMessage对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//传递一个唯一的String类型的标识transaction；
        req.message = wxMediaMessage;//message属性是设置具体的要发送的消息的内容
        req.scene = scene;//设置具体的发送场景，将该Req发给微信。
        api.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked row, one case per row registered in onCreateView.
        // dismiss() runs after the switch for every id, including when the target app is missing.
        switch (v.getId()) {
            case R.id.cl_share_wx_friend://微信好友
                this.shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.cl_share_wx_moment://朋友圈
                this.shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            // The Weibo path is built inline. It registers with an AuthInfo made of the app key, a
            // redirect address and the requested scopes, checks that the Weibo package is
            // installed, then shares a WebpageObject whose identify is a fresh UUID.
            case R.id.cl_share_wei_bo://微博

                //初始化微博
                AuthInfo authInfo = new AuthInfo(context, AppConfig.wbAppKey ,
                        "http://redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                IWBAPI wbapi = WBAPIFactory.createWBAPI(context);
                wbapi.registerApp(context, authInfo);

                //分享到微博
                String appPackageName = "com.sina.weibo";
                if (!AppUtils.isAppInstalled(context, appPackageName)) {
                    Toast.makeText(context, "请先安装微博应用", Toast.LENGTH_SHORT).show();
                    // This break only leaves the switch, so the dialog is still dismissed below.
                    break;
                }

                //初始化WeiboMultiMessage对象
                WeiboMultiMessage multi = new WeiboMultiMessage();

                //多媒体资源的载体
                MediaObject mediaObject = new WebpageObject();
                //用于区分多媒体资源，例如为每次分享都添加一个独立的标识，用于标示该多媒体资源的唯一性
                mediaObject.identify = UUID.randomUUID().toString();
                //多媒体资源的标题
                mediaObject.title = "安全行车，智能语音，推荐知音";
                //多媒体资源的描述信息
                mediaObject.description = "Hi，朋友，免费使用易知音，语音唤醒，智能指令伴您安全驾驶 >";

                //多媒体资源的缩略图
                ByteArrayOutputStream baos = null;
                // Weibo gets a JPEG at quality 85, unlike the PNG used for WeChat. Any exception
                // while compressing is only logged, and the share goes ahead without thumbData.
                try {
                    baos = new ByteArrayOutputStream();
                    //jpg格式压缩，图片质量为85%
                    thumbBmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    //将压缩后的图片作为缩略图
                    mediaObject.thumbData = baos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //多媒体资源地址
                mediaObject.actionUrl = "https://shouji.baidu.com/software/26696710.html";
                //多媒体数据对象
                multi.mediaObject = mediaObject;
                //调用微博的分享方法
                wbapi.shareMessage(multi, true);

                break;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no container layout params apply. The window size is set
        // in onStart instead.
        View rootView = inflater.inflate(R.layout.fragment_share_bottom, null);
        wxFriendLayout = rootView.findViewById(R.id.cl_share_wx_friend);
        wxMomentLayout = rootView.findViewById(R.id.cl_share_wx_moment);
        weiBoLayout = rootView.findViewById(R.id.cl_share_wei_bo);


        wxFriendLayout.setOnClickListener(this);
        wxMomentLayout.setOnClickListener(this);
        weiBoLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }


        // The transparent background removes the default dialog frame so only the inflated layout
        // shows. The animation style governs the window's enter and exit.
        window.setWindowAnimations(R.style.ShareBottomDialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();


        // Gravity BOTTOM plus a width equal to the display width makes the dialog span the bottom
        // edge of the screen. A null dialog or window just skips this styling.
        lp.gravity = Gravity.BOTTOM;
        lp.width = getResources().getDisplayMetrics().widthPixels;

        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView but before any row can be clicked, so onClick can rely on
        // context and thumbBmp having been assigned.
        context = getActivity();

        //获取本地图片资源
        Drawable drawable = context.getDrawable(R.drawable.share_third);
        //Drawable转Bitmap
        thumbBmp = CommonUtils.drawableToBitmap(drawable);

    }
}

/*
 * Entry activity for WeChat SDK callbacks: it registers the configured app id, hands its launching
 * intent to the SDK, and receives the result in onResp. A successful authorization response
 * forwards its code to the login screen; every response ends with the activity finishing.
 */
package com.branovik.yizhiyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branovik.yizhiyin.controller.user.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.constants.AppConfig;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // ------------------------------------ 微信SDK 整合 ---------------------------------------------
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
        wxApi.registerApp(AppConfig.wxAppId);
        // Parses the intent and calls back onReq or onResp on this activity, so wxApi must be
        // created and registered first.
        wxApi.handleIntent(getIntent(), this);
    }


    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }


    /**
     * 授权成功时将微信的授权认证code码交给登录界面，否则关闭页面。
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response continues. Either way the activity closes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 将授权码传给登录界面
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            Intent intent = new Intent(this, LoginActivity.class);
            // The login screen is started with a custom action and the code under the extra
            // wxAuthCode, so the receiving side must match both strings.
            intent.setAction("com.branovik.yizhiyin.WX_AUTH_OK");
            intent.putExtra("wxAuthCode", resp.code);
            startActivity(intent);
        }
        finish();
    }

}

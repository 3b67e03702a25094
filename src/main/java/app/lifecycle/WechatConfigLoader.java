/*
 * HTTP callback that stores the WeChat configuration sent by the server for the running app
 * version. On a reply whose code is 0, it maps the config object to a WechatConfig. It inserts a
 * new row if none exists for the versionCode, and otherwise overwrites the existing one.
 */
package app.lifecycle;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.app.MyApplication;
import com.branovik.yizhiyin.data.entity.WechatConfig;

import app.database.WechatConfigManager;
import app.net.http.ResultCallback;

import okhttp3.Call;
import okhttp3.Response;

public class WechatConfigLoader implements ResultCallback {

    public final MyApplication application;
    public final PackageInfo packageInfo;

    public WechatConfigLoader(MyApplication application, PackageInfo packageInfo) {
        this.application = application;
        this.packageInfo = packageInfo;
    }

    @Override
    public void onSuccess(Call call, Response response, String body) {
        try {
            JsonObject jo = new JsonParser().parse(body).getAsJsonObject();
            int ret = jo.get("code").getAsInt();
            // Any code other than 0 leaves the stored configuration unchanged.
            if (ret == 0) {
                JsonElement je = jo.get("config");

                WechatConfig config = new Gson().fromJson(je, WechatConfig.class);
                WechatConfigManager wcm = WechatConfigManager.getInstance(application);

                // Rows are keyed by the installed app's versionCode, so each version keeps its own
                // configuration.
                WechatConfig localConfig = wcm.queryByVersionCode(packageInfo.versionCode);
                if (localConfig == null) {
                    //insert
                    WechatConfigManager.getInstance(application).getWechatConfigDao().insert(config);
                }
                else {
                    //update
                    config.setId(localConfig.getId());
                    // The local row's id was copied onto the parsed config just above, so this
                    // update overwrites that row and does not add a second one.
                    WechatConfigManager.getInstance(application).getWechatConfigDao().update(config);
                }
            }
        }catch (Exception e){
            // A body that is not a JSON object, or that lacks the code field, throws here and is
            // only logged, so a bad reply never crashes the app.
            Log.e("MyApplication", "onSuccess: " + e.getMessage());
        }
    }

    @Override
    public void onFailure(Call call, String msg) {
        Log.e("MyApplication", "onFailed: " + msg);
    }
}

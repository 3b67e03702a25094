/*
 * Turns a server reply into speech. The value.text of the first array element is spoken through
 * the VoiceService, and a fixed prompt asking the user to repeat is spoken when the array is null.
 */
package app.assistant;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.branovik.yizhiyin.service.VoiceService;

public class RemoteResultResolver
{
    public VoiceService voiceService;

    public RemoteResultResolver(Context context)
    {
        // The context passed in must be the VoiceService itself; otherwise the cast throws
        // ClassCastException.
        this.voiceService = (VoiceService) context;
    }

    public void parseText(JsonArray jsonArray)
    {
        Log.i("RemoteResultResolver", "parserText");

        String reply = "亲爱的，我没听清楚您在说什么，可以再说一遍吗?";
        if (jsonArray != null) {
            JsonObject first = (JsonObject) jsonArray.get(0);
            JsonObject value = first.getAsJsonObject("value");
            first.get("type").getAsString();
            reply = value.get("text").getAsString();
        }

        voiceService.speakAndRecord(reply);
    }
}

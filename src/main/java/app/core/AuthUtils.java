/*
 * Loads a remote configuration once per process and applies it. It fetches a result holding a
 * status, URL info and a JSON object keyed by short codes, then reads each keyed section in turn.
 * The sections update the public static flags, shared preferences and TtsStatistics fields, and
 * pass update and flag settings to ConfigManager. Most sections have their own try/catch, so a
 * malformed section is reported and the rest still run; the 15F, 165 and 17K sections and the
 * loader check fall through to the outer catch. After loading, each call either starts the TTS
 * engine when its class was found or prepares it when offline TTS is enabled, switched on and not
 * yet ready.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;

import com.amap.api.navi.NaviSetting;

import org.json.JSONObject;

/**
 * Feature flags are mutable static fields shared across the process; the initializers are the
 * values in effect until a configuration section changes them.
 */
public final class AuthUtils {
    public static boolean carHailingAble = true;
    public static boolean carNetworkLocateAble = false;
    public static boolean customTtsAble = true;
    public static boolean customTtsForce = true;
    public static boolean offlineTtsAble = false;
    public static boolean offlineTtsOn = false;
    /**
     * Set from the result of unpacking the offline TTS package; together with offlineTtsAble and
     * offlineTtsOn it decides whether prepareTts runs.
     */
    public static boolean offlineTtsReady = false;
    /**
     * Only ever set to true in this class, once the loader's class name resolves; nothing here
     * resets it.
     */
    public static boolean ttsClassFound = false;

    public static void loadAuthConfig(Context context) {
        try {
            // The whole fetch-and-parse block is skipped once a previous call has finished it, but
            // the start or prepare steps at the end still run on every call.
            if (!AuthState.loaded) {
                AuthParams params = AuthState.createParams();
                // The semicolon-separated list names the requested sections; the blocks below read
                // 15F, 14P, 14Q, 15Q, 158, 168, 16V, 165 and 17K from result.json.
                AuthConfigParser.AuthResult result = AuthConfigParser.fetch(context, params, "11K;001;14P;14Q;14Z;158;15F;15Q;168;16V;165;17K", null);
                AuthConfigParser.AuthResult.AuthStatus authStatus = result.status;
                if (authStatus != null) {
                    // enabled is left untouched when the result carries no status.
                    params.enabled = authStatus.success ? 1 : 0;
                }
                AuthConfigParser.AuthResult.AuthUrlInfo urlInfo = result.urlInfo;
                if (urlInfo != null) {
                    String secret = urlInfo.secret;
                    String key = urlInfo.key;
                    String name = urlInfo.name;
                    // All three fields must be non-empty before the request is saved, although
                    // name is only checked and not passed on.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(secret)) {
                        AppUtils.saveTtsRequest(context, new TtsRequest(key, secret, false, false), params);
                    }
                }
                JSONObject json = result.json;
                // This section sits outside any inner try, so a JSON error here jumps to the outer
                // catch and skips every later section and the loaded flag.
                if (json != null && json.has("15F")) {
                    JSONObject hailingConfig = json.getJSONObject("15F");
                    if (hailingConfig.has("able")) {
                        String able = hailingConfig.getString("able");
                        boolean previous = carHailingAble;
                        boolean parsed = AuthConfigParser.parseBoolean(able, previous);
                        carHailingAble = parsed;
                        // The parsed value is persisted under online_car_hailing_able, while the
                        // static field mirrors it for the current run.
                        AppUtils.putBoolean(context, "online_car_hailing_able", parsed);
                    }
                }
                if (json != null) {
                    try {
                        if (json.has("14P")) {
                            JSONObject statisticsConfig = json.getJSONObject("14P");
                            // getInt and getBoolean throw when bc or able is missing, which also
                            // skips the 14Q section because both share one try.
                            int rate = statisticsConfig.getInt("bc");
                            boolean statisticsAble = statisticsConfig.getBoolean("able");
                            // The rate and the flag are both written to storage and mirrored into
                            // TtsStatistics for the current run.
                            context.getSharedPreferences("tts_config", 0).edit().putInt("tts_statistics_rate", rate).apply();
                            AppUtils.putBoolean(context, "tts_statistics_able", statisticsAble);
                            TtsStatistics.minLevel = rate;
                            TtsStatistics.statisticsEnabled = statisticsAble;
                        }
                        if (json.has("14Q")) {
                            JSONObject onlineTtsConfig = json.getJSONObject("14Q");
                            String encodedSecret = onlineTtsConfig.getString("sc");
                            String encodedKey = onlineTtsConfig.getString("ky");
                            boolean onlineTtsAble = onlineTtsConfig.getBoolean("able");
                            // The able flag is stored only when both encoded values are present,
                            // so an empty key or secret leaves all three preferences unchanged.
                            if (!TextUtils.isEmpty(encodedKey) && !TextUtils.isEmpty(encodedSecret)) {
                                String decodedKey = ParamEncoder.decode(encodedKey);
                                String decodedSecret = ParamEncoder.decode(encodedSecret);
                                TtsStatistics.primaryString = decodedKey;
                                TtsStatistics.secondaryString = decodedSecret;
                                AppUtils.putString(context, "tts_ali_id", decodedKey);
                                AppUtils.putString(context, "tts_ali_secret", decodedSecret);
                                AppUtils.putBoolean(context, "tts_ali_able", onlineTtsAble);
                            }
                        }
                    } catch (Throwable onlineError) {
                        onlineError.printStackTrace();
                        ErrorReporter.reportError(onlineError, "AuthUtils", "loadOnlineTtsConfig(Context context, JSONObject jsonObject)");
                    }
                }
                try {
                    if (json != null && json.has("15Q")) {
                        JSONObject customTtsConfig = json.getJSONObject("15Q");
                        String able = customTtsConfig.getString("able");
                        String force = customTtsConfig.getString("force");
                        boolean previousAble = customTtsAble;
                        customTtsAble = AuthConfigParser.parseBoolean(able, previousAble);
                        boolean previousForce = customTtsForce;
                        customTtsForce = AuthConfigParser.parseBoolean(force, previousForce);
                    }
                } catch (Throwable customError) {
                    customError.printStackTrace();
                    ErrorReporter.reportError(customError, "AuthUtils", "loadCustomTtsConfig(Context context, JSONObject jsonObject)");
                }
                TtsEngineLoader loader = TtsEngineLoader.load(context);
                // A missing loader aborts the whole load and is reported below
                if (loader == null) {
                    throw new NullPointerException();
                }
                boolean classFound;
                try {
                    // Class.forName only checks whether the engine class can be loaded; any
                    // Throwable, not just ClassNotFoundException, counts as not found.
                    Class.forName(loader.className);
                    classFound = true;
                } catch (Throwable ignored) {
                    classFound = false;
                }
                if (classFound) {
                    ttsClassFound = true;
                }
                // The offline section is read only while the navigation setting for offline voice
                // is on.
                if (NaviSetting.isUseOfflineVoice()) {
                    boolean engineAvailable = ttsClassFound;
                    boolean downloadFlag = result.downloadFlag;
                    if (json != null) {
                        try {
                            if (json.has("158")) {
                                JSONObject offlineConfig = json.getJSONObject("158");
                                String url = offlineConfig.getString("u");
                                String version = offlineConfig.getString("v");
                                String md5 = offlineConfig.getString("m");
                                String able = offlineConfig.getString("able");
                                String on = offlineConfig.getString("on");
                                boolean previousAble = offlineTtsAble;
                                offlineTtsAble = AuthConfigParser.parseBoolean(able, previousAble);
                                boolean previousOn = offlineTtsOn;
                                offlineTtsOn = AuthConfigParser.parseBoolean(on, previousOn);
                                AuthParams offlineParams = AuthState.createParams("offtts", "1.0.0");
                                // Unpacking runs only when offline TTS is allowed and no engine
                                // class was found; otherwise the offtts package is deleted. For
                                // example, able true with the class found takes the delete branch,
                                // as does able false.
                                if (offlineTtsAble && !engineAvailable) {
                                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(md5)) {
                                        // Unlike the request saved near the top, this one carries
                                        // the ignore-Wi-Fi setting and the result's download flag.
                                        TtsRequest ttsRequest = new TtsRequest(url, md5, NaviSetting.isIsIgnoreWifi(), downloadFlag);
                                        boolean unpacked = AppUtils.unpackTts(context, ttsRequest, offlineParams);
                                        offlineTtsReady = unpacked;
                                        // The request is saved only when unpacking succeeded and
                                        // the use_inner_voice preference, defaulting to false, is
                                        // true.
                                        if (unpacked && context.getSharedPreferences("tts_config", 0).getBoolean("use_inner_voice", false)) {
                                            AppUtils.saveTtsRequest(context, ttsRequest, offlineParams);
                                            AppUtils.putBoolean(context, "tts_so_unzip", false);
                                        }
                                    }
                                } else {
                                    AppUtils.deleteOfflineTts(context, "offtts");
                                    AppUtils.putBoolean(context, "tts_so_unzip", false);
                                }
                            }
                        } catch (Throwable offlineError) {
                            offlineError.printStackTrace();
                            ErrorReporter.reportError(offlineError, "AuthUtils", "loadOfflineTtsConfig(Context context, JSONObject jsonObject)");
                        }
                    }
                }
                if (result.json != null) {
                    try {
                        // optJSONObject returns null when 168 is absent, so the next call throws
                        // and the catch silently skips the update request.
                        JSONObject updateConfig = result.json.optJSONObject("168");
                        String updateUrl = updateConfig.optString("url", "");
                        String updateMd5 = updateConfig.optString("md5", "");
                        boolean updateAble = AuthConfigParser.parseBoolean(updateConfig.optString("able", ""), false);
                        boolean updateOn = AuthConfigParser.parseBoolean(updateConfig.optString("on", ""), false);
                        boolean mobileAble = AuthConfigParser.parseBoolean(updateConfig.optString("mobileable", ""), false);
                        boolean restricted = AuthConfigParser.parseBoolean(updateConfig.optString("di", ""), false);
                        boolean ignore = AuthConfigParser.parseBoolean(updateConfig.optString("ig", ""), false);
                        String restriction = updateConfig.optString("dis", "");
                        // With restricted false the dis value is never checked;
                        // ParamEncoder.isValid decides only when restricted is true.
                        if (!restricted || ParamEncoder.isValid(restriction)) {
                            ConfigManager.getInstance(params).requestUpdate(context, AuthConfigEntry.create(params, updateUrl, updateMd5, updateAble, updateOn, mobileAble, updateConfig.optString("cg")), result.downloadFlag, ignore);
                        }
                    } catch (Throwable updateError) {
                        updateError.printStackTrace();
                    }
                }
                if (result.json != null) {
                    try {
                        JSONObject flagsConfig = result.json.optJSONObject("16V");
                        boolean restricted = AuthConfigParser.parseBoolean(flagsConfig.optString("di", ""), false);
                        String restriction = flagsConfig.optString("dis", "");
                        boolean flagsAble = AuthConfigParser.parseBoolean(flagsConfig.optString("able", ""), false);
                        // isFilter passes true as the second argument, unlike the other flags in
                        // this section.
                        boolean isFilter = AuthConfigParser.parseBoolean(flagsConfig.optString("isFilter", ""), true);
                        if (!restricted || ParamEncoder.isValid(restriction)) {
                            ConfigManager.getInstance(params).saveFlags(context, flagsAble, isFilter);
                        }
                    } catch (Throwable flagsError) {
                        flagsError.printStackTrace();
                    }
                }
                // Runs whether or not the update and flag sections succeeded, since their errors
                // are caught locally.
                ErrorReporter.save(context, params);
                if (json != null && json.has("165")) {
                    JSONObject locateConfig = json.getJSONObject("165");
                    if (locateConfig.has("able")) {
                        String able = locateConfig.getString("able");
                        boolean previous = carNetworkLocateAble;
                        boolean parsed = AuthConfigParser.parseBoolean(able, previous);
                        carNetworkLocateAble = parsed;
                        AppUtils.putBoolean(context, "car_network_locate_able", parsed);
                    }
                }
                if (json != null && json.has("17K")) {
                    JSONObject newTtsConfig = json.getJSONObject("17K");
                    if (newTtsConfig.has("able")) {
                        // Unlike the other stored flags this one has no static mirror, and it
                        // passes true as the second argument.
                        AppUtils.putBoolean(context, "tts_new_able", AuthConfigParser.parseBoolean(newTtsConfig.getString("able"), true));
                    }
                }
                // Set last, so any exception that escapes to the outer catch leaves loading to be
                // retried on the next call.
                AuthState.loaded = true;
            }
            // The loader is fetched again because the earlier reference exists only inside the
            // loading block; returning here means prepareTts is never reached once an engine class
            // was found.
            if (ttsClassFound) {
                TtsEngineLoader.load(context).startTts(context);
                return;
            }
            // Preparing is reached only when no engine class was found, offline TTS is both
            // allowed and on, and unpacking has not succeeded.
            if (offlineTtsAble && offlineTtsOn && !offlineTtsReady) {
                TtsEngineLoader.load(context).prepareTts();
            }
        } catch (Throwable th) {
            // Every uncaught failure, including the NullPointerException for a missing loader, is
            // reported here instead of reaching the caller.
            th.printStackTrace();
            ErrorReporter.reportError(th, "AuthUtils", "loadAuthConfig(Context context)");
        }
    }
}

package app.constants;

/**
 * The app's keys and the backend's addresses, filled by MyApplication at start.
 */
public class AppConfig {

    /**
     * The backend's base address, read by MyApplication at start: the JVM system property
     * "yzy.backend" when it is set (runs and tests point it at the backend's replacement on this
     * machine), else the app's own address.
     */
    public static String baseUrl;

    //keys (from the native library)
    public static String xmlyAppKey;
    public static String xmlyAppSecret;
    /**
     * All keys stay null until MyApplication fills them at start, so nothing may read them before
     * that.
     */
    public static String xfAppId;
    public static String yzyAppKey;
    public static String gaodeAppKey;
    public static String baiduAppId;
    public static String wxAppId;
    public static String wxAppSecret;
    public static String qqAppId;
    public static String wbAppKey;

    //backend
    public static String robotUrl;
    public static String cqaDataUrl;
    /**
     * Each backend address also stays null until it is set at start.
     */
    public static String sendSmsCodeUrl;
    public static String verifySmsCodeUrl;
    public static String loginByCodeUrl;
    public static String loginByPasswordUrl;
    public static String loginThirdUrl;
    public static String registerThirdUrl;
    public static String setPasswordUrl;
    public static String authStatusUrl;
    public static String loginOutUrl;
    public static String genderUrl;
    public static String nicknameUrl;
    public static String signatureUrl;
    public static String avatarUrl;
    public static String userDetailUrl;
    public static String wechatConfigUrl;
}

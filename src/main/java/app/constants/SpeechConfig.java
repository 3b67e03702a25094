/*
 * Static lookup tables of voice labels and codes, map names and short reply phrases.
 */
package app.constants;

public class SpeechConfig {

    /**
     * voiceLabels and voiceCodes each hold ten entries, so an index valid in one is valid in the
     * other.
     */
    public static String[] voiceLabels = {"默认女声", "青年女声",
            "童声一", "童声二", "小新", "小丸子", "粤语", "东北话", "四川话", "陕西话"};

    public static String[] voiceCodes = {"xiaoyan", "xiaoqi",
            "aisbabyxu", "nannan", "xiaoxin", "xiaowanzi", "xiaomei", "xiaoqian",
            "xiaorong","aisxying" };

    public static String[] mapNames = {"百度地图", "高德地图"};

    public static String[] sampleQueries = {"在呢", "请说", "你好", "请讲"};
}

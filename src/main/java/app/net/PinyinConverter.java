/*
 * Turns Chinese text into toneless pinyin one character at a time using pinyin4j. A format object
 * is built once in the constructor and reused for every call, and characters with no reading pass
 * through unchanged.
 */
package app.net;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 将中文转换成拼音
 */
public class PinyinConverter {
    /**
     * Overwritten for every character and shared across calls on the same instance.
     */
    public String[] pinyinArray;
    /**
     * Configured without tone marks, so 中 becomes zhong rather than zhong1.
     */
    public HanyuPinyinOutputFormat pinyinFormat = null;
    public static PinyinConverter instance;
    public PinyinConverter() {
        pinyinFormat = new HanyuPinyinOutputFormat();
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);//不包含声调
        pinyinArray = null;
    }

    public String toPinyin(String textSource) {
        StringBuilder tempPinYinStr = new StringBuilder();
        // Null or empty input returns an empty string without consulting pinyin4j.
        if (!TextUtils.isEmpty(textSource)) {
            for (int i = 0; i < textSource.length(); i++) {
                char character = textSource.charAt(i);
                try {
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(character, pinyinFormat);
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
                // Non-Chinese characters yield null or no reading and are copied unchanged; for
                // polyphonic characters only the first reading is used, e.g. "中a" gives "zhonga".
                String pinyin = (pinyinArray == null || pinyinArray.length == 0) ? null : pinyinArray[0];
                if (pinyin == null) {
                    tempPinYinStr.append(textSource.charAt(i));
                } else {
                    tempPinYinStr.append(pinyin);
                }
            }
            // Each Chinese character contributes its reading with no separator, e.g. "你好" gives
            // "nihao".
            return tempPinYinStr.toString();
        }
        return "";
    }
}

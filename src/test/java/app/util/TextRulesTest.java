package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.net.PinyinConverter;

/** The text rules that the voice commands and the player's labels rest on. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void keywordMatchingFindsAnyKeywordAndRejectsEmptyInput() {
        String[] walk = {"步行", "走路"};
        assertTrue(StringMatcher.containsAny("我要走路去", walk));
        assertFalse(StringMatcher.containsAny("开车去", walk));
        // An empty text, or a null keyword array, gives false rather than throwing.
        assertFalse(StringMatcher.containsAny("", walk));
        assertFalse(StringMatcher.containsAny("走路", null));
    }

    @Test
    public void pinyinDropsTonesAndKeepsOtherCharacters() {
        PinyinConverter converter = new PinyinConverter();
        assertEquals("zhangsan", converter.toPinyin("张三"));
        // Digits and Latin letters pass through as they are; only Chinese characters become
        // pinyin, without tones.
        assertEquals("li4", converter.toPinyin("李4"));
        assertEquals("zhonga", converter.toPinyin("中a"));
        // Null gives an empty string, not null.
        assertEquals("", converter.toPinyin(null));
    }

    @Test
    public void countsAreShortenedToTenThousandsAndHundredMillions() {
        // Below ten thousand the count is shown with no unit.
        assertEquals("9999", NumberUtils.formatCount(new BigDecimal(9999)));
        // 123456 / 10000 = 12.3456, shown with one decimal as 12.3万.
        assertEquals("12.3万", NumberUtils.formatCount(new BigDecimal(123456)));
        // 199999999 / 100000000 = 1.99999999 gives 1.9亿, not 2.0亿: the decimal is cut, not
        // rounded.
        assertEquals("1.9亿", NumberUtils.formatCount(new BigDecimal(199999999)));
    }

    @Test
    public void randomIndexStaysInBoundsAndNeverRepeats() {
        // Both bounds are included, so values are 0 to 3, and each call differs from the one
        // before it.
        int last = NumberUtils.randomInt(3, 0);
        for (int i = 0; i < 50; i++) {
            int next = NumberUtils.randomInt(3, 0);
            assertTrue(next >= 0 && next <= 3);
            assertTrue(next != last);
            last = next;
        }
        // equal bounds have one value, which comes again
        assertEquals(2, NumberUtils.randomInt(2, 2));
        assertEquals(2, NumberUtils.randomInt(2, 2));
    }

    @Test
    public void durationsShowHoursOnlyWhenPresent() {
        // 65000 ms is 1 min 5 s. 3723000 ms is 1 h 2 min 3 s; only this one gets an hours field.
        assertEquals("01:05", CommonUtils.formatDuration(65000));
        assertEquals("01:02:03", CommonUtils.formatDuration(3723000));
        assertEquals("00:00", CommonUtils.formatDuration(0));
    }
}

package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventResolverTest {

    @Test
    public void callPatterns() {
        // The name is the text between the call phrase and the trailing particle; leading polite
        // words are dropped too.
        assertEquals("张三", EventResolver.resolvePhoneCall(null, "请帮我打电话给张三吧").name);
        assertEquals("李四", EventResolver.resolvePhoneCall(null, "给李四打电话").name);
        // A digit string gives a number and a null name, so callers tell a number request from a
        // name request by the null name.
        PhoneCallEvent number = EventResolver.resolvePhoneCall(null, "拨打13800138000");
        assertNull(number.name);
        assertEquals("13800138000", number.number);
        // redial only within a phone call dialogue
        assertTrue(EventResolver.resolvePhoneCall("event_phone_call", "重拨").recall);
        assertNull(EventResolver.resolvePhoneCall(null, "重拨"));
        // a number said digit by digit
        assertEquals("13800138000", EventResolver.parseNumberCall("幺三八零零一三八零零零").number);
        assertNull(EventResolver.parseNumberCall("张三"));
        // Two digits do not count as a phone number, so the digit-by-digit parser returns null.
        assertNull(EventResolver.parseNumberCall("12"));
    }

    @Test
    public void navigationPatterns() {
        NavigationEvent walk = EventResolver.resolveNavigation(null, "带我步行去附近的加油站");
        // 步行 gives way 1 and 附近 gives type 1; below, 骑车 gives way 2 and 最近 gives type 2.
        assertEquals(1, walk.way);
        assertEquals(1, walk.type);
        assertEquals("加油站", walk.destination);
        NavigationEvent ride = EventResolver.resolveNavigation(null, "骑车去最近的医院");
        assertEquals(2, ride.way);
        assertEquals(2, ride.type);
        assertEquals("医院", ride.destination);
        // With no travel mode and no nearby word, the destination is simply the text after the
        // verb.
        assertEquals("公司", EventResolver.resolveNavigation(null, "导航到公司").destination);
        // the travel mode right after the verb, when the words before fill the prefix
        assertEquals(1, EventResolver.resolveNavigation(null, "现在请帮我导航步行到公园").way);
        // "第N个" chooses only while a navigation dialogue is open
        NavigationEvent third = EventResolver.resolveNavigation("event_navigation", "那我就选第3个吧");
        assertTrue(third.selectNavigation);
        assertEquals(3, third.index);
        assertNull(EventResolver.resolveNavigation(null, "第3个"));
        // Index 0 is refused even inside the dialogue, so choices count from 1.
        assertNull(EventResolver.resolveNavigation("event_navigation", "第0个"));
    }
}

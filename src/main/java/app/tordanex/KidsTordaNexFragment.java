/*
 * Supplies category id 6 and six tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class KidsTordaNexFragment extends TordaNexFragment {
    @Override
    public int getCategoryId() {
        return 6;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("儿歌");
        list.add("国学");
        list.add("卡通");
        list.add("家教");
        list.add("动画");
        return list;
    }
}

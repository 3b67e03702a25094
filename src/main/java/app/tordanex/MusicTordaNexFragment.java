/*
 * Supplies category id 2 and six tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class MusicTordaNexFragment extends TordaNexFragment {

    @Override
    public int getCategoryId() {
        return 2;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("原创");
        list.add("民谣");
        list.add("欧美");
        list.add("电子");
        list.add("运动");
        return list;
    }
}

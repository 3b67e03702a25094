/*
 * Supplies category id 17 and five tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class RadioTordaNexFragment extends TordaNexFragment {

    @Override
    public int getCategoryId() {
        return 17;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("综合台");
        list.add("音乐台");
        list.add("故事台");
        list.add("交通台");
        return list;
    }
}

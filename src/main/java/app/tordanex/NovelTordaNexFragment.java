/*
 * Supplies category id 3 and six tag labels to the shared album fragment; the first label, at
 * index 0, is requested without any tag filter.
 */
package app.tordanex;

import java.util.ArrayList;

public class NovelTordaNexFragment extends TordaNexFragment {

    @Override
    public int getCategoryId() {
        return 3;
    }

    @Override
    public ArrayList<String> getTags() {
        ArrayList<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("悬疑");
        list.add("言情");
        list.add("历史");
        list.add("文学");
        list.add("武侠");
        return list;
    }
}
